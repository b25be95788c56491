/*
 * Routes the editor's button clicks, each listener fixed to one integer action at construction,
 * into changes on the shared EditorActivity. Mode buttons reset state, name an effect, seed its
 * defaults, refresh the tool buttons and start a new RenderTask. Other actions change the current
 * mode's values: some draw random values or cycle preset angles and re-render, while others open
 * one parameter slider and call refreshEffect(). Most actions return at once while editor.isBusy()
 * is true; two actions open confirmation dialogs whose Yes button is handled by
 * EditorDialogListener with codes 8 and 9.
 */
package app.editor

import android.app.AlertDialog
import android.view.View
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R
import java.util.Random

// Click handler shared by the editor's buttons; `action` selects which button it serves.
class EditorClickListener(
    val editor: EditorActivity,
    val action: Int
) : View.OnClickListener {

    /**
     * The view is nullable, but every action that casts it to ImageButton needs a real
     * ImageButton, because the cast throws on null or on any other view type.
     */
    override fun onClick(view: View?) {
        // The branch is picked by the constructor's action, not by the clicked view, so one
        // listener instance always performs the same action. Actions 4 and 15 and any number not
        // listed here all open the tutorial.
        when (action) {
            0  -> {
                // Each mode action (0 to 3 and 5 to 8) follows the same order: busy guard,
                // clearState(), effect name and selected button, default values,
                // updateToolButtons(), then a render.
                if (editor.isBusy()) return
                // clearState() runs before the new defaults, so anything it resets that this mode
                // needs is assigned again on the following lines.
                editor.clearState()
                // Every parameter this mode uses is assigned before updateToolButtons() and before the
                // render task runs.
                editor.effectName = "wl"; editor.selectShapeButton(view as ImageButton)
                // In this mode strokeWidth (30) differs from scaleSize and strokeWidth2 (both 40).
                editor.rotation = 0F; editor.scaleSize = 40F; editor.strokeWidth2 = 40F; editor.strokeWidth = 30F
                editor.lineCount = 5; editor.scaleFactor = 20F; editor.spacing = 60F; editor.cornerRadius = 0F
                editor.updateToolButtons()
                // A new RenderTask is built for each click rather than reused.
                editor.RenderTask().execute()
            }
            1  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "wave"; editor.selectShapeButton(view as ImageButton)
                // The rotation value 1 is this mode's starting value; action 13 later cycles it
                // through 0 to 3.
                editor.rotation = 1F; editor.updateToolButtons()
                // These two buttons are hidden after updateToolButtons() has run, so this is the
                // last visibility this handler sets before the render.
                editor.gestureButton.visibility = View.GONE
                editor.moveButton.visibility = View.GONE
                editor.RenderTask().execute()
            }
            2  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "eq"; editor.selectShapeButton(view as ImageButton)
                // scaleSize and strokeWidth2 are set to the same number here, as in the other mode
                // defaults.
                editor.scaleSize = 30F; editor.strokeWidth2 = 30F
                editor.rotation = 2F; editor.spacing = 10F
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            3  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "particle"; editor.selectShapeButton(view as ImageButton)
                // lineCount 100 lies inside the 5 to 150 range that action 14 gives this mode's
                // count slider.
                editor.scaleSize = 50F; editor.strokeWidth2 = 50F; editor.strokeWidth = 0F; editor.lineCount = 100
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            // The tutorial button skips the isBusy check, so it still works while a render is running.
            4  -> editor.openTutorial()
            5  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "rain"; editor.selectShapeButton(view as ImageButton)
                // The rain and rain2 defaults are identical, and rotation 3 is where action 13's 0
                // to 5 cycle for rain starts from.
                editor.scaleSize = 40F; editor.strokeWidth2 = 40F; editor.lineCount = 100
                editor.scaleFactor = 10F; editor.rotation = 3F
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            6  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "rain2"; editor.selectShapeButton(view as ImageButton)
                editor.scaleSize = 40F; editor.strokeWidth2 = 40F; editor.lineCount = 100
                editor.scaleFactor = 10F; editor.rotation = 3F
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            7  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "w2"; editor.selectShapeButton(view as ImageButton)
                // This mode starts with the largest size of all the presets, 500.
                editor.scaleSize = 500F; editor.strokeWidth2 = 500F; editor.scaleFactor = 60F
                editor.strokeWidth = 15F; editor.cornerRadius = 0F
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            8  -> {
                if (editor.isBusy()) return
                editor.clearState()
                editor.effectName = "z"; editor.selectShapeButton(view as ImageButton)
                // scaleFactor 100 equals the top of the length slider that action 17 opens for
                // this mode.
                editor.scaleSize = 50F; editor.strokeWidth2 = 50F; editor.spacing = 15F; editor.scaleFactor = 100F
                editor.updateToolButtons()
                editor.RenderTask().execute()
            }
            9  -> {
                if (editor.isBusy()) return
                // Erase mode is flipped without calling clearState(), so all the other values stay
                // as they were and only the render changes.
                editor.eraseMode = !editor.eraseMode
                editor.RenderTask().execute()
            }
            10 -> {
                // Only the effect names listed below get new values; for any other mode no branch
                // matches, no value changes, and the same picture is rendered again.
                if (editor.isBusy()) return
                // Randomize the parameters of the current mode
                when (editor.effectName) {
                    "oneline" -> {
                        // Kotlin IntRange bounds are inclusive, so this draws 1 to 900 with both
                        // ends possible. strokeWidth2 copies scaleSize, which keeps the shape square.
                        editor.scaleSize = (1..900).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        // rotation here is a whole number from 0 to 3, the same index range that
                        // action 13 cycles through for this mode.
                        editor.rotation = (0..3).random().toFloat()
                        editor.eraseMode = Random().nextBoolean()
                    }
                    "line" -> {
                        editor.scaleSize = (1..900).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        editor.rotation = (-180..180).random().toFloat()
                        editor.eraseMode = Random().nextBoolean()
                    }
                    "lines" -> {
                        editor.scaleSize = (1..200).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.rotation = (0..3).random().toFloat()
                        // lineCount gets a number from 1 to 15, inside the 1 to 20 range of this
                        // mode's count slider in action 14.
                        editor.lineCount = (1..15).random()
                        editor.spacing = (1..400).random().toFloat()
                    }
                    "eq" -> {
                        // One draw feeds both sizes, so they stay equal; a draw of 75 sets each of
                        // them to 75F.
                        val size = (1..200).random()
                        editor.scaleSize = size.toFloat(); editor.strokeWidth2 = size.toFloat()
                    }
                    "wl" -> {
                        // strokeWidth is drawn from 2 to 50, and 50 is also the top of this mode's
                        // stroke slider in action 12.
                        editor.strokeWidth = (2..50).random().toFloat()
                        editor.lineCount = (1..15).random()
                        editor.scaleFactor = (10..60).random().toFloat()
                        // Only 0 or 1 is drawn, the same two values action 13 toggles between for
                        // this mode.
                        editor.rotation = (0..1).random().toFloat()
                        editor.spacing = (1..200).random().toFloat()
                        editor.scaleFactor = (2..75).random().toFloat()
                    }
                    "w" -> {
                        editor.scaleSize = (10..900).random().toFloat()
                        editor.strokeWidth = (2..50).random().toFloat()
                        editor.scaleFactor = (10..60).random().toFloat()
                        editor.rotation = (0..3).random().toFloat()
                        // spacing here is only 0 or 1.
                        editor.spacing = (0..1).random().toFloat()
                        editor.scaleFactor = (2..75).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                    }
                    "e" -> {
                        editor.scaleSize = (1..200).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        editor.rotation = (-180..180).random().toFloat()
                        editor.lineCount = (1..15).random()
                        editor.scaleFactor = (0..100).random().toFloat()
                        editor.spacing = (1..400).random().toFloat()
                    }
                    "portal" -> {
                        // A strokeWidth of 0 is possible here because the range starts at 0.
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (100..600).random().toFloat()
                        editor.scaleFactor = (10..60).random().toFloat()
                        editor.rotation = (-180..180).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                    }
                    "x" -> {
                        editor.scaleSize = (1..900).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        editor.eraseMode = Random().nextBoolean()
                        // lineCount 1 to 4 decides which lineMode code is set just below.
                        editor.lineCount = (1..4).random()
                        // A fresh java.util.Random is created for each boolean drawn.
                        val useAlt = Random().nextBoolean()
                        when (editor.lineCount) {
                            // Each code is made of as many digits as the drawn count: 3 lines give
                            // 123 or 134, 2 give 13 or 24, 1 gives 3, and 4 give 1234. For
                            // example, a count of 2 with useAlt false sets lineMode to 24. Action
                            // 13 later swaps only between codes with the same digit count.
                            3 -> editor.lineMode = if (useAlt) 123 else 134
                            2 -> editor.lineMode = if (useAlt) 13 else 24
                            1 -> editor.lineMode = 3
                            4 -> editor.lineMode = 1234
                        }
                    }
                    "rect" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (50..200).random().toFloat()
                        editor.cornerRadius = (0..100).random().toFloat()
                        editor.scaleFactor = (10..60).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        // The rectangle is either turned by 90F or left at 0F, the same two values
                        // action 13 toggles between for it.
                        editor.rotation = if (Random().nextBoolean()) 90F else 0F
                    }
                    "square" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (200..1000).random().toFloat()
                        editor.rotation = (-180..180).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.eraseMode = Random().nextBoolean()
                    }
                    "ring" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (200..1000).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.eraseMode = Random().nextBoolean()
                    }
                    "poly" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.lineCount = (3..10).random()
                        editor.scaleSize = (200..1000).random().toFloat()
                        editor.rotation = (-180..180).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.eraseMode = Random().nextBoolean()
                    }
                    "triangle" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (200..1000).random().toFloat()
                        editor.rotation = (-180..180).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.eraseMode = Random().nextBoolean()
                    }
                    "star" -> {
                        editor.strokeWidth = (0..100).random().toFloat()
                        // innerRadius is drawn only for this mode and is the value behind action
                        // 18's inner-radius slider.
                        editor.innerRadius = (0..250).random().toFloat()
                        editor.lineCount = (3..10).random()
                        editor.scaleSize = (200..1000).random().toFloat()
                        editor.rotation = (-180..180).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize; editor.eraseMode = Random().nextBoolean()
                    }
                    "heart" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (50..400).random().toFloat()
                        editor.strokeWidth2 = editor.scaleSize
                        // The heart gets a smaller angle range, from -45 to 45, than the other
                        // shapes, which use -180 to 180.
                        editor.rotation = (-45..45).random().toFloat()
                        editor.eraseMode = Random().nextBoolean()
                    }
                    "frame" -> {
                        editor.strokeWidth = (0..250).random().toFloat()
                        editor.scaleSize = (1..200).random().toFloat()
                        // The two sizes always sum to 500. With scaleSize in 1..200, strokeWidth2 falls in
                        // 300..499; for example, scaleSize 120 gives strokeWidth2 380.
                        editor.strokeWidth2 = 500 - editor.scaleSize
                        editor.rotation = (-30..30).random().toFloat()
                        editor.cornerRadius = (0..100).random().toFloat()
                    }
                    "grid" -> {
                        // Offsets are whole numbers, and both axes are drawn separately from -900
                        // to 900.
                        editor.offsetX = (-900..900).random()
                        editor.offsetY = (-900..900).random()
                        val cell = (5..245).random().toFloat()
                        editor.scaleSize = cell; editor.strokeWidth2 = cell
                    }
                    "grid2" -> {
                        editor.offsetX = (-900..900).random()
                        editor.offsetY = (-900..900).random()
                    }
                    "half" -> {
                        // This mode uses the widest offset range, -1500 to 1500 on each axis.
                        editor.offsetX = (-1500..1500).random()
                        editor.offsetY = (-1500..1500).random()
                        editor.rotation = (0..3).random().toFloat()
                    }
                    "level" -> {
                        editor.offsetX = (-600..600).random()
                        editor.offsetY = (-600..600).random()
                        editor.rotation = (0..3).random().toFloat()
                    }
                }
                // The render runs after every randomize, even when no branch matched.
                editor.RenderTask().execute()
            }
            11 -> {
                if (editor.isBusy()) return
                // The slider actions pass false to selectEffectButton() and then redraw through
                // refreshEffect() instead of starting a RenderTask.
                editor.selectEffectButton(view as ImageButton, false)
                // cornerRadius is a Float and toInt() drops its fraction, so 37.8F reaches the
                // slider as 37.
                editor.setupSlider(100, editor.cornerRadius.toInt(), "radius", 0); editor.refreshEffect()
            }
            12 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // The four helpers differ only in their first number (999, 50, 20 or 100) and in
                // which value they read, scaleSize or strokeWidth.
                fun applyScale() = editor.setupSlider(999, editor.scaleSize.toInt(), "scale", 1)
                fun applyStroke() = editor.setupSlider(50, editor.strokeWidth.toInt(), "stroke", 0)
                fun applySmallStroke() = editor.setupSlider(20, editor.strokeWidth.toInt(), "stroke", 0)
                fun applyLayerStroke() = editor.setupSlider(100, editor.strokeWidth.toInt(), "stroke", 0)
                when (editor.effectName) {
                    "eq", "line", "oneline", "e", "x", "lines" -> applyScale()
                    "w", "w2", "wl" -> applyStroke()
                    "text", "white_text", "particle", "glow_text", "solid_text" -> applySmallStroke()
                    "rain", "rain2", "z" -> editor.setupSlider(100, editor.scaleSize.toInt(), "scale", 1)
                    "web" -> editor.setupSlider(500, editor.scaleSize.toInt(), "scale", 1)
                    else -> applyLayerStroke()
                }
                // The view is redrawn after setupSlider for every mode, including the fallback.
                editor.refreshEffect()
            }
            13 -> {
                if (editor.isBusy()) return

                // Whether the rotation slider is currently open
                fun rotateShown() = editor.currentParam == "rotate" && editor.rightBar.visibility != View.GONE

                // Opens the rotation slider for the current angle
                fun showRotation() {
                    editor.selectEffectButton(view as ImageButton, false)
                    // The slider stores 180 minus its value as the angle, so the angle is passed as
                    // 180 minus it. For example, an angle of -45 gives 225 and 90 gives 90.
                    editor.setupSlider(360, 180 - editor.rotation.toInt(), "rotate", 0)
                    editor.refreshEffect()
                }

                when (editor.effectName) {
                    "e", "portal", "rect" -> {
                        // When the rotation slider is already showing, a second tap jumps to a
                        // preset angle and feeds the new angle back into the slider; otherwise the
                        // tap only opens the slider.
                        if (rotateShown()) {
                            // Only exactly 0 goes to 90; any other angle, such as 37 set through
                            // the slider, goes back to 0.
                            editor.rotation = if (editor.rotation == 0F) 90F else 0F
                            editor.setupSlider(360, 180 - editor.rotation.toInt(), "rotate", 0)
                            editor.RenderTask().execute()
                        } else {
                            showRotation()
                        }
                    }
                    "square", "poly" -> {
                        // The preset step is 45 for a square and 30 for a polygon. A polygon at 0
                        // goes to 30, at 30 back to 0, and at 12 to 30.
                        val step = if (editor.effectName == "square") 45F else 30F
                        if (rotateShown()) {
                            editor.rotation = if (editor.rotation == step) 0F else step
                            editor.setupSlider(360, 180 - editor.rotation.toInt(), "rotate", 0)
                            editor.RenderTask().execute()
                        } else {
                            showRotation()
                        }
                    }
                    "triangle" -> {
                        if (rotateShown()) {
                            // An angle of 30 flips to -30, and any other angle, including -30,
                            // goes to 30.
                            editor.rotation = if (editor.rotation == 30F) -30F else 30F
                            editor.setupSlider(360, 180 - editor.rotation.toInt(), "rotate", 0)
                            editor.RenderTask().execute()
                        } else {
                            showRotation()
                        }
                    }
                    "wavetv", "z", "wl", "wavex" -> {
                        // These modes swap rotation between 0 and 1 with no slider, so any value
                        // other than 1 becomes 1.
                        editor.rotation = if (editor.rotation == 1F) 0F else 1F
                        editor.RenderTask().execute()
                    }
                    "text", "white_text", "glow_text", "solid_text" -> {
                        if (rotateShown()) {
                            // Text turns by quarter turns; 270 or any angle off the 0, 90, 180
                            // steps goes to 0.
                            editor.rotation = when (editor.rotation) {
                                0F -> 90F
                                90F -> 180F
                                180F -> 270F
                                else -> 0F
                            }
                            editor.setupSlider(360, 180 - editor.rotation.toInt(), "rotate", 0)
                            editor.RenderTask().execute()
                        } else {
                            showRotation()
                        }
                    }
                    "oneline", "w", "eq", "w2", "wave", "level", "lines" -> {
                        // rotation is used as an index from 0 to 3 here: 1 becomes 2, and 3
                        // becomes 0. Both offsets go back to 0 on every step.
                        editor.rotation = if (editor.rotation == 3F) 0F else editor.rotation + 1
                        editor.offsetX = 0; editor.offsetY = 0
                        editor.RenderTask().execute()
                    }
                    "rain" -> {
                        // Rain cycles from 0 to 5; its default of 3 becomes 4 on the first tap.
                        editor.rotation = if (editor.rotation == 5F) 0F else editor.rotation + 1
                        editor.offsetX = 0; editor.offsetY = 0
                        editor.RenderTask().execute()
                    }
                    "half" -> {
                        // This mode cycles from 0 to 7.
                        editor.rotation = if (editor.rotation == 7F) 0F else editor.rotation + 1
                        // The offsets are set to half of editor.width and editor.height; a width
                        // of 1080 gives an offsetX of 540.
                        editor.offsetX = editor.width / 2; editor.offsetY = editor.height / 2
                        editor.RenderTask().execute()
                    }
                    "x" -> {
                        // Cycle through the variants that have the same count
                        editor.lineMode = when (editor.lineMode) {
                            // Each step stays inside the group with the same digit count, so count
                            // and variant keep agreeing. Single-line variants go 0→1→2→3→0. The
                            // value 1234, or any unlisted value, is left unchanged.
                            0 -> 1; 1 -> 2; 2 -> 3; 3 -> 0
                            13 -> 24; 24 -> 13
                            123 -> 134; 134 -> 123
                            else -> editor.lineMode
                        }
                        // The new lineMode is drawn straight away, without opening any slider.
                        editor.RenderTask().execute()
                    }
                    else -> showRotation()
                }
            }
            14 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // Effects not listed here get no slider call, but refreshEffect() still runs
                // below.
                when (editor.effectName) {
                    "e" -> editor.setupSlider(20, editor.lineCount, "count", 1)
                    "x" -> editor.setupSlider(4, editor.lineCount, "count", 1)
                    "wl" -> editor.setupSlider(20, editor.lineCount, "count", 1)
                    "web" -> editor.setupSlider(20, editor.lineCount, "count", 3)
                    "poly" -> editor.setupSlider(10, editor.lineCount, "count", 3)
                    "rain" -> editor.setupSlider(150, editor.lineCount, "count", 5)
                    "star" -> editor.setupSlider(100, editor.lineCount, "count", 3)
                    "lines" -> editor.setupSlider(20, editor.lineCount, "count", 1)
                    "rain2", "particle" -> editor.setupSlider(150, editor.lineCount, "count", 5)
                }
                editor.refreshEffect()
            }
            15 -> editor.openTutorial()
            16 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // Modes not listed here fall back to the 900 and 10 pair of numbers.
                when (editor.effectName) {
                    "z" -> editor.setupSlider(30, editor.spacing.toInt(), "interval", 0)
                    "eq" -> editor.setupSlider(20, editor.spacing.toInt(), "interval", 10)
                    "wavex", "wavetv" -> editor.setupSlider(100, editor.spacing.toInt(), "interval", 1)
                    "wl" -> editor.setupSlider(500, editor.spacing.toInt(), "interval", 0)
                    "w2", "w" -> editor.setupSlider(100, editor.spacing.toInt(), "interval", 0)
                    else -> editor.setupSlider(900, editor.spacing.toInt(), "interval", 10)
                }
                editor.refreshEffect()
            }
            17 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // Modes not listed here use 70 and 10.
                when (editor.effectName) {
                    "w", "w2", "wl" -> editor.setupSlider(75, editor.scaleFactor.toInt(), "length", 3)
                    "z" -> editor.setupSlider(100, editor.scaleFactor.toInt(), "length", 0)
                    else -> editor.setupSlider(70, editor.scaleFactor.toInt(), "length", 10)
                }
                editor.refreshEffect()
            }
            18 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // This slider reads innerRadius, the value that only the star branch of action 10
                // draws at random.
                editor.setupSlider(200, editor.innerRadius.toInt(), "istar", 1)
                editor.refreshEffect()
            }
            // This action has no isBusy check and passes true to selectEffectButton, unlike the
            // slider actions.
            19 -> editor.selectEffectButton(view as ImageButton, true)
            20 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // brushStroke and brushBlur are only ever read here, in actions 20 and 21, and
                // this listener never assigns them.
                editor.setupSlider(200, editor.brushStroke.toInt(), "brush_stroke", 1)
                editor.refreshEffect()
            }
            21 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                editor.setupSlider(100, editor.brushBlur.toInt(), "brush_blur", 0)
                editor.refreshEffect()
            }
            22 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, true)
                // setCancelable(false) stops the back key or an outside touch from closing the
                // dialog, so only Yes or No ends it. No has a null listener, so it only closes the
                // dialog, while Yes passes code 8 to EditorDialogListener.
                AlertDialog.Builder(editor)
                    .setMessage(editor.getString(R.string.cancel_eraser))
                    .setCancelable(false)
                    .setPositiveButton(editor.getString(R.string.yes), EditorDialogListener(editor, 8))
                    .setNegativeButton(editor.getString(R.string.no), null)
                    .show()
            }
            23 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, true)
                // This dialog works like action 22 but asks about clearing the layer and passes
                // code 9 on Yes.
                AlertDialog.Builder(editor)
                    .setMessage(editor.getString(R.string.clear_layer))
                    .setCancelable(false)
                    .setPositiveButton(editor.getString(R.string.yes), EditorDialogListener(editor, 9))
                    .setNegativeButton(editor.getString(R.string.no), null)
                    .show()
            }
            24 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // brightness is the only value given a negative last number, -100; all the other
                // sliders use 0 or more.
                editor.setupSlider(100, editor.brightness.toInt(), "brightness", -100)
                editor.refreshEffect()
            }
            25 -> {
                if (editor.isBusy()) return
                editor.selectEffectButton(view as ImageButton, false)
                // Contrast goes to the slider multiplied by 10 and cut to an Int: a contrast of
                // 1.5 gives 15, and 1.57 also gives 15.
                editor.setupSlider(30, (editor.contrast * 10F).toInt(), "contrast", 10)
                editor.refreshEffect()
            }
            else -> editor.openTutorial()
        }
    }
}
