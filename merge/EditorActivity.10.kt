package com.alrelin.maxsaturation

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.widget.ImageButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback
import app.editor.MathConstants
import app.editor.TextStyle
import java.util.Random
import kotlin.math.max
import kotlin.math.min
import util.EnumOrdinal

// This file shows part of the EditorActivity class: the bitmap effect renderers,
// the storage permission check and the gesture icon update. Members it uses that
// are declared in other parts of the class:
// fun applyRandomStrokes(bitmap: Bitmap): Bitmap
// fun showErrorAndFinish()
// fun applyStripes(bitmap: Bitmap): Bitmap
// fun applyStripesWithOverlay(bitmap: Bitmap): Bitmap
// fun applyRandomStripes(bitmap: Bitmap): Bitmap
class EditorActivity : Activity(), ColorChangeListener, EffectCallback {
    private var renderScript: RenderScript? = null
    private var width = 0
    private var height = 0
    private var text = ""
    private var caption: String = ""
    private var eraseMode = false
    private var rotation = 0f
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private var imageUri: Uri? = null
    private val color: Int
    private val storagePermissionRequestCode: Int
    private var baseTextSize = 0f
    private var extraText = ""

    private var effectName: String? = null
    private lateinit var gestureButton: ImageButton
    private var effectIndex = 0

    fun applyEffect(bmp: Bitmap, effect: Int): Bitmap {
        // effectIndex cycles 1, 2, 3 and resets to 0 on 3, so successive calls use stroke ranges
        // 500, 300, 400 and then repeat.
        effectIndex++
        var radius = 0
        when (effectIndex) {
            1 -> radius = 500
            2 -> radius = 300
            else -> {
                if (effectIndex == 3) {
                    effectIndex = 0
                }
                radius = 400
            }
        }

        val newBmp = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // If the RGB_565 retry also runs out of memory, the error propagates. The Exception
            // branch below does not catch it.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bmp
        }

        val canvas = Canvas(newBmp)
        val paint = Paint()

        // A 250px NORMAL blur softens the stroke edges, so the mask made by SRC_IN below fades out
        // instead of cutting off sharply.
        val blur = BlurMaskFilter(250f, BlurMaskFilter.Blur.NORMAL)
        paint.maskFilter = blur

        val random = Random()
        val shapeCount = random.nextInt(9) + 1

        for (i in 0 until shapeCount) {
            paint.color = Color.BLACK
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // nextInt(radius) + 200 gives widths from 200 to radius + 199. With radius 300 that is
            // 200..499.
            paint.strokeWidth = (random.nextInt(radius) + 200).toFloat()
            // nextInt needs a positive bound, so width and height must both be at least 1 or this
            // throws IllegalArgumentException.
            val p1 = random.nextInt(width)
            val p2 = random.nextInt(height)
            val p3 = random.nextInt(width)
            val p4 = random.nextInt(height)
            val p5 = random.nextInt(width)
            val p6 = random.nextInt(height)
            val path = Path()
            path.reset()
            path.moveTo(p1.toFloat(), p2.toFloat())
            path.quadTo(p3.toFloat(), p4.toFloat(), p5.toFloat(), p6.toFloat())
            canvas.drawPath(path, paint)
        }

        paint.reset()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // SRC_IN keeps bmp only where the blurred strokes were drawn. Everywhere else stays
        // transparent, and a partly covered pixel takes partial alpha.
        canvas.drawBitmap(bmp, 0f, 0f, paint)

