/*
 * Runs the two-step password reset: only the e-mail field shows until a code request succeeds,
 * then the username, code and password fields and the reset button appear. Each button checks its
 * fields on the device and shows an error dialog before any request is made. A progress HUD covers
 * each request, and both the success and failure callbacks hide it. A finished reset closes the
 * screen only through the OK button of a dialog that cannot be cancelled.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityResetPasswordBinding

/**
 * Forgotten password, in two steps: the e-mail gets a reset code (UserRepository.getVerifyUser),
 * then the username, the code and the new password set it (UserRepository.getResetPassword).
 */
class ResetPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityResetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // For Arabic, a right-to-left language, the up arrow is swapped for ic_forward; the
        // language match ignores case.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        // The second step starts hidden, so no reset can be sent until a code request on this
        // screen has succeeded.
        showResetStep(false)
        binding.bSendCode.setOnClickListener { sendCode() }
        binding.bReset.setOnClickListener { resetPassword() }
    }

    /** The second step's fields show once a code was sent. */
    private fun showResetStep(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.etUsername.visibility = visibility
        binding.etCode.visibility = visibility
        binding.etNewPassword.visibility = visibility
        binding.etConfirmPassword.visibility = visibility
        binding.bReset.visibility = visibility
    }

    private fun sendCode() {
        val email = binding.etEmail.text.toString().trim()
        if (email.isEmpty()) {
            showErrorDialog(getString(R.string.error_req_Email))
            return
        }
        hideKeyboard()
        showProgressHUD()
        // A second tap sends another code request; the second step stays visible once shown.
        UserRepository.getVerifyUser(email, object : RequestCallBack {
            override fun onSuccess(message: String) {
                hideProgressHUD()
                showResetStep(true)
                // An empty server message falls back to the local reset_code_sent text.
                showErrorDialog(message.ifEmpty { getString(R.string.reset_code_sent) })
            }

            override fun onFailure(th: Throwable) {
                hideProgressHUD()
                showErrorDialog(th.message ?: getString(R.string.error))
            }
        })
    }

    private fun resetPassword() {
        val userName = binding.etUsername.text.toString().trim()
        val code = binding.etCode.text.toString().trim()
        val password = binding.etNewPassword.text.toString()
        // Only the first failing check is reported: with a username but an empty code, just
        // error_req_Token shows. The password is compared untrimmed, so 'abc ' and 'abc' do not
        // match.
        when {
            userName.isEmpty() -> { showErrorDialog(getString(R.string.error_req_UserName)); return }
            code.isEmpty() -> { showErrorDialog(getString(R.string.error_req_Token)); return }
            password.isEmpty() -> { showErrorDialog(getString(R.string.error_req_Password)); return }
            password != binding.etConfirmPassword.text.toString() -> {
                showErrorDialog(getString(R.string.error_confirm_does_not_match)); return
            }
        }
        hideKeyboard()
        showProgressHUD()
        // The confirmation is sent as typed along with the password; after the checks above the
        // two are equal.
        UserRepository.getResetPassword(password, binding.etConfirmPassword.text.toString(), code, userName, object : RequestCallBack {
            override fun onSuccess(message: String) {
                hideProgressHUD()
                // The dialog cannot be cancelled, so the screen closes only when OK is pressed,
                // after the user has seen the result.
                AlertDialog.Builder(this@ResetPasswordActivity)
                    .setTitle(AppManager.instance.currentServerName)
                    .setMessage(getString(R.string.reset_done))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                    .show()
            }

            override fun onFailure(th: Throwable) {
                hideProgressHUD()
                showErrorDialog(th.message ?: getString(R.string.error))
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
