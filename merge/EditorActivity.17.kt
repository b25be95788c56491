package com.alrelin.maxsaturation

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import java.util.Random

@Suppress("NAME_SHADOWING")
class EditorActivity : Activity(), u0.f_2, u0.b_2 {
    lateinit var prefs: SharedPreferences
    var selectedImage : Bitmap? = null
    var overlayBitmap: Bitmap? = null
    val customColorCode : Int
    var imageWidth  : Int = 0
    var imageHeight : Int = 0
    var eraseToggle : Boolean = false
    var angleInRadians : Float = 0f
    var blurRadius : Float = 0f
    var brushSize : Float = 0f
    var colorAdjustment : Float = 0f
    var offsetX : Int = 0
    var offsetY : Int = 0
    var countA : Int = 0
    var countB : Int = 0
    var lineCount : Int = 0
    var effectName : String? = "0"
    var styleNameB : String = ""
    var filterName : String? = "0"
    var lineSpacing : Float = 0f
    var scaleFactor : Float = 0f
    var baseBrushSize : Float = 0f
    var defaultBrushSize : Float = 0f
    var buttonLabelFormat : String? = null
    var verticalOffset: Int = 0
    lateinit var filterCustomScroll  : HorizontalScrollView
    lateinit var effectView : ImageView
    lateinit var filterCs1Button : Button
    lateinit var contrastButton : ImageButton
    lateinit var brightnessButton : ImageButton
    lateinit var angleButton : ImageButton
    lateinit var reverseButton : ImageButton
    var filterButtons            : Array<Button?>
    var blurMaskType         : Int = 0

