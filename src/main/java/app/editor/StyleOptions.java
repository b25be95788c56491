package app.editor;

/**
 * Extra options of a TextStyle. TextStyle only takes them in its constructor and keeps none,
 * and its one caller (applyMosaic) passes null, so this class carries no option yet.
 */
public class StyleOptions {

}
