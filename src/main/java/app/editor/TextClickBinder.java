/*
 * Attaches a new EditorClickListener3, built from the activity and action code, as the button's
 * click listener.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class TextClickBinder {

    public static void bindTextClick(EditorActivity activity, int action, ImageButton button) {
        button.setOnClickListener(new EditorClickListener3(activity, action));
    }
}
