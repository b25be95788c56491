package com.alrelin.maxsaturation

import android.app.Activity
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
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

/**
 * Editor state shared by the mask and preview builders below. Each builder makes a fresh width ×
 * height bitmap. Most of them centre their shape at the image middle shifted by offsetX3 /
 * offsetY, and turn it by rotation degrees about that point.
 */
class EditorActivity : Activity(), u0.f, u0.b
{

    var hasSomething = false
    var copyOffset = 0
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    var width = 0
    var height = 0
    var eraseMode = false
    var orientation = 0
    var rotation = 0f
    var strokeWidth = 0f
    var blurRadius = 0f
    var redoButton: Button? = null
    var undoButton: Button? = null
    var fShapeGlowButton: ImageButton? = null
    var cornerRadius = 0f
    var innerRadius = 0f
    var seekBar: SeekBar? = null
    var applyButton: Button? = null
    var applyButton2: Button? = null
    var resetButton: Button? = null
    var offsetX3 = 0
    var offsetY = 0
    var maskType = 0
    lateinit var effectView: ImageView
    val effectName3: String
    var label: String? = null
    var lineCount = 0
    var scaleFactor = 0f
    var strokeWidth2 = 0f
    var defaultStrokeWidth = 0f
    var text: String? = null
    var caption: String? = null
    var text2: String? = null
    var pendingIndex = 0
    val color: Int
    val highlightColor: Int
    var alphaValue: Int = 0


