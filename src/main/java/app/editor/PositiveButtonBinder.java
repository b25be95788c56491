/*
 * Adds a positive button with the given label to a dialog builder, wires it to an
 * EditorDialogListener for the given action code, and returns the builder.
 */
package app.editor;

import android.app.AlertDialog;

import com.alrelin.maxsaturation.EditorActivity;

public final class PositiveButtonBinder {

    public static AlertDialog.Builder addPositiveButton(
            EditorActivity activity,
            int action,
            AlertDialog.Builder builder,
            String text
    ) {
        return builder.setPositiveButton(text, new EditorDialogListener(activity, action));
    }
}
