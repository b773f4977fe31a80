/*
 * Shows a form for changing one of three passwords (login, investor or trading) for the current
 * user. On tap, the handler checks the three fields in order and stops at the first empty one or
 * at a mismatch. It then builds a UserProfileForm whose filled fields depend on the checked radio
 * button and sends it through the API's changePassword call. The progress HUD is shown before the
 * request and hidden in both callbacks. A 200 or 201 reply shows a toast and closes the screen; a
 * login password change also clears stored credentials and the forced-change flag.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.databinding.ActivityChangePasswordBinding
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityChangePasswordBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this@ChangePasswordActivity)
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setUpView()
    }

    private fun setUpView() {
        val langCode = AppManager.getInstance().currentLanguage()
        // For Arabic, matched regardless of case, the up icon is swapped to the forward drawable.
        if (langCode.equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        binding.btnChangePassword.setOnClickListener {
            if (binding.etCurrentPassword.text.isEmpty()) {
                showErrorDialog(getString(R.string.error_current_password))
                return@setOnClickListener
            }

            if (binding.etNewPassword.text.isEmpty()) {
                showErrorDialog(getString(R.string.error_new_password))
                return@setOnClickListener
            }

            if (binding.etConfirmPassword.text.isEmpty()) {
                showErrorDialog(getString(R.string.error_confirm_password))
                return@setOnClickListener
            }

            // The comparison is case-sensitive, so "Abc" and "abc" count as a mismatch.
            if (!binding.etNewPassword.text.toString().equals(binding.etConfirmPassword.text.toString(), false)) {
                showErrorDialog(getString(R.string.error_confirm_does_not_match))
                return@setOnClickListener
            }

            showProgressHUD()

            // Set only in the login branch below, then read in onResponse to decide whether stored
            // credentials are cleared.
            var isLoginPassword = false

            // Any checked id other than rLogin or rInvestor, including no selection (-1), falls
            // through to the trading password fields.
            val form = if (binding.rgPasswordType.checkedRadioButtonId == R.id.rLogin) {
                isLoginPassword = true
                DataModel.UserProfileForm(
                    loginCurrentPassword = binding.etCurrentPassword.text.toString(),
                    loginPassword = binding.etNewPassword.text.toString(),
                    loginPasswordConfirm = binding.etConfirmPassword.text.toString()
                )
            } else if (binding.rgPasswordType.checkedRadioButtonId == R.id.rInvestor) {
                DataModel.UserProfileForm(
                    investorCurrentPassword = binding.etCurrentPassword.text.toString(),
                    investorPassword = binding.etNewPassword.text.toString(),
                    investorPasswordConfirm = binding.etConfirmPassword.text.toString()
                )
            } else {
                DataModel.UserProfileForm(
                    tradingPasswordCurrent = binding.etCurrentPassword.text.toString(),
                    tradingPassword = binding.etNewPassword.text.toString(),
                    tradingPasswordConfirmation = binding.etConfirmPassword.text.toString()
                )
            }

            RetrofitClient.getApiInterface()
                .changePassword(form).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideProgressHUD()
                        if (response.code() == 201 || response.code() == 200) {
                            // The toast, the preference writes and finish run inside
                            // lifecycleScope, so they are tied to this activity's lifecycle.
                            lifecycleScope.launch {
                                Toast.makeText(this@ChangePasswordActivity, getString(R.string.password_change_successfully), Toast.LENGTH_SHORT).show()
                                if (isLoginPassword) {
                                    AppManager.getInstance().forceChangePw = false
                                    // After a login password change, the username and password are
                                    // set to empty and biometric login is switched off.
                                    ATraderApp.getPrefs().push("username", "")
                                    ATraderApp.getPrefs().push("password", "")
                                    ATraderApp.getPrefs().push("isBiometricEnabled", false)
                                }

                                finish()
                            }
                        } else {
                            // Any code other than 200 or 201, including 204, is passed to
                            // showError with the raw error body text, which may be null.
                            AppManager.getInstance().showError(response.errorBody()?.string())
                        }
                    }

                    // Network or conversion failures report the throwable's toString text through
                    // the same error display.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideProgressHUD()
                        AppManager.getInstance().showError(t.toString())
                    }
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and only closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
