package app.editor;

public final class ValueResolver {

    /**
     * Wraps low and high in an IntRange and returns what IntRange.random gives for it and format.
     */
    public static int resolve(int low, int high, kotlin.random.Random format) {
        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(low, high);
        return kotlin.ranges.RangesKt.random(range, format);
    }
}
