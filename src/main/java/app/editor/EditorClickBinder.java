/*
 * Attaches a new EditorClickListener, built from the activity and action code, as the button's
 * click listener.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class EditorClickBinder {

    public static void bindEditorClick(EditorActivity activity, int action, ImageButton button) {
        button.setOnClickListener(new EditorClickListener(activity, action));
    }
}
