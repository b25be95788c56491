package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import java.util.Locale
import java.util.Random
import util.isSameTypeface

class EditorActivity: Activity(), u0.f_2, u0.b_2 {
    lateinit var backgroundBitmap : Bitmap
    var mirrored = false
    var height = 0
    var width = 0
    var clearBackground: Boolean = false
    var eraseMode = false
    var rotation = 0f
    lateinit var currentBitmap : Bitmap
    var optionEnabled : Boolean = false
    lateinit var firstImageButton : ImageButton
    lateinit var firstButton : Button
    lateinit var effectName3: String
    lateinit var progressBar : ProgressBar
    lateinit var colorButton2 : ImageButton
    lateinit var cancelButton : Button
    lateinit var seekBar : SeekBar
    lateinit var baseBitmap : Bitmap
    var modeEnabled : Boolean = false
    var strokeWidth: Float = 0f
    var cornerRadius: Float = 0f
    lateinit var applyButton : Button
    lateinit var applyButton2 : Button
    lateinit var applyButton3 : Button
    lateinit var applyButton4 : Button
    lateinit var toolButton : Button
    lateinit var undoButton : ImageButton
    lateinit var radiusButton : ImageButton
    lateinit var highlightButton : ImageButton
    lateinit var alignButton : Button
    lateinit var scrollView : HorizontalScrollView
    lateinit var label: String
    var lineCount: Int = 0
    var spacing : Float = 0f
    lateinit var effectView: ImageView
    var scaleFactor: Float = 0f
    var strokeWidth2 : Float = 0f
    var offsetY: Int = 0
    var offsetX3: Int = 0
    var typeface : Typeface? = null
    lateinit var text : String
    var typeface2 : Typeface? = null
    var maskType : Int = 0
    lateinit var auroraAlias : String
    var isLocked2 : Boolean = false
    var pendingIndex: Int = 0
    var backgroundColor: Int = 0
    var color: Int = 0
    var highlightColor: Int = 0
    var highlightColor2: Int = 0
    var margin: Int = 0
    var blurRadius: Float = 0f
    var blurRadiusA : Int = 0
        fun drawRandomLines(): Bitmap? {
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // Returning null after showErrorAndFinish means callers must handle a missing bitmap.
            return null
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()

        if(blurRadius != 0f && maskType != 3){
            // SOLID keeps the shape opaque and adds a blurred halo outside it. maskType 3 turns
            // the blur off.
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

            val random = Random()
            paint.color = color
            paint.style = Paint.Style.STROKE
            var stepX = 0f
            var stepY = 0f

            // All lines share one direction, picked by the rotation value
            when (rotation) {
                0f -> {
                    stepX = 0f
                    // The step scales with scaleFactor: 10 gives a 100 px vertical line, and 20
                    // gives 200 px. A rotation outside 0..5 leaves both steps at 0.
                    stepY = 100 * (scaleFactor / 10)
                }
                1f -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
                2f -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                3f -> {
                    stepX = 100 * (scaleFactor / 10)
                    stepY = 0f
                }
                4f -> {
                    stepX = -60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                5f -> {
                    stepX = -30 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
            }

            val path = Path()
            // The range is inclusive, so lineCount 10 draws 11 lines.
            for (i in 0..lineCount) {
                if(effectName3 == "NEON"){
                    // The alpha is re-rolled per line in 50..255, overriding the alpha carried by
                    // color. The last value stays on the paint afterwards.
                    paint.alpha = (50..255).random()
                }
                // The width lies in 1..strokeWidth2.toInt(). nextInt needs a positive bound, so
                // strokeWidth2 must be at least 1, and width and height must be positive.
                paint.strokeWidth = 1f + random.nextInt(strokeWidth2.toInt())
                val startPointX = random.nextInt(width).toFloat()
                val startPointY = random.nextInt(height).toFloat()

                canvas.drawLine(
                    startPointX,
                    startPointY,
                    startPointX + stepX,
                    startPointY + stepY,
                    paint
                )
            }
            canvas.drawPath(path, paint)
        return bitmap
    }
    fun applyZigzagEffect(){

        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        paint.strokeWidth = strokeWidth

        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }


        val path = Path()
        // Each leg spans width/scaleFactor pixels, so width 1000 and scaleFactor 10 give 100 px
        // per leg. The amplitude is plus or minus strokeWidth2 around the centre.
        val zWidth = width.toFloat() / scaleFactor
        val zHeight = height.toFloat() / scaleFactor
        var dx = 0f
        var dy = 0f
        if(rotation == 0f) {
            // The path starts one leg off-screen, and the loop stops only after a vertex lies past
            // width + zWidth + 10. This way both ends of the zigzag run off the bitmap.
            path.moveTo(-zWidth, centerY - strokeWidth2)
            var step = 0
            var x = 0f
            while (x < width + zWidth + 10) {
                x = zWidth * step
                if (step % 2 == 0) path.lineTo(x, centerY + strokeWidth2)
                else path.lineTo(x, centerY - strokeWidth2)
                step++
            }
            // Only one of dx or dy is non-zero, so extra copies shift across the zigzag's run.
            // Rotations other than 0 and 1 leave the path empty.
            dy = spacing
        } else if (rotation == 1f){
            path.moveTo(centerX - strokeWidth2, -zHeight)
            var y = 0f
            var step = 0
            while (y < height + zHeight + 10) {
                y = step * zHeight
                if (step % 2 == 0) path.lineTo(centerX + strokeWidth2, y)
                else path.lineTo(centerX - strokeWidth2, y)
                step++
            }
            dx = spacing
        }
        // Further zigzags are placed alternately on both sides of the first one
        if(lineCount != 1) {
            // The sign runs -2, 2, -4, 4 for j = 1..4. With spacing 30, extra zigzags land at -60,
            // +60, -120, +120 from the first one.
            for (j in 1 until lineCount) {
                var sign = j
                if(sign % 2 != 0) sign = -(sign+1)

                val offsetX = dx * sign
                val offsetY = dy * sign

                if (rotation == 0f) {
                    path.moveTo(-zWidth, centerY - strokeWidth2 + offsetY)
                    var step = 0

                    var x = 0f
                    while (x < width + zWidth + 10) {
                        x = zWidth * step

                        if (step % 2 == 0) path.lineTo(x, centerY + strokeWidth2 + offsetY)
                        else path.lineTo(x, centerY - strokeWidth2 + offsetY)

                        step++
                    }
                } else if (rotation == 1f) {
                    path.moveTo(centerX - strokeWidth2 + offsetX, -zHeight)
                    var step = 0
                    var y = 0f
                    while (y < height + zHeight + 10) {
                        y = step * zHeight

                        if (step % 2 == 0) path.lineTo(centerX + strokeWidth2 + offsetX, y)
                        else path.lineTo(centerX - strokeWidth2 + offsetX, y)

                        step++
                    }
                }
            }
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(bitmap2)
    }
    fun drawRandomStrokes(): Bitmap? {
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val random = Random()

        if(blurRadius != 0f && maskType != 3){
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        paint.color = color
        paint.style = Paint.Style.STROKE
        var stepX: Float
        var stepY: Float
        val path = Path()
        for (i in 0..lineCount) {
            if(effectName3 == "NEON"){
                paint.alpha = (50..255).random()
            }
            // Every stroke gets its own random direction
            val direction = random.nextInt(5)
            stepX = 0f
            stepY = 0f

            when (direction) {
                0 -> {
                    stepX = 0f
                    stepY = 100 * (scaleFactor / 10)
                }
                1 -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
                2 -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                3 -> {
                    stepX = 100 * (scaleFactor / 10)
                    stepY = 0f
                }
                4 -> {
                    stepX = -60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                5 -> {
                    stepX = -30 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
            }
            paint.strokeWidth = 1f + random.nextInt(strokeWidth2.toInt())
            val startPointX = random.nextInt(width).toFloat()
            val startPointY = random.nextInt(height).toFloat()

            canvas.drawLine(
                startPointX,
                startPointY,
                startPointX + stepX,
                startPointY + stepY,
                paint
            )
        }
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun applyDiagonalLine() {
        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        val path = Path()

        // This draws a single line from the top-right corner to the bottom-left corner.
        path.moveTo(width.toFloat(),0f)
        path.lineTo(0f, height.toFloat())

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(bitmap2)
    }

    fun drawParallelogram(): Bitmap? {

        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()

        // In erase mode the bitmap is filled with the colour and the shape is cleared out of it,
        // leaving a transparent hole. The blur mask is not applied in this mode.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        else if(blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
            paint.color = color

        // With strokeWidth 0 the default FILL style stays, so the shape is solid.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        // This is a rectangle with half-width scaleFactor/10*side and half-height side. For
        // example, side 50 and scaleFactor 20 give 200 by 100. It is then rotated by rotation
        // degrees about its centre.
        val side = strokeWidth2
        val path = Path()
        path.moveTo(centerX - scaleFactor / 10 * side, centerY - side * 1f)
        path.lineTo(centerX + scaleFactor / 10 * side, centerY - side * 1f)
        path.lineTo(centerX + scaleFactor / 10 * side, centerY + side * 1f)
        path.lineTo(centerX - scaleFactor / 10 * side, centerY + side * 1f)
        path.close()

        if(rotation != 0f) {
            val matrix = Matrix()
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)
        return bitmap2
    }

    fun drawTextEffect() {

        val lineSeparator = System.getProperty("line.separator")

        val centerX = width / 2f + offsetX3
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        var additionalRows = 0

        var text2 = text
        // Text is upper-cased when the typeface matches this font asset.
        if(isSameTypeface(this, "fonts/crystal.ttf", typeface)){
            text2 = text2.uppercase(Locale.getDefault())
        }
        val canvas = Canvas(bitmap2)
        val paint = Paint() // paint for drawing text
        val paint2 = Paint() // paint for drawing rect

        paint2.color = color

        if(clearBackground){
            // The rect is drawn in the fill colour, and the CLEAR text then punches the letters
            // out of it, leaving see-through lettering.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        else{
            paint.color = color
        }

        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        paint.textSize = strokeWidth2
        paint.typeface = typeface

        additionalRows = 0
        if (isLocked2){
            // Fill the area with the text repeated in staggered rows of ten
            text2 = ""
            var isText = false
            for (i in 1 until 201){
                text2 = when (isText) {
                    false -> "$text2   $text"
                    true -> "$text2$text   "
                }

                if (i % 10 == 0) {
                    text2 += "\n"
                    isText = !isText
                }
            }
        }

        val lines = ArrayList<String>()
        if (text2.contains(lineSeparator.toString())){
            while (text2.contains(lineSeparator)) {
                val index = text2.indexOf(lineSeparator)
                val temp = text2.substring(0, index )
                lines.add(temp)
                // Skipping one character after the separator relies on it being a single
                // character. On Android line.separator is "\n", which matches the breaks added
                // above.
                text2 = text2.substring(text2.indexOf(lineSeparator)+1)
                additionalRows++
            }
            lines.add(text2)
        }

        // The sum of ascent and descent is the negative line height. For ascent -40 and descent 10
        // it is -30, so baseLineY is centerY+15, which centres the glyphs vertically.
        val totalHeight = paint.descent() + paint.ascent()
        val baseLineY = centerY - totalHeight / 2
        canvas.save()

        // The mirror is applied before the rotation, about the text baseline, so mirrored text is
        // flipped in its own frame before it is turned.
        if (mirrored) canvas.scale(-1f, 1f, centerX, baseLineY)

        val bounds = Rect()
        canvas.rotate(rotation, centerX, centerY)
        // additionalRows counts separators, so lines holds additionalRows+1 entries, indexed
        // 0..additionalRows. Text without a break takes the single-line branch.
        if (additionalRows != 0) {
            // ascent() is negative, so totalHeight and totalTextHeight are negative too. Each row
            // is spaced twice the line height apart, and the value is truncated to an Int first.
            val totalTextHeight = totalHeight.toInt() * (2 * (additionalRows+1))
            var maxTextWidth = 0f
            for (i in 0..additionalRows) {
                paint.getTextBounds(lines[i],0,lines[i].length,bounds)
                if (bounds.width() > maxTextWidth) maxTextWidth = bounds.width().toFloat()
            }
            if(clearBackground) canvas.drawRect(
                centerX - maxTextWidth/2 - 30,
                centerY - totalTextHeight/2 - 30,
                centerX + maxTextWidth/2 + 30,
                centerY + totalTextHeight/2 + 30,
                paint2
            )
            var dy = centerY + totalTextHeight / 2 - totalHeight - totalHeight / 2
            // Rows start 30 px left of the widest row's centred position, flush with the left edge
            // of the background rect.
            val x = centerX - maxTextWidth/2 - 30
            for(i in 0..additionalRows){
                canvas.drawText(
                    lines[i],
                    x,
                    dy,
                    paint
                )
                // Subtracting the negative totalHeight moves each row down. With totalHeight -30
                // and three rows, the baselines sit at centerY-45, centerY+15 and centerY+75.
                dy -= 2 * totalHeight
            }
        }
        else {
            paint.getTextBounds(text2, 0, text2.length, bounds)

            if(clearBackground) canvas.drawRect(
                centerX - bounds.width()/2 - 30,
                centerY - bounds.height()/1.5f - 30,
                centerX + bounds.width()/2 + 30,
                centerY + bounds.height()/1.5f + 30,
                paint2
            )

            canvas.drawText(
                text2,
                centerX - bounds.width() / 2 - 30,
                baseLineY,
                paint
            )
        }
        canvas.restore()
        effectView.setImageBitmap(bitmap2)
    }

}