    /**
     * Маска половины изображения. Какая половина закрашивается, задаёт rotation (0–3),
     * граница сдвинута на offsetX3 / offsetY.
     *
     * @return маска или null при ошибке
     */
    fun makeHalfMask(): Bitmap? {
        var cx = width / 2f + offsetX3
        var cy = height / 2f + offsetY
        var mask: Bitmap
        try {
            // createBitmap throws IllegalArgumentException when width or height is 0 or less; that
            // lands in the Exception branch, which finishes the screen and returns null.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError) {
            // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 × 1000 mask drops from about
            // 4 MB to 2 MB. It has no alpha channel.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val paint = Paint()
        // SOLID keeps the shape's inside opaque and blurs only outward past its edge. Mask type 3
        // never gets the blur.
        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        val path = Path()
        // rotation works here as a selector rather than an angle: 0 fills left of cx, 1 above cy,
        // 2 right of cx, 3 below cy. Any other value leaves the path empty, so the mask stays
        // blank.
        if (rotation == 0f) {
            path.moveTo(0f, 0f)
            path.lineTo(cx, 0f)
            path.lineTo(cx, height.toFloat())
            path.lineTo(0f, height.toFloat())
        } else if (rotation == 1f) {
            path.moveTo(0f, 0f)
            path.lineTo(width.toFloat(), 0f)
            path.lineTo(width.toFloat(), cy)
            path.lineTo(0f, cy)
        } else if (rotation == 2f) {
            path.moveTo(cx, 0f)
            path.lineTo(cx, height.toFloat())
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(width.toFloat(), 0f)
        } else if (rotation == 3f) {
            path.moveTo(0f, cy)
            path.lineTo(width.toFloat(), cy)
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(0f, height.toFloat())
        }
        path.close()
        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Рисует контур звезды (или многоугольника, если innerRadius равен 0) в effectView.
     */
    fun drawStar() {
        val cX = width / 2f + offsetX3
        val cY = height / 2f + offsetY
        var starBitmap: Bitmap
        try
        {
            starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }

        val canvas = Canvas(starBitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        // strokeWidth2 is the outer radius here, not the line width. A zero strokeWidth falls back
        // to defaultStrokeWidth.
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth
        if (cornerRadius != 0f)
        {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }
        val path = Path()
        // lineCount must be above 0, or the angles become infinite. With 5 points, step is 72°,
        // and inner vertices sit at 36°, 108° and so on.
        val step = 2 * Math.PI / lineCount
        path.moveTo(cX + strokeWidth2 * cos(0.0).toFloat(), cY + strokeWidth2 * sin(0.0).toFloat())
        if (innerRadius != 0f)
        {
            path.lineTo(cX + innerRadius * cos(step / 2).toFloat(), cY + innerRadius * sin(step / 2).toFloat())
            // The last pass reaches angle 2π, which is the starting outer vertex again, so the
            // outline closes on itself.
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
                path.lineTo(cX + innerRadius * cos(step * i + step / 2).toFloat(), cY + innerRadius * sin(step * i + step / 2).toFloat())
            }
        }
        else
        {
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
            }
        }
        path.close()

        if (rotation != 0f)
        {
            val matrix = Matrix()
            // The shape turns about the shifted centre, not the image middle.
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(starBitmap)
    }

    /**
     * Оставляет от изображения только случайные волнистые штрихи.
     * @param bitmap Исходное изображение
     * @return изображение, видимое только вдоль штрихов, или исходное при ошибке
     */
    fun applyRandomStrokes(bitmap: Bitmap): Bitmap {
        var strokesBitmap: Bitmap

        try {
            strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5.0f
            color = Color.BLACK
        }

        val random = Random()
        // Both sizes must be above 0, because nextInt rejects a bound of 0.
        var x1 = random.nextInt(height).toFloat()
        var y1 = random.nextInt(width).toFloat()
        var x2 = random.nextInt(height).toFloat()
        var y2 = random.nextInt(width).toFloat()
        val x3 = random.nextInt(height).toFloat()
        val y3 = random.nextInt(width).toFloat()
        val x4 = random.nextInt(height).toFloat()
        val y4 = random.nextInt(width).toFloat()

        val path = Path()

        if (orientation == 0)
        {
            var xs: Float
            var xf: Float
            // This branch stores the larger of the two values in x1 and moves both curve ends up
            // by it, so neither end starts below the top edge.
            if (x1 < x2) {
                xf = -x2
                xs = x1 - x2
                x1 = x2
            } else {
                xs = -x1
                xf = x2 - x1
            }
            var control1: Float = x3 - x1
            var control2: Float = x4 - x1
            var offset = 0
            // The band of curves is repeated every 15 px until the shifted copy passes the bottom.
            // For example, with height 600, x1 100 and x2 300, the ends start at −200 and −300,
            // and 900 / 15 = 60 curves are drawn.
            while (offset < height + x1) {
                path.moveTo(0f, xs)
                path.cubicTo(y3, control1, y4, control2, width.toFloat(), xf)
                offset += 15
                xs += 15f
                xf += 15f
                control1 += 15f
                control2 += 15f
            }
        }
        else
        {
            var xs: Float
            var xf: Float
            // These are vertical curves from the top edge to the bottom edge, shifted 15 px right
            // per copy. One end gets a fresh random position instead of the difference used above.
            if (y1 < y2) {
                xf = random.nextInt(width).toFloat()
                xs = y1 - y2
                y1 = y2
            } else {
                xs = random.nextInt(width).toFloat()
                xf = y2 - y1
            }
            var control1: Float = y3 - y1
            var control2: Float = y4 - y1
            var offset = 0
            while (offset < width + y1) {
                path.moveTo(xs, 0f)
                path.cubicTo(control1, x3, control2, x4, xf, height.toFloat())
                offset += 15
                xs += 15f
                xf += 15f
                control1 += 15f
                control2 += 15f
            }
        }

        val canvas = Canvas(strokesBitmap)
        canvas.drawPath(path, strokePaint)

        // Оставляем исходное изображение только там, где прошли штрихи
        strokePaint.reset()
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The bitmap is drawn unscaled at the origin, so only its top-left width × height area can
        // show through.
        canvas.drawBitmap(bitmap, 0f, 0f, strokePaint)

        return strokesBitmap
    }

    /**
     * Diagonal line
     *
     * @return mask, or null on error
     */
    fun drawDiagonalLine(): Bitmap? {
        val cx: Float = width / 2f + offsetX3
        val cy: Float = height / 2f + offsetY
        var mask: Bitmap

        try
        {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            val offscreen = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            mask = offscreen
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val maskCanvas = Canvas(mask)
        val paint = Paint()
        if (eraseMode)
        {
            // In erase mode the mask starts fully coloured and CLEAR punches the line out as
            // transparent. Blur is not applied then.
            maskCanvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        else if (blurRadius != 0f && maskType != 3)
        {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val path = Path()
        // The line runs from the top-right corner to the bottom-left corner before rotation.
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())

        if (rotation != 0f)
        {
            val matrix = Matrix()
            matrix.setRotate(rotation, cx, cy)
            path.transform(matrix)
        }

        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Вертикальная линия по центру изображения; её длина зависит от scaleFactor.
     */
    fun drawCenterLine() {
        val cX: Float = width / 2f
        val cY: Float = height / 2f
        // The length equals scaleFactor × 10. For example, scaleFactor 10 gives a 100 px line from
        // cy − 50 to cy + 50. This line ignores offsetX3 / offsetY and rotation.
        val radius = scaleFactor / 10f * 100f

        var dial: Bitmap
        try {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        Path()

        val endY = radius / 2f
        canvas.drawLine(cX, cY - endY, cX, endY + cY, paint)

        effectView.setImageBitmap(dial)
    }

    /**
     * Random dots
     *
     * @return mask, or null on error
     */
    fun drawRandomDots(): Bitmap? {
        var mask: Bitmap

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val paint = Paint()

        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        val random = Random()
        paint.color = color

        // With a non-zero strokeWidth the dots are rings whose line width is random from 1 to
        // strokeWidth. Otherwise they are filled discs.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
        }

        val path = Path()

        // The range is inclusive, so lineCount + 1 dots are drawn.
        for (i in 0..lineCount) {
            if (effectName3 == "NEON") {
                // The alpha is picked per dot, between 50 and 255 inclusive.
                paint.alpha = (50..255).random()
            }

            if (strokeWidth != 0f) {
                // strokeWidth must be at least 1 here, because nextInt rejects a bound of 0.
                paint.strokeWidth = (random.nextInt(strokeWidth.toInt()) + 1).toFloat()
            }

            val cX = random.nextInt(width).toFloat()
            val cY = random.nextInt(height).toFloat()
            // strokeWidth2 must be at least 1, or nextInt throws. The radius ranges from 0 to
            // strokeWidth2 − 1.
            val radius = random.nextInt(strokeWidth2.toInt()).toFloat()

            maskCanvas.drawCircle(cX, cY, radius, paint)
        }

        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Прямоугольник вокруг сдвинутого центра изображения; ширина зависит от scaleFactor.
     */
    fun drawDiamond() {
        val cX: Float = width / 2f + offsetX3
        val cY: Float = height / 2f + offsetY
        var dial: Bitmap
        try {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth
        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        val path = Path()
        // The half-width scales with scaleFactor / 10 and the half-height equals strokeWidth2. For
        // example, strokeWidth2 50 and scaleFactor 20 give a 200 × 100 rectangle; scaleFactor 10
        // gives a square.
        val scaledWidth = strokeWidth2 * (scaleFactor / 10f)
        val scaledHeight = strokeWidth2 * 1f
        path.moveTo(cX - scaledWidth, cY - scaledHeight)
        path.lineTo(cX + scaledWidth, cY - scaledHeight)
        path.lineTo(cX + scaledWidth, cY + scaledHeight)
        path.lineTo(cX - scaledWidth, cY + scaledHeight)
        path.close()

        if (rotation != 0f)
        {
            val matrix = Matrix()
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(dial)
    }

    /**
     * Маска со звездой (или многоугольником, если innerRadius равен 0).
     *
     * @return маска или null при ошибке
     */
    fun createStar(): Bitmap? {
        val cX = width / 2f + offsetX3
        val cY = height / 2f + offsetY
        var mask: Bitmap

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val maskPaint = Paint()

        // In erase mode the star becomes a transparent hole in a filled mask. Blur is only used
        // outside erase mode, and never for mask type 3.
        if (eraseMode) {
            maskCanvas.drawColor(color)
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            maskPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        maskPaint.color = color

        // The star is filled unless strokeWidth is non-zero, in which case only its outline is
        // drawn at that width.
        if (strokeWidth != 0f) {
            maskPaint.style = Paint.Style.STROKE
            maskPaint.strokeWidth = strokeWidth
        }

        if (cornerRadius != 0f) {
            maskPaint.pathEffect = CornerPathEffect(cornerRadius)
        }

        val path = Path()
        // lineCount must be above 0. Outer vertices lie on radius strokeWidth2, and inner ones lie
        // on innerRadius, half a step between them.
        val step = 2 * Math.PI / lineCount
        path.moveTo(cX + strokeWidth2 * cos(0.0).toFloat(), cY + strokeWidth2 * sin(0.0).toFloat())

        if (innerRadius != 0f) {
            path.lineTo(cX + innerRadius * cos(step / 2).toFloat(), cY + innerRadius * sin(step / 2).toFloat())
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
                path.lineTo(cX + innerRadius * cos(step * i + step / 2).toFloat(), cY + innerRadius * sin(step * i + step / 2).toFloat())
            }
        } else {
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
            }
        }

        path.close()

        if (rotation != 0f) {
            val matrix = Matrix()
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        maskCanvas.drawPath(path, maskPaint)
        return mask
    }

    /**
     * Рисует контур круга радиусом strokeWidth2 вокруг сдвинутого центра в effectView.
     */
    fun drawCircleEffect() {
        val cX: Float = width / 2f + offsetX3
        val cY: Float = height / 2f + offsetY
        var dial: Bitmap

        try
        {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }

        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth

        // strokeWidth2 is the circle's radius here; the outline width comes from strokeWidth, or
        // defaultStrokeWidth when that is zero.
        canvas.drawCircle(cX, cY, strokeWidth2, paint)

        effectView.setImageBitmap(dial)
    }

}
