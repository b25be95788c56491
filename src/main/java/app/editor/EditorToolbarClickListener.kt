/*
 * Turns taps on the editor's buttons into changes to EditorActivity's fields and views. A fixed
 * mode, set at construction, picks in onClick which action runs. Almost every mode first returns
 * while editor.isBusy() is true. Modes 8 to 16 choose an effect group by writing filterName,
 * relabel fxCsButtons and then fire fxCsButton1's listener. Modes 17 to 24 read filterName
 * together with effectName2, filterCode and orientation to start or step an effect, then start a
 * RenderTask; other modes set up the aurora brush, open the layer dialog, toggle bars, cycle
 * moveMode or swap the shown bitmap.
 */
package app.editor

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.renderscript.RenderScript
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// The billing checks' names for the activity's members
private fun EditorActivity.resetPreset() = revealAuroraUnlock()
/**
 * resetPreset forwards to revealAuroraUnlock and is called by modes 0, 1, 2, 4, 5 and 16;
 * resetSelection forwards to revealBasicUnlock and is called by modes 11, 12 and 15, each time
 * right after hideAllBars.
 */
private fun EditorActivity.resetSelection() = revealBasicUnlock()
/**
 * packLocked reads customUnlocked. Mode 3 shows the locked_pack toast when either packLocked or
 * proLocked is true.
 */
private val EditorActivity.packLocked get() = customUnlocked
/**
 * proLocked reads auroraUnlocked; it is tested in the same condition as packLocked, so either one
 * alone is enough to block the layer dialog.
 */
private val EditorActivity.proLocked get() = auroraUnlocked
/**
 * hasPro reads basicUnlocked. Mode 3 consults it only after packLocked and proLocked are both
 * false, and a true value then shows the lockbypro toast in place of the dialog.
 */
private val EditorActivity.hasPro get() = basicUnlocked

// Click handler shared by the editor's buttons; mode selects which button's action runs.
class EditorToolbarClickListener(val editor: EditorActivity, val mode: Int) : View.OnClickListener {

