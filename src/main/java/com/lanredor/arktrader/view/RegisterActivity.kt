/*
 * Demo sign-up screen. onCreate reads the parent id from the extras and wires the submit button.
 * register checks the fields in a fixed order, builds a SignUpForm and hands it to
 * UserRepository.registerDemo. While the request runs, the submit button is disabled and a
 * progress HUD is shown; the outcome is shown in a dialog.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityRegisterBinding

/**
 * Opens a demo account under the server's demo parent user ("ParentID"). The server's refusal, or
 * on success a default text, is shown; only after a success does the screen return to the login.
 */
class RegisterActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterBinding
    /**
     * Empty when the extra is missing, and sent in the form unchanged.
     */
    private var parentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        parentId = intent.getStringExtra("ParentID") ?: ""
        binding.bSubmit.setOnClickListener { register() }
    }

    private fun register() {
        val firstName = binding.etFirstName.text.toString().trim()
        val lastName = binding.etLastName.text.toString().trim()
        val userName = binding.etUsername.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        // Not trimmed, so spaces are part of the password and count in the comparison with the
        // confirmation.
        val password = binding.etPassword.text.toString()
        // The checks run in order and stop at the first failure: names, user name and phone, then
        // email, then password, then the confirmation match. Only emptiness is checked, not the
        // email format.
        if (firstName.isEmpty() || lastName.isEmpty() || userName.isEmpty() || phone.isEmpty()) {
            showErrorDialog(getString(R.string.register_fill_all))
            return
        }
        if (email.isEmpty()) {
            showErrorDialog(getString(R.string.error_req_Email))
            return
        }
        if (password.isEmpty()) {
            showErrorDialog(getString(R.string.error_req_Password))
            return
        }
        if (password != binding.etConfirmPassword.text.toString()) {
            showErrorDialog(getString(R.string.error_confirm_does_not_match))
            return
        }
        binding.bSubmit.isEnabled = false
        hideKeyboard()
        showProgressHUD()
        // The company is the current server's name, so the account is requested on the server that
        // is selected now.
        val form = DataModel.SignUpForm(
            firstName = firstName,
            lastName = lastName,
            userName = userName,
            email = email,
            mobile = phone,
            password = password,
            parentId = parentId,
            companyName = AppManager.instance.currentServerName
        )
        UserRepository.registerDemo(form, object : RequestCallBack {
            override fun onSuccess(message: String) {
                hideProgressHUD()
                binding.bSubmit.isEnabled = true
                // The dialog cannot be cancelled, so the user must press OK. OK finishes the
                // screen only when the message was empty, that is, when the default register_done
                // text was shown; with a non-empty message the form stays open.
                AlertDialog.Builder(this@RegisterActivity)
                    .setTitle(AppManager.instance.currentServerName)
                    .setMessage(message.ifEmpty { getString(R.string.register_done) })
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> if (message.isEmpty()) finish() }
                    .show()
            }

            // Shows the throwable's message, or the generic error string when it has none.
            override fun onFailure(th: Throwable) {
                hideProgressHUD()
                binding.bSubmit.isEnabled = true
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
