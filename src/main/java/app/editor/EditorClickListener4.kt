/*
 * Handles clicks on the editor screen's buttons, with the branch chosen by a mode number fixed
 * when each listener is built. Every branch reads and writes fields on the shared EditorActivity.
 * Style and toggle branches then ask it to redraw through RenderTask, runBackgroundTask or
 * showEditorControls. Brush branches set brushStyle, drawMode, blur and paint, and run
 * EffectRenderTask only while panelOpened is true. Most branches return at once when isBusy() is
 * true, so a click during work changes nothing. The two dialog branches build an EditText and pass
 * it to FocusChangeListener and EditorDialogListener2 with matching action codes.
 */
package app.editor

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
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

// The billing checks' names for the activity's members
private fun EditorActivity.resetTextTemplate() = revealCustomUnlock()
/**
 * Both aliases forward straight to the activity. Modes 17 and 18 call resetTextTemplate before
 * restyling the text button. Mode 28 and the fallback branch call prepareAuroraBrush before
 * brushStyle is set to "aurora".
 */
private fun EditorActivity.prepareAuroraBrush() = revealAuroraUnlock()

/**
 * Each button gets its own instance, and mode selects its branch in onClick. Values 0 to 28 have
 * their own branches. Any other value reaches the else branch, which sets up the aurora brush with
 * drawMode 1.
 */
