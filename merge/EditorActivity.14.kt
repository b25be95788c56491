package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class EditorActivity : Activity(), com.alrelin.maxsaturation.ColorChangeListener, com.alrelin.maxsaturation.EffectCallback {
    lateinit var effectView: ImageView

    lateinit var gestureDetector: GestureDetector
    lateinit var scaleGestureDetector: ScaleGestureDetector

    var flagE = false
    var controlsVisible = false
    var offsetX = 0
    var offsetY = 0
    var rotation = 0f
    var width = 0
    var height = 0

    val color = Color.WHITE
    var shapeSize = 0f
    var lineMode = 0
    var baseRadius = 0f

    var effectName = ""

    var label: String? = ""

    var red = 0
    var green = 0
    var blue = 0
    var accentColor = Color.WHITE

    var colorPhase = 0

    var defaultStrokeWidth = 0f

    var canScroll = false

    val defaultColor = Color.YELLOW

    // Returns the cached overlay if present, otherwise a grayscale copy of the bitmap
    fun desaturate(bitmap: Bitmap): Bitmap {
        val opaqueBitmap = this.overlayBitmap
        // A non-null overlay wins over the input bitmap, so the input is ignored until the overlay
        // is cleared.
        if (opaqueBitmap != null) return opaqueBitmap
        val bmpGrayScale = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            // On any other failure the original, still colored bitmap is returned.
            return bitmap
        }
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(colorMatrix)
        val paint = Paint()
        paint.setColorFilter(filter)
        val canvas = Canvas(bmpGrayScale)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bmpGrayScale
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Gestures and the re-render are skipped unless scrolling or controls are enabled, but the
        // event is still consumed.
        if (canScroll || controlsVisible) {
            when (ev.action) {
                // A render runs once per finger lift, not on every move.
                MotionEvent.ACTION_UP -> {
                    EditorRenderTask().execute()
                }
            }
            gestureDetector.onTouchEvent(ev)
            scaleGestureDetector.onTouchEvent(ev)
        }
        return true
    }

    var overlayBitmap: Bitmap? = null

    fun drawTriangle() {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        val size = shapeSize
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // RGB_565 has no alpha, so with this fallback the area outside the stroke is opaque
            // black instead of transparent.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // Corners are rounded with a 100 px radius, so small shapes lose most of their straight
        // edges.
        paint.pathEffect = CornerPathEffect(100f)
        val path = Path()
        // Four points make a rectangle 6×size wide and 2×size tall, centered on the offset point;
        // size 10 gives 60×20.
        path.moveTo(centerX - size * 3, centerY - 1 * size) // точка Е
        path.lineTo(centerX + size * 3, centerY - 1 * size) // точка D
        path.lineTo(centerX + size * 3, centerY + 1 * size) // точка С
        path.lineTo(centerX - size * 3, centerY + 1 * size) // точка B
        path.close()
        // Rotation is in degrees around the shifted center, so the shape turns in place.
        if (rotation != 0f) {
            val rotateMatrix = Matrix()
            rotateMatrix.setRotate(rotation, centerX, centerY)
            path.transform(rotateMatrix)
        }
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    // Picks random channels and forces one of them to full intensity, cycling blue, red, green
    fun randomizeColor() {
        val rand = Random()
        // nextInt(255) yields 0..254, so only the forced channel reaches 255.
        red = rand.nextInt(255)
        green = rand.nextInt(255)
        blue = rand.nextInt(255)
        // Any phase outside 0..2 forces no channel and leaves the phase unchanged.
        when (colorPhase) {
            0 -> {
                blue = 255
                colorPhase = 1
            }
            1 -> {
                red = 255
                colorPhase = 2
            }
            2 -> {
                green = 255
                colorPhase = 0
            }
        }
    }

    fun createColorBitmap(color: Int): Bitmap? {
        val anotherLayer = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // Null means the activity is already finishing, so callers should stop drawing.
            return null
        }
        val layerCanvas = Canvas(anotherLayer)
        layerCanvas.drawColor(color)
        return anotherLayer
    }

    fun drawStar2() {
        // Centered on the view and not on the offset, unlike drawTriangle.
        val centerX = width / 2f
        val centerY = height / 2f
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        val path = Path()
        // Equal radii give four vertices at 90° steps; baseRadius 200 puts each 20 px from the
        // center.
        val outerRadius = baseRadius / 10
        val innerRadius = baseRadius / 10
        val startAngle = 0.0
        val angleStep = Math.PI / 2
        val numPoints = 4
        path.moveTo(
            centerX + outerRadius * cos(startAngle).toFloat(),
            centerY + outerRadius * sin(startAngle).toFloat()
        )
        // The last step lands on 360°, back on the start point.
        for (i in 1..numPoints) {
            val angle = startAngle + i * angleStep
            val x = centerX + innerRadius * cos(angle).toFloat()
            val y = centerY + innerRadius * sin(angle).toFloat()
            path.lineTo(x, y)
        }
        path.close()
        val rotateMatrix = Matrix()
        // The 45° turn makes the diamond an axis-aligned square.
        rotateMatrix.setRotate(45f, centerX, centerY)
        path.transform(rotateMatrix)
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

}