    /**
     * Preset run by mode 18. Each group either starts this preset's effect or, when effectName2
     * already names it, steps orientation and marks renderedEffect "z". Every call that passes the
     * busy check ends in a RenderTask.
     */
    private fun applyShiftPreset(view: View) {
        // A tap while busy returns before any write, so maskType, orientation and the highlighted
        // button all stay as they were and no render starts.
        if (editor.isBusy()) {
            return
        }

        // Every preset tap resets maskType. toggleGlowOrBgPanel offers the glow dialog whenever
        // maskType is not 3, so this reset makes the dialog available again.
        editor.maskType = 0
        // The cast throws ClassCastException if this mode is attached to a view that is not a
        // Button. Highlighting happens before the group logic, so it applies even when filterName
        // matches no branch.
        editor.selectFxCsButton(view as Button)

        // A filterName that matches no branch, such as "0" after mode 7, changes nothing here.
        // The render below still runs.
        when (editor.filterName) {
            "SmartPro" -> {
                // The SmartPro branch is the same in all seven preset methods and in mode 17, so
                // under SmartPro every preset button gives a fresh random result and ignores which
                // button was tapped.
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                // The array holds 13 prefixes, which is why the index range below is 0..12; adding
                // or removing a prefix needs the range changed to match, or the lookup can throw
                // or never reach the new entry.
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                // Both ranges are inclusive. Index 9 with digit 4 gives "GR4". The digit is never
                // 0, so codes run from "M1" to "SK9".
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                // The range 0..7 includes 7, the same span that the Solid/Gradient cycles step
                // through.
                editor.orientation = (0..7).random()
                // Copied after baseRadius is set, so both end at 999.
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> if (editor.effectName2 == "shift") {
                // Repeat taps on the shift effect step orientation through four states: 0, 1, 2, 3
                // and back to 0.
                editor.orientation = if (editor.orientation == 3) {
                    0
                } else {
                    editor.orientation + 1
                }
                // renderedEffect is set to "z" only on repeat taps; the first tap that switches to
                // "shift" leaves it unchanged.
                editor.renderedEffect = "z"
            } else {
                // The first tap from any other effect starts at orientation 0 and hides bgButton.
                // Later repeat taps do not touch bgButton.
                editor.orientation = 0
                editor.effectName2 = "shift"
                editor.bgButton.visibility = View.GONE
            }

            "TV" -> {
                // TV effects have two states. A repeat tap flips orientation between 0 and 1, and
                // any value other than 1 becomes 1.
                if (editor.effectName2 == "tv2") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    // Switching to tv2 starts at orientation 0.
                    editor.orientation = 0
                    editor.effectName2 = "tv2"
                    // bgButton is shown unless appVariant is "NEON". In NEON it is left as it was,
                    // not hidden.
                    if (editor.appVariant != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                // The fx offsets are zeroed on every TV tap, both first and repeat, so each TV
                // preset starts from an unshifted position.
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                // Smart matches SmartPro except for the shorter prefix list. It is identical
                // across every preset method, so which button is tapped makes no difference under
                // Smart either.
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                // Only the first four prefixes are drawn, so codes look like "A1" or "IN7". The
                // range 0..3 must stay tied to the array size.
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Solid", "Gradient" -> {
                if (editor.effectName2 == "gradient2") {
                    // Solid/Gradient repeat taps step through eight orientations, 0 to 7, wrapping
                    // 7 to 0. This preset's first tap starts at 4, so taps give 4, 5, 6, 7, 0, 1.
                    editor.orientation = if (editor.orientation == 7) {
                        0
                    } else {
                        editor.orientation + 1
                    }
                    editor.renderedEffect = "z"
                } else {
                    // The start value 4 is used only when effectName2 was something else. A later
                    // repeat tap then counts up from 4.
                    editor.orientation = 4
                    editor.effectName2 = "gradient2"
                }
                // The lines from here to the end of the branch run on every Solid/Gradient tap,
                // first or repeat.
                editor.gestureButton.visibility = View.VISIBLE
                // baseRadius and scaleSize are both set to 500, so the scale starts equal to the
                // base after each tap.
                editor.baseRadius = 500f
                editor.scaleSize = 500f
                editor.controlsVisible = true
            }

            "GradientPro" -> {
                // The index advances only when filterCode still holds "O7", which mode 17 and the
                // grid preset write. So tapping one of those and then this button steps through
                // 0..7, wrapping 7 to 0. Any other previous name restarts at 0. This read must
                // stay before filterCode is overwritten below.
                editor.orientation = if (editor.filterCode == "O7" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                // This branch sets renderedEffect "z" on every tap, not only on repeats.
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                // GradientPro branches store a digit string in effectName2. This preset writes
                // "2"; the others write "1" and "3" to "8".
                editor.effectName2 = "2"
                // "L1" is the code that applyShift2Preset's GradientPro branch checks, so tapping
                // this preset and then the shift2 preset advances the index rather than resetting
                // it.
                editor.filterCode = "L1"
            }

            "Aurora" -> if (editor.effectName2 == "auroraTV") {
                // Aurora here toggles between orientations 0 and 1 on repeat taps of auroraTV.
                editor.orientation = if (editor.orientation == 1) {
                    0
                } else {
                    1
                }
                editor.renderedEffect = "z"
            } else {
                // The first tap into auroraTV starts at 0 and leaves renderedEffect unchanged.
                editor.orientation = 0
                editor.effectName2 = "auroraTV"
            }
        }
        // A new RenderTask is created and started after every tap that passes the busy check, even
        // when filterName matched no branch.
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 19. Its flow matches applyShiftPreset, but it uses "shift2", "wave2",
     * "mirror", "auroraWave" and GradientPro code "M3", with radius 100 for Solid/Gradient.
     */
    private fun applyShift2Preset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> if (editor.effectName2 == "shift2") {
                // Same four-state cycle as the shift preset. "shift" and "shift2" are different
                // names, so switching between these two buttons restarts at 0.
                editor.orientation = if (editor.orientation == 3) {
                    0
                } else {
                    editor.orientation + 1
                }
                editor.renderedEffect = "z"
            } else {
                editor.orientation = 0
                editor.effectName2 = "shift2"
                editor.bgButton.visibility = View.GONE
            }

            "TV" -> {
                // wave2 hides bgButton on its first tap, where tv2 in the shift preset shows it.
                if (editor.effectName2 == "wave2") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    // Starting wave2 resets orientation to 0 whatever the previous TV effect left
                    // there.
                    editor.orientation = 0
                    editor.effectName2 = "wave2"
                    editor.bgButton.visibility = View.GONE
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Solid", "Gradient" -> {
                // Under Solid/Gradient this preset cycles "mirror" orientations from a start of 5,
                // so taps give 5, 6, 7, 0, 1 and so on.
                if (editor.effectName2 == "mirror") {
                    editor.orientation = if (editor.orientation == 7) {
                        0
                    } else {
                        editor.orientation + 1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 5
                    editor.effectName2 = "mirror"
                }
                editor.gestureButton.visibility = View.VISIBLE
                // The radius is 100 here, against 500 for the shift preset and 999 for mode 17.
                editor.baseRadius = 100f
                editor.scaleSize = 100f
                editor.controlsVisible = true
            }

            "GradientPro" -> {
                // The index advances only when filterCode is "L1", which applyShiftPreset's
                // GradientPro branch writes. With orientation 3, shift then shift2 gives 4; with 7
                // it gives 0.
                editor.orientation = if (editor.filterCode == "L1" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "3"
                // "M3" is the code that mode 17's GradientPro branch checks.
                editor.filterCode = "M3"
            }

            "Aurora" -> if (editor.effectName2 == "auroraWave") {
                // auroraWave toggles orientation between 0 and 1 like the other two-state effects.
                editor.orientation = if (editor.orientation == 1) {
                    0
                } else {
                    1
                }
                editor.renderedEffect = "z"
            } else {
                // Entering auroraWave resets orientation to 0.
                editor.orientation = 0
                editor.effectName2 = "auroraWave"
            }
        }
        // Rendering follows every non-busy tap, whatever the branch.
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 20. It uses "bloom" under FX, "wave" under TV and "mirror2" under
     * Solid/Gradient, while Aurora simply selects auroraC1.
     */
    private fun applyBloomPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> {
                // Bloom has no orientation cycle; every tap sets effectName2 and hides bgButton.
                editor.effectName2 = "bloom"
                editor.bgButton.visibility = View.GONE
                // The RenderScript context is created only when missing and then kept on the
                // editor. Later taps here, the blur preset and the brush modes reuse it.
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
            }

            "TV" -> {
                // wave is a two-state TV effect, toggling 0 and 1 on repeat taps.
                if (editor.effectName2 == "wave") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 0
                    editor.effectName2 = "wave"
                    // As with tv2, bgButton is shown outside NEON and left alone in NEON.
                    if (editor.appVariant != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Solid", "Gradient" -> {
                // mirror2 behaves like the shift2 preset's "mirror" but has its own name, so
                // moving between the two buttons restarts at 5 instead of stepping on.
                if (editor.effectName2 == "mirror2") {
                    editor.orientation = if (editor.orientation == 7) {
                        0
                    } else {
                        editor.orientation + 1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 5
                    editor.effectName2 = "mirror2"
                }
                editor.gestureButton.visibility = View.VISIBLE
                // Both sizes are set to 100 on every tap.
                editor.baseRadius = 100f
                editor.scaleSize = 100f
                editor.controlsVisible = true
            }

            "GradientPro" -> {
                // The index advances only when filterCode is "U9". None of the GradientPro
                // branches in this class write "U9", so under GradientPro this usually restarts at
                // 0.
                editor.orientation = if (editor.filterCode == "U9" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "4"
                // "O1" is the code the grid preset's GradientPro branch checks.
                editor.filterCode = "O1"
            }

            "Aurora" -> {
                // Aurora under this preset has no toggle. Every tap selects auroraC1 and sets
                // renderedEffect "z", and orientation is left untouched.
                editor.effectName2 = "auroraC1"
                editor.renderedEffect = "z"
            }
        }
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 21. It uses "pixel" under FX, "tvAu" under TV and "radial" under
     * Solid/Gradient, while Aurora selects auroraC2.
     */
    private fun applyRadialPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> {
                // pixel shows the gesture button and resets both sizes to 100 on every tap, and
                // hides bgButton.
                editor.effectName2 = "pixel"
                editor.bgButton.visibility = View.GONE
                editor.gestureButton.visibility = View.VISIBLE
                editor.baseRadius = 100f
                editor.scaleSize = 100f
                editor.controlsVisible = true
            }

            "TV" -> {
                // tvAu toggles orientation 0 and 1 on repeat taps.
                if (editor.effectName2 == "tvAu") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 0
                    editor.effectName2 = "tvAu"
                    // tvAu hides bgButton on its first tap.
                    editor.bgButton.visibility = View.GONE
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Solid", "Gradient" -> {
                // radial has no orientation step, so repeat taps reapply the same settings and
                // render again.
                editor.effectName2 = "radial"
                editor.gestureButton.visibility = View.VISIBLE
                // The radial effects also set canScroll, which the other Solid/Gradient presets
                // leave untouched.
                editor.canScroll = true
                editor.controlsVisible = true
                // The radius is 1000, the largest any preset here sets.
                editor.baseRadius = 1000f
                editor.scaleSize = 1000f
                // The radial branch also zeroes the fx offsets, so the centre returns to its
                // default on each tap.
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "GradientPro" -> {
                // Advances only when filterCode is "OR7", which the blur preset's GradientPro
                // branch writes.
                editor.orientation = if (editor.filterCode == "OR7" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "5"
                // No GradientPro check in this class compares against "L8", so the GradientPro tap
                // after this one starts its index at 0.
                editor.filterCode = "L8"
            }

            "Aurora" -> {
                // auroraC2 is set with renderedEffect "z" on every tap.
                editor.effectName2 = "auroraC2"
                editor.renderedEffect = "z"
            }
        }
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 22. Its FX branch mirrors bloom's RenderScript setup, and its
     * Solid/Gradient branch mirrors radial's settings under the name "radial2".
     */
    private fun applyBlurPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> {
                // blur hides bgButton and, like bloom, creates the RenderScript context only if it
                // is still null.
                editor.effectName2 = "blur"
                editor.bgButton.visibility = View.GONE
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
            }

            "TV" -> {
                // tv2Au toggles orientation between 0 and 1.
                if (editor.effectName2 == "tv2Au") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 0
                    editor.effectName2 = "tv2Au"
                    // bgButton is shown outside NEON when tv2Au starts.
                    if (editor.appVariant != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Solid", "Gradient" -> {
                // radial2 takes the same sizes, flags and offset reset as radial; only effectName2
                // differs.
                editor.effectName2 = "radial2"
                editor.gestureButton.visibility = View.VISIBLE
                editor.canScroll = true
                editor.controlsVisible = true
                editor.baseRadius = 1000f
                editor.scaleSize = 1000f
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "GradientPro" -> {
                // Checks "U9", the same test as the bloom preset.
                editor.orientation = if (editor.filterCode == "U9" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "6"
                // "OR7" is read by both the radial preset and the zoom preset.
                editor.filterCode = "OR7"
            }

            "Aurora" -> {
                // auroraC3 with renderedEffect "z" on every tap.
                editor.effectName2 = "auroraC3"
                editor.renderedEffect = "z"
            }
        }
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 23. Under Solid/Gradient it selects "aurora1" instead of a cycling
     * effect, and its GradientPro code "O7" feeds the shift preset.
     */
    private fun applyGridPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> {
                // grid shows bgButton outside NEON and never hides it, so after pixel or bloom hid
                // it, grid brings it back.
                editor.effectName2 = "grid"
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
            }

            "TV" -> {
                // waveAu toggles orientation 0 and 1 on repeat taps.
                if (editor.effectName2 == "waveAu") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 0
                    editor.effectName2 = "waveAu"
                    // Starting waveAu hides bgButton.
                    editor.bgButton.visibility = View.GONE
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Gradient", "Solid" -> {
                // Grid and zoom both write "aurora1" here, so the two buttons leave the same state
                // under Solid/Gradient. This branch does not touch the gesture button, the sizes
                // or controlsVisible.
                editor.effectName2 = "aurora1"
                editor.renderedEffect = "z"
            }

            "GradientPro" -> {
                // Advances only after the bloom preset wrote "O1". From orientation 5 that gives
                // 6.
                editor.orientation = if (editor.filterCode == "O1" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "7"
                // "O7" is the code the shift preset's GradientPro branch checks.
                editor.filterCode = "O7"
            }

            "Aurora" -> {
                // auroraC4 with renderedEffect "z".
                editor.effectName2 = "auroraC4"
                editor.renderedEffect = "z"
            }
        }
        editor.RenderTask().execute()
    }

    /**
     * Preset run by mode 24. Under FX it only names the effect; its TV effect is wave2Au, and its
     * GradientPro code "M3" feeds mode 17.
     */
    private fun applyZoomPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.maskType = 0
        editor.selectFxCsButton(view as Button)

        when (editor.filterName) {
            "SmartPro" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "FX" -> editor.effectName2 = "zoom"
            "TV" -> {
                // wave2Au toggles orientation between 0 and 1.
                if (editor.effectName2 == "wave2Au") {
                    editor.orientation = if (editor.orientation == 1) {
                        0
                    } else {
                        1
                    }
                    editor.renderedEffect = "z"
                } else {
                    editor.orientation = 0
                    editor.effectName2 = "wave2Au"
                    // bgButton is shown outside NEON when wave2Au starts.
                    if (editor.appVariant != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.fxOffsetX = 0
                editor.fxOffsetY = 0
            }

            "Smart" -> {
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.baseRadius = 999f
                editor.orientation = (0..7).random()
                editor.scaleSize = editor.baseRadius
            }

            "Gradient", "Solid" -> {
                // Same result as the grid preset's Solid/Gradient branch.
                editor.effectName2 = "aurora1"
                editor.renderedEffect = "z"
            }

            "GradientPro" -> {
                // Advances only when the blur preset left "OR7".
                editor.orientation = if (editor.filterCode == "OR7" && editor.orientation != 7) {
                    editor.orientation + 1
                } else {
                    0
                }
                editor.renderedEffect = "z"
                editor.renderedAccentColor = Color.BLACK
                editor.effectName2 = "8"
                // Writes "M3", the same code the shift2 preset writes, so either one followed by
                // mode 17 steps the index.
                editor.filterCode = "M3"
            }

            "Aurora" -> {
                // auroraC5 with renderedEffect "z".
                editor.effectName2 = "auroraC5"
                editor.renderedEffect = "z"
            }
        }
        editor.RenderTask().execute()
    }

    /**
     * Run by mode 27. In NEON it opens the glow slider, and in RED it slides frameBar into view.
     * It never starts a render itself.
     */
    private fun toggleGlowOrBgPanel(view: View) {
        if (editor.isBusy()) {
            return
        }

        // The button is highlighted before the variant checks. With NEON and maskType 3, neither
        // branch runs and this highlight is the only effect.
        editor.selectEffectButton(view as ImageButton, true)

        // In NEON, unless maskType is 3, the glow dialog opens with a limit of 100. The current
        // blurRadius is truncated to Int, so 72.9 becomes 72. The return keeps the RED branch from
        // running.
        if (editor.appVariant == "NEON" && editor.maskType != 3) {
            ToastHelper.showToast(editor, R.string.glow_control, editor.applicationContext, Toast.LENGTH_SHORT)
            editor.setupSlider(100, editor.blurRadius.toInt(), "glow_control", 0)
            editor.refreshEffect()
            return
        }

        // Reached in NEON only when maskType is 3, where this test then fails. Any variant other
        // than NEON and RED also does nothing past the highlight.
        if (editor.appVariant == "RED") {
            ToastHelper.showToast(editor, R.string.bg_color, editor.applicationContext, Toast.LENGTH_SHORT)
            // frameBar is made visible before the animation so the slide can be seen.
            editor.frameBar.visibility = View.VISIBLE
            // ofFloat with one value animates translationX from its current value to 0 over 100
            // ms. If frameBar already sits at 0, the animation does nothing visible.
            ObjectAnimator.ofFloat(editor.frameBar, "translationX", 0.0f).apply {
                duration = 100L
                start()
            }
        }
    }

    /**
     * mode is fixed for this listener instance, so each button always runs the same branch; a mode
     * not listed falls to the else branch.
     */
    override fun onClick(view: View) {
        when (mode) {
            // Modes 0, 1, 2, 4 and 5 set up the aurora brush and differ only in drawMode: 2, 3, 4,
            // 5 and 6.
            0 -> {
                if (editor.isBusy()) {
                    return
                }

                // eraserMode is cleared before the style switch, as in every style mode.
                editor.eraserMode = false
                // The context is created once and shared with the bloom and blur presets through
                // editor.renderScript.
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.brushStyle = "aurora"
                editor.drawMode = 2
                // Stroke 70 and blur 100 are written on every tap, replacing any values set
                // earlier.
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                // Unlike the presets, the brush modes hide bgButton explicitly in NEON.
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                // Both colours are nulled before applyGlowPaint runs. Moving these lines after
                // that call would let it see the previous colours.
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                // The cast throws ClassCastException if the view is not an ImageButton. The same
                // button is then marked both as the selected effect and as the selected brush.
                val imageButton = view as ImageButton
                editor.selectEffectButton(imageButton, true)
                editor.selectBrushButton(imageButton)
            }

            1 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.brushStyle = "aurora"
                // Mode 1 selects drawMode 3 and keeps every other brush setting the same as mode
                // 0.
                editor.drawMode = 3
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                val imageButton = view as ImageButton
                editor.selectEffectButton(imageButton, true)
                editor.selectBrushButton(imageButton)
            }

            2 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.brushStyle = "aurora"
                // Mode 2 selects drawMode 4.
                editor.drawMode = 4
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                val imageButton = view as ImageButton
                editor.selectEffectButton(imageButton, true)
                editor.selectBrushButton(imageButton)
            }

            // Mode 3 gates the layer dialog behind the three unlock checks, tested in order.
            3 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // Trace: packLocked false, proLocked false, hasPro true gives the lockbypro toast.
                // With all three false, the dialog opens.
                if (editor.packLocked || editor.proLocked) {
                    Toast.makeText(editor.applicationContext, editor.getString(R.string.locked_pack), 0).show()
                } else if (editor.hasPro) {
                    Toast.makeText(editor.applicationContext, editor.getString(R.string.lockbypro), 0).show()
                } else {
                    // The dialog cannot be cancelled by back or an outside tap. Positive uses
                    // EditorDialogListener mode 10 and negative mode 11, while the neutral button
                    // has no listener and only closes the dialog.
                    AlertDialog.Builder(editor).setMessage(editor.getString(R.string.layers)).setCancelable(false).setPositiveButton(editor.getString(R.string.new_layer), EditorDialogListener(editor, 10)).setNegativeButton(editor.getString(R.string.clear_layers), EditorDialogListener(editor, 11)).setNeutralButton(editor.getString(R.string.cancel), null as DialogInterface.OnClickListener?).show()
                }
            }

            4 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.brushStyle = "aurora"
                // Mode 4 selects drawMode 5; mode 3 above is not a brush mode.
                editor.drawMode = 5
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                val imageButton = view as ImageButton
                editor.selectEffectButton(imageButton, true)
                editor.selectBrushButton(imageButton)
            }

            5 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.eraserMode = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.brushStyle = "aurora"
                // Mode 5 selects drawMode 6, the highest brush value set here.
                editor.drawMode = 6
                editor.brushStroke = 70f
                editor.brushBlur = 100f
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.startColor = null
                editor.endColor = null
                editor.applyGlowPaint()
                val imageButton = view as ImageButton
                editor.selectEffectButton(imageButton, true)
                editor.selectBrushButton(imageButton)
            }

            // Mode 6 opens the folder effects bar and ends by firing ffxClearButton's listener.
            6 -> {
                if (editor.isBusy()) {
                    return
                }

                // All bars are hidden first, so only folderFxScroll is showing once the animation
                // starts.
                editor.hideAllBars()
                editor.editMode = 2
                editor.styleButton(view as ImageButton, editor.highlightColor)
                editor.folderFxScroll.visibility = View.VISIBLE
                // The bar scrolls back to its start each time it opens.
                editor.folderFxScroll.smoothScrollTo(0, 0)
                editor.animateBar(editor.folderFxScroll)
                // callOnClick runs ffxClearButton's listener directly, before onClick returns.
                editor.ffxClearButton.callOnClick()
            }

            // Mode 7 writes the sentinel "0" to three fields. It does not reset orientation or
            // filterCode, so a later GradientPro check can still see the old code.
            7 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.styleGroup = "0"
                editor.effectName2 = "0"
                editor.filterName = "0"
                editor.maskType = 0
                editor.renderedAccentColor = Color.BLACK
                // A render follows at once with the cleared state.
                editor.RenderTask().execute()
            }

            // Modes 8 to 16 share one pattern: hide bars, set styleGroup "0", highlight fxButton
            // and fxCsButton1, set filterName, relabel the buttons, show fxCustomScroll and fire
            // fxCsButton1's listener.
            8 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.styleGroup = "0"
                // fxButton is highlighted with highlightColor, while the view passed in is not
                // styled.
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // filterName is set before the simulated click at the end, so fxCsButton1's
                // listener sees the new group.
                editor.filterName = "FX"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                // Labels are the group prefix plus a 1-based index, so slot 0 reads "FX1" and slot
                // 6 "FX7". The !! throws NullPointerException if any slot is null.
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "FX" + (i + 1)
                }
                // Mode 8 leaves bgButton's visibility unchanged, while the other group modes show
                // it outside NEON.
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                editor.animateBar(editor.fxCustomScroll)
                // Invokes fxCsButton1's listener directly, as if the user had tapped it.
                editor.fxCsButton1.callOnClick()
            }

            9 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // Mode 9 selects the Gradient group with "GD" labels.
                editor.filterName = "Gradient"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "GD" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            10 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // Mode 10 selects the Smart group with "HL" labels and also resets brightness and
                // contrast.
                editor.filterName = "Smart"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "HL" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                // The if expression both shows bgButton and yields the brightness. Outside NEON
                // brightness becomes 0 and bgButton is shown; in NEON it becomes 100 and bgButton
                // is left as it was.
                editor.brightness = if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                // contrast is 1 in both variants.
                editor.contrast = 1f
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            11 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                // Mode 11 calls resetSelection before switching to SmartPro with "HP" labels.
                editor.resetSelection()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                editor.filterName = "SmartPro"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "HP" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                editor.brightness = if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                editor.contrast = 1f
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            12 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.resetSelection()
                editor.styleGroup = "0"
                // filterCode "F1" and orientation 0 are written before the simulated click. "F1"
                // matches none of the GradientPro checks here, so a GradientPro preset run by that
                // click starts its index at 0.
                editor.filterCode = "F1"
                editor.orientation = 0
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // Mode 12 selects GradientPro with "GP" labels.
                editor.filterName = "GradientPro"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "GP" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                editor.brightness = if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                editor.contrast = 1f
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            13 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // Mode 13 selects the Solid group with "GS" labels. Solid shares every preset
                // branch with Gradient.
                editor.filterName = "Solid"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "GS" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            14 -> {
                if (editor.isBusy()) {
                    return
                }

                // Mode 14 toggles the left bar. Only GONE counts as hidden, so a bar that is
                // INVISIBLE is sent to hideLeftBar, not shown.
                if (editor.leftBar.visibility == View.GONE) {
                    editor.showLeftBar()
                    return
                }
                editor.hideLeftBar()
            }

            15 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                editor.resetSelection()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                // Mode 15 selects TV with "TV" labels, after resetSelection.
                editor.filterName = "TV"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "TV" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            16 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.hideAllBars()
                // Mode 16 calls resetPreset, not resetSelection, before selecting Aurora with "AU"
                // labels.
                editor.resetPreset()
                editor.styleGroup = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.selectFxCsButton(editor.fxCsButton1)
                editor.filterName = "Aurora"
                editor.renderedAccentColor = Color.BLACK
                editor.renderedEffect = "z"
                for (i in editor.fxCsButtons.indices) {
                    editor.fxCsButtons[i]!!.text = "AU" + (i + 1)
                }
                editor.fxCustomScroll.visibility = View.VISIBLE
                editor.fxCustomScroll.smoothScrollTo(0, 0)
                if (editor.appVariant != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.fxCustomScroll)
                editor.fxCsButton1.callOnClick()
            }

            // Mode 17 is the first preset button, written inline; modes 18 to 24 run the same
            // pattern through the private methods above.
            17 -> {
                if (editor.isBusy()) {
                    return
                }

                editor.maskType = 0
                editor.selectFxCsButton(view as Button)

                when (editor.filterName) {
                    "SmartPro" -> {
                        editor.renderedEffect = "z"
                        editor.renderedAccentColor = Color.BLACK
                        editor.effectName2 = "gradient"
                        val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                        editor.filterCode = smartPrefixes[(0..12).random()] + (1..9).random()
                        editor.baseRadius = 999f
                        editor.orientation = (0..7).random()
                        editor.scaleSize = editor.baseRadius
                    }

                    "FX" -> {
                        editor.bgButton.visibility = View.GONE
                        // noise hides bgButton on every tap and has no orientation step.
                        editor.effectName2 = "noise"
                    }

                    "TV" -> {
                        // tv toggles orientation between 0 and 1 on repeat taps.
                        if (editor.effectName2 == "tv") {
                            editor.orientation = if (editor.orientation == 1) {
                                0
                            } else {
                                1
                            }
                            editor.renderedEffect = "z"
                        } else {
                            editor.orientation = 0
                            editor.effectName2 = "tv"
                            editor.bgButton.visibility = View.GONE
                        }
                        editor.fxOffsetX = 0
                        editor.fxOffsetY = 0
                    }

                    "Smart" -> {
                        editor.renderedEffect = "z"
                        editor.renderedAccentColor = Color.BLACK
                        editor.effectName2 = "gradient"
                        val smartPrefixes = arrayOf("M", "A", "O", "IN")
                        editor.filterCode = smartPrefixes[(0..3).random()] + (1..9).random()
                        editor.baseRadius = 999f
                        editor.orientation = (0..7).random()
                        editor.scaleSize = editor.baseRadius
                    }

                    "Solid", "Gradient" -> {
                        // This cycle starts at 0 and steps 0 to 7 with wraparound. It uses the
                        // name "gradient", the same value Smart and SmartPro write.
                        if (editor.effectName2 == "gradient") {
                            editor.orientation = if (editor.orientation == 7) {
                                0
                            } else {
                                editor.orientation + 1
                            }
                            editor.renderedEffect = "z"
                        } else {
                            editor.orientation = 0
                            editor.effectName2 = "gradient"
                        }
                        editor.gestureButton.visibility = View.VISIBLE
                        // 999 for both sizes, the value the Smart groups also use.
                        editor.baseRadius = 999f
                        editor.scaleSize = 999f
                        editor.controlsVisible = true
                    }

                    "GradientPro" -> {
                        // Advances only when filterCode is "M3", written by the shift2 and zoom
                        // presets. From 2 that gives 3.
                        editor.orientation = if (editor.filterCode == "M3" && editor.orientation != 7) {
                            editor.orientation + 1
                        } else {
                            0
                        }
                        editor.renderedEffect = "z"
                        editor.renderedAccentColor = Color.BLACK
                        editor.effectName2 = "1"
                        // "O7" here, as in the grid preset, is the code the shift preset's
                        // GradientPro branch checks.
                        editor.filterCode = "O7"
                    }

                    "Aurora" -> {
                        // auroraRS with renderedEffect "z" on every tap.
                        editor.effectName2 = "auroraRS"
                        editor.renderedEffect = "z"
                    }
                }
                editor.RenderTask().execute()
            }

            // Each of these modes reaches its preset method, which repeats the busy check and ends
            // in its own render.
            18 -> applyShiftPreset(view)
            19 -> applyShift2Preset(view)
            20 -> applyBloomPreset(view)
            21 -> applyRadialPreset(view)
            22 -> applyBlurPreset(view)
            23 -> applyGridPreset(view)
            24 -> applyZoomPreset(view)
            25 -> {
                if (editor.isBusy()) {
                    return
                }

                // offsetX and offsetY are separate from the fxOffsetX and fxOffsetY that the TV
                // presets clear. When both are already 0 the dialog only informs, and its OK
                // button just closes it.
                if (editor.offsetX == 0 && editor.offsetY == 0) {
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.gest_title)).setMessage(editor.getString(R.string.gest_msg)).setCancelable(false).setPositiveButton(editor.getString(R.string.ok), null as DialogInterface.OnClickListener?).show()
                } else {
                    // With offsetX 0 and offsetY 12, this path zeroes both and renders again.
                    editor.offsetX = 0
                    editor.offsetY = 0
                    editor.RenderTask().execute()
                }
            }

            // Mode 26 runs without a busy check, so moveMode can change while busy.
            26 -> {
                // moveMode cycles 0, 1, 2, 3 and back to 0. A value above 3 keeps counting up,
                // since only 3 wraps.
                editor.moveMode = if (editor.moveMode == 3) {
                    0
                } else {
                    editor.moveMode + 1
                }

                // The icon and toast follow the new value. The else branch covers 0 and any value
                // outside 1 to 3.
                val toast = when (editor.moveMode) {
                    1 -> {
                        editor.moveButton.setImageDrawable(editor.applicationContext.getDrawable(R.drawable.ic_move_x))
                        Toast.makeText(editor.applicationContext, editor.getString(R.string.move1), 0)
                    }

                    2 -> {
                        editor.moveButton.setImageDrawable(editor.applicationContext.getDrawable(R.drawable.ic_move_y))
                        Toast.makeText(editor.applicationContext, editor.getString(R.string.move2), 0)
                    }

                    3 -> {
                        editor.moveButton.setImageDrawable(editor.applicationContext.getDrawable(R.drawable.ic_move_lock))
                        Toast.makeText(editor.applicationContext, editor.getString(R.string.move3), 0)
                    }

                    else -> {
                        editor.moveButton.setImageDrawable(editor.applicationContext.getDrawable(R.drawable.ic_move_xy))
                        Toast.makeText(editor.applicationContext, editor.getString(R.string.move0), 0)
                    }
                }
                // One toast is shown per tap, built in whichever branch matched.
                toast.show()
            }

            // Mode 27 delegates to toggleGlowOrBgPanel, which has its own busy check.
            27 -> toggleGlowOrBgPanel(view)
            28 -> {
                if (editor.isBusy()) {
                    return
                }

                // The !! throws NullPointerException when no original bitmap is set. currentBitmap
                // is then the same object as sourceBitmap, not a copy.
                val bitmap = editor.sourceBitmap!!
                // Mode 28 shows the source bitmap with no render and leaves effect state
                // untouched.
                editor.currentBitmap = bitmap
                editor.mainImageView.setImageBitmap(bitmap)
            }

            else -> {
                // Every mode value not matched above, such as 29 or -1, lands here.
                if (editor.isBusy()) {
                    return
                }

                // Rendering starts from sourceBitmap, not currentBitmap, so the effect is not
                // applied on top of an earlier result.
                val renderBitmap = editor.desaturate(editor.sourceBitmap!!)
                // currentBitmap and the image view both get the bitmap that desaturate returns.
                // The !! above throws if sourceBitmap is null.
                editor.currentBitmap = renderBitmap
                editor.mainImageView.setImageBitmap(renderBitmap)
            }
        }
    }
}
