/*
 * Shows a toast on the given context with the activity's string for the resource id, for the given
 * duration.
 */
package app.editor;

import android.content.Context;
import android.widget.Toast;

import com.alrelin.maxsaturation.EditorActivity;

public final class ToastHelper {

    public static void showToast(EditorActivity activity, int stringRes, Context context, int duration) {
        Toast.makeText(context, activity.getString(stringRes), duration).show();
    }
}
