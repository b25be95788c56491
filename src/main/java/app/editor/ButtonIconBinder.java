/*
 * Loads the drawable for the given resource id through the activity's application context and
 * shows it on the image button.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class ButtonIconBinder {

    public static void setIcon(EditorActivity activity, int drawableRes, ImageButton button) {
        button.setImageDrawable(activity.getApplicationContext().getDrawable(drawableRes));
    }
}
