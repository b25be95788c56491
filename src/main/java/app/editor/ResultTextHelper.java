/*
 * Picks a random integer from low to high, both ends included, and stores the prefix followed by
 * that number as the activity's filter code. For example, prefix "f" with the range 1 to 3 could
 * give "f2".
 */
package app.editor;

import com.alrelin.maxsaturation.EditorActivity;

public final class ResultTextHelper {

    public static void appendFormatted(int low, int high, kotlin.random.Random random, String prefix, EditorActivity activity) {
        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(low, high);
        int value = kotlin.ranges.RangesKt.random(range, random);
        activity.setFilterCode(prefix + value);
    }
}
