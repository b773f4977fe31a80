/*
 * Turns a password-only profile form into a request body with the same Gson converter that
 * Retrofit uses for a body parameter. It then checks that the JSON holds only the three password
 * fields, in their order, with none of the form's unset fields.
 */
package com.lanredor.arktrader.data.model

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The profile endpoint takes one form for every change: a password change must send only its
 * own three fields, so the profile (name, email...) is left as it is.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileFormBodyTest {

    private fun body(form: DataModel.UserProfileForm): String {
        val retrofit = Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // With empty parameter and method annotation arrays, Retrofit asks each factory for a
        // converter as it would for an unannotated body type, so the Gson factory answers.
        val converter = retrofit.requestBodyConverter<DataModel.UserProfileForm>(
            DataModel.UserProfileForm::class.java, arrayOf(), arrayOf()
        )
        val buffer = Buffer()
        // The converter is read back into an okio Buffer as UTF-8 text, so the assertion compares
        // the exact JSON string with its key order.
        converter.convert(form)!!.writeTo(buffer)
        return buffer.readUtf8()
    }

    @Test
    fun loginPasswordChangeSendsOnlyThePasswordFields() {
        val form = DataModel.UserProfileForm(
            loginCurrentPassword = "old",
            loginPassword = "new",
            loginPasswordConfirm = "new"
        )

        assertEquals(
            "{\"loginCurrentPassword\":\"old\",\"loginPassword\":\"new\",\"loginPasswordConfirm\":\"new\"}",
            body(form)
        )
    }
}
