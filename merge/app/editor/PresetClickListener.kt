package app.editor

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity

// Branch 0 selects an inverse mode; every other branch selects a color from the palette picked by the branch.
class PresetClickListener(val activity: EditorActivity, val index: Int, val branch: Int) : View.OnClickListener {
    /**
     * Branch 0 is the only path that runs without the isBusy() check, and it does not touch the
     * palettes.
     */
    override fun onClick(v: View?) {
        when (branch) {
            0 -> {
                // The text of the inverse button at this index becomes the mode. The entry must be
                // non-null, and its text must be a String.
                activity.inverseMode = (activity.inverseButtons[index]!!.text as String)
                activity.setButtonActive(activity.ib_i_inverse, true)
                // The mode and the button state are set first, so applyInverse sees the new mode.
                activity.applyInverse()
            }
            // Clicks while the activity is busy are ignored, so a preset cannot start a second
            // render over one still running.
            1 -> if (!activity.isBusy()) {
                // Brightness goes back to its neutral value for the mode: 100 in NEON, 0 in every
                // other mode. The brightness reset in OptionClickListener uses the same rule.
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                // Contrast returns to 1 and the effects are reset, so the chosen color renders
                // without earlier adjustments.
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                // This fails if v is null or is not a Button. Preset views must be Buttons whose
                // label names the background.
                activity.setBackgroundName((v as Button).text.toString())
                // Only palette1 is read with a non-null assertion, so a null entry at this index
                // throws here. The index must be within the palette's bounds.
                activity.selectedColor = activity.palette1[index]!!
                // Gradient and image-color modes are turned off, so the render uses the single
                // selected color.
                activity.gradientMode = false
                activity.imageColorMode = false
                // All state is assigned before the render task is created and started, so it sees
                // the new color and flags.
                activity.RenderTask().execute()
                // Only branch 1 refreshes the palette after starting the render.
                activity.refreshPalette()
                // The color button is tinted after backgroundName and selectedColor are updated,
                // so it shows the new choice.
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }

            2 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette2[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }

            3 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette3[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            4 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette4[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            5 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette5[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            6 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette6[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            7 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette7[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            8 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette8[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            9 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette9[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            10 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette10[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            11 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette11[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            12 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette12[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            13 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette13[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
            else -> if (!activity.isBusy()) {
                activity.brightness = if (activity.mode == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.resetEffects()
                activity.setButtonActive(activity.ib_bg, true)
                activity.setBackgroundName((v as Button).text.toString())
                activity.selectedColor = activity.palette14[index]
                activity.gradientMode = false
                activity.imageColorMode = false
                activity.RenderTask().execute()
                activity.tintColorButton(activity.ib_color, activity.backgroundName, activity.selectedColor)
            }
        }
    }
}
