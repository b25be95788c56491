package unnamed

import android.view.View
import app.editor.LaunchClickListener
import com.alrelin.maxsaturation.LaunchActivity

/** The launch screen's tutorial button: opens the profile page (LaunchClickListener's default action). */
class TutorialClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        LaunchClickListener(view.context as LaunchActivity, 3).onClick(view)
    }
}
