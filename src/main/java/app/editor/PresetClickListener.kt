/*
 * Applies a shape choice or a palette color to the EditorActivity and starts a render. For branch
 * 0, index picks a shape button. For other branches, index picks an entry in a color array, and
 * branch picks the array: 1 is paletteColors, 2 through 13 are the named palettes in order, and
 * any other value is goldPalette. Every color branch runs the same steps in the same order. It
 * resets brightness and contrast and forces a filter rerun. It selects bgButton and the filter
 * named by the tapped button's text, then stores accentColor and clears upsideDown and
 * reverseColors. Finally it starts a RenderTask and tints colorButton.
 */
package app.editor

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity

// Branch 0 selects an inverse mode; every other branch selects a color from the palette picked by the branch.
class PresetClickListener(val activity: EditorActivity, val index: Int, val branch: Int) : View.OnClickListener {
    /**
     * The same index is used in every branch, so it must be a valid position in whichever array
     * the branch reads. Otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    override fun onClick(v: View?) {
        when (branch) {
            0 -> {
                // The shape text is copied from shapeCsButtons at this index. The !! throws
                // NullPointerException if that slot is empty, and this branch runs without
                // checking isBusy().
                activity.text = (activity.shapeCsButtons[index]!!.text as String)
                activity.selectEffectButton(activity.inverseButton, true)
                activity.RenderTask().execute()
            }
            1 -> if (!activity.isBusy()) {
                // Brightness goes back to its neutral value for the variant: 100 in NEON, 0 in every
                // other variant. The brightness reset in OptionClickListener uses the same rule.
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                // Contrast returns to 1, the same neutral value the contrast reset in
                // OptionClickListener uses.
                activity.contrast = 1f
                // In every color branch, forceFilterRerun comes before selectFilter and the color
                // change. Keep this order when editing any branch.
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                // The filter is named by the tapped view's label, not by index. A view that is not
                // a Button makes this cast throw ClassCastException.
                activity.selectFilter((v as Button).text.toString())
                // paletteColors holds nullable entries, so !! throws NullPointerException on an
                // empty slot. The other palettes are read without unwrapping.
                activity.accentColor = activity.paletteColors[index]!!
                // Rotation and reverse-colors modes are turned off, so the render uses the single
                // selected color.
                activity.upsideDown = false
                activity.reverseColors = false
                // The render is started before the palette refresh and the button tint, which
                // still run on the main thread afterward.
                activity.RenderTask().execute()
                // Only branch 1 refreshes the palette view; branches 2 and above skip this call.
                activity.refreshPalette()
                // The color button is tinted after filterCode and accentColor are updated,
                // so it shows the new choice.
                activity.styleButton(activity.colorButton, activity.accentColor)
            }

            // Branches 2 through 13 and the else arm repeat branch 1's steps but read a different
            // array and do not call refreshPalette. A change to the shared sequence has to be made
            // in every one of them.
            2 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // For example, branch 2 with index 3 sets accentColor to greenPalette[3].
                activity.accentColor = activity.greenPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }

            3 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 3 reads orangePalette, with the same reset and render order as above.
                activity.accentColor = activity.orangePalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            4 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 4 reads neonPalette. The brightness reset above still depends on
                // appVariant, not on which palette is chosen.
                activity.accentColor = activity.neonPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            5 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 5 reads darkPalette.
                activity.accentColor = activity.darkPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            6 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 6 reads purplePalette.
                activity.accentColor = activity.purplePalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            7 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 7 reads pastelPalette.
                activity.accentColor = activity.pastelPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            8 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 8 reads pinkPalette.
                activity.accentColor = activity.pinkPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            9 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 9 reads grassPalette.
                activity.accentColor = activity.grassPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            10 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 10 reads redPalette.
                activity.accentColor = activity.redPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            11 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 11 reads tricolorPalette.
                activity.accentColor = activity.tricolorPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            12 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 12 reads bluePalette.
                activity.accentColor = activity.bluePalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            13 -> if (!activity.isBusy()) {
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                // Branch 13 reads brightPalette, the last explicitly numbered palette.
                activity.accentColor = activity.brightPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
            else -> if (!activity.isBusy()) {
                // Every branch value not matched above lands here and uses goldPalette. For
                // example, both 14 and -1 select goldPalette[index].
                activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                activity.contrast = 1f
                activity.forceFilterRerun()
                activity.selectEffectButton(activity.bgButton, true)
                activity.selectFilter((v as Button).text.toString())
                activity.accentColor = activity.goldPalette[index]
                activity.upsideDown = false
                activity.reverseColors = false
                activity.RenderTask().execute()
                // The tint uses the accentColor just stored, so colorButton shows the new choice
                // even before the render finishes.
                activity.styleButton(activity.colorButton, activity.accentColor)
            }
        }
    }
}
