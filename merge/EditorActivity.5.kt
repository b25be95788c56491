package com.alrelin.maxsaturation

import android.animation.ObjectAnimator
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
import android.graphics.Typeface
import android.renderscript.RenderScript
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import animation.ViewAnimations
import com.android.billingclient.api.a_2
import java.util.Random

class EditorActivity : Activity(),
    com.alrelin.maxsaturation.ColorChangeListener,
    com.alrelin.maxsaturation.EffectCallback {

    // Display metrics
    var screenWidthPixels: Int = 0
    var screenHeightPixels: Int = 0
    var offsetX: Int = 0
    var offsetY: Int = 0

    // UI container
    lateinit var mainLayout: ConstraintLayout

    // Top control buttons
    lateinit var resetButton: Button
    lateinit var applyButton: Button
    lateinit var applyButton2: Button

    // Bottom toolbar buttons
    lateinit var fxButton: ImageButton
    lateinit var colorButton: ImageButton
    lateinit var brushButton: ImageButton
    lateinit var moveButton: ImageButton
    lateinit var shapesButton: ImageButton
    lateinit var textButton: ImageButton
    lateinit var bgButton: ImageButton
    lateinit var hideBarButton: ImageButton
    lateinit var inverseButton: ImageButton
    lateinit var gestureButton: ImageButton

    // Effect buttons
    var effectButtons: Array<ImageButton?> = arrayOf()
    var selectableButtons: Array<ImageButton?> = arrayOf()

    // Scroll panels
    lateinit var brushScroll: HorizontalScrollView
    lateinit var firstScrollView: HorizontalScrollView
    lateinit var folderFxScroll: HorizontalScrollView
    lateinit var folderShapesScroll: HorizontalScrollView
    lateinit var folderTextScroll: HorizontalScrollView
    lateinit var filterScroll: HorizontalScrollView
    lateinit var shapesScroll: HorizontalScrollView
    lateinit var textScroll: HorizontalScrollView
    lateinit var filterCustomScroll: HorizontalScrollView
    lateinit var fxCustomScroll: HorizontalScrollView
    lateinit var shapeCustomScroll: HorizontalScrollView

    // Color swatches
    lateinit var colorIndicator1: ImageButton
    lateinit var colorIndicator2: ImageButton
    lateinit var colorIndicator3: ImageButton

    // Drawing
    lateinit var drawView: DrawingView
    var resultBitmap: Bitmap? = null
    var sourceBitmap: Bitmap? = null
    lateinit var progressBar: ProgressBar
    var renderScript: RenderScript? = null

    // Effect parameters
    var eraseMode = false
    var typeface: Typeface? = null
    var particleEffect: String? = null
    var blurRadius: Float = 0f
    var cornerRadius: Float = 0f
    var strokeWidth: Float = 0f
    var amplitude: Float = 0f
    var spacing: Float = 0f
    var scaleFactor: Float = 0f
    var lineCount: Int = 0
    var rotation: Float = 0f
    var maskType: Int = 0
    var alphaValue: Float = 0f
    var brightnessLevel: Float = 0f
    var fontWeight: Float = 0f
    var brushSize: Float = 0f

    // Effect selection
    val tagName: String = ""
    val themeName: String = ""
    var effectName: String = "0"
    var secondaryEffect: String = "0"
    var brushColor2: String = "0"
    var backgroundEffect: String = "0"
    var shapeType: String = "0"
    var currentEffectTag: String = "0"

    // UI state
    var isLeftPanelVisible = false
    var controlsVisible = false
    var isSecondPanelVisible = false
    var isPanelVisible = false
    var isPendingProcess = false
    var scrollOffset: Int = 0

    // Colors
    val brushPaint = Paint()
    var selectedColor: Int = 0
    var selectedColor2: Int = 0
    val color: Int = Color.WHITE
    val highlightColor: Int = Color.BLUE

    // Flags that trigger a reset of locked items
    var isEffectApplied = false
    var isCustomActionUnlocked = false
    var isFirstLaunch = false

    // Billing
    var billingClient: a_2? = null


    fun applyDefaults() {
        if (isEffectApplied && 1 == 0) {
            // Each branch puts one kind of locked item back to its default, then the bitmap is
            // cleared and rendered again.
            if (shapeType == "U" || shapeType == "L" || shapeType == "OR" || shapeType == "B" || shapeType == "SW" || shapeType == "GR" || shapeType == "ST" || shapeType == "DS" || shapeType == "SK"
            ) {
                shapeType = "0"
                alphaValue = 1f
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                    selectedColor = Color.argb(255, 26, 134, 0)
                    brightnessLevel = 100f
                } else {
                    brushColor2 = "F1"
                    selectedColor = Color.RED
                    brightnessLevel = 0f
                }
                isPanelVisible = false
                isPendingProcess = false
            } else if (currentEffectTag == "TV" || currentEffectTag == "SmartPro" || currentEffectTag == "GradientPro") {
                secondaryEffect = "0"
                currentEffectTag = "0"
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                } else {
                    brushColor2 = "F1"
                }
                effectName = "0"
                backgroundEffect = "z"
                // -0x1000000 is 0xFF000000 as an ARGB int, which is opaque black.
                selectedColor2 = -0x1000000
            } else if (effectName == "wavex" || effectName == "wl" || effectName == "wave" || effectName == "eq" || effectName == "particle" || effectName == "rain" || effectName == "rain2" || effectName == "W2" || effectName == "z"
            ) {
                effectName = "0"
            } else if (effectName == "text") {
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }
            resultBitmap = null
            RenderTask().execute()
            hideUnlockButton()
            progressBar.visibility = View.GONE
        }
        if (isCustomActionUnlocked && 1 == 0) {
            if (shapeType == "CS") {
                shapeType = "0"
                alphaValue = 1f
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                    selectedColor = Color.argb(255, 26, 134, 0)
                    brightnessLevel = 100f
                } else {
                    brushColor2 = "F1"
                    selectedColor = Color.RED
                    brightnessLevel = 0f
                }
                isPanelVisible = false
                isPendingProcess = false
            } else if (effectName == "player_text" || effectName == "noti_text") {
                effectName = "0"
            }
            resultBitmap = null
            RenderTask().execute()
            hideCustomButton()
            progressBar.visibility = View.GONE
        }
        if (isFirstLaunch && 1 == 0) {
            reloadEffect()
        }
        controlsVisible = false
        isSecondPanelVisible = false
        bgButton.visibility = View.GONE
        gestureButton.visibility = View.GONE
        moveButton.visibility = View.GONE
        hideBarButton.visibility = View.GONE
        ViewAnimations.animateProperty(firstScrollView, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(folderFxScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(folderShapesScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(folderTextScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(filterCustomScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(fxCustomScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(shapeCustomScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(filterScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(shapesScroll, "translationY", floatArrayOf(100f), 0)
        ViewAnimations.animateProperty(textScroll, "translationY", floatArrayOf(100f), 0)
        // A zero duration makes the shift apply at once, with no visible animation.
        val objectAnimator100 = ObjectAnimator.ofFloat(brushScroll, "translationY", 100f)
        objectAnimator100.duration = 0
        objectAnimator100.start()
        hideLeftBar()
        hideRightBars()
        // The drawing view is detached here, so whatever reopens a tool must add it back.
        mainLayout.removeView(drawView)
        firstScrollView.visibility = View.GONE
        folderFxScroll.visibility = View.GONE
        folderShapesScroll.visibility = View.GONE
        folderTextScroll.visibility = View.GONE
        filterCustomScroll.visibility = View.GONE
        fxCustomScroll.visibility = View.GONE
        shapeCustomScroll.visibility = View.GONE
        filterScroll.visibility = View.GONE
        shapesScroll.visibility = View.GONE
        textScroll.visibility = View.GONE
        brushScroll.visibility = View.GONE
        styleButton(this, colorButton, 0, 0, 6)
        styleButton(this, fxButton, 0, 0, 6)
        styleButton(this, shapesButton, 0, 0, 6)
        styleButton(this, textButton, 0, 0, 6)
        styleButton(this, brushButton, 0, 0, 6)
    }


    fun createStripeBitmap(): Bitmap? {
        val centerX = screenWidthPixels / 2f + offsetX
        val centerY = screenHeightPixels / 2f + offsetY
        val bitmap: Bitmap = try {
            Bitmap.createBitmap(
                screenWidthPixels,
                screenHeightPixels,
                Bitmap.Config.ARGB_8888
            )
        } catch (error: OutOfMemoryError) {
            Bitmap.createBitmap(
                screenWidthPixels,
                screenHeightPixels,
                Bitmap.Config.RGB_565
            )
        } catch (error: Exception) {
            error.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(bitmap)
        val paint = Paint()
        // In erase mode the canvas is filled first and the CLEAR xfermode then punches the stripes
        // out as transparent pixels. Without the fill there would be nothing to clear.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0.0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        if (cornerRadius != 0.0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        // Each zigzag segment spans this length, e.g. a 1080 px width with scaleFactor 6 gives 180
        // px per segment. scaleFactor must be positive: a negative one makes currentX fall, and
        // the loop below may never end.
        val sectionWidth = screenWidthPixels / scaleFactor
        val sectionHeight = screenHeightPixels / scaleFactor
        val path = Path()
        // Distance between neighbouring zigzag lines along each axis
        var verticalOffset = 0.0f
        var horizontalOffset = 0.0f

        // Only the exact values 0 and 1 draw anything. Any other rotation leaves the path empty,
        // so the bitmap holds only what the canvas was filled with.
        when (rotation) {
            0.0f -> {
                val top = centerY - amplitude
                // Starting one segment left of the screen and running past width + one segment +
                // 10 keeps both ends of the zigzag off screen. Even steps go to the lower peak and
                // odd steps to the upper, so peak to peak is 2 * amplitude.
                path.moveTo(-sectionWidth, top)
                var i = 0
                var currentX = 0.0f
                while (currentX < screenWidthPixels + sectionWidth + 10) {
                    currentX = i * sectionWidth
                    if (i % 2 == 0) {
                        path.lineTo(currentX, centerY + amplitude)
                    } else {
                        path.lineTo(currentX, top)
                    }
                    i++
                }
                verticalOffset = spacing
            }

            1.0f -> {
                val left = centerX - amplitude
                path.moveTo(left, -sectionHeight)
                var i = 0
                var currentY = 0.0f
                while (currentY < screenHeightPixels + sectionHeight + 10) {
                    currentY = i * sectionHeight
                    if (i % 2 == 0) {
                        path.lineTo(centerX + amplitude, currentY)
                    } else {
                        path.lineTo(left, currentY)
                    }
                    i++
                }
                horizontalOffset = spacing
            }
        }

        if (lineCount != 1) {
            for (i in 1 until lineCount) {
                // Odd i gives -(i + 1) and even i gives i, so for i = 1, 2, 3, 4 the multipliers
                // are -2, 2, -4, 4. Lines then alternate above and below the base line, 2 *
                // spacing apart, e.g. with spacing 10 at offsets -20, 20, -40, 40. A lineCount of
                // 0 or 1 adds nothing.
                val offsetMultiplier = if (i % 2 != 0) -(i + 1).toFloat() else i.toFloat()
                val xShift = horizontalOffset * offsetMultiplier
                val yShift = verticalOffset * offsetMultiplier
                when (rotation) {
                    0.0f -> {
                        val top = centerY - amplitude + yShift
                        // moveTo starts a new subpath, so each extra line is stroked on its own
                        // and is not joined to the one before.
                        path.moveTo(-sectionWidth, top)
                        var j = 0
                        var currentX = 0.0f
                        while (currentX < screenWidthPixels + sectionWidth + 10) {
                            currentX = j * sectionWidth
                            if (j % 2 == 0) {
                                path.lineTo(currentX, centerY + amplitude + yShift)
                            } else {
                                path.lineTo(currentX, top)
                            }
                            j++
                        }
                    }

                    1.0f -> {
                        val left = centerX - amplitude + xShift
                        path.moveTo(left, -sectionHeight)
                        var j = 0
                        var currentY = 0.0f
                        while (currentY < screenHeightPixels + sectionHeight + 10) {
                            currentY = j * sectionHeight
                            if (j % 2 == 0) {
                                path.lineTo(centerX + amplitude + xShift, currentY)
                            } else {
                                path.lineTo(left, currentY)
                            }
                            j++
                        }
                    }
                }
            }
        }

        canvas.drawPath(path, paint)
        return bitmap
    }

    fun selectButton(button: ImageButton) {
        // The reset runs before the highlight, so the chosen button keeps its highlight even when
        // it is in the array. Every entry must be non-null.
        for (index in 0 until selectableButtons.size) {
            styleButton(this, selectableButtons[index]!!, 0, 0, 6)
        }
        styleButton(this, button, highlightColor, 0, 4)
    }


    fun createShapeBitmap(): Bitmap? {
        val bitmap: Bitmap = try {
            Bitmap.createBitmap(screenWidthPixels, screenHeightPixels, Bitmap.Config.ARGB_8888)
        } catch (error: OutOfMemoryError) {
            Bitmap.createBitmap(screenWidthPixels, screenHeightPixels, Bitmap.Config.RGB_565)
        } catch (error: Exception) {
            error.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(bitmap)
        val paint = Paint()
        if (blurRadius != 0.0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color

        val random = Random()
        // nextInt needs a positive bound. A zero screen size has already failed createBitmap and
        // returned null above.
        val y1 = random.nextInt(screenHeightPixels).toFloat()
        val x1 = random.nextInt(screenWidthPixels).toFloat()
        val y2 = random.nextInt(screenHeightPixels).toFloat()
        val x2 = random.nextInt(screenWidthPixels).toFloat()
        val y3 = random.nextInt(screenHeightPixels).toFloat()
        val x3 = random.nextInt(screenWidthPixels).toFloat()
        val y4 = random.nextInt(screenHeightPixels).toFloat()
        val x4 = random.nextInt(screenWidthPixels).toFloat()
        val screenWidth = screenWidthPixels.toFloat()
        val screenHeight = screenHeightPixels.toFloat()
        val path = Path()

        // Each case runs a random cubic curve from edge to edge and closes along one side, so the
        // default FILL paint fills the region below (0), left (1), above (2) or right (3) of the
        // curve. x1 and x2 serve only the vertical cases, and y1 and y2 only the horizontal ones.
        when (rotation) {
            0.0f -> {
                path.moveTo(0.0f, y1)
                path.cubicTo(x3, y3, x4, y4, screenWidth, y2)
                path.lineTo(screenWidth, screenHeight)
                path.lineTo(0.0f, screenHeight)
            }

            1.0f -> {
                path.moveTo(x1, 0.0f)
                path.cubicTo(x3, y3, x4, y4, x2, screenHeight)
                path.lineTo(0.0f, screenHeight)
                path.lineTo(0.0f, 0.0f)
            }

            2.0f -> {
                path.moveTo(0.0f, y1)
                path.cubicTo(x3, y3, x4, y4, screenWidth, y2)
                path.lineTo(screenWidth, 0.0f)
                path.lineTo(0.0f, 0.0f)
            }

            3.0f -> {
                path.moveTo(x1, 0.0f)
                path.cubicTo(x3, y3, x4, y4, x2, screenHeight)
                path.lineTo(screenWidth, screenHeight)
                path.lineTo(screenWidth, 0.0f)
            }
        }

        path.close()
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun hideInverseButtons() {
        selectEffectButton(inverseButton, true)
        // Every entry of effectButtons must be non-null, or this throws.
        for (button in effectButtons) button!!.visibility = View.GONE
        colorIndicator1.visibility = View.GONE
        colorIndicator2.visibility = View.GONE
        colorIndicator3.visibility = View.GONE
    }
}
