/*
 * Attaches a new EditorClickListener2, built from the activity and action code, as the button's
 * click listener.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class ToolbarClickBinder {

    public static void bindToolbarClick(EditorActivity activity, int action, ImageButton button) {
        button.setOnClickListener(new EditorClickListener2(activity, action));
    }
}
