/*
 * Loads a typeface from the asset at the given path through the activity's assets and applies it
 * to the button.
 */
package app.editor;

import android.graphics.Typeface;
import android.widget.Button;

import com.alrelin.maxsaturation.EditorActivity;

public final class TypefaceBinder {

    public static void bindTypeface(EditorActivity activity, String path, Button button) {
        button.setTypeface(Typeface.createFromAsset(activity.getAssets(), path));
    }
}
