/*
 * Attaches a new EditorToolbarClickListener, built from the activity and action code, as the
 * button's click listener.
 */
package app.editor;

import android.widget.ImageButton;

import com.alrelin.maxsaturation.EditorActivity;

public final class OverlayClickBinder {

    public static void bindOverlayClick(EditorActivity activity, int action, ImageButton button) {
        button.setOnClickListener(new EditorToolbarClickListener(activity, action));
    }
}
