package com.lanredor.arktrader.view

import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.interfaces.TermsClickListener
import java.util.Observer
import kotlinx.coroutines.launch

// This file holds a part of the MainActivity class: its restart routine, the permission result handler,
// and an inner action mode callback that tints the status bar.
// Members used here, declared elsewhere in the class:
//   val binding: ActivityMainBinding
//   private val mQuotesFragment: QuotesFragment
//   var currentFragment: Fragment?
//   var selectedPosition: Long
class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener{

    fun restart() {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed.
        lifecycleScope.launch{
            // The fourth argument is true only when leaving the chart screen.
            addOrReplaceFragment(mQuotesFragment, 
                currentFragment,
                true,
                selectedPosition == Constants.NAV_ID_CHART,
                R.id.container
            );
            currentFragment = mQuotesFragment
            
            val selectExtension = binding.slider.selectExtension
            // Clears every selection first so that only item 1 is left selected in the slider.
            selectExtension.deselect()
            selectExtension.select(1)
            selectedPosition = Constants.NAV_ID_QUOTES.toLong()
            mQuotesFragment.refreshQuotesTabs()
        }
        
    }
    

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        // Only request code 1 with a first result of granted starts the download; an empty
        // grantResults array means the request was cancelled and must be checked before indexing.
        if (requestCode == 1 && grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            AppManager.getInstance().downloadAPK(ServersRepository.getCurrentServer().androidURL)
        }
    }

    private fun setCurrentUserToDrawer() {

    }

    inner class ActionBarCallBack : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            window.statusBarColor = this@MainActivity.getThemeColor(R.attr.colorPrimaryDark, ContextCompat.getColor(this@MainActivity,R.color.colorPrimaryDark))
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // False tells the framework the menu was not changed, so it is not redrawn.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Setting 0 makes the status bar fully transparent; the color in place before the
            // action mode is not restored.
            window.statusBarColor = 0
        }

        /**
         * Resolves a theme color attribute. With resolveRefs true, a reference resolves to a
         * resourceId that is read through the theme; a literal color leaves resourceId 0, so
         * value.data is the color itself. Returns def when the theme lacks the attribute.
         */
        private fun Context.getThemeColor(@AttrRes attr: Int, @ColorInt def: Int = 0): Int {
            val value = TypedValue()
            return if (theme.resolveAttribute(attr, value, true))
                if (value.resourceId != 0) ResourcesCompat.getColor(resources, value.resourceId, theme) else value.data
            else
                def
        }
    }
}
