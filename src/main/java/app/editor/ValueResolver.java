package app.editor;

public final class ValueResolver {

    /**
     * Wraps low and high in an IntRange and returns what IntRange.random gives for it and random.
     */
    public static int resolve(int low, int high, kotlin.random.Random random) {
        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(low, high);
        return kotlin.ranges.RangesKt.random(range, random);
    }
}
