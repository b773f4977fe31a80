/*
 * onCreate fills the recipient and subject from the extras and wires the send button. sendMail
 * checks the fields, posts a NewMailForm through Retrofit and handles the reply in the callback.
 * The send button is disabled while a request is in flight and enabled again on every outcome, so
 * one tap sends at most one mail.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.NewMailResponse
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.databinding.ActivityMailComposerBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Writes a mail from the logged-in account to the broker's desk ("MailTo", empty for the desk) with
 * the subject "MailSubject" filled in when replying. On success the mail list is fetched again.
 */
class MailComposerActivity : BaseActivity() {

    private lateinit var binding: ActivityMailComposerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMailComposerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // For Arabic, the up arrow uses ic_forward, which matches right-to-left reading.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        binding.etTo.setText(intent.getStringExtra("MailTo") ?: "")
        binding.etSubject.setText(intent.getStringExtra("MailSubject") ?: "")
        binding.bSend.setOnClickListener { sendMail() }
    }

    private fun sendMail() {
        val subject = binding.etSubject.text.toString().trim()
        val body = binding.etBody.text.toString().trim()
        // Subject and body must both have text after trimming. A body of only spaces counts as
        // empty, and nothing is sent.
        if (subject.isEmpty() || body.isEmpty()) {
            showErrorDialog(getString(R.string.mail_compose_empty))
            return
        }
        // Disabled before the call, so repeated taps cannot queue a second mail.
        binding.bSend.isEnabled = false
        hideKeyboard()
        showProgressHUD()
        // The sender is the logged-in user's id. The recipient text is trimmed like the other
        // fields.
        val form = DataModel.NewMailForm(
            userId = AppManager.instance.loggedInUserId,
            receiver = binding.etTo.text.toString().trim(),
            subject = subject,
            body = body
        )
        RetrofitClient.getApiInterface().newMail(form).enqueue(object : Callback<NewMailResponse> {
            override fun onResponse(call: Call<NewMailResponse>, response: Response<NewMailResponse>) {
                hideProgressHUD()
                binding.bSend.isEnabled = true
                // Both 200 and 201 count as sent. Any other status shows the error body text,
                // which may be null.
                if (response.code() == 200 || response.code() == 201) {
                    Toast.makeText(this@MailComposerActivity, getString(R.string.mail_compose_sent), Toast.LENGTH_SHORT).show()
                    // Asks the repository to fetch the last month's mail again before the screen
                    // closes.
                    MailRepository.getMailLastMonth()
                    finish()
                } else {
                    AppManager.instance.showError(response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<NewMailResponse>, t: Throwable) {
                hideProgressHUD()
                binding.bSend.isEnabled = true
                // Network and conversion failures arrive here. The button is enabled again so that
                // the send can be retried.
                AppManager.instance.showError(t, null)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
