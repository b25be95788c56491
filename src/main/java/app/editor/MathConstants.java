/*
 * Holds the square root of two as a float, computed once when the class loads.
 */
package app.editor;

public class MathConstants {

    public static final float SQRT_2 = (float) Math.sqrt(2);

}
