// Stand-in for the TedKeyboardObserver library, which no registry serves; written from the app's calls.
package gun0912.tedkeyboardobserver

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Reports when the soft keyboard of [activity]'s window is shown or hidden. */
class TedKeyboardObserver(private val activity: Activity) {

    /**
     * [listener] gets true each time the keyboard comes up and false each time it goes away, read
     * from the window insets of the activity's content view.
     */
    fun listen(listener: (Boolean) -> Unit) {
        val content = ActivityCompat.requireViewById<View>(activity, android.R.id.content)
        var shown = false
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (visible != shown) {
                shown = visible
                listener(visible)
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        ViewCompat.requestApplyInsets(content)
    }
}
