package app.editor;

import com.alrelin.maxsaturation.EditorActivity;

public final class ResultTextHelper {

    public static void appendFormatted(int low, int high, g2.c_2.a_2 format, String prefix, EditorActivity activity) {
        i2.c_2 range = new i2.c_2(low, high);
        int value = d2.a_2.d(range, format);
        // The number follows the prefix with no separator, e.g. "Level " and 5 give "Level 5".
        activity.showMessage(prefix + value);
    }
}