        // Effects 1 to 4 get further processing on the masked bitmap. Any other value returns the
        // mask result as it is.
        when (effect) {
            1 -> return applyStripesWithOverlay(newBmp)
            2 -> return applyStripes(newBmp)
            3 -> return applyRandomStripes(newBmp)
            4 -> return applyRandomStrokes(newBmp)
        }
        return newBmp
    }

    fun addNoiseOverlay(bitmap: Bitmap): Bitmap {
        var noiseBitmap: Bitmap
        var noiseBitmap2: Bitmap
        try {
            noiseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            noiseBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            noiseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            noiseBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val canvas = Canvas(noiseBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val pixels = IntArray(width * height)
        // bitmap must be at least width x height, or getPixels throws.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val paint = Paint()
        val random = Random()

        // The range is inclusive, so the guard below skips index width * height, which is one past
        // the end of pixels.
        for (i in 0..width * height) {
            // Grey levels run from 50 to 249, so the noise never reaches pure black or white.
            val v = random.nextInt(200) + 50
            if (i != width * height) {
                pixels[i] = Color.argb(255, v, v, v)
            }
        }
        noiseBitmap2.setPixels(pixels, 0, width, 0, 0, width, height)

        // The noise is laid over the copy in OVERLAY mode at 128/255, about 50% strength.
        paint.alpha = 128
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        canvas.drawBitmap(noiseBitmap2, 0f, 0f, paint)
        return noiseBitmap
    }

    fun setExtraText(searchText: String) {
        extraText = searchText
    }

    fun blendBlurred(bitmap: Bitmap): Bitmap {
        var blurredBitmap: Bitmap
        var finalBitmap: Bitmap
        try {
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        try {
            val input = Allocation.createFromBitmap(renderScript, bitmap)
            val output = Allocation.createFromBitmap(renderScript, blurredBitmap)

            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blur.setInput(input)

            // ScriptIntrinsicBlur accepts radii in (0, 25], so 25 is the strongest single pass.
            blur.setRadius(25f)

            blur.forEach(output)
            output.copyTo(blurredBitmap)

            // The shared renderScript is destroyed after one use. Any failure in this block,
            // including a null or destroyed context, lands in the catch.
            renderScript!!.destroy()
        } catch (e: Exception) {
            // On failure the source stands in for the blur, so the result is the source drawn over
            // itself.
            blurredBitmap = bitmap
        }

        val canvas = Canvas(finalBitmap)
        val paint = Paint()
        // The blurred copy is drawn at 155/255, about 61% over the sharp original.
        val alpha = 155
        paint.alpha = alpha

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawBitmap(blurredBitmap, 0f, 0f, paint)

        return finalBitmap
    }

    fun drawTwoLineWatermark(bitmap: Bitmap): Bitmap {
        val lineSeparator = System.getProperty("line.separator")
        val maxCharsPerLine = 30

        val centerX = (width / 2f) + offsetX
        val centerY = (height / 2f) + offsetY
        // Example: baseTextSize 110 gives spaceWidth 300, so text starts 300px left of the shifted
        // centre.
        val spaceWidth = baseTextSize * 2.7272727f
        val textX = centerX - spaceWidth

        val bmUpdate = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        var c2Photo = caption

        val canvas = Canvas(bmUpdate)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()

        // In eraseMode both text layers are drawn black, the caption at alpha 200.
        val baseColor = if (eraseMode) Color.BLACK else color
        val secondaryColor = if (eraseMode) Color.argb(200, 0, 0, 0) else Color.argb(200, 255, 255, 255)
        val firstColor = baseColor

        canvas.save()
        val bounds = Rect()

        // The rotation is saved and restored around all text drawing, so it only affects the text,
        // which turns about the offset centre.
        canvas.rotate(rotation, centerX, centerY)

        paint.textAlign = Paint.Align.LEFT
        paint.textSize = baseTextSize / 3
        paint.color = secondaryColor
        val typeFace = Typeface.create("sans-serif-light", Typeface.NORMAL)
        paint.typeface = typeFace
        val baseline2 = paint.ascent() + paint.descent()
        val lines: MutableList<String> = mutableListOf()

        var lineCount = 0

        if (c2Photo.contains(lineSeparator.toString())) {
            // Up to two caption lines are taken before each separator. The remainder, cut at any
            // further separator, becomes a third line. Each line is cut to 30 chars plus "...".
            while (c2Photo.contains(lineSeparator) && lineCount < 2) {
                val line = c2Photo.substring(0, c2Photo.indexOf(lineSeparator))
                val trimmedLine = if (line.length > maxCharsPerLine) line.substring(0, maxCharsPerLine) + "..." else line
                lines.add(trimmedLine)
                c2Photo = c2Photo.substring(c2Photo.indexOf(lineSeparator) + 1)
                lineCount++
            }

            if (c2Photo.contains(lineSeparator)) {
                c2Photo = c2Photo.substring(0, c2Photo.indexOf(lineSeparator))
            }

            val trimmedC2Photo = if (c2Photo.length > maxCharsPerLine) c2Photo.substring(0, maxCharsPerLine) + "..." else c2Photo
            lines.add(trimmedC2Photo)
        } else {
            val trimmedC2Photo = if (c2Photo.length > maxCharsPerLine) c2Photo.substring(0, maxCharsPerLine) + "..." else c2Photo
            c2Photo = trimmedC2Photo
        }

        // lines holds lineCount + 1 entries here, which is why the loop below runs 0..lineCount
        // inclusive.
        if (lineCount != 0) {
            var lineY = centerY
            for (i in 0..lineCount) {
                canvas.drawText(lines[i], textX, lineY, paint)
                // ascent() is negative and descent() positive, so with the usual larger ascent
                // this step moves each following line down by 1.5 times that sum.
                lineY -= baseline2 * 1.5f
            }
        } else {
            paint.getTextBounds(c2Photo, 0, c2Photo.length, bounds )
            canvas.drawText(c2Photo, textX, centerY, paint)
        }

        // Only the text before the first separator is drawn.
        var firstPart = text
        if (firstPart.contains(lineSeparator)) {
            firstPart = firstPart.substringBefore(lineSeparator)
        }

        val trimmedText = if (firstPart.length > maxCharsPerLine) firstPart.substring(0, maxCharsPerLine) + "..." else firstPart
        paint.color = firstColor
        paint.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val baseline3 = paint.ascent() + paint.descent()
        // Adding twice the negative ascent+descent places the main text above the caption
        // baseline.
        val textY = baseline3 * 2 + centerY

        paint.getTextBounds(trimmedText, 0, trimmedText.length, bounds)
        canvas.drawText(trimmedText, textX, textY, paint)

        canvas.restore()
        return bmUpdate
    }

    fun drawCaptionWatermark(bitmap: Bitmap): Bitmap {
        val lineSeparator = System.getProperty("line.separator")
        val maxCharsPerLine = 12

        var captionPhoto: String

        val centerX = (width / 2f) + offsetX
        val centerY = (height / 2f) + offsetY

        val bmUpdate = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        captionPhoto = caption
        if (captionPhoto.contains(lineSeparator)) {
            captionPhoto = captionPhoto.substringBefore(lineSeparator)
        }

        val trimmedCaption = if (captionPhoto.length > maxCharsPerLine) captionPhoto.substring(0, maxCharsPerLine) + "..." else captionPhoto

        val canvas = Canvas(bmUpdate)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()

        val baseColor = if (eraseMode) Color.BLACK else color
        val secondaryColor = if (eraseMode) Color.argb(200, 0, 0, 0) else Color.argb(200, 255, 255, 255)
        val firstColor = baseColor

        canvas.save()
        val bounds = Rect()

        canvas.rotate(rotation, centerX, centerY)

        paint.textAlign = Paint.Align.CENTER
        // The main text below keeps this size too, because textSize is not changed until the
        // digits.
        paint.textSize = baseTextSize / 6
        paint.color = secondaryColor
        val typeFace = Typeface.create("sans-serif-light", Typeface.NORMAL)
        paint.typeface = typeFace
        val baseline1 = paint.ascent() + paint.descent()
        val captionY = baseline1 * 0.5f + centerY
        paint.getTextBounds(trimmedCaption, 0, trimmedCaption.length, bounds)
        canvas.drawText(trimmedCaption, centerX, captionY, paint)

        var firstPart = text
        if (firstPart.contains(lineSeparator)) {
            firstPart = firstPart.substringBefore(lineSeparator)
        }

        val trimmedText = if (firstPart.length > maxCharsPerLine) firstPart.substring(0, maxCharsPerLine) + "..." else firstPart
        paint.color = firstColor
        paint.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val baseline3 = paint.ascent() + paint.descent()
        val textY = baseline3 * 2 + centerY

        paint.getTextBounds(trimmedText, 0, trimmedText.length, bounds)
        canvas.drawText(trimmedText, centerX, textY, paint)

        paint.textSize = baseTextSize / 4
        val typeFace2 = Typeface.createFromAsset(assets, "fonts/guifx.ttf")
        paint.typeface = typeFace2
        val baseline4 = paint.ascent() + paint.descent()
        // Subtracting the negative ascent+descent puts the digits below the centre.
        val digitsY = centerY - baseline4 * 3

        // 9 is the full length of the string.
        paint.getTextBounds("5   2   6", 0, 9, bounds)
        canvas.drawText("5   2   6", centerX, digitsY, paint)
        canvas.restore()
        return bmUpdate
    }

    fun setImageUri(uri: Uri?) {
        this.imageUri = uri
    }

    fun setFooterText(text: String?) {
        this.effectName = text
    }

    fun blurBitmap(bitmap: Bitmap): Bitmap {
        val blurredBitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        try {
            val input = Allocation.createFromBitmap(renderScript, bitmap)
            val output = Allocation.createFromBitmap(renderScript, blurredBitmap)

            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blur.setInput(input)

            blur.setRadius(25f)

            blur.forEach(output)
            output.copyTo(blurredBitmap)

            // The shared renderScript is destroyed after one use. Any failure in this block
            // returns the input unchanged.
            renderScript!!.destroy()
        } catch (e: Exception) {
            return bitmap
        }
        return blurredBitmap
    }

    fun applyMosaic(bitmap: Bitmap, cleanValue: Float): Bitmap {
        // Only one style is set up, and cleanValue becomes its cell size in pixels. It must be
        // positive for the cell counts below to make sense.
        val textPaint: Array<TextStyle> = Array(1) { TextStyle(3, null) }

        textPaint[0].textSize = cleanValue

        val text = textPaint

        val hS = MathConstants.SQRT_2

        val mBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val matrix = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        val rect = Rect(0, 0, mBitmap.width, mBitmap.height)
        val canvas = Canvas(mBitmap)
        val w = bitmap.width
        val h = bitmap.height
        val dW = rect.width().toFloat()
        val dH = w.toFloat()
        val dW2 = rect.height().toFloat()
        val dH2 = h.toFloat()
        canvas.save()
        canvas.clipRect(rect)
        canvas.translate(rect.left.toFloat(), rect.top.toFloat())
        // The destination rect equals the source size, so this scale is 1:1.
        canvas.scale(dW / dH, dW2 / dH2)

        text.indices.forEach { zI ->
            val t = text[zI]
            val size = t.textSize
            // Example: w 100 and size 20 give sX 6. Cells are centred at -10, 10, ..., 110, so the
            // edge cells overhang the image and leave no gaps.
            val sX = (w / size + 1).toInt()
            val sY = (h / size + 1).toInt()
            val r = size / 2
            // dR = size / √2 / 2, so the 45° square's diagonal equals size. Example: size 20 gives
            // dR ≈ 7.07.
            val dR = (size / hS) / 2f

            for (y in 0..sY) {
                val y0 = 0f
                val curY = y0 + (y - 0.5f) * size
                // Sample points are clamped into the image, so an overhanging cell takes the
                // colour of the nearest edge pixel.
                val correctY = max(min(curY, (h - 1).toFloat()), 0f) + 0

                for (x in 0..sX) {
                    val x0 = 0f
                    val curX = x0 + (x - 0.5f) * size
                    val correctX = max(min(curX, (w - 1).toFloat()), 0f) + 0

                    val pixel = bitmap.getPixel(correctX.toInt(), correctY.toInt())
                    val red = Color.red(pixel)
                    val green = Color.green(pixel)
                    val blueButton = Color.blue(pixel)

                    val alpha = (Color.alpha(pixel) * 1.0f).toInt()
                    val color = Color.argb(alpha, red, green, blueButton)

                    matrix.color = color

                    // 0: circle, 1: square rotated by 45 degrees, 2: square
                    when (EnumOrdinal.ordinalOf(t.style)) {
                        0 -> {
                            canvas.drawCircle(curX, curY, r.toFloat(), matrix)
                        }

                        1 -> {
                            canvas.save()
                            canvas.translate(curX, curY)
                            canvas.rotate(45f)
                            canvas.drawRect(-dR, -dR, dR, dR, matrix)
                            canvas.restore()
                        }

                        2 -> {
                            canvas.drawRect(curX - r, curY - r, curX + r, curY + r, matrix)
                        }
                    }
                }
            }
        }
        canvas.restore()
        return mBitmap
    }

    fun setCaption(text: String) {
        this.caption = text
    }

    fun checkStoragePermission(): Boolean {

        val p1 = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val permissionsRequired: MutableList<String> = mutableListOf()

        if (p1 != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissionsRequired.isNotEmpty()) {
            val permissionsArray = permissionsRequired.toTypedArray()
            // The grant arrives asynchronously in onRequestPermissionsResult with
            // storagePermissionRequestCode. A false return means the caller must retry after that
            // result.
            ActivityCompat.requestPermissions(this, permissionsArray,
                storagePermissionRequestCode
            )
            return false
        } else {
            return true
        }
    }

    fun updateGestureIcon() {
        // The icon shows whether the text is at the centre or shifted from it.
        if (offsetX == 0 && offsetY == 0) {
            gestureButton.setImageDrawable(applicationContext.getDrawable(R.drawable.ic_gest))
        } else {
            gestureButton.setImageDrawable(applicationContext.getDrawable(R.drawable.ic_centralize))
        }
    }
}
