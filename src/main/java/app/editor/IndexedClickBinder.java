/*
 * Sets a PresetClickListener carrying the activity, index and branch on the button, after
 * requireNonNull rejects a null button with a NullPointerException.
 */
package app.editor;

import android.widget.Button;

import com.alrelin.maxsaturation.EditorActivity;

import java.util.Objects;

public final class IndexedClickBinder {

    public static void bindIndexedClick(Button button, EditorActivity activity, int index, int branch) {
        Objects.requireNonNull(button);
        button.setOnClickListener(new PresetClickListener(activity, index, branch));
    }
}
