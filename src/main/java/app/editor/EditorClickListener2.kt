package app.editor

import android.graphics.Color
import android.renderscript.RenderScript
import android.view.View
import android.widget.ImageButton
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// This listener's names for the activity's members
private fun EditorActivity.setButtonActive(ibutton: ImageButton, selected: Boolean) = selectEffectButton(ibutton, selected)
private fun EditorActivity.applyColor() = showCustomBar()
private fun EditorActivity.hideBars() = applyDefaults()
private fun EditorActivity.prepareShape() = updateToolButtons()
private fun EditorActivity.selectShape(button: ImageButton) = selectButton(button)
private fun EditorActivity.refreshControls() = showLeftBar()
private fun EditorActivity.openShapePicker() = toggleMenu()
private val EditorActivity.s_color_red get() = seekBar
private val EditorActivity.colorRed get() = colorIndex1
private val EditorActivity.s_color_green get() = greenSeekBar
private val EditorActivity.colorGreen get() = colorIndex2
private val EditorActivity.s_color_blue get() = blueSeekBar
private val EditorActivity.colorBlue get() = colorIndex3
private val EditorActivity.tv_color_red get() = redValueText
private val EditorActivity.tv_color_green get() = greenValueText
private val EditorActivity.tv_color_blue get() = blueValueText
private var EditorActivity.toolMode get() = editMode; set(v) { editMode = v }
private val EditorActivity.hsv_folder_shapes get() = folderShapesScroll
private val EditorActivity.hsv_shapes get() = shapesScroll
private val EditorActivity.ib_bg get() = bgButton
private var EditorActivity.shapeMode get() = maskType; set(v) { maskType = v }
private val EditorActivity.ib_shape_frame get() = shapeFrameButton
private var EditorActivity.thickness get() = strokeWidth; set(v) { strokeWidth = v }
private val EditorActivity.savedSize get() = defaultStrokeWidth
private var EditorActivity.shapeWidth get() = brushMax; set(v) { brushMax = v }
private var EditorActivity.shapeHeight get() = strokeWidth2; set(v) { strokeWidth2 = v }
private val EditorActivity.ib_gest get() = gestureButton
private var EditorActivity.vertexCount get() = lineCount; set(v) { lineCount = v }
private var EditorActivity.gridFilled get() = eraseMode; set(v) { eraseMode = v }
private val EditorActivity.ib_move get() = moveButton

