/*
 * Shows the user's profile in editable fields, loads it from the server when the screen opens, and
 * sends edits back. onCreate inflates the binding and calls setupView, which styles the country
 * picker, wires the update button and finally starts getProfileInfo. A successful load stores the
 * result in userProfileData, and setupData copies it into the fields. Pressing update runs isValid
 * and then updateProfileInfo, which builds a new form from the fields and compares the email
 * against userProfileData. Both requests hide the progress HUD when they finish and report
 * failures through AppManager.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetProfileInfoResponse
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.databinding.ActivityProfileBinding
import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityProfileBinding
    /**
     * Last profile loaded from the server; it is null until the first successful load and is read
     * by setupData and by the email comparison in updateProfileInfo.
     */
    var userProfileData: DataModel.UserProfileForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever modes it sets are in place before the base
        // activity is created.
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        setupView()
    }

    private fun setupView() {
        // The comparison ignores case, so "ar" and "AR" both swap the up icon to ic_forward.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        // The night-mode preference defaults to false; when it is set, the picker's text and its
        // dialog text are turned white.
        val isNightMode = ATraderApp.prefs.pull("is_night_mode", false)
        if (isNightMode!!) {
            binding.ccp.setContentColor(ATraderApp.appContext.getColor(R.color.white))
            binding.ccp.setDialogTextColor(ATraderApp.appContext.getColor(R.color.white))
        }

        binding.btnUpdate.setOnClickListener {
            if (isValid()) {
                updateProfileInfo()
            }
        }

        // The dialog title is the select_a_country_region string in every language, while the
        // no-result and search-hint texts keep the library defaults.
        binding.ccp.setCustomDialogTextProvider(object : CountryCodePicker.CustomDialogTextProvider {
            override fun getCCPDialogTitle(language: CountryCodePicker.Language?, defaultTitle: String?): String {
                return if (language == CountryCodePicker.Language.ENGLISH) getString(R.string.select_a_country_region)
                else getString(R.string.select_a_country_region)
            }

            override fun getCCPDialogNoResultACK(language: CountryCodePicker.Language, defaultNoResultACK: String): String {
                return defaultNoResultACK
            }

            override fun getCCPDialogSearchHintText(language: CountryCodePicker.Language, defaultSearchHintText: String): String {
                return defaultSearchHintText
            }
        })

        // The load starts only after the listeners and picker styling are set, so setupData fills
        // an already configured screen.
        getProfileInfo()
    }

    override fun onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        hideKeyboard()
        super.onPause()
    }

    // Get Profile Data
    private fun getProfileInfo() {
        RetrofitClient.apiInterface.getProfileInfo().enqueue(object : Callback<GetProfileInfoResponse> {
            override fun onResponse(call: Call<GetProfileInfoResponse>, response: Response<GetProfileInfoResponse>) {
                hideProgressHUD()
                // Both 200 and 201 count as success; if the body or its data is null, nothing is
                // stored and the fields stay as they were.
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let { baseResponse ->

                        baseResponse.data?.let { data ->
                            userProfileData = data
                            setupData()
                        }
                    }
                } else
                    AppManager.instance.showError(response.errorBody()?.string())
            }

            override fun onFailure(call: Call<GetProfileInfoResponse>, t: Throwable) {
                hideProgressHUD()
                AppManager.instance.showError(t.toString())
            }
        })
    }

    // Setup Data
    private fun setupData() {
        userProfileData?.let {
            binding.etFirstName.setText(it.firstName)
            binding.etLastName.setText(it.lastName)
            binding.etEmail.setText(it.email)
            binding.etUsername.setText(it.username)
            binding.etPhone.setText(it.mobile)
            binding.etAddress.setText(it.address)
            binding.etTelephonePwd.setText(it.telephonePass)

            // Only an explicit false hides the email and telephone-password fields; a null setting
            // counts as enabled and shows them.
            if (ServersRepository.getCurrentServer().enableEditEmailTelePass == false) {
                binding.emailLayout.visibility = View.GONE
                binding.telephonePwdLayout.visibility = View.GONE
            } else {
                binding.emailLayout.visibility = View.VISIBLE
                binding.telephonePwdLayout.visibility = View.VISIBLE
            }

            val countryName = it.country
            // Matches the stored country against the library's English names ignoring case, so
            // "india" selects the entry named "India"; with no match the picker keeps its current
            // country.
            val country = CCPCountry.getLibraryMasterCountriesEnglish().find { country -> country.name.equals(countryName, ignoreCase = true) }

            if (country != null) {
                binding.ccp.setCountryForNameCode(country.nameCode)
            }
        }
    }

    // Use This Function to get the country code from its name
    fun getCountryCode(countryName: String): String? {
        // Compares each ISO code's display name in the default locale with the given name, exactly
        // and case-sensitively, and returns the first matching code, or null.
        for (iso in Locale.getISOCountries()) {
            val locale = Locale("", iso)
            if (locale.getDisplayCountry() == countryName) {
                return iso
            }
        }
        return null
    }

    // Validation check
    private fun isValid(): Boolean {
        // Only the first name and username are required; a null text is not treated as empty and
        // passes.
        if (binding.etFirstName.text?.isEmpty() == true) {
            showErrorDialog(getString(R.string.error_req_FullName)); return false
        }
        if (binding.etUsername.text?.isEmpty() == true) {
            showErrorDialog(getString(R.string.error_req_UserName)); return false
        }
        return true
    }

    // Update Profile Info
    private fun updateProfileInfo() {

        val profileForm = DataModel.UserProfileForm(
            firstName = binding.etFirstName.text.toString(),
            lastName = binding.etLastName.text.toString(),
            username = binding.etUsername.text.toString(),
            mobile = binding.etPhone.text.toString(),
            country = binding.ccp.getSelectedCountryName(),
            address = binding.etAddress.text.toString(),
            telephonePass = binding.etTelephonePwd.text.toString(),
        )

        // The email is sent only when it differs from the loaded one; if no profile was loaded,
        // the null receiver makes equals false, so the email is included.
        if (!userProfileData?.email.equals(binding.etEmail.text.toString()))
            profileForm.email = binding.etEmail.text.toString()

        // The form goes through apiInterface.changePassword; on 200 or 201 a toast confirms the
        // update and the screen closes.
        RetrofitClient.apiInterface.changePassword(profileForm).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                hideProgressHUD()
                if (response.code() == 200 || response.code() == 201) {
                    Toast.makeText(this@ProfileActivity, getString(R.string.profile_details_updated_successfully), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    AppManager.instance.showError(response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideProgressHUD()
                AppManager.instance.showError(t.toString())
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) { // Handle the back navigation
            // The toolbar's up button closes the screen; every other item goes to the base
            // handling.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