class EditorClickListener4(private val editor: EditorActivity,
                           private val mode: Int) : View.OnClickListener {

    // Many branches cast the clicked view to Button or ImageButton. The listener must therefore be
    // attached to a view of the type its mode expects, or the cast throws. Modes 2 to 8, 11 and 22
    // never touch the view.
    override fun onClick(it: View?) {
        when (mode) {
            0 -> {
                // Mode 0 copies the clicked font button's typeface into the editor. The button's
                // label then picks the glyph row below, so a button labelled "K" fills the shape
                // bar with the "K" row in that typeface.
                val button = it as Button

                editor.typeface = button.typeface
                // "custom" does not contain "text", so a later mode 9 click skips its block that
                // shows the canvas controls.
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
                // i indexes both shapeCsButtons and strArr. next holds i + 1 and ends the loop
                // once it passes the last index. With nine buttons, length is 8, so i runs from 0
                // to 8 and button i gets glyph i.
                var i = 0
                // The loop indexes strArr with the same i, so shapeCsButtons must hold no more than
                // nine buttons. An empty list skips the loop, because length is then -1.
                val length = editor.shapeCsButtons.size - 1
                if (length >= 0) {
                    while (true) {
                        val next = i + 1
                        // Each slot in shapeCsButtons must be non-null for the !! to pass. With
                        // the all-null fallback row, every button's text is set to null.
                        editor.shapeCsButtons[i]!!.typeface = editor.typeface
                        editor.shapeCsButtons[i]!!.text = strArr[i]
                        if (next > length) {
                            break
                        }
                        i = next
                    }
                }
                // hideAllBars runs first so only the custom shape bar is left showing. The
                // highlight goes to shapesButton, not to the clicked font button.
                editor.hideAllBars()
                // The first glyph of the chosen row becomes the text drawn on the canvas. Every
                // listed row has nine non-null entries, and only the fallback row is all nulls.
                editor.text = strArr[0]!!
                editor.styleButton(editor.shapesButton, editor.highlightColor)
                editor.shapeCustomScroll.visibility = View.VISIBLE
                editor.shapeCustomScroll.smoothScrollTo(0, 0)
                editor.animateBar(editor.shapeCustomScroll)
                // A custom shape always starts at 200 by 200, with grid on and glow off, before
                // runBackgroundTask runs.
                editor.scaleSize = 200f
                editor.strokeWidth2 = 200f
                editor.repeatText = true
                editor.maskType = 0
                // runBackgroundTask comes after scaleSize, strokeWidth2, repeatText and maskType
                // are assigned, so it works from the custom shape defaults.
                editor.runBackgroundTask()
                // canScroll and controlsVisible are switched on together with the canvas buttons
                // below. Modes 9, 17 and 18 use the same pairing.
                editor.canScroll = true
                editor.controlsVisible = true
                editor.bgButton.visibility = View.VISIBLE
                editor.gestureButton.visibility = View.VISIBLE
                editor.moveButton.visibility = View.VISIBLE
                // hideEffectButtons clears the left bar's effect buttons. The lines after it
                // re-show the six that apply to a custom shape. Moving this call below them would
                // hide those six again.
                editor.hideEffectButtons()
                editor.rotateButton.visibility = View.VISIBLE
                editor.mirrorButton.visibility = View.VISIBLE
                editor.strokeButton.visibility = View.VISIBLE
                editor.inverseButton.visibility = View.VISIBLE
                editor.gridButton.visibility = View.VISIBLE
                editor.glowModeButton.visibility = View.VISIBLE
                editor.showLeftBar()
            }

            1 -> {
                // Modes 1 to 6 each flip or step one field and redraw, but only when the editor is
                // not busy. A click during a render leaves the field as it was.
                if (!editor.isBusy()) {
                    editor.selectEffectButton(it as ImageButton, true)
                    // The flag is flipped and then read by the new RenderTask. Each click builds a
                    // fresh RenderTask rather than reusing one.
                    if (editor.reverseColors) {
                        editor.reverseColors = false
                    } else {
                        editor.reverseColors = true
                    }
                    // -16777216 is 0xFF000000, opaque black as an Android ARGB colour int.
                    // Toggling reverse also resets the rendered colour to black before
                    // re-rendering.
                    editor.renderedAccentColor = Color.BLACK
                    editor.RenderTask().execute()
                }
            }

            2 -> {
                if (!editor.isBusy()) {
                    // upsideDown is flipped the same way as reverseColors in mode 1, but without
                    // selecting an effect button.
                    if (editor.upsideDown) {
                        editor.upsideDown = false
                    } else {
                        editor.upsideDown = true
                    }
                    // Toggling rotation resets the rendered colour to opaque black in the same way.
                    editor.renderedAccentColor = Color.BLACK
                    editor.RenderTask().execute()
                }
            }

            3 -> {
                if (!editor.isBusy()) {
                    // The grid toggle is refused, with a toast, in text tool mode 4 when text
                    // spans more than one line.
                    if (editor.editMode != 4 || !editor.text.contains("\n")) {
                        // Turning the grid on also resets both sizes to 200, the same values a
                        // custom shape starts with. Turning it off keeps the current sizes. For
                        // example, with scaleSize at 400, enabling the grid drops it to 200, and
                        // disabling it afterwards leaves 200.
                        if (editor.repeatText) {
                            editor.repeatText = false
                        } else {
                            editor.repeatText = true
                            editor.scaleSize = 200f
                            editor.strokeWidth2 = 200f
                        }
                        editor.RenderTask().execute()
                    } else {
                        // The toast is the only response on the refused path: repeatText keeps its
                        // value and no render runs.
                        Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.grid_toast), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            4 -> {
                if (!editor.isBusy()) {
                    // maskType cycles 0, 1, 2, 3, then back to 0.
                    if (editor.maskType != 3) {
                        editor.maskType += 1
                    } else {
                        editor.maskType = 0
                    }
                    // The RenderScript context is created on first need and kept on the activity,
                    // so later mask clicks reuse it. Mode 16 and the brush modes from 24 on follow
                    // the same check.
                    if (editor.renderScript == null) {
                        editor.renderScript = RenderScript.create(editor)
                    }
                    editor.RenderTask().execute()
                }
            }

            5 -> {
                if (!editor.isBusy()) {
                    // clearBackground is flipped and the canvas redrawn. Modes 10, 12 to 16 set it
                    // back to false when they reset a style.
                    if (editor.clearBackground) {
                        editor.clearBackground = false
                    } else {
                        editor.clearBackground = true
                    }
                    editor.RenderTask().execute()
                }
            }

            6 -> {
                if (!editor.isBusy()) {
                    // mirrored is flipped and the canvas redrawn. Modes 10, 12 to 16 set it back
                    // to false when they reset a style.
                    if (editor.mirrored) {
                        editor.mirrored = false
                    } else {
                        editor.mirrored = true
                    }
                    editor.RenderTask().execute()
                }
            }

            7 -> {
                if (!editor.isBusy()) {
                    // A fresh EditText is built on each click, preloaded with the current text.
                    // setSelection below puts the cursor after its last character.
                    val editText = EditText(editor)
                    editText.gravity = 1
                    editText.setText(editor.text)
                    editText.inputType = 131072
                    // Focus mode 1 belongs with dialog actions 2 for OK and 3 for Cancel, passed
                    // to EditorDialogListener2 on the builder below.
                    editText.onFocusChangeListener = FocusChangeListener(editor, 1)
                    // The filter is set after setText, so it limits what is typed from here on to
                    // 999 characters.
                    editText.filters = arrayOf(InputFilter.LengthFilter(999))
                    editText.setLines(1)
                    editText.textAlignment = 5
                    editText.inputType = 16385
                    // Because this comes after inputType is set, it adds the multi-line flag back,
                    // so the text can hold line breaks. Case 3 checks text for these.
                    editText.isSingleLine = false
                    editText.imeOptions = 1073741824
                    editText.setSelection(editor.text.length)
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog. The dialog is left through its OK or Cancel button, which run
                    // EditorDialogListener2 with action 2 or 3.
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.text)).setCancelable(false).setView(editText).setPositiveButton(editor.getString(R.string.ok), EditorDialogListener2(editor, editText, 2)).setNegativeButton(editor.getString(R.string.cancel), EditorDialogListener2(editor, editText, 3)).show()
                }
            }

            8 -> {
                if (!editor.isBusy()) {
                    val editText = EditText(editor)
                    editText.gravity = 1
                    // Mode 8 is mode 7's dialog with caption in place of text. The cursor is
                    // likewise placed after the caption's last character.
                    editText.setText(editor.caption)
                    editText.inputType = 131072
                    // This dialog edits caption and pairs with focus mode 0 and dialog actions
                    // 0 and 1. The text dialog uses 1, 2 and 3.
                    editText.onFocusChangeListener = FocusChangeListener(editor, 0)
                    editText.filters = arrayOf(InputFilter.LengthFilter(999))
                    editText.setLines(1)
                    editText.textAlignment = 5
                    editText.inputType = 16385
                    editText.isSingleLine = false
                    editText.imeOptions = 1073741824
                    editText.setSelection(editor.caption.length)
                    // Actions 0 and 1 are the caption counterparts of the text dialog's 2 and 3.
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.text)).setCancelable(false).setView(editText).setPositiveButton(editor.getString(R.string.ok), EditorDialogListener2(editor, editText, 0)).setNegativeButton(editor.getString(R.string.cancel), EditorDialogListener2(editor, editText, 1)).show()
                }
            }

            9 -> {
                if (!editor.isBusy()) {
                    // editMode 4 is the value case 3 checks before allowing the grid toggle.
                    editor.editMode = 4
                    editor.hideAllBars()
                    // maskType goes back to 0, the start of mode 4's cycle, whenever the text tool
                    // opens.
                    editor.maskType = 0
                    editor.styleButton(it as ImageButton, editor.highlightColor)
                    editor.folderTextScroll.visibility = View.VISIBLE
                    editor.folderTextScroll.smoothScrollTo(0, 0)
                    editor.animateBar(editor.folderTextScroll)
                    // The canvas controls are switched on only when effectName contains "text",
                    // such as "solid_text" or "player_text". After a custom shape ("custom"), or
                    // with no text effect, they are left as they were.
                    if (editor.effectName.contains("text")) {
                        editor.canScroll = true
                        editor.controlsVisible = true
                        // bgButton is hidden only in one case: the glow text effect in the NEON
                        // variant. Every other effect and variant shows it.
                        if (editor.effectName != "glow_text" || editor.appVariant != "NEON") {
                            editor.bgButton.visibility = View.VISIBLE
                        } else {
                            editor.bgButton.visibility = View.GONE
                        }
                        editor.gestureButton.visibility = View.VISIBLE
                        editor.moveButton.visibility = View.VISIBLE
                    }
                }
            }

            10 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // The plain style counts as already active when effectName is "text",
                    // strokeWidth is 0 and repeatText is off. A repeat click then changes at most
                    // the font. Any other state takes the reset branch. For example, coming from
                    // mode 13's stroke (strokeWidth 10) or mode 12's grid sets sizes to 400 and
                    // clears erase, mirror, background and move mode.
                    if (editor.effectName == "text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        // Style 1 is Typeface.BOLD. When the current typeface equals bold
                        // sans-serif, fontButton3 is selected and the font bar scrolls back to the
                        // start. Any other typeface is kept.
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.fontButton3)
                            editor.textScroll.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                        // In the RED variant the source image is desaturated once more and shown
                        // as both the current and preview bitmap. sourceBitmap must be non-null
                        // here because of the !!.
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.desaturate(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.mainImageView.setImageBitmap(editor.currentBitmap)
                        }
                    }
                    // repeatText is forced off after both branches, so this style never keeps the
                    // grid.
                    editor.repeatText = false
                    editor.showEditorControls()
                }
            }

            11 -> editor.openTutorial()

            12 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // Here the style counts as active when effectName is "text" and repeatText is
                    // on. strokeWidth is not checked, so mode 13's stroke carries over into this
                    // style.
                    if (editor.effectName != "text" || !editor.repeatText) {
                        editor.effectName = "text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 200f
                        editor.strokeWidth2 = 200f
                        // Only this style sets a rotation. The grid starts tilted at -30 with both
                        // sizes at 200.
                        editor.rotation = -30f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.desaturate(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.mainImageView.setImageBitmap(editor.currentBitmap)
                        }
                    } else if (editor.typeface == Typeface.create("sans-serif", 1)) {
                        editor.selectFont(editor.fontButton3)
                        editor.textScroll.smoothScrollTo(0, 0)
                    }
                    // repeatText is forced on after both branches. Mode 10's check then fails next
                    // time, so switching back to it takes its reset branch.
                    editor.repeatText = true
                    editor.showEditorControls()
                }
            }

            13 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // Unlike the other styles, this one counts as active when strokeWidth is
                    // non-zero. In that case repeatText is left as it is.
                    if (editor.effectName == "text" && editor.strokeWidth != 0.0f) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.fontButton3)
                            editor.textScroll.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.repeatText = false
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                        if (editor.appVariant == "RED") {
                            editor.currentBitmap = editor.desaturate(editor.sourceBitmap!!)
                            editor.previewBitmap = editor.currentBitmap
                            editor.mainImageView.setImageBitmap(editor.currentBitmap)
                        }
                    }
                    // strokeWidth is set to 10 after either branch. Mode 10's and mode 14's active
                    // checks both need 0, so returning to either of them takes its reset branch.
                    editor.strokeWidth = 10f
                    editor.showEditorControls()
                }
            }

            14 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // solid_text follows mode 10's pattern but sets repeatText false inside the
                    // reset branch only, and it has no RED desaturation step.
                    if (editor.effectName == "solid_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.fontButton3)
                            editor.textScroll.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "solid_text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.repeatText = false
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                    }
                    editor.showEditorControls()
                }
            }

            15 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // white_text uses the same active check and reset as mode 14, with only the
                    // effect name changed.
                    if (editor.effectName == "white_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.fontButton3)
                            editor.textScroll.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "white_text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.repeatText = false
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                    }
                    editor.showEditorControls()
                }
            }

            16 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    editor.textScroll.visibility = View.VISIBLE
                    editor.animateBar(editor.textScroll)
                    // glow_text uses the same check and reset as mode 14. It also creates the
                    // RenderScript context if it is missing, but only in the reset branch.
                    if (editor.effectName == "glow_text" && editor.strokeWidth == 0.0f && !editor.repeatText) {
                        if (editor.typeface == Typeface.create("sans-serif", 1)) {
                            editor.selectFont(editor.fontButton3)
                            editor.textScroll.smoothScrollTo(0, 0)
                        }
                    } else {
                        editor.effectName = "glow_text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        editor.eraseMode = false
                        editor.mirrored = false
                        editor.clearBackground = false
                        editor.repeatText = false
                        editor.moveMode = 0
                        if (editor.renderScript == null) {
                            editor.renderScript = RenderScript.create(editor)
                        }
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                        editor.textScroll.smoothScrollTo(0, 0)
                    }
                    editor.showEditorControls()
                }
            }

            17 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.resetTextTemplate()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    // The reset runs only when switching in from another effect. A repeat click
                    // keeps the caption and sizes already set and only re-renders.
                    if (editor.effectName != "player_text") {
                        editor.effectName = "player_text"
                        editor.resetImageSelection(it as ImageButton)
                        editor.scaleSize = 400f
                        editor.strokeWidth2 = 400f
                        // "Player" is the default caption, set only on first selection. Mode 8's
                        // dialog edits it after that.
                        editor.setCaption("Player")
                        editor.moveMode = 0
                        editor.moveButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_move_xy))
                    }
                    // Unlike modes 10 to 16, this effect renders at once through RenderTask and
                    // then shows its own button set, not showEditorControls.
                    editor.RenderTask().execute()
                    editor.canScroll = true
                    editor.controlsVisible = true
                    editor.bgButton.visibility = View.VISIBLE
                    editor.gestureButton.visibility = View.VISIBLE
                    editor.moveButton.visibility = View.VISIBLE
                    editor.hideEffectButtons()
                    editor.rotateButton.visibility = View.VISIBLE
                    editor.inverseButton.visibility = View.VISIBLE
                    editor.editTextButton.visibility = View.VISIBLE
                    editor.editText2Button.visibility = View.VISIBLE
                    editor.showLeftBar()
                }
            }

            18 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.resetTextTemplate()
                    editor.styleButton(editor.textButton, editor.highlightColor)
                    if (editor.effectName != "noti_text") {
                        // The effect is set through changeShapeType rather than a direct
                        // assignment. The test above still reads effectName, so a repeat click
                        // skips this block only if effectName reads "noti_text" afterwards.
                        editor.changeShapeType("noti_text")
                        editor.resetImageSelection(it as ImageButton)
                        // The notification template starts at 150 for both sizes and gets the
                        // default caption "Notification", against 400 and "Player" for mode 17.
                        editor.scaleSize = 150f
                        editor.strokeWidth2 = 150f
                        editor.setCaption("Notification")
                        editor.moveMode = 0
                        ButtonIconBinder.setIcon(editor, R.drawable.ic_move_xy, editor.moveButton)
                    }
                    editor.RenderTask().execute()
                    editor.canScroll = true
                    editor.controlsVisible = true
                    editor.bgButton.visibility = View.VISIBLE
                    editor.gestureButton.visibility = View.VISIBLE
                    editor.moveButton.visibility = View.VISIBLE
                    editor.hideEffectButtons()
                    editor.rotateButton.visibility = View.VISIBLE
                    editor.inverseButton.visibility = View.VISIBLE
                    editor.editTextButton.visibility = View.VISIBLE
                    editor.editText2Button.visibility = View.VISIBLE
                    editor.showLeftBar()
                }
            }

            19 -> {
                // The tool opens only when not already in draw mode 5. A repeat click does
                // nothing, so drawView is never added to drawContainer twice.
                if (!editor.isBusy() && editor.editMode != 5) {
                    editor.hideAllBars()
                    editor.editMode = 5
                    // Entering the brush tool clears any active gesture and resets the gesture
                    // button's icon.
                    editor.activeGesture = null
                    editor.gestureButton.setImageDrawable(editor.getApplicationContext().getDrawable(R.drawable.ic_gest))
                    editor.styleButton(it as ImageButton, editor.highlightColor)
                    val constraintSet = ConstraintSet()
                    // A generated id is needed because ConstraintSet addresses views by id. Index
                    // 0 puts drawView first among the container's children, so it is drawn beneath
                    // them.
                    editor.drawView.id = View.generateViewId()
                    editor.drawContainer.addView(editor.drawView, 0)
                    // The clone happens after addView so the set includes drawView.
                    constraintSet.clone(editor.drawContainer)
                    val drawId = editor.drawView.id
                    val parentId = editor.drawContainer.id
                    // pin the drawing view to the top of the canvas
                    constraintSet.connect(drawId, ConstraintSet.TOP, parentId, ConstraintSet.TOP, 0)
                    // applyTo writes the cloned constraints, with the new top link, back onto
                    // drawContainer.
                    constraintSet.applyTo(editor.drawContainer)
                    editor.brushScroll.visibility = View.VISIBLE
                    editor.brushScroll.smoothScrollTo(0, 0)
                    editor.animateBar(editor.brushScroll)
                    editor.hideEffectButtons()
                    // Only these four brush controls are shown on the left bar after
                    // hideEffectButtons.
                    editor.brushBlurIButton.visibility = View.VISIBLE
                    editor.brushSizeButton.visibility = View.VISIBLE
                    editor.clearBrushButton.visibility = View.VISIBLE
                    editor.cancelBrushButton.visibility = View.VISIBLE
                    editor.showLeftBar()
                    // There are three starting cases. With a result bitmap already present, the
                    // eraser button is clicked. With none but a background bitmap, the background
                    // becomes the result and is shown. With neither, the effect view is blanked
                    // and brushEffectButton is clicked. callOnClick runs that button's listener
                    // straight away.
                    if (editor.resultBitmap == null) {
                        if (editor.backgroundBitmap != null) {
                            editor.resultBitmap = editor.backgroundBitmap
                            editor.effectView.setImageBitmap(editor.resultBitmap)
                        } else {
                            editor.effectView.setImageBitmap(null)
                            editor.brushEffectButton.callOnClick()
                        }
                    } else {
                        editor.eraserButton.callOnClick()
                    }
                }
            }

            20 -> {
                if (!editor.isBusy()) {
                    // The eraser hides the background button and, unlike the other brushes, leaves
                    // brushBlur unchanged.
                    editor.eraserMode = true
                    editor.brushStyle = "eraser"
                    // Every brush branch sets drawMode 0 except the fallback branch, which sets 1.
                    editor.drawMode = 0
                    editor.bgButton.visibility = View.GONE
                    // applyGlowPaint runs after brushStyle and the mode fields change, so the
                    // paint is built from the new values.
                    editor.applyGlowPaint()
                    editor.selectEffectButton(it as ImageButton, true)
                    // it is already an ImageButton here, smart-cast by the cast on the previous
                    // line.
                    editor.selectBrushButton(it)
                }
            }

            21 -> {
                if (!editor.isBusy()) {
                    editor.eraserMode = false
                    editor.brushStyle = "standart"
                    editor.drawMode = 0
                    // Each brush from here on zeroes brushBlur, except the aurora branches, which
                    // set it to 100.
                    editor.brushBlur = 0f
                    editor.bgButton.visibility = View.VISIBLE
                    editor.applyGlowPaint()
                    editor.selectEffectButton(it as ImageButton, true)
                    editor.selectBrushButton(it)
                    // The effect layer is re-rendered only while the panel is open. Otherwise only
                    // the brush state changes.
                    if (editor.panelOpened) {
                        editor.EffectRenderTask().execute()
                    }
                }
            }

            22 -> {
                // Mode 22 needs no isBusy check. It opens a store page through a market: URI, and
                // the NEON variant gets the second package id.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.maxsaturation"))
                if (editor.appVariant == "NEON") {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.red"))
                }
                editor.startActivity(intent)
            }

            23 -> {
                if (!editor.isBusy()) {
                    editor.eraserMode = false
                    editor.brushStyle = "pixel"
                    editor.drawMode = 0
                    editor.brushBlur = 0f
                    editor.bgButton.visibility = View.VISIBLE
                    editor.applyGlowPaint()
                    editor.selectEffectButton(it as ImageButton, true)
                    editor.selectBrushButton(it)
                    if (editor.panelOpened) {
                        editor.EffectRenderTask().execute()
                    }
                }
            }

            24 -> {
                // Modes 24 to 27 use early returns in place of the nested ifs of modes 21 and 23.
                // The order of steps is the same, apart from the RenderScript check added before
                // brushStyle.
                if (editor.isBusy()) {
                    return
                }
                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                // The blur brush also makes sure a RenderScript context exists before the paint is
                // built.
                editor.brushStyle = "blur"
                editor.drawMode = 0
                editor.brushBlur = 0f
                editor.bgButton.visibility = View.VISIBLE
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.panelOpened) {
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
                // The solid brush repeats mode 24's steps with brushStyle "solid".
                editor.brushStyle = "solid"
                editor.drawMode = 0
                editor.brushBlur = 0f
                editor.bgButton.visibility = View.VISIBLE
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.panelOpened) {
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
                // The white brush repeats mode 24's steps with brushStyle "white".
                editor.brushStyle = "white"
                editor.drawMode = 0
                editor.brushBlur = 0f
                editor.bgButton.visibility = View.VISIBLE
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.panelOpened) {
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
                editor.brushStyle = "glow"
                editor.drawMode = 0
                editor.brushBlur = 0f
                // As with glow text in mode 9, the NEON variant hides bgButton for the glow brush.
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                editor.selectBrushButton(it)
                if (!editor.panelOpened) {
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
                editor.prepareAuroraBrush()
                editor.brushStyle = "aurora"
                editor.drawMode = 0
                // The aurora branches are the only ones here that set brushStroke. Both start at
                // stroke 70 and blur 100.
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                // Clearing both colours means the next aurora stroke starts without colours from
                // an earlier one.
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                // Unlike modes 21 to 27, the aurora branches never start EffectRenderTask, even
                // when panelOpened is true.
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
                editor.brushStyle = "aurora"
                // This is the same as mode 28 except for drawMode 1, and it is reached by
                // every mode not listed above.
                editor.drawMode = 1
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.startColor = null
                editor.endColor = null
                // As in mode 28, the paint is rebuilt after both colours are cleared, so it starts
                // without colours from an earlier stroke.
                editor.applyGlowPaint()
                editor.selectEffectButton(it as ImageButton, true)
                editor.selectBrushButton(it)
            }
        }
    }
}
