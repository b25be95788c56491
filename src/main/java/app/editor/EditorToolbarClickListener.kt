package app.editor

import android.graphics.Bitmap
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.renderscript.RenderScript
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// This listener's names for the activity's members
private fun EditorActivity.setSelectedView(ibutton: ImageButton, selected: Boolean) = selectEffectButton(ibutton, selected)
private fun EditorActivity.showValueDialog(max: Int, vis: Int, tag: String, min: Int) = setupSlider(max, vis, tag, min)
private fun EditorActivity.commitValue() = refreshEffect()
private fun EditorActivity.resetPreset() = revealAuroraUnlock()
private fun EditorActivity.refreshPreview() = applyGlowPaint()
private fun EditorActivity.applyButtonStyle(button: ImageButton) = selectBrushButton(button)
private fun EditorActivity.hideSideBars() = applyDefaults()
private fun EditorActivity.resetSelection() = revealBasicUnlock()
private fun EditorActivity.renderBitmap(bitmap: Bitmap) = desaturate(bitmap)
private var EditorActivity.neonStep get() = maskType; set(v) { maskType = v }
private var EditorActivity.presetGroup get() = filterName; set(v) { filterName = v }
private var EditorActivity.overlayKey get() = colorCodeD; set(v) { colorCodeD = v }
private var EditorActivity.bgColor get() = pendingIndex; set(v) { pendingIndex = v }
private var EditorActivity.lastPreset get() = colorCodeC; set(v) { colorCodeC = v }
private var EditorActivity.amountX get() = baseRadius; set(v) { baseRadius = v }
private var EditorActivity.gradientIndex get() = orientation; set(v) { orientation = v }
private var EditorActivity.amountY get() = brushMax; set(v) { brushMax = v }
private var EditorActivity.tvLevelA get() = countA; set(v) { countA = v }
private var EditorActivity.tvLevelB get() = countB; set(v) { countB = v }
private val EditorActivity.gestButton get() = gestureButton
private var EditorActivity.gestureActive get() = controlsVisible; set(v) { controlsVisible = v }
private var EditorActivity.radialActive get() = canScroll; set(v) { canScroll = v }
private val EditorActivity.glowValue get() = blurRadius
private var EditorActivity.pendingReset get() = gestureMode; set(v) { gestureMode = v }
private var EditorActivity.glowMin get() = brushStroke; set(v) { brushStroke = v }
private var EditorActivity.glowMax get() = brushBlur; set(v) { brushBlur = v }
private var EditorActivity.overlayA get() = startColor; set(v) { startColor = v }
private var EditorActivity.overlayB get() = endColor; set(v) { endColor = v }
private val EditorActivity.packLocked get() = customUnlocked
private val EditorActivity.proLocked get() = auroraUnlocked
private val EditorActivity.hasPro get() = basicUnlocked
private var EditorActivity.activeFolder get() = editMode; set(v) { editMode = v }
private val EditorActivity.hsvFolderFx get() = folderFxScroll
private var EditorActivity.subFolder get() = buttonLabelFormat; set(v) { buttonLabelFormat = v }
private val EditorActivity.fxCs1Button get() = fxCsButton1
private val EditorActivity.customButtons get() = fxCsButtons
private val EditorActivity.hsvFxCustom get() = fxCustomScroll
private var EditorActivity.tintScale get() = alpha; set(v) { alpha = v }
private var EditorActivity.gestureX get() = offsetX3; set(v) { offsetX3 = v }
private var EditorActivity.gestureY get() = offsetY; set(v) { offsetY = v }
private var EditorActivity.moveMode get() = countC; set(v) { countC = v }
private val EditorActivity.originalBitmap get() = sourceBitmap
private val EditorActivity.mainImage get() = mainImageView

// Click handler shared by the editor's buttons; mode selects which button's action runs.
class EditorToolbarClickListener(val editor: EditorActivity, val mode: Int) : View.OnClickListener {

