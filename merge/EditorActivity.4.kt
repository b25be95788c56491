package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import java.util.Random

class EditorActivity : Activity(), u0.f_2, u0.b_2 {
    lateinit var effectView: ImageView
    lateinit var progressBar: ProgressBar
    lateinit var applyButton2: Button
    lateinit var resetButton: Button
    var defaultStrokeWidth: Float = 0f

    var eraseMode = false

    var maskType: Int = 0
    var color = 0

    // Horizontal offset of the ring overlay centre
    var drawCount: Int = 0

    // Vertical offset of the ring overlay centre
    var ringOffsetY: Int = 0

    var noTumor: String? = null
    var overlapFix: String? = null
    var colorCodeC: String? = null
    var colorCodeD: String? = null
    var effectName2: String? = null
    var pendingIndex = 0
    var auroraAlias: String? = null
    var offsetX: Int = 0
    var offsetY: Int = 0
    var appliedEffectName: String? = null

    var effectName3: String? = null
    var baseBitmap2: Bitmap? = null

    var rotation: Float = 0f
    var spacing: Float = 0f
    var scaleFactor: Float = 0f
    var strokeWidth: Float = 0f
    var blurRadius: Float = 0.0f
    var pendingJson: String? = null
    var brushBlur: Float = 0f
    var cornerRadius: Float = 0f
    var radius: Float = 0f

    var resultBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var width: Int = 0
    var height: Int = 0
    var brushBitmap: Bitmap? = null

