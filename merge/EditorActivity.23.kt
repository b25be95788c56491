package com.alrelin.maxsaturation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ProgressBar

class EditorActivity : Activity(), u0.f_2, u0.b_2 {
    private var controlsVisible = false
    private var pendingCount = 0
    private val brushPaint: Paint
    private var brushMax = 0f
    private var gammaLevel = 0
    private var red = 0
    private var green = 0
    private var blue = 0
    private var effectName: String
    private var effectName2: String
    private var baseRadius = 0f
    private var currentFilter: String
    private var editMode = 0
    private lateinit var baseBitmap: Bitmap
    private var copyOffset = 0
    private var startColor: Int? = null
    private var endColor: Int? = null
    private var m_width = 0
    private var m_height = 0
    private var strokeWidth2 = 0f
    private var drawMode = 0
    private var animStep = 0
    private var firstFlag = false
    private var secondFlag = false
    private var thirdFlag = false
    private lateinit var frameLayout: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var scrollView: HorizontalScrollView
    private lateinit var firstButton: Button
    private lateinit var secondButton: Button
    private lateinit var thirdButton: Button
    private lateinit var fourthButton: Button
    private lateinit var fifthButton: Button
    private lateinit var sixthButton: Button
    private lateinit var seventhButton: Button
    private lateinit var firstImageButton: ImageButton
    private lateinit var secondImageButton: ImageButton
    private var firstNumber = 0
    private var secondNumber = 0
    private var thirdNumber = 0
    private var fourthNumber = 0
    private var fifthNumber = 0
    private val firstText: String
    private val secondText: String
    private val fixedNumber: Int
    private lateinit var extraText: String
    private val firstPreset: Int
    private val secondPreset: Int
    private val thirdPreset: Int
    private val fourthPreset: Int
    private val fifthPreset: Int
    private val sixthPreset: Int
    private val seventhPreset: Int

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling is ignored while controls are hidden. Returning true still consumes the
            // gesture.
            if (!controlsVisible) return true

            // Pinch scale maps linearly onto brush size. For example, a scaleFactor of 1.05 adds
            // 50 and 0.98 subtracts 20, then the result is clamped below.
            brushMax += ((detector.scaleFactor - 1) * 1000)

            var minVal = 1f
            var maxVal = 1500f

            // Per-effect bounds. Effects not listed keep the default range of 1 to 1500.
            when (effectName) {
                "z", "rain", "rain2" -> maxVal = 100f
                "web", "frame", "particle" -> maxVal = 500f
                "heart" -> {
                    maxVal = 700f
                    minVal = 5f
                }
                "star", "text", "glow_text", "white_text", "solid_text" -> maxVal = 1999f
            }

            if (editMode == 2) {
                // The pixel filter uses a larger lower bound
                var radiusMin = minVal
                when (effectName2) {
                    "mirror", "mirror2" -> maxVal = 499f
                    "pixel" -> radiusMin = 100f
                }
                // Strict comparisons mean a value exactly at a bound is only clamped. In that case
                // baseRadius keeps its previous value.
                if (brushMax > radiusMin && brushMax < maxVal) {
                    baseRadius = brushMax
                } else if (brushMax <= radiusMin) {
                    brushMax = radiusMin
                } else {
                    brushMax = maxVal
                }
            } else {
                if (brushMax > minVal && brushMax < maxVal) {
                    // The frame effect inverts the size, so brushMax 100 gives a width of 400. Its
                    // 500 cap keeps this from going negative.
                    strokeWidth2 = if (effectName == "frame") 500 - brushMax else brushMax
                } else if (brushMax <= minVal) {
                    brushMax = minVal
                } else {
                    brushMax = maxVal
                }
            }

