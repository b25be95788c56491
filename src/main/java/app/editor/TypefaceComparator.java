/*
 * Compares a typeface with one newly loaded from the asset path using Objects.equals, which
 * accepts a null typeface without throwing.
 */
package app.editor;

import android.graphics.Typeface;

import com.alrelin.maxsaturation.EditorActivity;

import java.util.Objects;

public final class TypefaceComparator {

    public static boolean isSameTypeface(EditorActivity activity, String path, Typeface typeface) {
        return Objects.equals(
                typeface,
                Typeface.createFromAsset(activity.getAssets(), path)
        );
    }
}
