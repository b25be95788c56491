/*
 * Sets a dialog builder's message from a string resource resolved by the activity, sets its
 * cancelable flag, and returns the same builder for further chaining.
 */
package app.editor;

import android.app.AlertDialog;

import com.alrelin.maxsaturation.EditorActivity;

public final class MessageBuilderHelper {

    public static AlertDialog.Builder applyMessage(
            EditorActivity activity,
            int stringRes,
            AlertDialog.Builder builder,
            boolean cancelable
    ) {
        return builder.setMessage(activity.getString(stringRes))
                .setCancelable(cancelable);
    }
}