    private fun applyShiftPreset(view: View) {
        val editor = editor
        // A click while isBusy() is true is dropped, not queued. No state changes and no render
        // starts.
        if (editor.isBusy()) {
            return
        }

        // Every preset tap resets neonStep. toggleGlowOrBgPanel offers the glow dialog whenever
        // neonStep is not 3, so this reset makes the dialog available again.
        editor.neonStep = 0
        // This cast throws ClassCastException if this mode is attached to a view that is not a
        // Button. ImageButton is not a Button.
        editor.highlightButton(view as Button)

        // A presetGroup that matches no branch, such as "0" after mode 7, changes nothing here.
        // The render below still runs.
        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                // -16777216 is the same Int as 0xFF000000, the value of Color.BLACK.
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                // smartPrefixes has 13 entries, so the inclusive range 0..12 must track its size.
                // A shorter array would throw ArrayIndexOutOfBoundsException, and extra entries
                // would never be picked. The digit is 1..9 inclusive; for example, index 8 and
                // digit 4 give "SW4".
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                // Picks from 0..7 inclusive, the same range that the Solid/Gradient branches cycle
                // through.
                editor.gradientIndex = (0..7).random()
                // Copied after amountX is set, so both end at 999.
                editor.amountY = editor.amountX
            }

            "FX" -> if (editor.effectName2 == "shift") {
                // The counter advances only on repeat taps of the same effect, running 0, 1, 2, 3,
                // then back to 0.
                editor.gradientIndex = if (editor.gradientIndex == 3) {
                    0
                } else {
                    editor.gradientIndex + 1
                }
                editor.overlayKey = "z"
            } else {
                // Entering this effect from any other effect restarts the index at 0 and hides the
                // background button.
                editor.gradientIndex = 0
                editor.effectName2 = "shift"
                editor.bgButton.visibility = View.GONE
            }

