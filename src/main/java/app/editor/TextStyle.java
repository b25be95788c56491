/*
 * Holds an integer style code given at construction and a float text size that starts at 16 for
 * each new instance.
 */
package app.editor;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class TextStyle {

    public int style;
    public float textSize = 16f;

    public TextStyle(int style, DefaultConstructorMarker marker) {
        this.style = style;
    }

}
