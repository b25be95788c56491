package app.editor

import android.graphics.Bitmap
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.renderscript.RenderScript
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet

import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// This listener's names for the activity's members
private fun EditorActivity.hideAllBars() = applyDefaults()
private fun EditorActivity.applyCustomShape() = runBackgroundTask()
private fun EditorActivity.hideOptionButtons() = hideInverseButtons()
private fun EditorActivity.animateOptionButtons() = showLeftBar()
private fun EditorActivity.markButton(ibutton: ImageButton, selected: Boolean) = selectEffectButton(ibutton, selected)
private fun EditorActivity.selectShapeButton(controlButton: ImageButton) = resetImageSelection(controlButton)
private fun EditorActivity.prepareBitmap(bitmap: Bitmap) = desaturate(bitmap)
private fun EditorActivity.updateText() = showEditorControls()
private fun EditorActivity.showExtraMenu() = toggleMenu()
private fun EditorActivity.resetTextTemplate() = revealCustomUnlock()
private fun EditorActivity.applyTemplateText(text: String) = setCaption(text)
private fun EditorActivity.changeShapeType(text: String) = setFooterText(text)
private fun EditorActivity.updateBrushButtons() = applyGlowPaint()
private fun EditorActivity.prepareAuroraBrush() = revealAuroraUnlock()
private var EditorActivity.AKTAButtonTypeface get() = typeface; set(v) { typeface = v }
private val EditorActivity.AKTAButtons get() = shapeCsButtons
private var EditorActivity.AKTAUpperButtonText get() = text; set(v) { text = v }
private val EditorActivity.hsv_shape_custom get() = shapeCustomScroll
private var EditorActivity.shapeWidth get() = brushMax; set(v) { brushMax = v }
private var EditorActivity.shapeHeight get() = strokeWidth2; set(v) { strokeWidth2 = v }
private var EditorActivity.gridMode get() = repeatText; set(v) { repeatText = v }
private var EditorActivity.glowLevel get() = maskType; set(v) { maskType = v }
private var EditorActivity.isShapeAdded get() = canScroll; set(v) { canScroll = v }
private var EditorActivity.isShapeEditable get() = controlsVisible; set(v) { controlsVisible = v }
private val EditorActivity.ib_bg get() = bgButton
private val EditorActivity.ib_gest get() = gestureButton
private val EditorActivity.ib_move get() = moveButton
private val EditorActivity.ib_i_rotate get() = rotateButton
private val EditorActivity.ib_i_mirror get() = mirrorButton
private val EditorActivity.ib_i_stroke get() = strokeButton
private val EditorActivity.ib_i_inverse get() = inverseButton
private val EditorActivity.ib_i_grid get() = gridButton
private val EditorActivity.ib_i_glowmode get() = glowModeButton
private var EditorActivity.strokeEnabled get() = isLeftBarShown; set(v) { isLeftBarShown = v }
private var EditorActivity.colorSelected get() = pendingIndex; set(v) { pendingIndex = v }
private var EditorActivity.mirrorEnabled get() = isAdFree; set(v) { isAdFree = v }
private var EditorActivity.toolMode get() = editMode; set(v) { editMode = v }
private val EditorActivity.mainText get() = text
private var EditorActivity.textInverted get() = clearBackground; set(v) { clearBackground = v }
private var EditorActivity.textRotated get() = mirrored; set(v) { mirrored = v }
private val EditorActivity.secondText get() = caption
private val EditorActivity.hsv_folder_text get() = folderTextScroll
private val EditorActivity.hsv_text get() = textScroll
private val EditorActivity.b_font3 get() = fontButton3
private val EditorActivity.hsv_shapes get() = textScroll
private var EditorActivity.textFlipped get() = eraseMode; set(v) { eraseMode = v }
private var EditorActivity.moveMode get() = countC; set(v) { countC = v }
private val EditorActivity.appVariant get() = effectName3
private val EditorActivity.iv_main get() = mainImageView
private var EditorActivity.textRotation get() = rotation; set(v) { rotation = v }
private var EditorActivity.outlineWidth get() = strokeWidth; set(v) { strokeWidth = v }
private val EditorActivity.ib_i_edit_text get() = editTextButton
private val EditorActivity.ib_i_edit_text2 get() = editText2Button
private val EditorActivity.draw_v get() = drawView
private val EditorActivity.cl_draw get() = drawContainer
private val EditorActivity.hsv_brush get() = brushScroll
private val EditorActivity.ib_i_brush_blur get() = brushBlurIButton
private val EditorActivity.ib_i_brush_size get() = brushSizeButton
private val EditorActivity.ib_i_clear_brush get() = clearBrushButton
private val EditorActivity.ib_i_cancel_brush get() = cancelBrushButton
private var EditorActivity.effectBitmap get() = resultBitmap; set(v) { resultBitmap = v }
private val EditorActivity.lastEffectBitmap get() = backgroundBitmap
private val EditorActivity.iv_effect get() = effectView
private val EditorActivity.ib_brush_effect get() = brushEffectButton
private val EditorActivity.ib_eraser get() = eraserButton
private var EditorActivity.eraserMode get() = gestureMode; set(v) { gestureMode = v }
private var EditorActivity.brushVariant get() = drawMode; set(v) { drawMode = v }
private var EditorActivity.brushStrength get() = brushBlur; set(v) { brushBlur = v }
private val EditorActivity.isPreviewShown get() = panelOpened
private var EditorActivity.brushSpread get() = brushStroke; set(v) { brushStroke = v }
private var EditorActivity.auroraStart get() = startColor; set(v) { startColor = v }
private var EditorActivity.auroraEnd get() = endColor; set(v) { endColor = v }

