package app.editor;

public class TextStyle {

    public int style;
    /**
     * Size defaults to 16 for every instance; the constructor sets only style.
     */
    public float textSize = 16f;

    public TextStyle(int style, StyleOptions options) {
        this.style = style;
    }

}
