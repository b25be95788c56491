/*
 * Attaches a new EditorClickListener4, built from the activity and action code, as the button's
 * click listener.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class ImageClickBinder {

    public static void bindImageClick(EditorActivity activity, int action, ImageButton button) {
        button.setOnClickListener(new EditorClickListener4(activity, action));
    }
}
