package app.editor;

public final class ValueResolver {

    /**
     * Wraps low and high in an i2.c_2 and returns what d2.a_2.d gives for it and format.
     */
    public static int resolve(int low, int high, g2.c_2.a_2 format) {
        i2.c_2 range = new i2.c_2(low, high);
        return d2.a_2.d(range, format);
    }
}
