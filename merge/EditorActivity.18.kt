package com.alrelin.maxsaturation

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import app.editor.EditorDialogListener
import app.editor.MessageBuilderHelper
import app.editor.PositiveButtonBinder

/**
 * Activity for applying various editing effects to a given image.
 */
class EditorActivity : Activity(), u0.f_2, u0.b_2 {
    var brushBlur: Float = 0f
    var width: Int = 0
    var height: Int = 0
    var hasBlurApplied: Boolean = false
    var eraseMode: Boolean = false
    lateinit var colorButton: ImageButton
    var fillShapes: Boolean = false
    var rotation: Float = 0f
    var strokeWidth: Float = 0f
    var blurRadius: Float = 0f
    var cornerRadius: Float = 0f
    lateinit var applyButton2: Button
    var resetButton: Button? = null
    var offsetX3: Int = 0
    var offsetY: Int = 0
    var maskType: Int = 0
    var brushSize: Int = 0
    var modifierIndex: Int = 0
    lateinit var effectView: ImageView
    lateinit var colorIndicator1: ImageButton
    var canvasIndex: Int = 0
    var drawMode: Int = 0
    lateinit var colorIndicator2: ImageButton
    var stateFlag: Boolean = false
    lateinit var colorIndicator3: ImageButton
    val constantName: String
    lateinit var currentFilter: String
    var lastFilter: String? = null
    var strokeWidth2: Float = 0f
    var defaultStrokeWidth: Float = 0f
    var auroraAlias: String? = null
    var brushStroke: Float = 0f
    val brushPaint: Paint
    var accentColor: Int = 0
    var selectedColor: Int = 0
    val baseColor: Int
    val color: Int
    val highlightColor: Int
    var colorValues: Array<Int>? = null
    var colorPickerBackgroundIndex: Int = 0
    var colorIndex1: Int = 0
    var colorIndex2: Int = 0
    var colorIndex3: Int = 0