// Shared click handler for the editor's color and shape buttons; `position` picks the action.
class EditorClickListener2(val editor: EditorActivity, val position: Int): View.OnClickListener {
    /**
     * Every position except 12 and 23 does nothing while the activity reports busy, so a click
     * during a running task is dropped, not queued. Positions 12 and 23 open the picker even while
     * busy.
     */
    override fun onClick(v: View?) {
        val activity= editor
        when(position) {
            0 -> {
            if (!activity.isBusy()) {
                // The cast throws if v is null or not an ImageButton, so this listener must only
                // be attached to ImageButtons. The same holds for every branch that casts v.
                activity.setButtonActive(v as ImageButton, true)
                activity.colorTarget = "13"
                // Each channel comes out of the packed color as 0..255 and alpha is dropped. For
                // example, 0xFF336699 gives red 51, green 102 and blue 153.
                activity.colorIndex1 = Color.red(activity.customColor3)
                activity.colorIndex2 = Color.green(activity.customColor3)
                activity.colorIndex3 = Color.blue(activity.customColor3)
                // The sliders and labels are filled before applyColor, so the controls show the
                // color being applied.
                activity.s_color_red.setProgress(activity.colorRed)
                activity.s_color_green.setProgress(activity.colorGreen)
                activity.s_color_blue.setProgress(activity.colorBlue)
                activity.tv_color_red.setText(activity.colorRed.toString())
                activity.tv_color_green.setText(activity.colorGreen.toString())
                activity.tv_color_blue.setText(activity.colorBlue.toString())
                activity.applyColor()
            }
        }
        1 -> {if (!activity.isBusy()) {
            activity.toolMode = 3
            activity.hideBars()
            // Position 1 sets toolMode 3 and highlights the clicked button itself, not the shapes
            // button.
            activity.styleButton(v as ImageButton, activity.highlightColor)
            activity.hsv_folder_shapes.visibility = View.VISIBLE
            // The folder bar is scrolled back to its start each time it is opened.
            activity.hsv_folder_shapes.smoothScrollTo(0,0)
            activity.animateBar(activity.hsv_folder_shapes)
        }
        }
        // Positions 2 to 5 run the same steps. They differ only in the shapeMode they compare
        // against and assign: 0, 1, 2 or 3.
        2 -> {if (!activity.isBusy()) {
        activity.hideBars()
        // The shapes button is highlighted, not v, so the shapes button stays marked while a mode
        // is chosen.
        activity.styleButton(activity.shapesButton, activity.highlightColor)
        activity.hsv_shapes.visibility = View.VISIBLE
        activity.hsv_shapes.smoothScrollTo(0,0)
        activity.animateBar(activity.hsv_shapes)
        activity.ib_bg.visibility = View.VISIBLE

        // Same mode with a shape already drawn: redraw it; otherwise switch mode and start from the frame shape
        if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 0 && activity.sourceBitmap != null) {
            activity.prepareShape()
            activity.RenderTask().execute()
        } else {
            // The new mode is stored before the frame button is clicked, so that button's handler
            // sees it.
            activity.shapeMode = 0
            activity.hsv_shapes.smoothScrollTo(0, 0)
            // callOnClick runs the frame button's listener right away on this thread. Its own busy
            // check and shape setup finish before this branch returns.
            activity.ib_shape_frame.callOnClick()
        }
    }
        }
        3 -> {if (!activity.isBusy()) {
            activity.hideBars()
            activity.styleButton(activity.shapesButton, activity.highlightColor)
            activity.hsv_shapes.visibility = View.VISIBLE
            activity.hsv_shapes.smoothScrollTo(0,0)
            activity.animateBar(activity.hsv_shapes)
            activity.ib_bg.visibility = View.VISIBLE

            if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 1 && activity.sourceBitmap != null) {
                activity.prepareShape()
                activity.RenderTask().execute()
            } else {
                activity.shapeMode = 1
                activity.hsv_shapes.smoothScrollTo(0, 0)
                activity.ib_shape_frame.callOnClick()

            }
        }
            }
        4 -> {if (!activity.isBusy()) {
            activity.hideBars()
            activity.styleButton(activity.shapesButton, activity.highlightColor)
            activity.hsv_shapes.visibility = View.VISIBLE
            activity.hsv_shapes.smoothScrollTo(0,0)
            activity.animateBar(activity.hsv_shapes)
            activity.ib_bg.visibility = View.VISIBLE

            if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 2 && activity.sourceBitmap != null) {
                activity.prepareShape()
                activity.RenderTask().execute()
            } else {
                activity.shapeMode = 2
                activity.hsv_shapes.smoothScrollTo(0, 0)
                activity.ib_shape_frame.callOnClick()

            }
        }
        }
        5 -> {if (!activity.isBusy()) {
        activity.hideBars()
        activity.styleButton(activity.shapesButton, activity.highlightColor)
        activity.hsv_shapes.visibility = View.VISIBLE
        activity.hsv_shapes.smoothScrollTo(0,0)
        activity.animateBar(activity.hsv_shapes)
        // With the NEON effect active, the background button keeps whatever visibility it already
        // had.
        if (activity.effectName3 != "NEON") activity.bgButton.visibility = View.VISIBLE
        // The RenderScript context is made the first time mode 3 is chosen and kept on the
        // activity. Later clicks reuse it.
        if (activity.renderScript == null) {
            activity.renderScript = RenderScript.create(activity)
        }
        if (activity.effectName != "0" && !activity.effectName.startsWith("text") && activity.effectName != "custom" && activity.maskType == 3 && activity.sourceBitmap != null) {
            activity.prepareShape()
            activity.RenderTask().execute()
        } else {
            activity.shapeMode = 3
            activity.hsv_shapes.smoothScrollTo(0, 0)
            activity.ib_shape_frame.callOnClick()

        }
    }
        }
        6 -> {
            if (!activity.isBusy()) {
                activity.effectName = "frame"
                activity.selectShape(activity.ib_shape_frame)
                // Outside mode 0, the stroke thickness is taken from savedSize. In mode 0 the
                // current thickness is kept. Positions 15 to 22 follow the same rule.
                if (activity.shapeMode!=0) activity.thickness = activity.savedSize
                activity.shapeWidth = 75.0f
                // 500 - 75 gives a height of 425.
                activity.shapeHeight = 500.0f-75.0f
                activity.prepareShape()
                activity.RenderTask().execute()
                activity.refreshControls()
            }
        }
        7 -> {if (!activity.isBusy()) {
            activity.effectName = "level"
            activity.selectShape(v as ImageButton)
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        8 -> {if (!activity.isBusy()) {
            activity.effectName = "half"
            activity.selectShape(v as ImageButton)
            activity.prepareShape()
            // The centre is set after prepareShape and before the task starts, so the task uses
            // the image middle. This is integer division, so a width of 1001 gives 500.
            activity.offsetX = activity.width/2
            activity.offsetY = activity.height/2
            activity.RenderTask().execute()
            activity.ib_gest.setImageDrawable(activity.applicationContext.getDrawable(R.drawable.ic_gest))
            activity.refreshControls()
        }
        }
        9 -> {if (!activity.isBusy()) {
            activity.effectName = "lines"
            activity.selectShape(v as ImageButton)
            // Outside mode 0, savedSize becomes both width and height. In mode 0 a fixed 100 is
            // used. Positions 10, 11, 13 and 14 follow the same rule with their own defaults of
            // 300, 100, 600 and 400.
            val lenn = if (activity.shapeMode != 0) activity.savedSize else 100.0f
            activity.shapeWidth = lenn
            activity.shapeHeight = lenn
            activity.vertexCount = 3
            activity.rotation = 1.0f
            activity.spacing = 200.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        10 -> {if (!activity.isBusy()) {
            activity.effectName = "oneline"
            activity.selectShape(v as ImageButton)
            val lenn = if (activity.shapeMode != 0) activity.savedSize else 300.0f
            activity.shapeWidth = lenn
            activity.shapeHeight = lenn
            activity.vertexCount = 1
            activity.rotation = 1.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        11 -> {if (!activity.isBusy()) {
            activity.effectName = "e"
            activity.selectShape(v as ImageButton)
            val lenn = if (activity.shapeMode != 0) activity.savedSize else 100.0f
            activity.shapeWidth = lenn
            activity.shapeHeight = lenn
            activity.vertexCount = 5
            activity.scaleFactor = 25.0f
            activity.spacing = 200.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        // The picker opens without the busy check, same as position 23.
        12 -> activity.openShapePicker()
        13 -> {if (!activity.isBusy()) {
            activity.effectName = "line"
            activity.selectShape(v as ImageButton)
            val lenn = if (activity.shapeMode != 0) activity.savedSize else 600.0f
            activity.shapeWidth = lenn
            activity.shapeHeight = lenn
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        14 -> {if (!activity.isBusy()) {
            activity.effectName = "x"
            activity.selectShape(v as ImageButton)
            val lenn = if (activity.shapeMode != 0) activity.savedSize else 400.0f
            activity.shapeWidth = lenn
            activity.shapeHeight = lenn
            activity.vertexCount = 2
            activity.lineMode = 13
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        15 -> {if (!activity.isBusy()) {
            activity.effectName = "heart"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth = 125.0f
            activity.shapeHeight = 125.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        16 -> {if (!activity.isBusy()) {
            activity.effectName = "rect"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth = 150.0f
            activity.shapeHeight = 150.0f
            activity.scaleFactor = 25.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        17 -> {if (!activity.isBusy()) {
            activity.effectName = "ring"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth = 300.0f
            activity.shapeHeight = 300.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        18 -> {if (!activity.isBusy()) {
            activity.effectName = "triangle"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth =  300.0f
            activity.shapeHeight =  300.0f
            activity.rotation = 30.0f
            activity.vertexCount = 3
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        19 -> {if (!activity.isBusy()) {
            activity.effectName = "square"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth =  300.0f
            activity.shapeHeight =  300.0f
            activity.rotation = 45.0f
            activity.vertexCount = 4
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        20 -> {if (!activity.isBusy()) {
            activity.effectName = "poly"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth = 300.0f
            activity.shapeHeight = 300.0f
            activity.vertexCount = 6
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        21 -> {if (!activity.isBusy()) {
            activity.effectName = "star"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth =   300.0f
            activity.shapeHeight =  300.0f
            activity.vertexCount = 8
            activity.innerRadius = 100.0f
            activity.rotation = -90.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        22 -> {if (!activity.isBusy()) {
            activity.effectName = "portal"
            activity.selectShape(v as ImageButton)
            if (activity.shapeMode!=0) activity.thickness = activity.savedSize
            activity.shapeWidth = 200.0f
            activity.shapeHeight = 200.0f
            activity.scaleFactor = 25.0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        23 -> activity.openShapePicker()
        24 -> {if (!activity.isBusy()) {
            activity.effectName = "w"
            activity.selectShape(v as ImageButton)
            activity.shapeWidth = 500f
            activity.shapeHeight = 500f
            activity.scaleFactor = 30f
            activity.thickness = 15f
            activity.spacing = 0f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        25 -> {if (!activity.isBusy()) {
            activity.effectName = "grid"
            activity.selectShape(v as ImageButton)
            activity.shapeWidth = 100f
            activity.shapeHeight = 100f
            activity.thickness = 5f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        26 -> {if (!activity.isBusy()) {
            activity.effectName = "grid2"
            activity.selectShape(v as ImageButton)
            activity.gridFilled = true
            activity.shapeWidth = 100f
            activity.shapeHeight = 100f
            activity.thickness = 50f
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        27 -> {if (!activity.isBusy()) {
            activity.effectName = "web"
            activity.selectShape(v as ImageButton)
            activity.shapeWidth = 60f
            activity.shapeHeight = 60f
            activity.vertexCount = 10
            activity.prepareShape()
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        28 -> {if (!activity.isBusy()) {
            activity.effectName = "wavetv"
            activity.selectShape(v as ImageButton)
            activity.rotation = 0f
            activity.thickness = 6f
            activity.spacing = 50f
            activity.prepareShape()
            // The gesture and move buttons are hidden after prepareShape has run, so they stay
            // hidden while the wave shape is drawn.
            activity.ib_gest.visibility = View.GONE
            activity.ib_move.visibility = View.GONE
            activity.RenderTask().execute()
            activity.refreshControls()
        }
        }
        else -> {
            if (!activity.isBusy()) {
                // Any position not listed above lands here, including 29 and up or a negative one.
                // Gestures are reset before the shape is chosen.
                activity.resetGestures()
                activity.effectName = "wavex"
                activity.selectShape(v as ImageButton)
                activity.rotation = 1.0f
                activity.thickness = 4.0f
                activity.spacing = 16f
                activity.prepareShape()
                activity.ib_gest.visibility = View.GONE
                activity.ib_move.visibility = View.GONE
                activity.RenderTask().execute()
            }
        }

    }
}
}
