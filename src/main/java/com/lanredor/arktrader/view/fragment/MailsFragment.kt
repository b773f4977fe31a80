/*
 * Shows MailRepository's mails and acts on a single mail through dialogs. The list arrives through
 * the repository's LiveData, observed with the view's lifecycle. getAllMails is called when the
 * view is made and each time the fragment is shown again, and its result reaches the adapter
 * through that observer. Opening a mail fetches its body and marks it read, both on the server and
 * in the local copy. It then shows a dialog whose buttons lead to a reply or to a confirmed
 * delete. Search filtering is done by the adapter's Filter on each keystroke and on submit.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.databinding.MailsFragmentBinding
import com.lanredor.arktrader.view.MailComposerActivity
import com.lanredor.arktrader.view.adapter.MailAdapter

/**
 * The inbox: every mail of the account, searchable by sender or subject. A tap opens the mail's
 * body (fetched from the gateway), marks it read and offers a reply in MailComposerActivity or its
 * deletion; a new
 * mail is written from the toolbar's write_mail item, which MainActivity handles.
 */
class MailsFragment : BaseFragment() {

    private lateinit var binding: MailsFragmentBinding
    private lateinit var mAdapter: MailAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.mails_screen_title)) }
        binding = MailsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts empty. The LiveData observer below fills it.
        mAdapter = MailAdapter(arrayListOf(), ::openMail)
        binding.rvMails.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        binding.searchMails.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit also closes the keyboard. Otherwise it filters exactly as typing does.
                hideKeyboardFrom(context, binding.searchMails)
                mAdapter.filter.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                mAdapter.filter.filter(newText)
                return true
            }
        })
        // The repository's list is observed for the view's lifetime, so pushed mails and reads
        // show at once.
        MailRepository.mMails.observe(viewLifecycleOwner) { mails -> mAdapter.setMails(mails ?: listOf()) }
        // Called after observe, so the fetched list reaches the adapter through the observer.
        MailRepository.getAllMails()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.mails_screen_title)) }
            // The list is fetched again on each return, not only when the view is made.
            MailRepository.getAllMails()
        }
    }

    private fun openMail(mail: Mail) {
        // No progress HUD here: the repository reports a failed body fetch itself and never calls
        // back, so a HUD would stay up.
        MailRepository.getMailBody(mail.mailId.toString(), object : RequestCallBack {
            override fun onSuccess(message: String) {
                // Only an unread mail is reported, so opening a read mail again sends no read
                // request.
                if (!mail.mailRead) {
                    MailRepository.readMail(mail.mailId)
                    // The local copy is marked at once so the unread count drops with the list.
                    mail.mailRead = true
                    // The current list, or an empty one if it is null, goes to notifyNewMail as a
                    // new ArrayList that holds the mail now marked read.
                    MailRepository.notifyNewMail(ArrayList(MailRepository.mMails.value ?: listOf()))
                }
                // The success message is the mail's body.
                showMail(mail, message)
            }

            override fun onFailure(th: Throwable) {
                AppManager.getInstance().showError(th, null)
            }
        })
    }

    private fun showMail(mail: Mail, body: String) {
        // With no activity attached, no dialog is shown.
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(mail.subject)
            .setMessage(mail.sender + "\n" + mail.date + "\n\n" + body)
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .setNeutralButton(getString(R.string.mails_reply)) { _, _ ->
                val intent = Intent(context, MailComposerActivity::class.java)
                // The reply's subject is built from the format string around the original subject,
                // and the sender becomes the addressee.
                intent.putExtra("MailSubject", getString(R.string.mails_reply_subject_format, mail.subject))
                intent.putExtra("MailTo", mail.sender)
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.mails_delete)) { _, _ -> confirmDelete(mail) }
            .show()
    }

    private fun confirmDelete(mail: Mail) {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.btn_confirmation))
            .setMessage(getString(R.string.mails_delete_confirmation, mail.subject))
            .setPositiveButton(getString(R.string.btn_yes)) { _, _ -> MailRepository.deleteMail(listOf(mail.mailId)) }
            .setNegativeButton(getString(R.string.btn_no), null)
            .show()
    }

    companion object {
        fun newInstance() = MailsFragment()
    }
}
