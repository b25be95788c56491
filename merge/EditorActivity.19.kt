package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.AsyncTask
import android.widget.ImageView
import java.util.Random
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback

class EditorActivity : Activity(), ColorChangeListener, EffectCallback {

    val LOG_TAG: String
    var width: Int = 0
    var height: Int = 0
    var overlayBitmap: Bitmap? = null
    lateinit var effectView: ImageView
    var effectName: String? = null
    var counter = 0
    val highlightColor: Int
    val color: Int
    var isUiLocked = false
    var number: Int = 0

    var offsetX: Int = 0
    var offsetY: Int = 0

    var effect: Int = 0
    var rotation: Float = 0.toFloat()
    val LABEL_AFTER: String
    var orientation: Int = 0
    var strokeWidth: Float = 0.toFloat()

    /**
     * Draws one stroke from the top-right corner to the bottom-left corner. It is rotated about
     * the view centre shifted by offsetX/offsetY; for 400x200 with zero offsets the pivot is (200,
     * 100).
     */
    fun drawAngledLine() {
        val centerX = (width / 2f).toFloat() + offsetX
        val centerY = (height / 2f).toFloat() + offsetY

        // Falls back to RGB_565 when there is not enough memory for ARGB_8888
        var bitmap: Bitmap
        // RGB_565 has no alpha channel, so the fallback bitmap is fully opaque.
        try {bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }catch (e: OutOfMemoryError) {bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }catch (e: Exception) {e.printStackTrace();showErrorAndFinish();return}

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = highlightColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        val path = Path()
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())

        if (rotation != 0f) {
			val matrix = Matrix()
            // The angle is in degrees, and the path is rotated after it is built, so both
            // endpoints move about the same pivot.
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    /**
     * Zero width or height makes createBitmap throw, and srcBitmap is then returned unchanged
     * after showErrorAndFinish().
     */
    fun applyRandomStripes(srcBitmap: Bitmap): Bitmap {
        var destBitmap: Bitmap
        var colorStripes: Bitmap
        var maskBitmap: Bitmap
        try {destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
			colorStripes = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		}catch (e: OutOfMemoryError) {destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
			colorStripes = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }catch (e: Exception) {e.printStackTrace();showErrorAndFinish();return srcBitmap}

        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.color = Color.BLACK

        val random = Random()
        var yR1 = random.nextInt(height).toFloat()
        var xR1 = random.nextInt(width).toFloat()

        val yR2 = random.nextInt(height).toFloat()
        val xR2 = random.nextInt(width).toFloat()

        val yR3 = random.nextInt(height).toFloat()
        val xR3 = random.nextInt(width).toFloat()

        val yR4 = random.nextInt(height).toFloat()
        val xR4 = random.nextInt(width).toFloat()

        // Parallel cubic curves, 15 px apart, covering the whole image
        val pathStripes = Path()

        if (orientation == 0) {
            var yL: Float
            var yU: Float
            // All four y values are shifted by -max(yR1, yR2), so each stripe starts at or above
            // the top edge and the 15 px steps reach the bottom.
            if (yR1 < yR2) {yU = -yR2
                yL = yR1 - yR2
                yR1 = yR2
            } else {yL = -yR1
                yU = yR2 - yR1
            }
            var cLReC = yR3 - yR1
            var cUReC = yR4 - yR1

            var i = 0
            // Gives ceil((height + yR1) / 15) stripes; for height 300 and yR1 100 that is 27.
            while (i < height + yR1) {pathStripes.moveTo(0f, yL)
                pathStripes.cubicTo(xR3, cLReC, xR4, cUReC, width.toFloat(), yU)
                i += 15
                yL += 15f
                yU += 15f
                cLReC += 15f
                cUReC += 15f
            }
        } else {
            var xL: Float
            var xU: Float
            if (xR1 < xR2) {xU = random.nextInt(width).toFloat()
                xL = xR1 - xR2
                xR1 = xR2
            } else {xL = random.nextInt(width).toFloat()
                xU = xR2 - xR1
            }
            var cLReC = xR3 - xR1
            var cUReC = xR4 - xR1

            var i = 0
            while (i < width + xR1) {pathStripes.moveTo(xL, 0f)
                pathStripes.cubicTo(cLReC, yR3, cUReC, yR4, xU, height.toFloat())
                i += 15
                cLReC += 15f
                cUReC += 15f
                xL += 15f
                xU += 15f
            }
        }

        run {
            val fillCanvas = Canvas(colorStripes)
            // This throws if overlayBitmap is null. DARKEN with opaque blue zeroes red and green
            // and keeps the overlay's blue channel.
            fillCanvas.drawBitmap(overlayBitmap!!, 0f, 0f, null)
            fillCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DARKEN)
        }

        val stripeCanvas = Canvas(maskBitmap)
        stripeCanvas.drawPath(pathStripes, paint)

        paint.reset()
        // SRC_IN keeps source pixels only where the 5 px stripes were drawn into the mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        stripeCanvas.drawBitmap(srcBitmap, 0f, 0f, paint)

        val finalCanvas = Canvas(destBitmap)
        // The blue-only overlay goes underneath, so it shows between the stripes of the source
        // image.
        finalCanvas.drawBitmap(colorStripes, 0f, 0f, null)
        finalCanvas.drawBitmap(maskBitmap, 0f, 0f, null)

        return destBitmap
    }

    inner class RenderTask : AsyncTask<Any, Any, Any>()


}
