package com.lanredor.arktrader.utils.fivestarsdialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/**
 * Asks the user to rate the app with one to five stars. A rating at or above the upper bound, or
 * any rating in force mode, opens the app's store page; a lower one goes to the negative review
 * listener or, when there is none, to an e-mail to the support address. The review listener hears
 * every rating.
 *
 * Once the user has rated, the dialog is disabled under "disabled" in the preferences named after
 * the package; the app may reset that key to ask again. showAfter(n) counts its calls there and
 * shows the dialog from the n-th call on.
 */
class FiveStarsDialog(private val context: Context, private val supportEmail: String) {

    private val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    private var rateText: String? = null
    private var title: String? = null
    private var isForceMode = false
    private var upperBound = 4
    private var negativeReviewListener: NegativeReviewListener? = null
    private var reviewListener: ReviewListener? = null

    fun setRateText(rateText: String): FiveStarsDialog {
        this.rateText = rateText
        return this
    }

    fun setTitle(title: String): FiveStarsDialog {
        this.title = title
        return this
    }

    fun setForceMode(forceMode: Boolean): FiveStarsDialog {
        this.isForceMode = forceMode
        return this
    }

    fun setUpperBound(upperBound: Int): FiveStarsDialog {
        this.upperBound = upperBound
        return this
    }

    fun setNegativeReviewListener(listener: NegativeReviewListener): FiveStarsDialog {
        this.negativeReviewListener = listener
        return this
    }

    fun setReviewListener(listener: ReviewListener): FiveStarsDialog {
        this.reviewListener = listener
        return this
    }

    fun showAfter(numberOfAccess: Int) {
        val accessCount = prefs.getInt(KEY_ACCESS_COUNT, 0) + 1
        prefs.edit().putInt(KEY_ACCESS_COUNT, accessCount).apply()
        if (accessCount >= numberOfAccess && !prefs.getBoolean(KEY_DISABLED, false)) {
            show()
        }
    }

    /** OK is enabled once a star is tapped and submits that many stars; Cancel asks again later. */
    private fun show() {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
        }
        rateText?.let { layout.addView(TextView(context).apply { text = it }) }
        val ratingBar = RatingBar(context).apply {
            numStars = 5
            stepSize = 1f
            rating = 0f
        }
        layout.addView(
            ratingBar,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )

        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ -> onRated(ratingBar.rating.toInt()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
        val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        okButton.isEnabled = false
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> okButton.isEnabled = rating >= 1f }
    }

    private fun onRated(stars: Int) {
        prefs.edit().putBoolean(KEY_DISABLED, true).apply()
        if (isForceMode || stars >= upperBound) {
            openStorePage()
        } else if (negativeReviewListener != null) {
            negativeReviewListener!!.onNegativeReview(stars)
        } else {
            sendSupportEmail(stars)
        }
        reviewListener?.onReview(stars)
    }

    private fun openStorePage() {
        val packageName = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    private fun sendSupportEmail(stars: Int) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail")).apply {
            putExtra(Intent.EXTRA_SUBJECT, "App feedback: $stars of 5 stars")
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private companion object {
        const val KEY_DISABLED = "disabled"
        const val KEY_ACCESS_COUNT = "numOfAccess"
    }
}
