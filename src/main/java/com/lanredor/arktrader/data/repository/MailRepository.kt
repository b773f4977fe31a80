/*
 * Holds the mail list as LiveData together with an unread count, and talks to the mail API to list
 * mails, load a body, mark a mail read and delete mails. Within this object, mMails is set only by
 * notifyNewMail, which also recounts unread mails and posts the GetAllMails notification;
 * GetNewMails is posted only after addNewMail has raised isNewMail, and the flag is then cleared.
 * getMailLastMonth and getAllMails build date windows and always force a fetch, and a successful
 * deleteMail refetches through getAllMails.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.model.response.GetMailBodyResponse
import com.lanredor.arktrader.data.model.response.GetMailResponse
import com.lanredor.arktrader.data.model.response.NewMailResponse
import com.lanredor.arktrader.utils.NotificationService
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MailRepository {
    private lateinit var mGetMailCall: Call<GetMailResponse>
    private lateinit var mGetMailBodyCall: Call<GetMailBodyResponse>

    /**
     * Starts as an empty list, so the value!! reads in getMails and addNewMail find a list even
     * before the first fetch.
     */
    var mMails: MutableLiveData<List<Mail>> = MutableLiveData<List<Mail>>().apply { value = listOf() }

    var unReadMails: Int = 0
    var isNewMail: Boolean = false

    /**
     * Returns mMails at once; fetched mails reach observers later through that same LiveData.
     */
    fun getMails(fromDate: String, toDate: String, forceFetch: Boolean, callback: RequestCallBack? = null)
            : MutableLiveData<List<Mail>> {

        // The cache check answers this call's own callback, if one was given.
        if(mMails.value!!.isNotEmpty() && !forceFetch) {
            callback?.onSuccess()
            return mMails
        }

        mGetMailCall = RetrofitClient.apiInterface.getMails(fromDate, toDate)

        mGetMailCall.enqueue(object : Callback<GetMailResponse> {
            override fun onResponse(call: Call<GetMailResponse>, response: Response<GetMailResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // Fetched mails go through notifyNewMail, so the unread count and GetAllMails
                    // notification are refreshed along with the list.
                    notifyNewMail(ArrayList(response.body()!!.data))
                    callback?.onSuccess()
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<GetMailResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })

        return mMails
    }

    fun getMailLastMonth() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        var currentDate = sdf.format(Date())
        val calendar = Calendar.getInstance()
        // The window starts 30 days back; the +31 below then moves the calendar to one day ahead
        // of now, so a call on day D at 14:00 asks for D-30 14:00 to D+1 14:00.
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        var previousDate = sdf.format(calendar.time)


        calendar.add(Calendar.DAY_OF_MONTH, +31)
        currentDate = sdf.format(calendar.time)

        getMails(previousDate, currentDate, true)
    }

    fun getAllMails() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val currentDate = sdf.format(Date())
        val calendar = Calendar.getInstance()
        // Same pattern as the monthly window: 3000 days back, then +3001 leaves the end one day
        // after now.
        calendar.add(Calendar.DAY_OF_MONTH, -3000)
        val previousDate = sdf.format(calendar.time)


        calendar.add(Calendar.DAY_OF_MONTH, +3001)
        val nextDate = sdf.format(calendar.time)

        getMails(previousDate, nextDate, true)
    }

    /**
     * Returns null when no mail has that id.
     */
    fun getMailById(mailId: Int): Mail? {
        return mMails.value?.find { mail ->
            mail.mailId == mailId
        }
    }

    fun getMailBody(mailId: String, callback: RequestCallBack) {
        mGetMailBodyCall = RetrofitClient.apiInterface.getMailBody(mailId)

        mGetMailBodyCall.enqueue(object : Callback<GetMailBodyResponse> {
            override fun onResponse(call: Call<GetMailBodyResponse>, response: Response<GetMailBodyResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    callback.onSuccess(response.body()!!.data)
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<GetMailBodyResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }

    fun notifyNewMail(mailList: ArrayList<Mail>) {
        mMails.value = mailList
        // Counts only mails whose mailRead is exactly false.
        unReadMails = mailList.filter { mail -> mail.mailRead == false }.size
        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetAllMails", unReadMails)
        // isNewMail is set only by addNewMail, so GetNewMails goes out once per pushed mail and
        // the flag is reset right after.
        if (isNewMail) {
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetNewMails", unReadMails)
            isNewMail = false
        }
    }

    fun addNewMail(jsonString: String) {
        // The incoming JSON names the field mailID; renaming it lets Gson fill mailId. Every
        // occurrence of that text is replaced, values included.
        val json = jsonString.replace("mailID", "mailId")
        // Gson returns null for an empty payload, in which case the list is left unchanged.
        val newMail = GsonBuilder().create().fromJson(json, Mail::class.java)
        if (newMail != null) {
            isNewMail = true
            // The stored list may be an immutable empty list, so work on a mutable copy
            val tmpList = ArrayList(mMails.value!!);
            // The pushed mail is put at index 0, ahead of the fetched mails.
            tmpList.add(0, newMail);
            notifyNewMail(tmpList);
        }
    }

    fun readMail(mailId: Int, isRead: Boolean = true) {
        val updateMailFrom = DataModel.UpdateMailFrom(isRead, listOf(mailId))
        RetrofitClient.apiInterface.readMail(updateMailFrom).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200 || response.code() == 201) {
                    // The cached Mail is changed in place only after the server confirms, and
                    // mMails is not reposted, so observers are not told of the change.
                    getMailById(mailId)?.mailRead = true
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }

    /** Deletes the mails of [mailIds] at the gateway, then fetches the list again. */
    fun deleteMail(mailIds: List<Int>) {
        RetrofitClient.apiInterface.deleteMail(DataModel.DeleteMailRequestForm(mailIds)).enqueue(object : Callback<NewMailResponse> {
            override fun onResponse(call: Call<NewMailResponse>, response: Response<NewMailResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // After a delete the full window is fetched again rather than removing the ids
                    // locally.
                    getAllMails()
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<NewMailResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }
}