            // Re-applied on every scale event, including ones that only clamped brushMax.
            applyEffect2()
            return true
        }
    }

    // Custom Drawing View
    private inner class DrawingView(c1: Context) : View(c1) {

        internal var context: Context = c1
        private val strokePath = Path()
        private val touchSlop = 4f

        init {
            applyGlowPaint()
        }

        fun finishStroke() {
            // Closes the smoothed path at the last accepted point, which ACTION_MOVE left as a
            // midpoint.
            strokePath.lineTo(lastX, lastY)
            strokeCanvas!!.drawPath(strokePath, brushPaint)
            strokePath.reset()

            // Update Background
            val newBitmap = try {
                // RGB_565 is the fallback on out-of-memory. It uses half the bytes but has no
                // alpha.
                Bitmap.createBitmap(m_width, m_height, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                Bitmap.createBitmap(m_width, m_height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                // The stroke is already on strokeCanvas, so returning here leaves it there without
                // updating baseBitmap.
                return
            }

            // Height of strokeBitmap once scaled to m_width with the aspect ratio kept. For
            // example, 1000x2000 scaled to width 500 gives 1000.
            val symConstant = strokeBitmap!!.height * (m_width.toFloat() / strokeBitmap!!.width)
            // Centers the scaled strokes vertically. With a scaled height of 1000 and m_height
            // 800, the offset is -100, which crops 100 px top and bottom.
            val yOffset = -((symConstant.toInt() - m_height) / 2)
            strokeBitmap =
                Bitmap.createScaledBitmap(strokeBitmap!!, m_width, symConstant.toInt(), true)

            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(strokeBitmap!!, 0f, yOffset.toFloat(), null)

            baseBitmap = newBitmap
            // Started only after baseBitmap has been replaced with the merged strokes.
            EffectRenderTask().execute()

            // A fresh, empty stroke layer at view size, from the sizes stored in onSizeChanged.
            try {
                strokeBitmap =
                    Bitmap.createBitmap(pendingCount, gammaLevel, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                strokeBitmap = Bitmap.createBitmap(
                    pendingCount, gammaLevel,
                    Bitmap.Config.RGB_565
                )
            } catch (e: Exception) {
                showErrorAndFinish()
            }
            strokeCanvas = Canvas(strokeBitmap!!)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    strokePath.reset()
                    strokePath.moveTo(x, y)
                    lastX = x
                    lastY = y

                    // Mode 1 needs no setup here because onDraw re-randomizes every frame.
                    when (drawMode) {
                        0 -> { // RANDOM
                            randomizeColor()
                            // Counts strokes so that mode 0 in onDraw alternates between endColor
                            // and startColor.
                            copyOffset++
                        }
                        2 -> { // TURQUOISE
                            red = 0; green = 255; blue = 128
                        }
                        3 -> { // PURPLE
                            red = 128; green = 0; blue = 255
                        }
                        4 -> { // BLUE
                            red = 0; green = 0; blue = 255
                        }
                        5 -> { // RED
                            red = 255; green = 0; blue = 0
                        }
                        6 -> { // RGB
                            animStep = 1
                            red = 255; green = 0; blue = 0
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = Math.abs(x - lastX)
                    val moveY = Math.abs(y - lastY)
                    // Moves under 4 px on both axes are ignored to filter jitter. lastX/lastY then
                    // stay at the last accepted point.
                    if (moveX >= touchSlop || moveY >= touchSlop) {
                        // The previous point becomes the control point and the midpoint becomes
                        // the end point, which gives a smooth curve through the samples.
                        strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                        lastX = x
                        lastY = y
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> finishStroke()

                else -> return true
            }

            invalidate()
            return true
        }

        override fun onDraw(b_canvas: Canvas) {
            super.onDraw(b_canvas)
            val colorVal: Int

            when (drawMode) {
                1 -> {
                    randomizeColor()
                    colorVal = Color.argb(255, red, green, blue)
                }
                2 -> { // Turquoise -> Violet
                    // Runs from turquoise (0,255,128) for 127 frames to (127,1,255), staying
                    // within 0..255.
                    if (red < 127) {
                        red++
                        green -= 2
                        blue++
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                3 -> { // Purple -> Magenta
                    if (red < 255) {
                        red = (red + 1)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                4 -> { // Blue -> Turquoise
                    // Stops at 254, since it steps from 252 to 254.
                    if (green < 254) {
                        green = (green + 2)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                5 -> { // Red -> Yellow
                    if (green < 254) {
                        green = (green + 2)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                6 -> { // RGB Cycle
                    // Six phases of 15-unit steps. Because 255 is 17×15, values land exactly on 0
                    // and 255, and each phase lasts 18 frames. The order is red → magenta → blue →
                    // cyan → green → yellow → red.
                    when (animStep) {
                        1 -> {
                            if (blue < 255) blue += 15 else {
                                blue = 255; animStep++
                            }
                        }

                        2 -> {
                            if (red > 0) red -= 15 else {
                                red = 0; animStep++
                            }
                        }

                        3 -> {
                            if (green < 255) green += 15 else {
                                green = 255; animStep++
                            }
                        }

                        4 -> {
                            if (blue > 0) blue -= 15 else {
                                blue = 0; animStep++
                            }
                        }

                        5 -> {
                            if (red < 255) red += 15 else {
                                red = 255; animStep++
                            }
                        }

                        6 -> {
                            if (green > 0) green -= 15 else {
                                green = 0; animStep = 1
                            }
                        }
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                // With no startColor, the color comes from red/green/blue as set on touch-down.
                0 -> { // Alternates between the two chosen colors per stroke
                    colorVal = if (startColor != null) {
                        if (endColor != null && copyOffset % 2 == 0) endColor!! else startColor!!
                    } else {
                        Color.argb(255, red, green, blue)
                    }
                }
                else -> colorVal = Color.CYAN
            }

            // The computed color only reaches the paint for the aurora filter. Alpha 125 is about
            // half opacity.
            if (currentFilter == "aurora") {
                brushPaint.setColor(colorVal)
                brushPaint.setAlpha(125)
            }

            // In animated modes each frame's segment is baked into strokeBitmap and the path
            // restarts at the last point, so every segment keeps the color it had when drawn. Mode
            // 0 draws the live path and commits it once in finishStroke.
            if (drawMode != 0) {
                strokeCanvas!!.drawPath(strokePath, brushPaint)
                b_canvas.drawBitmap(strokeBitmap!!, 0f, 0f, null)
                strokePath.reset()
                strokePath.moveTo(lastX, lastY)
            } else {
                b_canvas.drawPath(strokePath, brushPaint)
            }
        }

        override fun onSizeChanged(width2: Int, height2: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(width2, height2, oldw, oldh)
            // The view size is kept here so finishStroke can recreate the stroke layer at the same
            // dimensions.
            pendingCount = width2
            gammaLevel = height2

            try {
                strokeBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                strokeBitmap = Bitmap.createBitmap(pendingCount, gammaLevel, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                showErrorAndFinish()
            }
            strokeCanvas = Canvas(strokeBitmap!!)
        }


        private var strokeBitmap: Bitmap? = null
        private var lastX = 0f
        private var lastY = 0f
        private var strokeCanvas: Canvas? = null
    }
}