            "TV" -> {
                if (editor.effectName2 == "tv2") {
                    // Toggles between 0 and 1. Any other value becomes 1; for example, a 5 left by
                    // another group becomes 1.
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "tv2"
                    // The background button is shown only outside NEON. In NEON it keeps its
                    // previous visibility.
                    if (editor.effectName3 != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                // Both levels are zeroed on every TV tap, whether the effect was just chosen or
                // toggled.
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                // There are four prefixes, so the index range is 0..3. For example, "IN" with
                // digit 7 gives "IN7".
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Solid", "Gradient" -> {
                if (editor.effectName2 == "gradient2") {
                    // Cycles 0..7 on repeat taps. The first tap starts at 4, so successive taps
                    // give 4, 5, 6, 7, 0.
                    editor.gradientIndex = if (editor.gradientIndex == 7) {
                        0
                    } else {
                        editor.gradientIndex + 1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 4
                    editor.effectName2 = "gradient2"
                }
                editor.gestButton.visibility = View.VISIBLE
                editor.amountX = 500f
                editor.amountY = 500f
                editor.gestureActive = true
            }

            "GradientPro" -> {
                // The index advances only when lastPreset still holds "O7", which mode 17 and the
                // grid preset write. So tapping one of those and then this button steps through
                // 0..7, wrapping 7 to 0. Any other previous name restarts at 0. This read must
                // stay before lastPreset is overwritten below.
                editor.gradientIndex = if (editor.lastPreset == "O7" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "2"
                editor.lastPreset = "L1"
            }

            "Aurora" -> if (editor.effectName2 == "auroraTV") {
                editor.gradientIndex = if (editor.gradientIndex == 1) {
                    0
                } else {
                    1
                }
                editor.overlayKey = "z"
            } else {
                editor.gradientIndex = 0
                editor.effectName2 = "auroraTV"
            }
        }
        // Runs after every branch and after no match, so each tap re-renders with the state set
        // above.
        editor.RenderTask().execute()
    }

    private fun applyShift2Preset(view: View) {
        val editor = editor
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> if (editor.effectName2 == "shift2") {
                editor.gradientIndex = if (editor.gradientIndex == 3) {
                    0
                } else {
                    editor.gradientIndex + 1
                }
                editor.overlayKey = "z"
            } else {
                editor.gradientIndex = 0
                editor.effectName2 = "shift2"
                editor.bgButton.visibility = View.GONE
            }

            "TV" -> {
                if (editor.effectName2 == "wave2") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "wave2"
                    editor.bgButton.visibility = View.GONE
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Solid", "Gradient" -> {
                if (editor.effectName2 == "mirror") {
                    editor.gradientIndex = if (editor.gradientIndex == 7) {
                        0
                    } else {
                        editor.gradientIndex + 1
                    }
                    editor.overlayKey = "z"
                } else {
                    // The first tap starts at 5, so successive taps give 5, 6, 7, 0, 1.
                    editor.gradientIndex = 5
                    editor.effectName2 = "mirror"
                }
                editor.gestButton.visibility = View.VISIBLE
                editor.amountX = 100f
                editor.amountY = 100f
                editor.gestureActive = true
            }

            "GradientPro" -> {
                // Same chain as the shift preset. The index advances only after a tap that left
                // "L1", which the shift preset's GradientPro branch writes. Otherwise it starts at
                // 0.
                editor.gradientIndex = if (editor.lastPreset == "L1" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "3"
                editor.lastPreset = "M3"
            }

            "Aurora" -> if (editor.effectName2 == "auroraWave") {
                editor.gradientIndex = if (editor.gradientIndex == 1) {
                    0
                } else {
                    1
                }
                editor.overlayKey = "z"
            } else {
                editor.gradientIndex = 0
                editor.effectName2 = "auroraWave"
            }
        }
        editor.RenderTask().execute()
    }

    private fun applyBloomPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> {
                editor.effectName2 = "bloom"
                editor.bgButton.visibility = View.GONE
                // The RenderScript context is created only on first need and kept on the editor.
                // Later taps reuse it.
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
            }

            "TV" -> {
                if (editor.effectName2 == "wave") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "wave"
                    if (editor.effectName3 != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Solid", "Gradient" -> {
                if (editor.effectName2 == "mirror2") {
                    editor.gradientIndex = if (editor.gradientIndex == 7) {
                        0
                    } else {
                        editor.gradientIndex + 1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 5
                    editor.effectName2 = "mirror2"
                }
                editor.gestButton.visibility = View.VISIBLE
                editor.amountX = 100f
                editor.amountY = 100f
                editor.gestureActive = true
            }

            "GradientPro" -> {
                // No GradientPro branch in this file writes "U9". So after any GradientPro tap,
                // this starts at index 0.
                editor.gradientIndex = if (editor.lastPreset == "U9" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "4"
                editor.lastPreset = "O1"
            }

            "Aurora" -> {
                // Aurora uses a fixed effect here with no index cycling, so repeat taps re-render
                // the same effect.
                editor.effectName2 = "auroraC1"
                editor.overlayKey = "z"
            }
        }
        editor.RenderTask().execute()
    }

    private fun applyRadialPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> {
                editor.effectName2 = "pixel"
                editor.bgButton.visibility = View.GONE
                editor.gestButton.visibility = View.VISIBLE
                editor.amountX = 100f
                editor.amountY = 100f
                editor.gestureActive = true
            }

            "TV" -> {
                if (editor.effectName2 == "tvAu") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "tvAu"
                    editor.bgButton.visibility = View.GONE
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Solid", "Gradient" -> {
                editor.effectName2 = "radial"
                editor.gestButton.visibility = View.VISIBLE
                // The radial effects also set radialActive, which the other Solid/Gradient presets
                // leave untouched.
                editor.radialActive = true
                editor.gestureActive = true
                editor.amountX = 1000f
                editor.amountY = 1000f
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "GradientPro" -> {
                // Advances only after a tap that left "OR7", which the blur preset writes.
                // Otherwise it starts at 0.
                editor.gradientIndex = if (editor.lastPreset == "OR7" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "5"
                editor.lastPreset = "L8"
            }

            "Aurora" -> {
                editor.effectName2 = "auroraC2"
                editor.overlayKey = "z"
            }
        }
        editor.RenderTask().execute()
    }

    private fun applyBlurPreset(view: View) {
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> {
                editor.effectName2 = "blur"
                editor.bgButton.visibility = View.GONE
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
            }

            "TV" -> {
                if (editor.effectName2 == "tv2Au") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "tv2Au"
                    if (editor.effectName3 != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Solid", "Gradient" -> {
                editor.effectName2 = "radial2"
                editor.gestButton.visibility = View.VISIBLE
                editor.radialActive = true
                editor.gestureActive = true
                editor.amountX = 1000f
                editor.amountY = 1000f
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "GradientPro" -> {
                // No GradientPro branch in this file writes "U9". So after any GradientPro tap,
                // this starts at index 0.
                editor.gradientIndex = if (editor.lastPreset == "U9" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "6"
                editor.lastPreset = "OR7"
            }

            "Aurora" -> {
                editor.effectName2 = "auroraC3"
                editor.overlayKey = "z"
            }
        }
        editor.RenderTask().execute()
    }

    private fun applyGridPreset(view: View) {
        val editor = editor
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> {
                editor.effectName2 = "grid"
                // In NEON the background button keeps its previous visibility rather than being
                // hidden.
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
            }

            "TV" -> {
                if (editor.effectName2 == "waveAu") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "waveAu"
                    editor.bgButton.visibility = View.GONE
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Gradient", "Solid" -> {
                editor.effectName2 = "aurora1"
                editor.overlayKey = "z"
            }

            "GradientPro" -> {
                // Advances only after a tap that left "O1", which the bloom preset writes.
                // Otherwise it starts at 0.
                editor.gradientIndex = if (editor.lastPreset == "O1" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "7"
                editor.lastPreset = "O7"
            }

            "Aurora" -> {
                editor.effectName2 = "auroraC4"
                editor.overlayKey = "z"
            }
        }
        editor.RenderTask().execute()
    }

    private fun applyZoomPreset(view: View) {
        val editor = editor
        if (editor.isBusy()) {
            return
        }

        editor.neonStep = 0
        editor.highlightButton(view as Button)

        when (editor.presetGroup) {
            "SmartPro" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "FX" -> editor.effectName2 = "zoom"
            "TV" -> {
                if (editor.effectName2 == "wave2Au") {
                    editor.gradientIndex = if (editor.gradientIndex == 1) {
                        0
                    } else {
                        1
                    }
                    editor.overlayKey = "z"
                } else {
                    editor.gradientIndex = 0
                    editor.effectName2 = "wave2Au"
                    if (editor.effectName3 != "NEON") {
                        editor.bgButton.visibility = View.VISIBLE
                    }
                }
                editor.tvLevelA = 0
                editor.tvLevelB = 0
            }

            "Smart" -> {
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "gradient"
                val smartPrefixes = arrayOf("M", "A", "O", "IN")
                editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                editor.amountX = 999f
                editor.gradientIndex = (0..7).random()
                editor.amountY = editor.amountX
            }

            "Gradient", "Solid" -> {
                editor.effectName2 = "aurora1"
                editor.overlayKey = "z"
            }

            "GradientPro" -> {
                // Advances only after a tap that left "OR7", which the blur preset writes.
                // Otherwise it starts at 0.
                editor.gradientIndex = if (editor.lastPreset == "OR7" && editor.gradientIndex != 7) {
                    editor.gradientIndex + 1
                } else {
                    0
                }
                editor.overlayKey = "z"
                editor.bgColor = -16777216
                editor.effectName2 = "8"
                editor.lastPreset = "M3"
            }

            "Aurora" -> {
                editor.effectName2 = "auroraC5"
                editor.overlayKey = "z"
            }
        }
        editor.RenderTask().execute()
    }

    private fun toggleGlowOrBgPanel(view: View) {
        val editor = editor
        if (editor.isBusy()) {
            return
        }

        // The button is marked selected before the theme checks, even when neither branch below
        // applies.
        editor.setSelectedView(view as ImageButton, true)

        // In NEON, unless neonStep is 3, the glow dialog opens with a limit of 100. The current
        // glowValue is truncated to Int, so 72.9 becomes 72. The return keeps the RED branch from
        // running.
        if (editor.effectName3 == "NEON" && editor.maskType != 3) {
            ToastHelper.showToast(editor, R.string.glow_control, editor.applicationContext, 0)
            editor.showValueDialog(100, editor.glowValue.toInt(), "glow_control", 0)
            editor.commitValue()
            return
        }

        // Only the RED theme gets the frame bar. Other themes end with just the selection.
        if (editor.effectName3 == "RED") {
            ToastHelper.showToast(editor, R.string.bg_color, editor.applicationContext, 0)
            editor.frameBar.visibility = View.VISIBLE
            // With a single value, ObjectAnimator slides translationX from its current value to 0
            // over 100 ms.
            ObjectAnimator.ofFloat(editor.frameBar, "translationX", 0.0f).apply {
                duration = 100L
                start()
            }
        }
    }

    /**
     * The mode fixed at construction picks the branch. Modes 18–24 and 27 delegate to the helpers
     * above.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // pendingReset is cleared before the style switch, as in every style mode.
                editor.pendingReset = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.auroraAlias = "aurora"
                // Modes 0, 1, 2, 4 and 5 differ only in styleIndex: 2, 3, 4, 5 and 6.
                editor.drawMode = 2
                editor.glowMin = 70f
                editor.glowMax = 100f
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                // Both overlays are nulled before refreshPreview runs. Moving these lines after
                // that call would let it see the previous overlays.
                editor.overlayA = null
                editor.overlayB = null
                editor.refreshPreview()
                // The cast throws ClassCastException unless the clicked view is an ImageButton.
                val imageButton = view as ImageButton
                editor.setSelectedView(imageButton, true)
                editor.applyButtonStyle(imageButton)
            }

            1 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.pendingReset = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.auroraAlias = "aurora"
                editor.drawMode = 3
                editor.glowMin = 70f
                editor.glowMax = 100f
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.overlayA = null
                editor.overlayB = null
                editor.refreshPreview()
                val imageButton2 = view as ImageButton
                editor.setSelectedView(imageButton2, true)
                editor.applyButtonStyle(imageButton2)
            }

            2 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.pendingReset = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.auroraAlias = "aurora"
                editor.drawMode = 4
                editor.glowMin = 70f
                editor.glowMax = 100f
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.overlayA = null
                editor.overlayB = null
                editor.refreshPreview()
                val imageButton3 = view as ImageButton
                editor.setSelectedView(imageButton3, true)
                editor.applyButtonStyle(imageButton3)
            }

            3 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // Lock messages take precedence over hasPro. The layers dialog opens only when
                // nothing is locked and hasPro is false.
                if (editor.packLocked || editor.proLocked) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(editor.applicationContext, editor.getString(R.string.locked_pack), 0).show()
                } else if (editor.hasPro) {
                    Toast.makeText(editor.applicationContext, editor.getString(R.string.lockbypro), 0).show()
                } else {
                    // Because the dialog is not cancelable, back or an outside tap won't close it,
                    // so the user must pick a button. Positive and negative go to
                    // EditorDialogListener with codes 10 and 11. The neutral button, with a null
                    // listener, just dismisses.
                    AlertDialog.Builder(editor).setMessage(editor.getString(R.string.layers)).setCancelable(false).setPositiveButton(editor.getString(R.string.new_layer), EditorDialogListener(editor, 10)).setNegativeButton(editor.getString(R.string.clear_layers), EditorDialogListener(editor, 11)).setNeutralButton(editor.getString(R.string.cancel), null as DialogInterface.OnClickListener?).show()
                }
            }

            4 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.pendingReset = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.auroraAlias = "aurora"
                editor.drawMode = 5
                editor.glowMin = 70f
                editor.glowMax = 100f
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.overlayA = null
                editor.overlayB = null
                editor.refreshPreview()
                val imageButton4 = view as ImageButton
                editor.setSelectedView(imageButton4, true)
                editor.applyButtonStyle(imageButton4)
            }

            5 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.pendingReset = false
                if (editor.renderScript == null) {
                    editor.renderScript = RenderScript.create(editor)
                }
                editor.resetPreset()
                editor.auroraAlias = "aurora"
                editor.drawMode = 6
                editor.glowMin = 70f
                editor.glowMax = 100f
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                } else {
                    editor.bgButton.visibility = View.GONE
                }
                editor.overlayA = null
                editor.overlayB = null
                editor.refreshPreview()
                val imageButton5 = view as ImageButton
                editor.setSelectedView(imageButton5, true)
                editor.applyButtonStyle(imageButton5)
            }

            6 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.activeFolder = 2
                editor.styleButton(view as ImageButton, editor.highlightColor)
                editor.hsvFolderFx.visibility = View.VISIBLE
                editor.hsvFolderFx.smoothScrollTo(0, 0)
                editor.animateBar(editor.hsvFolderFx)
                // callOnClick runs ffxClearButton's listener directly. It runs only after the
                // folder bar is visible and scrolled to the start.
                editor.ffxClearButton.callOnClick()
            }

            7 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // All three fields become "0", which no preset branch handles. Preset taps then
                // only re-render until a group is chosen again.
                editor.subFolder = "0"
                editor.effectName2 = "0"
                editor.presetGroup = "0"
                editor.neonStep = 0
                editor.bgColor = -16777216
                editor.RenderTask().execute()
            }

            8 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                // presetGroup is set before the simulated click at the end, so fxCs1Button's
                // listener sees the new group.
                editor.presetGroup = "FX"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                // Labels are index + 1, so slot 0 becomes "FX1". The !! throws
                // NullPointerException if any slot is null.
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "FX" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                editor.animateBar(editor.hsvFxCustom)
                // Invokes fxCs1Button's listener directly, as if the user had tapped it.
                editor.fxCs1Button.callOnClick()
            }

            9 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "Gradient"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "GD" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            10 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "Smart"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "HL" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                // Outside NEON, this if expression both shows the background button and yields 0.
                // NEON gets 100 and leaves the button's visibility alone.
                editor.brightness = if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                editor.tintScale = 1f
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            11 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.resetSelection()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "SmartPro"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "HP" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                editor.brightness = if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                editor.tintScale = 1f
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            12 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.resetSelection()
                editor.subFolder = "0"
                // "F1" matches none of the GradientPro checks (O7, L1, U9, OR7, O1, M3), and the
                // index is zeroed too. So the first GradientPro tap after entering the group
                // always starts from index 0.
                editor.lastPreset = "F1"
                editor.gradientIndex = 0
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "GradientPro"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "GP" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                editor.brightness = if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                    0f
                } else {
                    100f
                }
                editor.tintScale = 1f
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            13 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "Solid"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "GS" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            14 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // Only GONE counts as hidden. INVISIBLE or VISIBLE both lead to hideLeftBar, and
                // the return keeps a show from being followed by a hide.
                if (editor.leftBar.visibility == View.GONE) {
                    editor.showLeftBar()
                    return
                }
                editor.hideLeftBar()
            }

            15 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                editor.resetSelection()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "TV"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "TV" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            16 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.hideSideBars()
                // Of the group-switch modes, only Aurora calls resetPreset on entry.
                editor.resetPreset()
                editor.subFolder = "0"
                editor.styleButton(editor.fxButton, editor.highlightColor)
                editor.highlightButton(editor.fxCs1Button)
                editor.presetGroup = "Aurora"
                editor.bgColor = -16777216
                editor.overlayKey = "z"
                for (i in editor.customButtons.indices) {
                    editor.customButtons[i]!!.text = "AU" + (i + 1)
                }
                editor.hsvFxCustom.visibility = View.VISIBLE
                editor.hsvFxCustom.smoothScrollTo(0, 0)
                if (editor.effectName3 != "NEON") {
                    editor.bgButton.visibility = View.VISIBLE
                }
                editor.animateBar(editor.hsvFxCustom)
                editor.fxCs1Button.callOnClick()
            }

            17 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                editor.neonStep = 0
                editor.highlightButton(view as Button)

                when (editor.presetGroup) {
                    "SmartPro" -> {
                        editor.overlayKey = "z"
                        editor.bgColor = -16777216
                        editor.effectName2 = "gradient"
                        val smartPrefixes = arrayOf("M", "A", "O", "IN", "U", "L", "OR", "B", "SW", "GR", "ST", "DS", "SK")
                        editor.lastPreset = smartPrefixes[(0..12).random()] + (1..9).random()
                        editor.amountX = 999f
                        editor.gradientIndex = (0..7).random()
                        editor.amountY = editor.amountX
                    }

                    "FX" -> {
                        editor.bgButton.visibility = View.GONE
                        editor.effectName2 = "noise"
                    }

                    "TV" -> {
                        if (editor.effectName2 == "tv") {
                            editor.gradientIndex = if (editor.gradientIndex == 1) {
                                0
                            } else {
                                1
                            }
                            editor.overlayKey = "z"
                        } else {
                            editor.gradientIndex = 0
                            editor.effectName2 = "tv"
                            editor.bgButton.visibility = View.GONE
                        }
                        editor.tvLevelA = 0
                        editor.tvLevelB = 0
                    }

                    "Smart" -> {
                        editor.overlayKey = "z"
                        editor.bgColor = -16777216
                        editor.effectName2 = "gradient"
                        val smartPrefixes = arrayOf("M", "A", "O", "IN")
                        editor.lastPreset = smartPrefixes[(0..3).random()] + (1..9).random()
                        editor.amountX = 999f
                        editor.gradientIndex = (0..7).random()
                        editor.amountY = editor.amountX
                    }

                    "Solid", "Gradient" -> {
                        // Smart and SmartPro also write "gradient". If that value is still set
                        // when the group changes to Solid or Gradient, the first tap here advances
                        // the index instead of restarting at 0.
                        if (editor.effectName2 == "gradient") {
                            editor.gradientIndex = if (editor.gradientIndex == 7) {
                                0
                            } else {
                                editor.gradientIndex + 1
                            }
                            editor.overlayKey = "z"
                        } else {
                            editor.gradientIndex = 0
                            editor.effectName2 = "gradient"
                        }
                        editor.gestButton.visibility = View.VISIBLE
                        editor.amountX = 999f
                        editor.amountY = 999f
                        editor.gestureActive = true
                    }

                    "GradientPro" -> {
                        // Advances only after a tap that left "M3", which the shift2 and zoom
                        // presets write. Otherwise it starts at 0.
                        editor.gradientIndex = if (editor.lastPreset == "M3" && editor.gradientIndex != 7) {
                            editor.gradientIndex + 1
                        } else {
                            0
                        }
                        editor.overlayKey = "z"
                        editor.bgColor = -16777216
                        editor.effectName2 = "1"
                        editor.lastPreset = "O7"
                    }

                    "Aurora" -> {
                        editor.effectName2 = "auroraRS"
                        editor.overlayKey = "z"
                    }
                }
                editor.RenderTask().execute()
            }

            18 -> applyShiftPreset(view)
            19 -> applyShift2Preset(view)
            20 -> applyBloomPreset(view)
            21 -> applyRadialPreset(view)
            22 -> applyBlurPreset(view)
            23 -> applyGridPreset(view)
            24 -> applyZoomPreset(view)
            25 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // Both offsets at 0 means there is nothing to reset, so help is shown instead of a
                // render.
                if (editor.gestureX == 0 && editor.gestureY == 0) {
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.gest_title)).setMessage(editor.getString(R.string.gest_msg)).setCancelable(false).setPositiveButton(editor.getString(R.string.ok), null as DialogInterface.OnClickListener?).show()
                } else {
                    // The offsets are cleared before the render, so the new frame draws without
                    // any gesture offset.
                    editor.gestureX = 0
                    editor.gestureY = 0
                    editor.RenderTask().execute()
                }
            }

            // This mode has no isBusy check, so the move mode can change while a render is
            // running.
            26 -> {
                val editor = editor
                // Only 3 wraps. Starting from 0, successive taps give 1, 2, 3, 0.
                editor.moveMode = if (editor.moveMode == 3) {
                    0
                } else {
                    editor.moveMode + 1
                }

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
                        // The else branch covers 0 and any value outside 1..3.
                        editor.moveButton.setImageDrawable(editor.applicationContext.getDrawable(R.drawable.ic_move_xy))
                        Toast.makeText(editor.applicationContext, editor.getString(R.string.move0), 0)
                    }
                }
                toast.show()
            }

            27 -> toggleGlowOrBgPanel(view)
            28 -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // The !! throws NullPointerException when no original bitmap is set. currentBitmap
                // is then the same object as originalBitmap, not a copy.
                val bitmap = editor.originalBitmap!!
                editor.currentBitmap = bitmap
                editor.mainImage.setImageBitmap(bitmap)
            }

            else -> {
                val editor = editor
                if (editor.isBusy()) {
                    return
                }

                // Rendering starts from originalBitmap, not currentBitmap, so the effect is not
                // applied on top of an earlier result.
                val renderBitmap = editor.renderBitmap(editor.originalBitmap!!)
                editor.currentBitmap = renderBitmap
                editor.mainImage.setImageBitmap(renderBitmap)
            }
        }
    }
}