    fun createCircleBitmap(): Bitmap? {
        val cX: Float = width / 2f + offsetX.toFloat()
        val cY: Float = height / 2f + offsetY.toFloat()
        // If ARGB_8888 runs out of memory, RGB_565 is tried at half the memory (2 bytes per pixel
        // instead of 4), but that format has no alpha channel. An OutOfMemoryError from the retry
        // is not caught here. Other exceptions, such as a zero width or height, end the activity
        // and return null.
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val fillPaint: Paint = Paint()
        // In erase mode the whole bitmap is filled with the colour first, then the shape is drawn
        // with CLEAR, leaving it as a hole in the fill rather than a painted shape.
        if (eraseMode) {
            canvas.drawColor(color)
            fillPaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            // SOLID keeps the shape opaque and blurs only its outer edge. Mask type 3 never gets
            // the blur.
            fillPaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        fillPaint.setColor(color)
        // A zero strokeWidth leaves the default fill style, giving a solid disc; any other value
        // draws a ring of that width.
        if (strokeWidth != 0.0f) {
            fillPaint.setStyle(Paint.Style.STROKE)
            fillPaint.setStrokeWidth(strokeWidth)
        }
        canvas.drawCircle(cX, cY, radius, fillPaint)
        return resultBitmap
    }

    fun showRingOverlay() {
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val right: Int = width / 2 + drawCount
        val bottom: Int = height / 2 + ringOffsetY
        val canvas = Canvas(resultBitmap)
        val paint: Paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // The ring radius is fixed at 100 px whatever the bitmap size; only its centre follows
        // drawCount and ringOffsetY.
        canvas.drawCircle(right.toFloat(), bottom.toFloat(), 100f, paint)
        effectView.setImageBitmap(resultBitmap)
    }

    fun createWaveBitmap(): Bitmap? {
        val cX: Float = width / 2f + offsetX.toFloat()
        val cY: Float = height / 2f + offsetY.toFloat()
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val wavePaint: Paint = Paint()
        if (eraseMode) {
            canvas.drawColor(color)
            wavePaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            wavePaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        wavePaint.setColor(color)
        wavePaint.setStyle(Paint.Style.STROKE)
        wavePaint.setStrokeWidth(strokeWidth)
        if (cornerRadius != 0.0f) {
            wavePaint.setPathEffect(CornerPathEffect(cornerRadius))
        }
        // Zigzag line across the bitmap; its amplitude grows up to the centre and shrinks after it
        val path = Path()
        // Example: spacing 20, scaleFactor 10, width 1000, cX 500 gives offset 0.2, step 0.8 / 5 =
        // 0.16 and a point every 100 px. Offset rises by 0.16 at x = 0..400, reaching 1.0 at x =
        // 400, so the swing peaks at the full radius near the centre and falls by the same step
        // after it.
        var offset = spacing / 100f
        val step = (1.0f - offset) / (scaleFactor / 2f)
        val screenWidth = width / scaleFactor
        val screenHeight = height / scaleFactor
        val amplitude = radius
        // Only exactly 0, 1, 2 or 3 draw anything. Any other rotation leaves the path empty, so
        // the bitmap holds only the erase fill, if any.
        if (rotation == 0f) {
            path.moveTo(-screenWidth, cY - amplitude * offset)
            var i = 0
            var x = 0f
            // The condition is tested after each point, so the zigzag always ends beyond the right
            // edge, and the first segment starts one point-gap left of zero.
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                // Alternating the sign on even and odd points is what turns the line into a zigzag
                // instead of a curve.
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 1f) {
            path.moveTo(cX - amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        } else if (rotation == 2f) {
            // Differs from rotation 0 only in the sign of the starting point, which mirrors the
            // first segment.
            path.moveTo(-screenWidth, cY + amplitude * offset)
            var i = 0
            var x = 0f
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 3f) {
            path.moveTo(cX + amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        }
        canvas.drawPath(path, wavePaint)
        return resultBitmap
    }

    fun reloadEffect() {
        // Leaving the Aurora effect puts its fields back to their "0" markers. colorCodeD depends
        // on whether effectName3 is "NEON".
        if (effectName2 == "Aurora") {
            noTumor = "0"
            effectName2 = "0"
            colorCodeD = if (effectName3 == "NEON") "A7" else "F1"
            colorCodeC = "0"
            overlapFix = "z"
            pendingIndex = Color.BLACK
        } else if (auroraAlias == "aurora") {
            auroraAlias = "0"
        }

        // The previous result is dropped before a new RenderTask is started.
        resultBitmap = null
        RenderTask().execute()
        hideAuroraButton()
        progressBar.setVisibility(View.GONE)
    }

    fun createNoisyWaveBitmap(): Bitmap? {
        val cX: Float = (width / 2f + offsetX.toFloat())
        val cY: Float = (height / 2f + offsetY.toFloat())
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val wavePaint: Paint = Paint()
        val noise = Random()
        if (eraseMode) {
            canvas.drawColor(color)
            wavePaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            wavePaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        wavePaint.setColor(color)
        wavePaint.setStyle(Paint.Style.STROKE)
        wavePaint.setStrokeWidth(strokeWidth)
        if (cornerRadius != 0.0f) {
            wavePaint.setPathEffect(CornerPathEffect(cornerRadius))
        }
        // Like createWaveBitmap, but orientations 0 and 1 use a random amplitude per point
        val path = Path()
        var offset = spacing / 100f
        val step = (1.0f - offset) / (scaleFactor / 2f)
        val screenWidth = width / scaleFactor
        val screenHeight = height / scaleFactor
        val amplitude = radius
        if (rotation == 0f) {
            path.moveTo(-screenWidth, cY - amplitude * offset)
            var i = 0
            var x = 0f
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                // nextInt requires a bound of at least 1, so here radius must be at least 1.0 or
                // this throws. The value lies in 0 until radius.toInt(), so the swing is at most
                // radius - 1 times offset.
                val y = noise.nextInt(radius.toInt()) * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 1f) {
            path.moveTo(cX - amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = noise.nextInt(radius.toInt()) * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        } else if (rotation == 2f) {
            path.moveTo(-screenWidth, cY + amplitude * offset)
            var i = 0
            var x = 0f
            // Orientations 2 and 3 use the fixed radius, exactly as createWaveBitmap does.
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 3f) {
            path.moveTo(cX + amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        }
        canvas.drawPath(path, wavePaint)
        return resultBitmap
    }

}
