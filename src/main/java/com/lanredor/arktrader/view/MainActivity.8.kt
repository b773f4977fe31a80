package com.lanredor.arktrader.view

import android.view.View
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import java.util.Observer

class MainActivity : BaseActivity(), Observer, View.OnClickListener, TermsClickListener {
    private lateinit var summaryBinding: AccountSummaryBinding
    private var fadeinAnim: Animation? = null
	override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_summary_icon -> {
                // Unset preferences default to true, so the first tap hides the summary.
                ATraderApp.prefs.push("isSummaryShowed", !ATraderApp.prefs.pull("isSummaryShowed", true))
                showHideSummaryBottom()
            }
            R.id.ll_summary -> {
                // Flips the expanded flag before the physical-user check, so the stored state
                // changes even when the early return leaves the rows as they are.
                ATraderApp.prefs.push("isSummaryExpanded", !ATraderApp.prefs.pull("isSummaryExpanded", true))
                if (AppManager.instance.currentUser().isPhysical())
                    return
                showHideSummaryBottom()
            }
        }
    }
    private fun showHideSummaryBottom() {
        // The visible state uses one background colour for every theme. The hidden state picks the
        // bar colour from the night-mode flag.
        if (ATraderApp.prefs.pull("isSummaryShowed", true)) {
            binding?.llSummary?.visibility = View.VISIBLE
            if (ATraderApp.prefs.pull("is_night_mode", false))
                binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_dark)) else
                binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_light))
            binding?.bottomNav?.setBackgroundColor(getColor(R.color.color_background))
        } else {
            binding?.llSummary?.visibility = View.GONE
            if (ATraderApp.prefs.pull("is_night_mode", false))
                binding?.bottomNav?.setBackgroundColor(getColor(R.color.light_black)) else
                binding?.bottomNav?.setBackgroundColor(getColor(R.color.light_bg_color))
            binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_up_trans))
        }
        // This reads the stored "isPhysical" flag rather than asking the current user, so the two
        // checks can disagree; when it is set, only the bar and icon above are updated.
        if(ATraderApp.prefs.pull("isPhysical", false)) return

        if (ATraderApp.prefs.pull("isSummaryExpanded", true)) {
            // summaryBinding is lateinit and must be bound before this runs. Otherwise the first
            // access throws UninitializedPropertyAccessException.
            summaryBinding.layoutSummary2.visibility = View.VISIBLE
            summaryBinding.layoutSummary3.visibility = View.VISIBLE
            summaryBinding.layoutSummary4.visibility = View.VISIBLE
            summaryBinding.layoutSummary5.visibility = View.VISIBLE
            summaryBinding.layoutSummary2.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary3.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary4.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary5.startAnimation(fadeinAnim)
        } else {
            // The rows are set to GONE right after their fade starts, so they disappear at once.
            summaryBinding.layoutSummary2.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary3.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary4.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary5.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary2.visibility = View.GONE
            summaryBinding.layoutSummary3.visibility = View.GONE
            summaryBinding.layoutSummary4.visibility = View.GONE
            summaryBinding.layoutSummary5.visibility = View.GONE
        }
    }
}