    fun applyStripes(bitmap: Bitmap): Bitmap {
        var stripeBitmap: Bitmap
        try{
            stripeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) {
            stripeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565) } catch (e: Exception) { e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }
        val stripePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = Color.BLACK
        }
        val stripePath = Path()
        if (verticalOffset == 0) {
            var stepHor = 10
            var lineWidth = 10
            // Integer division buckets the counter by hundreds. countA = -250 gives (2 + 1) * 10 =
            // 30. Start and end rows then climb at different rates, so the lines slant and fan
            // out. Equal steps give level stripes 10 px apart.
            if (countA < 0) { lineWidth = (-countA / 100 + 1) * 10 }
            if (countA > 0) { stepHor = (countA / 100 + 1) * 10 }
            // The loop emits one line per row plus one. Most of them fall outside the bitmap once
            // the step exceeds 1 px.
            for (x in 0..imageHeight) {
                stripePath.apply {
                    moveTo((0).toFloat(), stepHor * x.toFloat())
                    lineTo(imageWidth.toFloat(), lineWidth * x.toFloat())
                }
            }
        } else {
            var stepVert = 10
            var lineWidth = 10
            if (countB < 0) { lineWidth = (-countB / 100 + 1) * 10 }
            if (countB > 0) { stepVert = (countB / 100 + 1) * 10 }
            for (x in 0..imageWidth) {
                stripePath.apply {
                    moveTo(stepVert * x.toFloat(), (0).toFloat())
                    lineTo(lineWidth * x.toFloat(), imageHeight.toFloat())
                }
            }
        }
        val stripeCanvas = Canvas(stripeBitmap)
        stripeCanvas.drawPath(stripePath, stripePaint)
        stripePaint.reset()
        // SRC_IN keeps the source image only where the stripes already put pixels, so the picture
        // shows through the stripe pattern alone.
        stripePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        stripeCanvas.drawBitmap(bitmap, 0f, 0f, stripePaint)
        return stripeBitmap
    }

    fun drawStrokeLines(): Bitmap? {
        var resultBitmap: Bitmap
        val horizontalCenter = imageWidth / 2f + offsetX
        val verticalCenter = imageHeight / 2f + offsetY
        try { resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) {
            resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val drawCanvas = Canvas(resultBitmap)
        val paint = Paint()
        if (eraseToggle) {
            // In erase mode the layer is filled with the colour first. The CLEAR strokes then cut
            // transparent lines through it.
            drawCanvas.drawColor(customColorCode)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            // A blurMaskType of 3 never gets the blur mask, even when a radius is set.
            if (blurRadius != 0f && blurMaskType != 3) {
                paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        }
        paint.color = customColorCode
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = baseBrushSize

        val path = Path().apply {
            moveTo(horizontalCenter - scaleFactor * 10, verticalCenter)
            lineTo(horizontalCenter + scaleFactor * 10, verticalCenter)
        }

        if (angleInRadians != 0f) {
            // Canvas.rotate takes degrees, so this value is applied as degrees around the stroke
            // centre.
            drawCanvas.rotate(angleInRadians, horizontalCenter, verticalCenter)
        }
            drawCanvas.drawPath(path, paint)

        if (lineCount > 1) {
            val spacing = lineSpacing
            val matrix = Matrix().apply { setTranslate(0f, spacing) }
            for (i in 0..lineCount - 1) {
                // The path is transformed in place, so the translations add up. With offsets 0,
                // -1, +2, -3, +4 the copies land at 0, -1, +1, -2, +2 times spacing, spreading
                // alternately above and below the centre line. The i = 0 pass draws the centre
                // line a second time.
                val offset = if ((i % 2) == 0) i.toFloat() else -i.toFloat()
                matrix.setTranslate(0f, spacing * offset)
                path.transform(matrix)
                drawCanvas.drawPath(path, paint)
            }
        }

        if (angleInRadians != 0f) {
            // This undoes the rotation so that any later drawing on this canvas is unrotated.
            drawCanvas.rotate(-angleInRadians, horizontalCenter, verticalCenter)
        }

        return resultBitmap
    }

    fun drawFrameBorder() {
        var frameBitmap: Bitmap
        val halfWidth = imageWidth / 2
        val halfHeight = imageHeight / 2
        try {
            frameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            frameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(frameBitmap)
        val paint = Paint().apply {
            color = customColorCode
            style = Paint.Style.STROKE
            // A brushSize of 0 falls back to defaultBrushSize.
            strokeWidth = if (brushSize == 0f) defaultBrushSize else brushSize.toFloat()
            if (colorAdjustment != 0f) pathEffect = CornerPathEffect(colorAdjustment.toFloat())
        }
        // The frame is inset by baseBrushSize, not by the stroke width set above.
        val inset = baseBrushSize
        val framePath = Path().apply {
            moveTo(inset, inset)
            lineTo(imageWidth - inset, inset)
            lineTo(imageWidth - inset, imageHeight - inset)
            lineTo(inset, imageHeight - inset)
            close()
        }

        if (angleInRadians != 0f) {
            val matrix = Matrix().apply {
                // setRotate works in degrees around the image centre.
                setRotate(angleInRadians * 1f, halfWidth.toFloat(), halfHeight.toFloat())
            }
            framePath.transform(matrix)
        }

        canvas.drawPath(framePath, paint)
        effectView.setImageBitmap(frameBitmap)
    }

    fun applyStripesWithOverlay(bitmap: Bitmap): Bitmap {
        var additionalBackground: Bitmap
        var segments: Bitmap
        var finalResult: Bitmap

        try {
            segments = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            additionalBackground = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            finalResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            segments = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
            additionalBackground = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
            finalResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val maskPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = Color.BLACK
        }

        val maskPath = Path()
        if (verticalOffset == 0) {
            var step = 15
            var lineWidth = 15
            // This uses the same scheme as applyStripes but with a 15 px unit. countA = 150 gives
            // step (1 + 1) * 15 = 30.
            if (countA < 0) lineWidth = (-countA / 100 + 1) * 15
            if (countA > 0) step = (countA / 100 + 1) * 15

            for (i in 0..imageHeight) {
                maskPath.moveTo(0f, step * i.toFloat())
                maskPath.lineTo(imageWidth.toFloat(), lineWidth * i.toFloat())
            }
        } else {
            var step = 15
            var lineWidth = 15
            if (countB < 0) lineWidth = (-countB / 100 + 1) * 15
            if (countB > 0) step = (countB / 100 + 1) * 15

            for (i in 0..imageWidth) {
                maskPath.moveTo(step * i.toFloat(), 0f)
                maskPath.lineTo(lineWidth * i.toFloat(), imageHeight.toFloat())
            }
        }

        Canvas(additionalBackground).apply {
            // This throws if overlayBitmap is null.
            drawBitmap(overlayBitmap!!, 0f, 0f, null)
            // DARKEN keeps the per-channel minimum. Against pure blue, red and green drop to 0 and
            // only the overlay's blue survives.
            drawColor(Color.BLUE, PorterDuff.Mode.DARKEN)
        }

        Canvas(segments).apply {
            drawPath(maskPath, maskPaint)
            maskPaint.reset()
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawBitmap(bitmap, 0f, 0f, maskPaint)
        }

        // The masked stripes go on top of the darkened overlay.
        Canvas(finalResult).apply {
            drawBitmap(additionalBackground, 0f, 0f, null)
            drawBitmap(segments, 0f, 0f, null)
        }

        return finalResult
    }

    fun drawRandomStrokes2(): Bitmap? {
        var strokeBitmap: Bitmap
        val maxWidth = imageWidth / 2f
        val maxHeight = imageHeight / 2f
        try {
            strokeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            strokeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val drawCanvas = Canvas(strokeBitmap)
        val paint = Paint()
        if (eraseToggle) {
            drawCanvas.drawColor(customColorCode)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && blurMaskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = customColorCode
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = baseBrushSize
        val random = Random()
        val path = Path()
        // The value is used as a direction code: 0 grows strokes up from the bottom edge, 1 right
        // from the left, 2 down from the top, and 3 left from the right. Any other value leaves
        // the path empty and returns a blank bitmap.
        when (angleInRadians) {
            0f -> for (i in 0..imageWidth) {
                // Strokes are spaced lineSpacing / 10 * baseBrushSize apart. For example,
                // lineSpacing 20 with brush 5 gives 10 px.
                path.moveTo(lineSpacing / 10 * baseBrushSize * i, imageHeight.toFloat())
                // nextInt requires a positive bound, so an image under 2 px on this axis throws.
                // Stroke lengths fall in [0, half the size) plus the offset. Random is unseeded,
                // so every call differs.
                path.lineTo(lineSpacing / 10 * baseBrushSize * i, imageHeight.toFloat() - random.nextInt(maxHeight.toInt()) + offsetY)
            }

            1f -> for (i in 0..imageHeight) {
                path.moveTo(0f, lineSpacing / 10 * baseBrushSize * i)
                path.lineTo(random.nextInt(maxWidth.toInt()) + offsetX.toFloat(), lineSpacing / 10 * baseBrushSize * i)
            }

            2f -> for (i in 0..imageWidth) {
                path.moveTo(lineSpacing / 10 * baseBrushSize * i, 0f)
                path.lineTo(lineSpacing / 10 * baseBrushSize * i, random.nextInt(maxHeight.toInt()) + offsetY.toFloat())
            }

            3f -> for (i in 0..imageHeight) {
                path.moveTo(imageWidth.toFloat(), lineSpacing / 10 * baseBrushSize * i)
                path.lineTo(imageWidth.toFloat() - random.nextInt(maxWidth.toInt()) + offsetX, lineSpacing / 10 * baseBrushSize * i)
            }
        }
        drawCanvas.drawPath(path, paint)
        return strokeBitmap
    }

    fun drawLineEffect() {
        var finalResult: Bitmap
        try {
            finalResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            finalResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(finalResult)
        val paint = Paint().apply {
            color = customColorCode
            style = Paint.Style.STROKE
            strokeWidth = brushSize
        }
        val path = Path().apply { reset() }

        val baseStep = baseBrushSize
        var yStep = baseStep
        var xStep = baseStep
        if (offsetY > 0) {
            // Integer division makes the factor jump per hundred. offsetY = 150 gives baseStep *
            // 2. A positive offset tilts the start side and a negative one tilts the end side.
            yStep = baseStep * (offsetY / 100 + 1)
        } else if (offsetY < 0) {
            xStep = baseStep * (-offsetY / 100 + 1)
        }

        // Starting at 1 skips the line on the top edge. The same holds for the left edge below.
        for (y in 1 until imageHeight) {
            path.moveTo(0f, y * yStep)
            path.lineTo(imageWidth.toFloat(), y * xStep)
        }

        // The steps of the horizontal pass carry over into the vertical pass.
        if (offsetX > 0) {
            yStep = baseStep * (offsetX / 100 + 1)
        } else if (offsetX < 0) {
            xStep = baseStep * (-offsetX / 100 + 1)
        }

        for (x in 1 until imageWidth) {
            path.moveTo(x * xStep, 0f)
            path.lineTo(x * yStep, imageHeight.toFloat())
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(finalResult)
    }

    @Suppress("NAME_SHADOWING")
    fun showFilterMenu() {
        val additionalEffect = filterButtons.size - 1
        // Labels are 1-based: the format followed by 1, 2, and so on.
        if (additionalEffect >= 0) { for (i in 0..additionalEffect) { filterButtons[i]!!.apply { text = buttonLabelFormat + (i + 1) } } }
        filterCustomScroll.apply { visibility = View.VISIBLE; smoothScrollTo(0, 0) }
        animateBar(filterCustomScroll)
        // These filter names are reset to "0" whenever the menu opens.
        if (filterName == "Smart" || filterName == "SmartPro" || filterName == "GradientPro") { filterName = "0"; styleNameB = "0" }
        if (selectedImage == null) { effectName = "0" }
        if (styleNameB.contains("urora")) { styleNameB = "0" }
        hideInverseButtons()
        // Type 2 is demoted to 1. Because of the else, white_text becomes solid_text only when the
        // type was not 2.
        if (blurMaskType == 2) blurMaskType = 1
        else if (effectName == "white_text") effectName = "solid_text"
        // The four adjustment buttons and the left bar appear only for type 0 with neither a solid
        // filter nor solid text.
        if (blurMaskType == 0 && filterName != "Solid" && effectName != "solid_text") {
            angleButton.visibility = View.VISIBLE
            brightnessButton.visibility = View.VISIBLE
            contrastButton.visibility = View.VISIBLE
            reverseButton.visibility = View.VISIBLE
            showLeftBar()
        }
        // This triggers the first filter button's click handler as if the user had tapped it.
        filterCs1Button.callOnClick()
    }
}