    /**
     * Draws a rectangle according to the current parameters and returns it.
     */
    fun renderRect(): Bitmap? {
        val centerX = width / 2
        val centerY = height / 2
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // RGB_565 halves memory, using 2 bytes per pixel instead of 4. It has no alpha, so the
            // bitmap starts black and a CLEAR erase leaves black instead of transparency. An
            // OutOfMemoryError from this retry is not caught here.
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        // Erase mode inverts the result: the whole bitmap is flooded with color and the shape is
        // cut out as a transparent hole. Because this is an else-if, erase mode never gets the
        // blur mask. In the normal mode, maskType 3 turns blur off.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        // With strokeWidth 0 the paint keeps the default FILL style, so the rectangle is filled.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }
        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }
        // The rectangle is inset by strokeWidth2 on every side. On 1000x800 with strokeWidth2 20,
        // the corners are (20,20) and (980,780).
        val rectPath = Path().apply {
            moveTo(strokeWidth2, strokeWidth2)
            lineTo(width - strokeWidth2, strokeWidth2)
            lineTo(width - strokeWidth2, height - strokeWidth2)
            lineTo(strokeWidth2, height - strokeWidth2)
            close()
        }
        // The angle is in degrees about the bitmap center. The center uses integer division, so an
        // odd width puts it half a pixel left of the true center.
        if (rotation != 0f) {
            val angle = rotation
            val transformMatrix = Matrix().apply {
                setRotate(angle, centerX.toFloat(), centerY.toFloat())
            }
            rectPath.transform(transformMatrix)
        }
        canvas.drawPath(rectPath, paint)
        return renderedBitmap
    }

    fun drawEffectShape() {
        val midPoint = width / 2f
        val vertMid = height / 2f
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
        }
        val shapePath = Path()
        val rightM = width.toFloat()
        val bottomM = height.toFloat()
        val controlX3 = offsetX3.toFloat()
        val controlY = offsetY.toFloat()
        // rotation is a variant number from 0 to 7 here, not an angle. Any other value leaves the
        // path empty, and a blank bitmap is shown.
        when (rotation) {
            0f -> {
                shapePath.moveTo(0f, 0f)
                // The quad control point is offsetX3, offsetY in absolute bitmap pixels, not
                // relative to the center.
                shapePath.quadTo(controlX3, controlY, rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            1f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(midPoint, 0f)
                shapePath.quadTo(controlX3, controlY, midPoint, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            2f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.quadTo(controlX3, controlY, 0f, bottomM)
            }
            3f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.lineTo(rightM, vertMid)
                shapePath.quadTo(controlX3, controlY, 0f, vertMid)
            }
            4f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX3, controlY, rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            5f -> {
                shapePath.moveTo(midPoint, 0f)
                shapePath.quadTo(controlX3, controlY, midPoint, bottomM)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            6f -> {
                shapePath.moveTo(rightM, 0f)
                shapePath.quadTo(controlX3, controlY, 0f, bottomM)
                shapePath.lineTo(rightM, bottomM)
            }
            7f -> {
                shapePath.moveTo(0f, vertMid)
                shapePath.quadTo(controlX3, controlY, rightM, vertMid)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
        }
        shapePath.close()
        canvas.drawPath(shapePath, paint)
        effectView.setImageBitmap(renderedBitmap)
    }


    /**
     * Shows a dialog offering to unlock the pro version.
     */
    fun showUnlockDialog() {
        PositiveButtonBinder.withPositiveButton(this, 2,
            MessageBuilderHelper.withMessage(this, R.string.unlock_all,
                AlertDialog.Builder(this).setTitle(getString(R.string.unlock_pro)),
                false), getString(R.string.yes))
            .setNegativeButton(getString(R.string.no), EditorDialogListener(this, 3))
            .show()
    }


    /**
     * Draws stripes.
     */
    fun renderStripes(): Bitmap? {
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = color

        val path = Path()
        path.reset()
        val countY = height
        var multiplier = strokeWidth2
        var incrementY: Float
        if (offsetY > 0) {
            // Integer division makes the spacing factor step only at whole hundreds. offsetY 250
            // gives 250/100+1 = 3, so left ends are spaced 3*strokeWidth2 while right ends keep
            // strokeWidth2, which slants the lines. Offsets from 1 to 99 give factor 1 and change
            // nothing.
            incrementY = multiplier * ((offsetY / 100) + 1)
        } else if (offsetY < 0) {
            incrementY = multiplier
            // A negative offset scales the right-end spacing instead. offsetY -150 gives
            // multiplier = 2*strokeWidth2, so the lines fan the other way.
            multiplier = multiplier * ((-offsetY / 100) + 1)
        } else {
            incrementY = multiplier
        }
        // Draw horizontal lines.

        for (i in 1 until countY) {
            path.moveTo(0f, i * incrementY)
            path.lineTo(width.toFloat(), i * multiplier)
        }
        // The spacings left by the horizontal pass carry over unless the horizontal offset replaces them.
        var incrementX = incrementY
        // Example: offsetY -150 with offsetX3 0 leaves multiplier at 2*strokeWidth2 and incrementX
        // at strokeWidth2. The vertical lines are then spaced twice as wide at the top as at the
        // bottom.
        if (offsetX3 > 0) {
            incrementX = strokeWidth2 * ((offsetX3 / 100) + 1)
        } else if (offsetX3 < 0) {
            multiplier = strokeWidth2 * ((-offsetX3 / 100) + 1)
        }
        val countX = width
        // Draw vertical lines.
        for (i in 1 until countX) {
            path.moveTo(i * multiplier, 0f)
            path.lineTo(i * incrementX, height.toFloat())
        }
        canvas.drawPath(path, paint)
        return renderedBitmap
    }

    /**
     * Draws a heart shape.
     */
    fun renderHeart() {
        // The heart center follows the offsets, and rotation pivots around this shifted center, so
        // the heart turns in place.
        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY
        var overlayBitmap: Bitmap
        try {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(overlayBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            // This falls back to defaultStrokeWidth when strokeWidth is 0, so this heart is always
            // an outline. renderHeartBitmap fills in that case.
            strokeWidth = if (this@EditorActivity.strokeWidth != 0f) this@EditorActivity.strokeWidth else defaultStrokeWidth
        }
        val heartPath = Path()
        // strokeWidth2 scales the heart. With 100, the bottom tip sits 200 px below the center and
        // the top notch 145 px above it. The side control points reach 220 px to either side.
        val pointsToPixels = strokeWidth2
        heartPath.moveTo(centerX, centerY + pointsToPixels * 2f)
        heartPath.quadTo(centerX - pointsToPixels * 2.2f, centerY + pointsToPixels * 1f, centerX - pointsToPixels * 2f, centerY - pointsToPixels * 0.8f)
        heartPath.quadTo(centerX - pointsToPixels * 1.6f, centerY - pointsToPixels * 2.5f, centerX, centerY - pointsToPixels * 1.45f)
        heartPath.quadTo(centerX + pointsToPixels * 1.6f, centerY - pointsToPixels * 2.5f, centerX + pointsToPixels * 2f, centerY - pointsToPixels * 0.8f)
        heartPath.quadTo(centerX + pointsToPixels * 2.2f, centerY + pointsToPixels * 1f, centerX, centerY + pointsToPixels * 2f)
        heartPath.close()

        if (rotation != 0f) {
            val transformMatrix = Matrix().apply {
                setRotate(rotation, centerX, centerY)
            }
            heartPath.transform(transformMatrix)
        }
        canvas.drawPath(heartPath, paint)
        effectView.setImageBitmap(overlayBitmap)
    }

    fun updateColorButtons() {
        setButtonBackgroundColor(colorIndicator1, colorIndex1)
        setButtonBackgroundColor(colorIndicator2, colorIndex2)
        setButtonBackgroundColor(colorIndicator3, colorIndex3)
        // accentColor must be set before the stroke call, which reads it.
        accentColor = colorIndex3
        setImageButtonStroke(colorButton, highlightColor, accentColor)
    }

    /**
     * Draws a filled curved shape whose variant is chosen by the current rotation value.
     */
    fun renderShapeBitmap(): Bitmap? {
        val centerX = width / 2f
        val centerY = height / 2f
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint().apply {
            // Erase mode is not applied here, only the blur mask. The default FILL style makes
            // this a filled form of the drawEffectShape variants.
            if (blurRadius != 0f && maskType != 3) {
                maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
            color = this@EditorActivity.color
        }
        val shapePath = Path()
        val rightM = width.toFloat()
        val bottomM = height.toFloat()
        val controlX = offsetX3.toFloat()
        val controlY = offsetY.toFloat()
        // Variants 0 to 7 match drawEffectShape. Any other rotation value returns a blank bitmap.
        when {
            rotation == 0f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX, controlY, rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            rotation == 1f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(centerX, 0f)
                shapePath.quadTo(controlX, controlY, centerX, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            rotation == 2f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.quadTo(controlX, controlY, 0f, bottomM)
            }
            rotation == 3f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.lineTo(rightM, centerY)
                shapePath.quadTo(controlX, controlY, 0f, centerY)
            }
            rotation == 4f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX, controlY, rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            rotation == 5f -> {
                shapePath.moveTo(centerX, 0f)
                shapePath.quadTo(controlX, controlY, centerX, bottomM)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            rotation == 6f -> {
                shapePath.moveTo(rightM, 0f)
                shapePath.quadTo(controlX, controlY, 0f, bottomM)
                shapePath.lineTo(rightM, bottomM)
            }
            rotation == 7f -> {
                shapePath.moveTo(0f, centerY)
                shapePath.quadTo(controlX, controlY, rightM, centerY)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
        }
        shapePath.close()
        canvas.drawPath(shapePath, paint)
        return renderedBitmap
    }

    fun renderOutlineShape() {
        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY
        var canvasBitmap: Bitmap
        try {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(canvasBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
        }
        val outlinePath = Path()
        // rotation picks which part of the split bitmap is outlined: 0 left, 1 top, 2 right, 3
        // bottom. The split line follows the offsets, so width 1000 with offsetX3 100 splits at x
        // = 600. Other values draw nothing.
        when {
            rotation == 0f -> {
                outlinePath.moveTo(0f, 0f)
                outlinePath.lineTo(centerX, 0f)
                outlinePath.lineTo(centerX, height.toFloat())
                outlinePath.lineTo(0f, height.toFloat())
            }
            rotation == 1f -> {
                outlinePath.moveTo(0f, 0f)
                outlinePath.lineTo(width.toFloat(), 0f)
                outlinePath.lineTo(width.toFloat(), centerY)
                outlinePath.lineTo(0f, centerY)
            }
            rotation == 2f -> {
                outlinePath.moveTo(centerX, 0f)
                outlinePath.lineTo(centerX, height.toFloat())
                outlinePath.lineTo(width.toFloat(), height.toFloat())
                outlinePath.lineTo(width.toFloat(), 0f)
            }
            rotation == 3f -> {
                outlinePath.moveTo(0f, centerY)
                outlinePath.lineTo(width.toFloat(), centerY)
                outlinePath.lineTo(width.toFloat(), height.toFloat())
                outlinePath.lineTo(0f, height.toFloat())
            }
        }
        outlinePath.close()
        canvas.drawPath(outlinePath, paint)
        effectView.setImageBitmap(canvasBitmap)
    }

    /**
     * Configures the brush paint and its blur mask filter.
     */
    fun applyGlowPaint() {
        with(brushPaint) {
            color = this@EditorActivity.color
            isAntiAlias = true
            isDither = true
            alpha = 255
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = brushStroke

            // This writes the field. Once a nonzero drawMode has set brushBlur to 100, it stays
            // 100 after drawMode returns to 0, until something else resets it.
            if (brushBlur == 0f && drawMode != 0) {
                brushBlur = 100f
            }

            // brushBlur takes precedence, and blurRadius is used only when brushBlur is 0 and
            // auroraAlias is not "glow". NORMAL blurs both sides of the stroke edge. SOLID keeps
            // the inside opaque and blurs only outward.
            maskFilter = when {
                brushBlur != 0f -> BlurMaskFilter(brushBlur, BlurMaskFilter.Blur.NORMAL)
                blurRadius != 0f && auroraAlias != "glow" -> BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                else -> null
            }
        }
    }

    fun renderHeartBitmap(): Bitmap? {
        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        // The heart is filled when strokeWidth is 0 and stroked otherwise.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        val heartPath = Path()
        val pxOffset = strokeWidth2
        heartPath.moveTo(centerX, centerY + pxOffset * 2f)
        heartPath.quadTo(centerX - pxOffset * 2.2f, centerY + pxOffset * 1f, centerX - pxOffset * 2f, centerY - pxOffset * 0.8f)
        heartPath.quadTo(centerX - pxOffset * 1.6f, centerY - pxOffset * 2.5f, centerX, centerY - pxOffset * 1.45f)
        heartPath.quadTo(centerX + pxOffset * 1.6f, centerY - pxOffset * 2.5f, centerX + pxOffset * 2f, centerY - pxOffset * 0.8f)
        heartPath.quadTo(centerX + pxOffset * 2.2f, centerY + pxOffset * 1f, centerX, centerY + pxOffset * 2f)
        heartPath.close()
        if (rotation != 0f) {
            val transformMatrix = Matrix().apply { setRotate(rotation, centerX, centerY) }
            heartPath.transform(transformMatrix)
        }
        canvas.drawPath(heartPath, paint)
        return renderedBitmap
    }
}