/**
 * One listener class serves many editor buttons, and the constructor's mode chooses the action.
 * Modes 28 and above all end up in the last branch.
 */
class EditorClickListener4(private val editor: EditorActivity,
                           private val mode: Int) : View.OnClickListener {

    /**
     * Runs the action picked by mode. Every mode except 0, 11 and 22 does nothing while
     * editor.isBusy() is true, so a click never starts a second render or brush change over one
     * still running.
     */
    override fun onClick(it: View?) {
        when (mode) {
            0 -> {
                val button = it as Button

                editor.AKTAButtonTypeface = button.typeface
                editor.effectName = "custom"
                val charSequence = button.text
                // Each font button loads its own set of nine glyphs into the custom shape bar
                val strArr: Array<String?> = when (charSequence) {
                    "1" -> arrayOf("1", "2", "5", "6", "7", "8", "&", "*", "$")
                    "^" -> arrayOf("^", "%", "0", "b", "x", "A", "D", "W", "S")
                    "F" -> arrayOf("J", "@", "F", "C", "?", "d", "I", "M", "W")
                    "G" -> arrayOf("h", "i", "m", "n", "j", "p", "G", "b", "d")
                    "M" -> arrayOf("M", "N", "W", "I", "F", "D", "A", "V", "S")
                    "I" -> arrayOf("Q", ":", ">", "4", "G", "S", "I", "J", "l")
                    "D" -> arrayOf("%", "e", "C", "D", "s", "t", "@", "#", "$")
                    "R" -> arrayOf("N", "R", "a", "r", "e", "T", "o", "D", "l")
                    "n" -> arrayOf("M", ".", "n", "N", "m", "e", "=", "w", "-")
                    "," -> arrayOf("]", "}", "c", "b", ",", "<", "(", "+", "r")
                    "U" -> arrayOf("p", "P", "^", "*", "X", "_", "q", "z", "U")
                    "/" -> arrayOf("i", "x", "/", "`", "@", "%", "&", "?", "R")
                    "o" -> arrayOf("w", "W", "o", "-", "!", "#", "$", "R", "[")
                    "u" -> arrayOf("[", "]", "p", "n", "m", "u", "U", "o", ";")
                    "0" -> arrayOf("2", "4", "$", "9", "0", ")", "C", "h", "m")
                    "c" -> arrayOf("a", "A", "d", "D", "b", "B", "i", "c", "s")
                    "-" -> arrayOf("q", "*", "-", "y", "Y", "J", "z", "j", "k")
                    "%" -> arrayOf("H", "1", "5", "%", "=", "7", "^", "_", "8")
                    "&" -> arrayOf("1", "!", "@", "3", "%", "&", "*", "(", "c")
                    "K" -> arrayOf("W", "E", "R", "U", "K", "J", "G", "F", "D")
                    "V" -> arrayOf("Z", "V", "<", ".", ">", "/", "C", "x", "v")
                    "p" -> arrayOf("d", "f", "j", "x", "l", "p", "b", "o", "i")
                    "H" -> arrayOf("F", "M", "C", "U", "E", "O", "H", "D", "Z")
                    "x" -> arrayOf("q", "p", "i", "c", "s", "d", ";", "h", "x")
                    "A" -> arrayOf("w", "u", "v", "p", "s", "j", "k", "o", "A")
                    "j" -> arrayOf("a", "y", "i", "o", "p", "f", "b", "h", "j")
                    "B" -> arrayOf("A", "C", "l", "B", "a", "w", "z", "x", "v")
                    "g" -> arrayOf("g", "p", "m", "@", "W", "5", "R", "G", "B")
                    "S" -> arrayOf("S", "T", "B", "P", "C", "Q", "M", "H", "E")
                    "t" -> arrayOf("t", "F", "X", "o", "D", "W", "L", "6", "N")
                    "k" -> arrayOf("4", "M", "A", "k", "E", "q", "U", "P", "y")
                    "f" -> arrayOf("f", "m", "l", "Z", "w", "r", "s", "G", "F")
                    else -> arrayOfNulls(9)
                }
                var i = 0
                // The loop indexes strArr with the same i, so AKTAButtons must hold no more than
                // nine buttons. An empty list skips the loop, because length is then -1.
                val length = editor.AKTAButtons.size - 1
                if (length >= 0) {
                    while (true) {
                        val next = i + 1
                        // Uses the typeface saved on editor above, so each glyph shows in the
                        // pressed button's font.
                        editor.AKTAButtons[i]!!.typeface = editor.AKTAButtonTypeface
                        editor.AKTAButtons[i]!!.text = strArr[i]
                        if (next > length) {
                            break
                        }
                        i = next
                    }
                }
                editor.hideAllBars()
                // Precondition: the pressed button's text must be one of the keys listed above.
                // Any other text gives nine nulls, so the bar buttons are blanked and this !!
                // throws.
                editor.AKTAUpperButtonText = strArr[0]!!
                editor.styleButton(editor.shapesButton, editor.highlightColor)
                editor.hsv_shape_custom.visibility = View.VISIBLE
                editor.hsv_shape_custom.smoothScrollTo(0, 0)
                editor.animateBar(editor.hsv_shape_custom)
                // A custom shape always starts at 200 by 200, with grid on and glow off, before
                // applyCustomShape runs.
                editor.shapeWidth = 200f
                editor.shapeHeight = 200f
                editor.gridMode = true
                editor.glowLevel = 0
                editor.applyCustomShape()
                editor.isShapeAdded = true
                editor.isShapeEditable = true
                editor.ib_bg.visibility = View.VISIBLE
                editor.ib_gest.visibility = View.VISIBLE
                editor.ib_move.visibility = View.VISIBLE
                editor.hideOptionButtons()
                editor.ib_i_rotate.visibility = View.VISIBLE
                editor.ib_i_mirror.visibility = View.VISIBLE
                editor.ib_i_stroke.visibility = View.VISIBLE
                editor.ib_i_inverse.visibility = View.VISIBLE
                editor.ib_i_grid.visibility = View.VISIBLE
                editor.ib_i_glowmode.visibility = View.VISIBLE
                editor.animateOptionButtons()
            }

            1 -> {
                if (!editor.isBusy()) {
                    editor.markButton(it as ImageButton, true)
                    if (editor.strokeEnabled) {
                        editor.strokeEnabled = false
                    } else {
                        editor.strokeEnabled = true
                    }
                    // -16777216 is 0xFF000000, opaque black as an Android ARGB colour int.
                    // Toggling stroke also resets the selected colour to black before
                    // re-rendering.
                    editor.colorSelected = -16777216
                    editor.RenderTask().execute()
                }
            }

            2 -> {
                if (!editor.isBusy()) {
                    if (editor.mirrorEnabled) {
                        editor.mirrorEnabled = false
                    } else {
                        editor.mirrorEnabled = true
                    }
                    // Toggling mirror resets the selected colour to opaque black in the same way.
                    editor.colorSelected = -16777216
                    editor.RenderTask().execute()
                }
            }

            3 -> {
                if (!editor.isBusy()) {
                    // The grid toggle is refused, with a toast, in text tool mode 4 when mainText
                    // spans more than one line.
                    if (editor.toolMode != 4 || !editor.mainText.contains("\n")) {
                        if (editor.gridMode) {
                            editor.gridMode = false
                        } else {
                            editor.gridMode = true
                            // Turning the grid on resets the size to 200 by 200. Turning it off
                            // keeps the current size.
                            editor.shapeWidth = 200f
                            editor.shapeHeight = 200f
                        }
                        editor.RenderTask().execute()
                    } else {
                        Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.grid_toast), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            4 -> {
                if (!editor.isBusy()) {
                    // glowLevel cycles 0, 1, 2, 3, then back to 0.
                    if (editor.glowLevel != 3) {
                        editor.glowLevel += 1
                    } else {
                        editor.glowLevel = 0
                    }
                    // RenderScript is created only when missing and then kept on editor. Every
                    // glow and blur path checks for null before rendering or selecting the brush.
                    if (editor.renderScript == null) {
                        editor.renderScript = RenderScript.create(editor)
                    }
                    editor.RenderTask().execute()
                }
            }

            5 -> {
                if (!editor.isBusy()) {
                    if (editor.textInverted) {
                        editor.textInverted = false
                    } else {
                        editor.textInverted = true
                    }
                    editor.RenderTask().execute()
                }
            }

            6 -> {
                if (!editor.isBusy()) {
                    if (editor.textRotated) {
                        editor.textRotated = false
                    } else {
                        editor.textRotated = true
                    }
                    editor.RenderTask().execute()
                }
            }

            7 -> {
                if (!editor.isBusy()) {
                    val editText = EditText(editor)
                    // Gravity 1 is CENTER_HORIZONTAL. The textAlignment of 5 below is
                    // TEXT_ALIGNMENT_VIEW_START.
                    editText.gravity = 1
                    editText.setText(editor.mainText)
                    // 131072 is TYPE_TEXT_FLAG_MULTI_LINE. The later assignment of 16385 replaces
                    // it.
                    editText.inputType = 131072
                    editText.onFocusChangeListener = FocusChangeListener(editor, 1)
                    // Input is capped at 999 characters.
                    editText.filters = arrayOf(InputFilter.LengthFilter(999))
                    editText.setLines(1)
                    editText.textAlignment = 5
                    // 16385 is TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_CAP_SENTENCES.
                    editText.inputType = 16385
                    // Because this comes after inputType is set, it adds the multi-line flag back,
                    // so the text can hold line breaks. Case 3 checks mainText for these.
                    editText.isSingleLine = false
                    // 1073741824 is IME_FLAG_NO_ENTER_ACTION, so Enter inserts a newline instead
                    // of firing an IME action.
                    editText.imeOptions = 1073741824
                    // The cursor starts at the end of the existing text.
                    editText.setSelection(editor.mainText.length)
                    // The dialog can't be cancelled, so it closes only through OK (action 2) or
                    // Cancel (action 3).
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.text)).setCancelable(false).setView(editText).setPositiveButton(editor.getString(R.string.ok), EditorDialogListener2(editor, editText, 2)).setNegativeButton(editor.getString(R.string.cancel), EditorDialogListener2(editor, editText, 3)).show()
                }
            }

            8 -> {
                if (!editor.isBusy()) {
                    val editText = EditText(editor)
                    editText.gravity = 1
                    editText.setText(editor.secondText)
                    editText.inputType = 131072
                    // This dialog edits secondText and pairs with focus mode 0 and dialog actions
                    // 0 and 1. The mainText dialog uses 1, 2 and 3.
                    editText.onFocusChangeListener = FocusChangeListener(editor, 0)
                    editText.filters = arrayOf(InputFilter.LengthFilter(999))
                    editText.setLines(1)
                    editText.textAlignment = 5
                    editText.inputType = 16385
                    editText.isSingleLine = false
                    editText.imeOptions = 1073741824
                    editText.setSelection(editor.secondText.length)
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.text)).setCancelable(false).setView(editText).setPositiveButton(editor.getString(R.string.ok), EditorDialogListener2(editor, editText, 0)).setNegativeButton(editor.getString(R.string.cancel), EditorDialogListener2(editor, editText, 1)).show()
                }
            }

            9 -> {
                if (!editor.isBusy()) {
                    // toolMode 4 is the value case 3 checks before allowing the grid toggle.
                    editor.toolMode = 4
                    editor.hideAllBars()
                    editor.glowLevel = 0
                    editor.styleButton(it as ImageButton, editor.highlightColor)
                    editor.hsv_folder_text.visibility = View.VISIBLE
                    editor.hsv_folder_text.smoothScrollTo(0, 0)
                    editor.animateBar(editor.hsv_folder_text)
                    if (editor.effectName.contains("text")) {
                        editor.isShapeAdded = true
                        editor.isShapeEditable = true
                        // The background button is hidden only for glow_text in the NEON variant.
                        if (editor.effectName != "glow_text" || editor.effectName3 != "NEON") {
                            editor.ib_bg.visibility = View.VISIBLE
                        } else {
                            editor.ib_bg.visibility = View.GONE
                        }
                        editor.ib_gest.visibility = View.VISIBLE
                        editor.ib_move.visibility = View.VISIBLE
                    }
                }
            }

            10 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    // Clicking the style that is already active keeps the current shape and size
                    // and may only switch the font. Any other state resets the text transform and
                    // sets the size to 400 by 400.
                    if (editor.effectName == "text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        // Style 1 is Typeface.BOLD, so the font switches only when the text is in
                        // bold sans-serif.
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.b_font3)
                            editor.hsv_shapes.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                        // In the RED variant the shown image is rebuilt from sourceBitmap, which
                        // must not be null here.
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.prepareBitmap(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.iv_main.setImageBitmap(editor.currentBitmap)
                        }
                    }
                    // The grid is turned off after either branch, so this style never ends in grid
                    // mode.
                    editor.gridMode = false
                    editor.updateText()
                }
            }

            11 -> editor.showExtraMenu()

            12 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    // The reset runs unless plain text in grid mode is already active. The -30
                    // rotation is set only on reset, so a rotation changed after that survives a
                    // repeat click.
                    if (editor.effectName != "text" || !editor.repeatText) {
                        editor.effectName = "text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 200f
                        editor.shapeHeight = 200f
                        editor.textRotation = -30f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.prepareBitmap(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.iv_main.setImageBitmap(editor.currentBitmap)
                        }
                    } else if (editor.typeface == Typeface.create("sans-serif", 1)) {
                        editor.selectFont(editor.b_font3)
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                    }
                    // This is set after either branch, so this style always ends in grid mode.
                    editor.gridMode = true
                    editor.updateText()
                }
            }

            13 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    // Unlike the other styles, this one counts as active when outlineWidth is
                    // non-zero. In that case gridMode is left as it is.
                    if (editor.effectName == "text" && editor.strokeWidth != 0.0f) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.b_font3)
                            editor.hsv_shapes.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.gridMode = false
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.prepareBitmap(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.iv_main.setImageBitmap(editor.currentBitmap)
                        }
                    }
                    // The outline width is set to 10 after either branch, overwriting any width
                    // chosen before.
                    editor.outlineWidth = 10f
                    editor.updateText()
                }
            }

            14 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    if (editor.effectName == "solid_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.b_font3)
                            editor.hsv_shapes.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "solid_text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.gridMode = false
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                    }
                    editor.updateText()
                }
            }

            15 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    if (editor.effectName == "white_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.b_font3)
                            editor.hsv_shapes.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "white_text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.gridMode = false
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                    }
                    editor.updateText()
                }
            }

            16 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.hsv_text.visibility = View.VISIBLE
                    editor.animateBar(editor.hsv_text)
                    if (editor.effectName == "glow_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.b_font3)
                            editor.hsv_shapes.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "glow_text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.textFlipped = false
                        editor.textRotated = false
                        editor.textInverted = false
                        editor.gridMode = false
                        editor.moveMode = 0
                        // Glow text uses RenderScript, so it is created here if missing.
                        if (editor.renderScript == null) {
                            editor.renderScript = RenderScript.create(editor)
                        }
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.hsv_shapes.smoothScrollTo(0, 0)
                    }
                    editor.updateText()
                }
            }

            17 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    // This runs before the type check, so every click resets the template, even
                    // for the current type.
                    editor.resetTextTemplate()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    // The template text, the size and the move mode are applied only when
                    // switching to player_text.
                    if (editor.effectName != "player_text") {
                        editor.effectName = "player_text"
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 400f
                        editor.shapeHeight = 400f
                        editor.applyTemplateText("Player")
                        editor.moveMode = 0
                        editor.ib_move.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                    }
                    // This renders on every click, whether or not the type changed.
                    editor.RenderTask().execute()
                    editor.isShapeAdded = true
                    editor.isShapeEditable = true
                    editor.ib_bg.visibility = View.VISIBLE
                    editor.ib_gest.visibility = View.VISIBLE
                    editor.ib_move.visibility = View.VISIBLE
                    editor.hideOptionButtons()
                    editor.ib_i_rotate.visibility = View.VISIBLE
                    editor.ib_i_inverse.visibility = View.VISIBLE
                    editor.ib_i_edit_text.visibility = View.VISIBLE
                    editor.ib_i_edit_text2.visibility = View.VISIBLE
                    editor.animateOptionButtons()
                }
            }

            18 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.resetTextTemplate()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    // The noti_text shape starts smaller than player_text, at 150 by 150.
                    if (editor.effectName != "noti_text") {
                        editor.changeShapeType("noti_text")
                        editor.selectShapeButton(it as ImageButton)
                        editor.shapeWidth = 150f
                        editor.shapeHeight = 150f
                        editor.applyTemplateText("Notification")
                        editor.moveMode = 0
                        ButtonIconBinder.setIcon(editor, R.drawable.ic_move_xy, editor.moveButton)
                    }
                    editor.RenderTask().execute()
                    editor.isShapeAdded = true
                    editor.isShapeEditable = true
                    editor.ib_bg.visibility = View.VISIBLE
                    editor.ib_gest.visibility = View.VISIBLE
                    editor.ib_move.visibility = View.VISIBLE
                    editor.hideOptionButtons()
                    editor.ib_i_rotate.visibility = View.VISIBLE
                    editor.ib_i_inverse.visibility = View.VISIBLE
                    editor.ib_i_edit_text.visibility = View.VISIBLE
                    editor.ib_i_edit_text2.visibility = View.VISIBLE
                    editor.animateOptionButtons()
                }
            }

            19 -> {
                // The tool opens only when not already in draw mode 5. A repeat click does
                // nothing, so draw_v is never added to cl_draw twice.
                if (!editor.isBusy() && editor.toolMode != 5) {
                    editor.hideAllBars()
                    editor.toolMode = 5
                    editor.activeGesture = null
                    editor.ib_gest.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_gest))
                    editor.styleButton(it as ImageButton, editor.highlightColor)
                    val constraintSet = ConstraintSet()
                    // The id must exist before addView and clone, because ConstraintSet refers to
                    // views by id.
                    editor.draw_v.id = View.generateViewId()
                    // Index 0 makes the drawing view the first child, which puts it beneath the
                    // others in drawing order.
                    editor.cl_draw.addView(editor.draw_v, 0)
                    // The clone happens after addView so the set includes draw_v.
                    constraintSet.clone(editor.cl_draw)
                    val drawId = editor.draw_v.id
                    val parentId = editor.cl_draw.id
                    // pin the drawing view to the top of the canvas
                    constraintSet.connect(drawId, ConstraintSet.TOP, parentId, ConstraintSet.TOP, 0)
                    constraintSet.applyTo(editor.cl_draw)
                    editor.hsv_brush.visibility = View.VISIBLE
                    editor.hsv_brush.smoothScrollTo(0, 0)
                    editor.animateBar(editor.hsv_brush)
                    editor.hideOptionButtons()
                    editor.ib_i_brush_blur.visibility = View.VISIBLE
                    editor.ib_i_brush_size.visibility = View.VISIBLE
                    editor.ib_i_clear_brush.visibility = View.VISIBLE
                    editor.ib_i_cancel_brush.visibility = View.VISIBLE
                    editor.animateOptionButtons()
                    // Brushing needs an effect bitmap. If none is set, the last one is reused. If
                    // there is no last one either, the effect view is cleared and the effect brush
                    // button is clicked to produce one. If one already exists, the eraser starts
                    // selected.
                    if (editor.effectBitmap == null) {
                        if (editor.lastEffectBitmap != null) {
                            editor.effectBitmap = editor.lastEffectBitmap
                            editor.iv_effect.setImageBitmap(editor.effectBitmap)
                        } else {
                            editor.iv_effect.setImageBitmap(null)
                            editor.ib_brush_effect.callOnClick()
                        }
                    } else {
                        editor.ib_eraser.callOnClick()
                    }
                }
            }

            20 -> {
                if (!editor.isBusy()) {
                    // The eraser hides the background button and, unlike the other brushes, leaves
                    // brushStrength unchanged.
                    editor.eraserMode = true
                    editor.auroraAlias = "eraser"
                    editor.brushVariant = 0
                    editor.ib_bg.visibility = View.GONE
                    editor.updateBrushButtons()
                    editor.markButton(it as ImageButton, true)
                    editor.selectBrushButton(it)
                }
            }

            21 -> {
                if (!editor.isBusy()) {
                    editor.eraserMode = false
                    editor.auroraAlias = "standart"
                    editor.brushVariant = 0
                    // The standard, pixel, blur, solid, white and glow brushes all start at
                    // strength 0 and variant 0.
                    editor.brushStrength = 0f
                    editor.ib_bg.visibility = View.VISIBLE
                    editor.updateBrushButtons()
                    editor.markButton(it as ImageButton, true)
                    editor.selectBrushButton(it)
                    // The preview is recomputed only while it is shown.
                    if (editor.isPreviewShown) {
                        editor.EffectRenderTask().execute()
                    }
                }
            }

            22 -> {
                var intent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.maxsaturation"))
                if (editor.appVariant == "NEON") {
                    intent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.red"))
                }
                editor.startActivity(intent)
            }

            23 -> {
                if (!editor.isBusy()) {
                    editor.eraserMode = false
                    editor.auroraAlias = "pixel"
                    editor.brushVariant = 0
                    editor.brushStrength = 0f
                    editor.ib_bg.visibility = View.VISIBLE
                    editor.updateBrushButtons()
                    editor.markButton(it as ImageButton, true)
                    editor.selectBrushButton(it)
                    if (editor.isPreviewShown) {
                        editor.EffectRenderTask().execute()
                    }
                }
            }

            24 -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                // The blur brush uses RenderScript, so it is created here if missing.
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.auroraAlias = "blur"
                editor.brushVariant = 0
                editor.brushStrength = 0f
                editor.ib_bg.visibility = View.VISIBLE
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.isPreviewShown) {
                    return
                }
                editor.EffectRenderTask().execute()
            }

            25 -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.auroraAlias = "solid"
                editor.brushVariant = 0
                editor.brushStrength = 0f
                editor.ib_bg.visibility = View.VISIBLE
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.isPreviewShown) {
                    return
                }
                editor.EffectRenderTask().execute()
            }

            26 -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.auroraAlias = "white"
                editor.brushVariant = 0
                editor.brushStrength = 0f
                editor.ib_bg.visibility = View.VISIBLE
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.isPreviewShown) {
                    return
                }
                editor.EffectRenderTask().execute()
            }

            27 -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.auroraAlias = "glow"
                editor.brushVariant = 0
                editor.brushStrength = 0f
                // For the glow and aurora brushes the background button is hidden in the NEON
                // variant.
                if (editor.appVariant != "NEON") {
                    editor.ib_bg.visibility = View.VISIBLE
                } else {
                    editor.ib_bg.visibility = View.GONE
                }
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.isPreviewShown) {
                    return
                }
                editor.EffectRenderTask().execute()
            }

            28 -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                // prepareAuroraBrush runs before the brush is selected.
                editor.prepareAuroraBrush()
                editor.auroraAlias = "aurora"
                editor.brushVariant = 0
                // The aurora brush starts at spread 70 and strength 100, unlike the other brushes.
                editor.brushSpread = 70f
                editor.brushStrength = 100f
                if (editor.appVariant != "NEON") {
                    editor.ib_bg.visibility = View.VISIBLE
                } else {
                    editor.ib_bg.visibility = View.GONE
                }
                // Clearing both points means the next aurora stroke starts without endpoints from
                // an earlier one.
                editor.auroraStart = null
                editor.auroraEnd = null
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
            }

            else -> {
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.prepareAuroraBrush()
                editor.auroraAlias = "aurora"
                // This is the same as mode 28 except for brushVariant 1, and it is reached by
                // every mode not listed above.
                editor.brushVariant = 1
                editor.brushSpread = 70f
                editor.brushStrength = 100f
                if (editor.appVariant != "NEON") {
                    editor.ib_bg.visibility = View.VISIBLE
                } else {
                    editor.ib_bg.visibility = View.GONE
                }
                editor.auroraStart = null
                editor.auroraEnd = null
                editor.updateBrushButtons()
                editor.markButton(it as ImageButton, true)
                editor.selectBrushButton(it)
            }
        }
    }
}
