/*
 * Shared helpers that fail quietly: setTitle writes only when the host is MainActivity and its
 * toolbar text exists, and hideKeyboardFrom does nothing without a context.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.view.MainActivity

/** Base of the main screen's fragments: the title in MainActivity's toolbar, keyboard hiding. */
open class BaseFragment : Fragment() {

    fun setTitle(title: String) {
        toolBar()?.text = title
    }

    fun toolBar(): TextView? = (activity as? MainActivity)?.toolBarText

    fun hideKeyboardFrom(context: Context?, view: View) {
        // The keyboard is hidden using the given view's window token.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
