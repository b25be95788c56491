/*
 * Turns a tap on an editor control into one of two actions on the EditorActivity: opening an image
 * picker, or resetting one effect parameter and then redrawing. The public constructors choose the
 * branch from the payload type, so an Intent always gives branch 0 and a String tag always gives
 * branch 1. That pairing keeps each cast in onClick matched to the payload it receives. All state
 * that is read or written lives on the activity. Neither path does anything while isBusy() reports
 * true. The reset path changes the field first, then marks the tapped button selected, then starts
 * a redraw.
 */
package app.editor

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity

// Branch 0 opens the image picker; branch 1 resets the control named by the tag to its default value.
class OptionClickListener private constructor(val branch: Int, val activity: EditorActivity, val payload: Any) : View.OnClickListener {

    /**
     * A String payload is treated as a control tag and stored with branch 1, which onClick handles
     * in its else arm.
     */
    constructor(activity: EditorActivity, payload: String) : this(1, activity, payload)

    /**
     * An Intent payload is stored with branch 0, the picker path.
     */
    constructor(activity: EditorActivity, payload: Intent) : this(0, activity, payload)

    override fun onClick(v: View?) {
        when (branch) {
            // The picker opens only when the activity is idle and checkStoragePermission() allows it.
            0 -> if (!activity.isBusy() && activity.checkStoragePermission()) {
                // isPickingImage is set before the picker is launched.
                activity.isPickingImage = true
                val intent = payload as Intent
                val pictureIntent = Intent(Intent.ACTION_GET_CONTENT)
                pictureIntent.type = "image/*"
                // A null from resolveActivity means no app can handle the request. The flag is
                // then cleared at once, so it does not stay set with no picker open.
                if (pictureIntent.resolveActivity(activity.packageManager) != null) activity.startActivityForResult(pictureIntent, activity.pickImageRequestCode)
                else activity.isPickingImage = false
            }
            else -> {
                // This cast holds because only the String constructor produces a branch other than
                // 0.
                val tag = payload as String
                // A tag that matches none of the cases below changes no field, but the tapped
                // button is still selected and a full render still runs.
                if (!activity.isBusy()) {
                    when (tag) {
                        "scale" -> {
                            // The default scale depends on the current effect. For example, "line"
                            // sets 600, while an unlisted effect such as "star" keeps the current
                            // strokeWidth2, so nothing changes.
                            activity.strokeWidth2 = when(activity.effectName) {
                                "x" -> 400f
                                "z" -> 50f
                                "e" -> 100f
                                "wl" -> 30f
                                "rain" -> 40f
                                "rain2" -> 40f
                                "eq" -> 30f
                                "lines" -> 100f
                                "line" -> 600f
                                "oneline" -> 300f
                                else -> activity.strokeWidth2
                            }
                            // scaleSize is copied from the reset strokeWidth2 so that both fields
                            // hold the same value afterwards.
                            activity.scaleSize = activity.strokeWidth2
                        }
                        "contrast" -> {
                            activity.contrast = 1f
                            // Only the contrast and brightness resets also reset
                            // renderedAccentColor.
                            activity.renderedAccentColor = -1
                        }
                        "brightness" -> {
                            activity.brightness = if (activity.appVariant == "NEON") 100f else 0f
                            activity.renderedAccentColor = -1
                        }
                        "count" -> activity.lineCount = when(activity.effectName) {
                            "x" -> {
                                // For "x", count becomes 2 and lineMode is set to 13 as a side
                                // effect. No other shape changes lineMode.
                                activity.lineMode = 13
                                // The block's last expression, 2, becomes the lineCount for "x".
                                2
                            }
                            "e" -> 5
                            "star" -> 8
                            "poly" -> 6
                            "web" -> 10
                            "rain", "rain2", "particle" -> 100
                            else -> 3
                        }
                        "brush_stroke" -> activity.brushStroke = 70f
                        "stroke" -> activity.strokeWidth = when(activity.effectName) {
                            "wavex" -> 5f
                            "wavetv" -> 5f
                            "grid" -> 5f
                            "grid2" -> 50f
                            "w" -> 15f
                            "wl" -> 30f
                            "w2" -> 15f
                            else -> 0f
                        }
                        "glow_control" -> activity.blurRadius = 150f
                        "rotate" -> activity.rotation = 0f
                        "istar" -> activity.innerRadius = 80f
                        "length" -> activity.scaleFactor = when(activity.effectName) {
                            "rain", "rain2" -> 10f
                            "w" -> 30f
                            "z" -> 100f
                            "w2", "wl" -> 30f
                            else -> 25f
                        }
                        "brush_blur" -> activity.brushBlur = 0f
                        "radius" -> activity.cornerRadius = 0f
                        "interval" -> activity.spacing = when(activity.effectName) {
                            "wavex" -> 15f
                            "wavetv" -> 15f
                            "wl" -> 60f
                            "z" -> 15f
                            "w" -> 0f
                            "eq" -> 10f
                            "w2" -> 0f
                            else -> 200f
                        }
                    }
                    // This cast requires every control given a String tag to be an ImageButton;
                    // any other view type throws ClassCastException here.
                    activity.selectEffectButton(v as ImageButton, true)
                    // Brush tags redraw only the brush. Every other tag runs a full render.
                    if (tag == "brush_blur" || tag == "brush_stroke") activity.redrawBrush()
                    else activity.RenderTask().execute()
                }
            }
        }
    }
}
