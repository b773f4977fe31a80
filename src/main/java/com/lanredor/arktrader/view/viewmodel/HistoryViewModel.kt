/*
 * Runs history fetches and holds their type filter. getHistory raises mShowProgressBar and asks
 * HistoryRepository for the period. On the reply it lowers the flag and either publishes the
 * repository's list or posts the error text. showFilterDialog edits a copy of typeHash in a
 * multi-choice dialog, writes it back only on OK, and then publishes again so the observer filters
 * once more. Every LiveData update uses postValue, so the updates may come from any thread.
 */
package com.lanredor.arktrader.view.viewmodel

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.repository.HistoryRepository

/**
 * Loads the account history for a period and publishes it; the fragment applies mode, sort and
 * script filters. typeHash is the type filter of the classic mode: key 0 is the "All" entry of the
 * filter dialog, the other keys are HistoryType values, all on at first.
 */
class HistoryViewModel : ViewModel() {
    val mHistoryMode: MutableLiveData<String> = MutableLiveData("CLASSIC_MODE")
    val mShowProgressBar: MutableLiveData<Boolean> = MutableLiveData(false)
    val mShowApiError: MutableLiveData<String> = MutableLiveData()
    private val mHistories: MutableLiveData<List<History>> = MutableLiveData(emptyList())

    /**
     * Order matters: key 0 comes first, then the HistoryType values in declaration order. The
     * dialog pairs these keys with its labels by index.
     */
    val typeHash: LinkedHashMap<Int, Boolean> = LinkedHashMap<Int, Boolean>().apply {
        put(0, true)
        HistoryType.values().forEach { put(it.value, true) }
    }

    fun historyList(): LiveData<List<History>> = mHistories

    /**
     * Fetches the history between the two "yyyy-MM-dd HH:mm:ss" bounds. The repository sends no
     * request (and calls back nothing) without a logged-in user, so the progress flag is raised
     * only when a request goes out.
     */
    fun getHistory(from: String, to: String) {
        if (AppManager.getInstance().loggedInUserId.isBlank()) return
        mShowProgressBar.postValue(true)
        HistoryRepository.getHistories(from, to, true, object : RequestCallBack {
            override fun onSuccess(message: String) {
                mShowProgressBar.postValue(false)
                setHistoryList()
            }

            override fun onFailure(th: Throwable) {
                mShowProgressBar.postValue(false)
                // A throwable with no message posts an empty string.
                mShowApiError.postValue(th.message ?: "")
            }
        })
    }

    /** Republishes the last loaded history, so the fragment filters it again. */
    fun setHistoryList() {
        // A copy, so the published list is not the repository's own object.
        mHistories.postValue(ArrayList(HistoryRepository.mHistories))
    }

    /**
     * The history-type filter: a multi-choice dialog over "All" and the five types. "All" switches
     * every type; OK stores the choice in typeHash and republishes the list.
     */
    fun showFilterDialog(inflater: LayoutInflater, activity: FragmentActivity) {
        // Fixes the index order shared by checked and the labels.
        val keys = typeHash.keys.toList()
        // Paired with keys by index, so the labels after "All" must follow HistoryType's
        // declaration order.
        val labels = arrayOf(
            activity.getString(R.string.history_all),
            activity.getString(R.string.history_filter_open),
            activity.getString(R.string.history_filter_close),
            activity.getString(R.string.history_money),
            activity.getString(R.string.history_filter_entry),
            activity.getString(R.string.history_sltp)
        )
        // checked is a working copy. typeHash changes only on OK, so Cancel throws the edits away.
        val checked = BooleanArray(keys.size) { typeHash[keys[it]] == true }

        val dialog = AlertDialog.Builder(inflater.context)
            .setTitle(activity.getString(R.string.history_type))
            .setMultiChoiceItems(labels, checked) { dialogInterface, which, isChecked ->
                val listView = (dialogInterface as AlertDialog).listView
                checked[which] = isChecked
                // Toggling "All" sets every type row to the same state, both in checked and on
                // screen.
                if (which == 0) {
                    // "All" switches every type.
                    for (i in 1 until checked.size) {
                        checked[i] = isChecked
                        listView.setItemChecked(i, isChecked)
                    }
                } else {
                    // Any other toggle turns "All" on only when every type is on. Turning one type
                    // off clears "All", and turning the last one back on sets it again.
                    checked[0] = (1 until checked.size).all { checked[it] }
                    listView.setItemChecked(0, checked[0])
                }
            }
            .setPositiveButton(activity.getString(R.string.btn_ok)) { dialogInterface, _ ->
                keys.forEachIndexed { i, key -> typeHash[key] = checked[i] }
                dialogInterface.dismiss()
                setHistoryList()
            }
            .setNegativeButton(activity.getString(R.string.btn_cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
        dialog.show()
    }
}
