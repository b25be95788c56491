/*
 * Handles clicks for the editor's color, mask and shape buttons. Each listener instance is bound
 * to one fixed `position`, so a single class serves many buttons. Nearly every branch first checks
 * `isBusy()`. It then writes effect parameters straight into fields of `EditorActivity`, refreshes
 * the tools with `updateToolButtons()`, and starts a new `RenderTask`. Positions 2 to 5 choose a
 * `maskType` and either re-render or fall through to the frame button. Positions 6 and up pick a
 * shape and its default sizes. Because all state lives on the activity, a later click inherits any
 * field that an earlier branch set and this one leaves alone.
 */
package app.editor

import android.graphics.Color
import android.renderscript.RenderScript
import android.view.View
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// Shared click handler for the editor's color and shape buttons; `position` picks the action.
class EditorClickListener2(val editor: EditorActivity, val position: Int): View.OnClickListener {
    /**
     * `v` is nullable, but many branches cast it with `v as ImageButton`. A null view, or a view
     * that is not an `ImageButton`, makes that cast throw, so those positions must only be
     * attached to image buttons and clicked with a real view.
     */
    override fun onClick(v: View?) {
        val activity= editor
        // The match is on the constructor value, not on the clicked view. Any position not listed
        // here, such as 29 or a negative number, runs the `else` branch.
        when(position) {
            0 -> {
            // While the activity reports busy, the click is simply dropped. Nothing is queued or
            // retried, so the user has to tap again once the current work ends.
            if (!activity.isBusy()) {
                activity.selectEffectButton(v as ImageButton, true)
                // The target is stored as the string "13" before the channels are copied, so
                // everything that follows refers to the same target.
                activity.colorTarget = "13"
                // `Color.red`, `green` and `blue` unpack the 0 to 255 channels of a packed ARGB
                // int. For example, 0xFF336699 gives 51, 102 and 153, and those three numbers then
                // drive both the sliders and the text labels.
                activity.colorRed = Color.red(activity.customColor3)
                activity.colorGreen = Color.green(activity.customColor3)
                activity.colorBlue = Color.blue(activity.customColor3)
                // The sliders and labels are filled before showCustomBar, so the controls show the
                // color being applied.
                activity.redSeekBar.setProgress(activity.colorRed)
                activity.greenSeekBar.setProgress(activity.colorGreen)
                activity.blueSeekBar.setProgress(activity.colorBlue)
                activity.redValueText.setText(activity.colorRed.toString())
                activity.greenValueText.setText(activity.colorGreen.toString())
                activity.blueValueText.setText(activity.colorBlue.toString())
                activity.showCustomBar()
            }
        }
        // This branch only opens a bar. It sets no effect and does not start a render.
        1 -> {if (!activity.isBusy()) {
            activity.editMode = 3
            activity.hideAllBars()
            // Position 1 sets editMode 3 and highlights the clicked button itself, not the shapes
            // button.
            activity.styleButton(v as ImageButton, activity.highlightColor)
            activity.folderShapesScroll.visibility = View.VISIBLE
            // The bar scrolls back to its start each time, so it always opens at its first item,
            // whatever scroll position was left from before.
            activity.folderShapesScroll.smoothScrollTo(0,0)
            activity.animateBar(activity.folderShapesScroll)
        }
        }
        // Positions 2 to 5 run the same steps. They differ only in the maskType they compare
        // against and assign: 0, 1, 2 or 3.
        2 -> {if (!activity.isBusy()) {
        // All bars are hidden first, so that the shapes bar becomes the only one visible before it
        // is animated in.
        activity.hideAllBars()
        activity.styleButton(activity.shapesButton, activity.highlightColor)
        activity.shapesScroll.visibility = View.VISIBLE
        activity.shapesScroll.smoothScrollTo(0,0)
        activity.animateBar(activity.shapesScroll)
        activity.bgButton.visibility = View.VISIBLE

        // Same mode with a shape already drawn: redraw it; otherwise switch mode and start from the frame shape
        if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 0 && activity.sourceBitmap != null) {
            activity.updateToolButtons()
            // A new `RenderTask` instance is built for every run, and `execute()` starts it.
            activity.RenderTask().execute()
        } else {
            activity.maskType = 0
            activity.shapesScroll.smoothScrollTo(0, 0)
            // `callOnClick` runs the listener set on `shapeFrameButton` at once, on this thread.
            // That listener therefore sees the `maskType` that was just assigned.
            activity.shapeFrameButton.callOnClick()
        }
    }
        }
        3 -> {if (!activity.isBusy()) {
            activity.hideAllBars()
            activity.styleButton(activity.shapesButton, activity.highlightColor)
            activity.shapesScroll.visibility = View.VISIBLE
            activity.shapesScroll.smoothScrollTo(0,0)
            activity.animateBar(activity.shapesScroll)
            activity.bgButton.visibility = View.VISIBLE

            if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 1 && activity.sourceBitmap != null) {
                // Same re-render path as position 2, but it is taken only when mask 1 is already
                // active.
                activity.updateToolButtons()
                activity.RenderTask().execute()
            } else {
                activity.maskType = 1
                activity.shapesScroll.smoothScrollTo(0, 0)
                activity.shapeFrameButton.callOnClick()

            }
        }
            }
        4 -> {if (!activity.isBusy()) {
            activity.hideAllBars()
            activity.styleButton(activity.shapesButton, activity.highlightColor)
            activity.shapesScroll.visibility = View.VISIBLE
            activity.shapesScroll.smoothScrollTo(0,0)
            activity.animateBar(activity.shapesScroll)
            activity.bgButton.visibility = View.VISIBLE

            if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 2 && activity.sourceBitmap != null) {
                // Same re-render path, but it is taken only when mask 2 is already active.
                activity.updateToolButtons()
                activity.RenderTask().execute()
            } else {
                activity.maskType = 2
                activity.shapesScroll.smoothScrollTo(0, 0)
                activity.shapeFrameButton.callOnClick()

            }
        }
        }
        5 -> {if (!activity.isBusy()) {
        activity.hideAllBars()
        activity.styleButton(activity.shapesButton, activity.highlightColor)
        activity.shapesScroll.visibility = View.VISIBLE
        activity.shapesScroll.smoothScrollTo(0,0)
        activity.animateBar(activity.shapesScroll)
        // Only position 5 checks `appVariant`. In the "NEON" variant it leaves the background
        // button as it was instead of showing it.
        if (activity.appVariant != "NEON") activity.bgButton.visibility = View.VISIBLE
        // The RenderScript context is created lazily and kept on the activity. Only this branch
        // creates it, and every later click reuses the same instance.
        if (activity.renderScript == null) {
            activity.renderScript = RenderScript.create(activity)
        }
        if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 3 && activity.sourceBitmap != null) {
            activity.updateToolButtons()
            activity.RenderTask().execute()
        } else {
            activity.maskType = 3
            activity.shapesScroll.smoothScrollTo(0, 0)
            activity.shapeFrameButton.callOnClick()

        }
    }
        }
        6 -> {
            if (!activity.isBusy()) {
                activity.effectName = "frame"
                // This branch selects `shapeFrameButton` by name instead of casting `v`, so it
                // does not depend on which view was clicked.
                activity.selectShapeButton(activity.shapeFrameButton)
                // Outside mode 0, the stroke thickness is taken from defaultStrokeWidth. In mode 0 the
                // current thickness is kept. Positions 15 to 22 follow the same rule.
                if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
                activity.scaleSize = 75.0f
                // The value works out to 500 − 75 = 425, while `scaleSize` is 75.
                activity.strokeWidth2 = 500.0f-75.0f
                activity.updateToolButtons()
                activity.RenderTask().execute()
                activity.showLeftBar()
            }
        }
        7 -> {if (!activity.isBusy()) {
            // Positions 7 and 8 set no sizes. They keep whatever `scaleSize`, `strokeWidth2` and
            // stroke values the previous shape left on the activity.
            activity.effectName = "level"
            activity.selectShapeButton(v as ImageButton)
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        8 -> {if (!activity.isBusy()) {
            activity.effectName = "half"
            activity.selectShapeButton(v as ImageButton)
            activity.updateToolButtons()
            // The centre is set after updateToolButtons and before the task starts, so the task uses
            // the image middle. This is integer division, so a width of 1001 gives 500.
            activity.offsetX = activity.width/2
            activity.offsetY = activity.height/2
            activity.RenderTask().execute()
            // The gesture button's icon is set to `ic_gest` for this shape. The drawable is loaded
            // from the application context.
            activity.gestureButton.setImageDrawable(activity.applicationContext.getDrawable(R.drawable.ic_gest))
            activity.showLeftBar()
        }
        }
        9 -> {if (!activity.isBusy()) {
            activity.effectName = "lines"
            activity.selectShapeButton(v as ImageButton)
            // Outside mode 0, defaultStrokeWidth becomes both width and height. In mode 0 a fixed 100 is
            // used. Positions 10, 11, 13 and 14 follow the same rule with their own defaults of
            // 300, 100, 600 and 400.
            val lenn = if (activity.maskType != 0) activity.defaultStrokeWidth else 100.0f
            activity.scaleSize = lenn
            activity.strokeWidth2 = lenn
            // With three lines, `spacing` 200 and `rotation` 1, these fixed values are written on
            // every click, so a repeat click resets any changes the user made to them.
            activity.lineCount = 3
            activity.rotation = 1.0f
            activity.spacing = 200.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        10 -> {if (!activity.isBusy()) {
            activity.effectName = "oneline"
            activity.selectShapeButton(v as ImageButton)
            // Example: with `maskType` 2 and a `defaultStrokeWidth` of 50, both sizes become 50.
            // With `maskType` 0, both become 300.
            val lenn = if (activity.maskType != 0) activity.defaultStrokeWidth else 300.0f
            activity.scaleSize = lenn
            activity.strokeWidth2 = lenn
            activity.lineCount = 1
            // `spacing` is not set here, so the value left by the previous shape stays in effect.
            activity.rotation = 1.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        11 -> {if (!activity.isBusy()) {
            activity.effectName = "e"
            activity.selectShapeButton(v as ImageButton)
            val lenn = if (activity.maskType != 0) activity.defaultStrokeWidth else 100.0f
            activity.scaleSize = lenn
            activity.strokeWidth2 = lenn
            activity.lineCount = 5
            // `scaleFactor` 25 is also written by positions 16 and 22. Shapes that do not set it
            // inherit the last value.
            activity.scaleFactor = 25.0f
            activity.spacing = 200.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        // The tutorial opens without the busy check, so it can be shown while a render is running.
        // Position 23 does the same.
        12 -> activity.openTutorial()
        13 -> {if (!activity.isBusy()) {
            activity.effectName = "line"
            activity.selectShapeButton(v as ImageButton)
            // Here the mask-0 fallback size is 600, the largest of the line shapes.
            val lenn = if (activity.maskType != 0) activity.defaultStrokeWidth else 600.0f
            activity.scaleSize = lenn
            activity.strokeWidth2 = lenn
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        14 -> {if (!activity.isBusy()) {
            activity.effectName = "x"
            activity.selectShapeButton(v as ImageButton)
            val lenn = if (activity.maskType != 0) activity.defaultStrokeWidth else 400.0f
            activity.scaleSize = lenn
            activity.strokeWidth2 = lenn
            activity.lineCount = 2
            // `lineMode` is written only in this branch. After this click, other shapes see 13
            // unless something outside this listener changes it.
            activity.lineMode = 13
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        15 -> {if (!activity.isBusy()) {
            activity.effectName = "heart"
            activity.selectShapeButton(v as ImageButton)
            // From here on, only the stroke width depends on the mask. The sizes below are fixed
            // numbers in every mode.
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize = 125.0f
            activity.strokeWidth2 = 125.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        16 -> {if (!activity.isBusy()) {
            activity.effectName = "rect"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize = 150.0f
            activity.strokeWidth2 = 150.0f
            // Unlike the other closed shapes, the rectangle also resets `scaleFactor`, here to 25.
            activity.scaleFactor = 25.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        17 -> {if (!activity.isBusy()) {
            activity.effectName = "ring"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize = 300.0f
            activity.strokeWidth2 = 300.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        18 -> {if (!activity.isBusy()) {
            activity.effectName = "triangle"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize =  300.0f
            activity.strokeWidth2 =  300.0f
            // `rotation` 30 and `lineCount` 3 are set together. Position 19 uses 45 and 4, and
            // position 20 sets only the count, 6, and keeps the previous rotation.
            activity.rotation = 30.0f
            activity.lineCount = 3
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        19 -> {if (!activity.isBusy()) {
            activity.effectName = "square"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize =  300.0f
            activity.strokeWidth2 =  300.0f
            activity.rotation = 45.0f
            activity.lineCount = 4
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        20 -> {if (!activity.isBusy()) {
            activity.effectName = "poly"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize = 300.0f
            activity.strokeWidth2 = 300.0f
            activity.lineCount = 6
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        21 -> {if (!activity.isBusy()) {
            activity.effectName = "star"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize =   300.0f
            activity.strokeWidth2 =  300.0f
            activity.lineCount = 8
            // The star is the only branch that writes `innerRadius` (100). It also sets eight as
            // the count and −90 as the rotation.
            activity.innerRadius = 100.0f
            activity.rotation = -90.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        22 -> {if (!activity.isBusy()) {
            activity.effectName = "portal"
            activity.selectShapeButton(v as ImageButton)
            if (activity.maskType!=0) activity.strokeWidth = activity.defaultStrokeWidth
            activity.scaleSize = 200.0f
            activity.strokeWidth2 = 200.0f
            activity.scaleFactor = 25.0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        23 -> activity.openTutorial()
        24 -> {if (!activity.isBusy()) {
            activity.effectName = "w"
            activity.selectShapeButton(v as ImageButton)
            // Positions 24 to 27 ignore `maskType` entirely. They always write the same fixed
            // sizes and stroke.
            activity.scaleSize = 500f
            activity.strokeWidth2 = 500f
            activity.scaleFactor = 30f
            activity.strokeWidth = 15f
            activity.spacing = 0f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        25 -> {if (!activity.isBusy()) {
            activity.effectName = "grid"
            activity.selectShapeButton(v as ImageButton)
            activity.scaleSize = 100f
            activity.strokeWidth2 = 100f
            activity.strokeWidth = 5f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        26 -> {if (!activity.isBusy()) {
            activity.effectName = "grid2"
            activity.selectShapeButton(v as ImageButton)
            // `eraseMode` is switched on only in this branch, and no branch in this listener sets
            // it back to false.
            activity.eraseMode = true
            activity.scaleSize = 100f
            activity.strokeWidth2 = 100f
            activity.strokeWidth = 50f
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        27 -> {if (!activity.isBusy()) {
            activity.effectName = "web"
            activity.selectShapeButton(v as ImageButton)
            activity.scaleSize = 60f
            activity.strokeWidth2 = 60f
            // The web shape uses the smallest fixed size here, 60, together with ten lines.
            activity.lineCount = 10
            activity.updateToolButtons()
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        28 -> {if (!activity.isBusy()) {
            activity.effectName = "wavetv"
            activity.selectShapeButton(v as ImageButton)
            // `rotation` is set to exactly 0 for this wave, while the `else` branch uses 1.
            activity.rotation = 0f
            activity.strokeWidth = 6f
            activity.spacing = 50f
            activity.updateToolButtons()
            // The gesture and move buttons are hidden after updateToolButtons has run, so they stay
            // hidden while the wave shape is drawn.
            activity.gestureButton.visibility = View.GONE
            activity.moveButton.visibility = View.GONE
            // The render starts only after the buttons are hidden, so their visibility is settled
            // before the task begins.
            activity.RenderTask().execute()
            activity.showLeftBar()
        }
        }
        else -> {
            if (!activity.isBusy()) {
                // Gestures are reset before the effect changes, so the wave starts from a fresh
                // gesture state. Unlike most branches, this one does not call `showLeftBar`.
                activity.resetGestures()
                activity.effectName = "wavex"
                activity.selectShapeButton(v as ImageButton)
                activity.rotation = 1.0f
                // A stroke of 4 and `spacing` 16 are always written by this branch, overriding
                // whatever the previous shape left.
                activity.strokeWidth = 4.0f
                activity.spacing = 16f
                activity.updateToolButtons()
                activity.gestureButton.visibility = View.GONE
                activity.moveButton.visibility = View.GONE
                activity.RenderTask().execute()
            }
        }

    }
}
}
