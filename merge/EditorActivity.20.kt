package com.alrelin.maxsaturation

import android.app.Activity
import android.content.SharedPreferences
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
import android.graphics.RectF
import android.graphics.Typeface
import android.os.AsyncTask
import android.renderscript.RenderScript
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import com.android.billingclient.api.SkuDetails
import app.editor.TypefaceComparator
import java.util.ArrayList
import java.util.Random

class EditorActivity : Activity(), u0.f_2, u0.b_2 {

    var isLocked: Boolean = false
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    var desaturatedBitmap: Bitmap? = null
    var baseBitmap: Bitmap? = null
    var backgroundBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var baseBitmap2: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var brushBitmap: Bitmap? = null
    var backgroundBitmap2: Bitmap? = null
    var renderScript: RenderScript? = null
    var gestureDetector: GestureDetector? = null
    var scaleGestureDetector: ScaleGestureDetector? = null
    var width: Int = 0
    var height: Int = 0
    var scaleFactor: Float = 0f
    var eraseMode: Boolean = false
    var displayMode: Int = 0
    var mirrored: Boolean = false
    /**
     * Its meaning depends on the effect: degrees for custom and portal, and a direction code from
     * 0 to 3 for the line and wave effects.
     */
    var rotation = 0f
    var isAdFree: Boolean = false
    var strokeWidth: Float = 0f
    var blurRadius: Float = 0f
    var isLocked2: Boolean = false
    var cornerRadius: Float = 0f
    var isLocked3: Boolean = false
    var progressBar: ProgressBar? = null
    var doneButton: Button? = null
    var cancelButton: Button? = null
    var firstImageButton: ImageButton? = null
    var colorButton1: ImageButton? = null
    var colorButton2: ImageButton? = null
    var seekBar: SeekBar? = null
    var applyButton: Button? = null
    var applyButton2: Button? = null
    var resetButton: Button? = null
    var undoButton: ImageButton? = null
    var radiusButton: ImageButton? = null
    var isLocked4: Boolean = false
    var offsetX3: Int = 0
    var toolbarScroll: HorizontalScrollView? = null
    var applyButton3: Button? = null
    var applyButton4: Button? = null
    var alignButton: Button? = null
    var fourthImageButton: ImageButton? = null
    var editTextButton: ImageButton? = null
    var offsetY: Int = 0
    var skuDetails: SkuDetails? = null
    var filterScroll: HorizontalScrollView? = null
    var firstButton: Button? = null
    var prefs: SharedPreferences? = null
    var maskType: Int = 0
    var pendingIndex: Int = 0
    var isLocked5: Boolean = false
    val logTag: String
    val label: String
    var latestImagePath: String? = null
    val minSize: Int
    val maxSize: Int
    var currentFilter: String? = null
    var lineCount: Int = 0
    var spacing: Float = 0f
    var aspectRatio: Float = 0f
    /**
     * This is the text size for custom, the stroke width for the line effects, the oval height for
     * portal and the exclusive upper bound of random widths for web.
     */
    var strokeWidth2: Float = 0f
    var verticalOffset: Float = 0f
    lateinit var text2: String
    var typeface2: Typeface? = null
    lateinit var effectName: String
    var repeatText: Boolean = false
    var accentColor: Int = 0
    var effectColor: Int = 0
    val targetColor: Int
    val color: Int
    val highlightColor: Int
    val backgroundColor: Int
    val effectColor2: Int

    // inner class accesses outer state
    inner class RenderTask : AsyncTask<Void, Any?, Any?>() {
        /**
         * Builds the mask for effectName, composites it and stores the result. It always returns
         * null; the output is left in resultBitmap or passed to setCurrentBitmap.
         */
        public override fun doInBackground(vararg params: Void): Any? {
            // Regenerates the desaturated copy on every run. sourceBitmap must be non-null here or
            // the !! throws.
            desaturatedBitmap = desaturate(sourceBitmap!!)
            applyEffect()
            lateinit var newCanvas: Bitmap
            // ARGB_8888 is tried first and RGB_565 is the fallback on OutOfMemoryError. At
            // 1080x1920 that is 8,294,400 bytes against 4,147,200, but RGB_565 has no alpha
            // channel, so anything drawn onto it is opaque.
            try {
                newCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                newCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorAndFinish()
                return null
            }

            // Each branch below either draws the mask in place or delegates to a helper that
            // returns it.
            var maskCanvas: Bitmap? = null
            when (effectName) {
                "custom" -> {
                    // The split further down skips exactly one character after each separator. It
                    // therefore relies on a one-character separator, which "\n" on Android is, and
                    // that matches the "\n" added by the repeat loop.
                    val lineSeparator = System.getProperty("line.separator")
                    val centerX = width / 2f + offsetX3
                    val centerY = height / 2f + offsetY
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                    }

                    val textCanvas = Canvas(maskCanvas!!)
                    val textPaint = Paint()
                    Paint().color = color
                    // Erase mode fills the whole mask and then draws with CLEAR, so the text
                    // becomes a hole in a solid layer instead of the visible shape.
                    if (eraseMode) {
                        textCanvas.drawColor(color)
                        textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        textPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    textPaint.color = color
                    // In this branch strokeWidth2 is the text size, while strokeWidth, when
                    // nonzero, switches to outlined glyphs.
                    textPaint.textSize = strokeWidth2
                    textPaint.typeface = typeface2
                    if (strokeWidth != 0f) {
                        textPaint.style = Paint.Style.STROKE
                        textPaint.strokeWidth = strokeWidth
                    }
                    var text = text2
                    // These four fonts get a single space between repeats, all others three
                    val separator: String
                    if (!TypefaceComparator.matches(this@EditorActivity, "fonts/efon.ttf", typeface2) &&
                        !TypefaceComparator.matches(this@EditorActivity, "fonts/donjoni.ttf", typeface2) &&
                        !TypefaceComparator.matches(this@EditorActivity, "fonts/recreation.ttf", typeface2) &&
                        !TypefaceComparator.matches(this@EditorActivity, "fonts/dingbats.ttf", typeface2)
                    ) {
                        separator = "   "
                    } else {
                        separator = " "
                    }
                    if (repeatText) {
                        // 200 repeats, 10 per line; every new line puts the separator on the other side
                        text = ""
                        var shifted = 0
                        for (i in 1 until 201) {
                            val builder = StringBuilder(text)
                            if (shifted == 0) {
                                builder.append(separator)
                                builder.append(text2)
                            } else {
                                builder.append(text2)
                                builder.append(separator)
                            }
                            text = builder.toString()
                            if (i % 10 == 0) {
                                text += "\n"
                                shifted = shifted xor 1
                            }
                        }
                    }
                    val lines = ArrayList<String>()
                    var lastLine: Int
                    // lastLine counts the separators, which makes it the index of the last entry
                    // in lines. Without a separator, lines stays empty and the single-line path
                    // uses text directly.
                    if (text.contains(lineSeparator.toString())) {
                        lastLine = 0
                        while (text.contains(lineSeparator)) {
                            val line = text.substring(0, text.indexOf(lineSeparator))
                            lines.add(line)
                            text = text.substring(text.indexOf(lineSeparator) + 1)
                            lastLine++
                        }
                        lines.add(text)
                    } else {
                        lastLine = 0
                    }
                    val descent = textPaint.descent()
                    // ascent() is negative, so textHeight is usually negative. With ascent -28 and
                    // descent 7, textHeight is -21 and baselineY is centerY + 10.5, which centres
                    // the glyph body on centerY.
                    val textHeight = textPaint.ascent() + descent
                    val halfHeight = textHeight / 2f
                    val baselineY = centerY - halfHeight
                    textCanvas.save()
                    // The mirror is applied before the rotation, and the two pivot on different y
                    // values: baselineY for the mirror and centerY for the rotation.
                    if (mirrored) {
                        textCanvas.scale(-1.0f, 1.0f, centerX, baselineY)
                    }
                    val bounds = Rect()
                    textCanvas.rotate(rotation, centerX, centerY)
                    if (lastLine != 0) {
                        // The line pitch is twice textHeight, and both values are negative. With
                        // textHeight -21 and three lines, blockHeight is -126 and the first lineY
                        // is centerY - 31.5. The next lines fall at centerY + 10.5 and centerY +
                        // 52.5.
                        val blockHeight = (lastLine + 1) * 2 * textHeight.toInt()
                        var maxWidth = 0f
                        for (i in 0..lastLine) {
                            textPaint.getTextBounds(lines[i], 0, lines[i].length, bounds)
                            if (bounds.width() > maxWidth) {
                                maxWidth = bounds.width().toFloat()
                            }
                        }
                        // Every line starts at the left edge of the widest line, 30 px left of the
                        // centred position. The single-line path below uses the same 30 px shift.
                        val startX = centerX - maxWidth / 2f - 30.0f
                        var lineY = centerY + blockHeight / 2 - textHeight - halfHeight
                        for (i in 0..lastLine) {
                            textCanvas.drawText(lines[i], startX, lineY, textPaint)
                            lineY -= textHeight * 2f
                        }
                    } else {
                        textPaint.getTextBounds(text, 0, text.length, bounds)
                        textCanvas.drawText(text, centerX - bounds.width() / 2 - 30.0f, baselineY, textPaint)
                    }
                    textCanvas.restore()
                }

                "e" -> {
                    maskCanvas = drawDiagonalLine()
                }

                "oneline", "lines" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                    }

                    val cx = width / 2f + offsetX3
                    val cy = height / 2f + offsetY
                    val maskCanvasObj = Canvas(maskCanvas!!)
                    val maskPaint = Paint()
                    if (eraseMode) {
                        maskCanvasObj.drawColor(color)
                        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        maskPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    maskPaint.color = color
                    maskPaint.style = Paint.Style.STROKE
                    maskPaint.strokeWidth = strokeWidth2
                    val linePath = Path()
                    var stepX = 0f
                    var stepY = 0f
                    // Here rotation is a direction code, not degrees: 0 is the diagonal from
                    // top-left, 1 is vertical through cx, 2 is the diagonal from top-right and 3
                    // is horizontal through cy. Any other value leaves the path empty and both
                    // steps at zero.
                    if (rotation == 0f) {
                        linePath.moveTo(0f, 0f)
                        linePath.lineTo(width.toFloat(), height.toFloat())
                        stepX = -spacing
                        stepY = spacing
                    } else if (rotation == 1f) {
                        linePath.moveTo(cx, 0f)
                        linePath.lineTo(cx, height.toFloat())
                        stepX = spacing
                        stepY = 0f
                    } else if (rotation == 2f) {
                        linePath.moveTo(width.toFloat(), 0f)
                        linePath.lineTo(0f, height.toFloat())
                        stepX = spacing
                        stepY = spacing
                    } else if (rotation == 3f) {
                        linePath.moveTo(0f, cy)
                        linePath.lineTo(width.toFloat(), cy)
                        stepX = 0f
                        stepY = spacing
                    }
                    maskCanvasObj.drawPath(linePath, maskPaint)
                    // Path.transform is cumulative, so the alternating translations of 0, -1, +2,
                    // -3 steps land at offsets 0, -1, +1, -2 from the first line. With rotation 1,
                    // spacing 20 and lineCount 4, the x offsets from cx are 0, -20, +20 and -40.
                    if (lineCount > 1) {
                        val translateMatrix = Matrix()
                        translateMatrix.setTranslate(stepX, stepY)
                        for (i in 0 until lineCount - 1 + 1) {
                            var sign = i.toFloat()
                            if (i % 2 != 0) {
                                sign = -(i.toFloat())
                            }
                            translateMatrix.setTranslate(sign * stepX, sign * stepY)
                            linePath.transform(translateMatrix)
                            maskCanvasObj.drawPath(linePath, maskPaint)
                        }
                    }
                }

                "portal" -> {
                    val centerX = width / 2f + offsetX3
                    val centerY = height / 2f + offsetY
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                    }

                    val portalCanvas = Canvas(maskCanvas!!)
                    val portalPaint = Paint()
                    if (eraseMode) {
                        portalCanvas.drawColor(color)
                        portalPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        portalPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    portalPaint.color = color
                    if (strokeWidth != 0f) {
                        portalPaint.style = Paint.Style.STROKE
                        portalPaint.strokeWidth = strokeWidth
                    }
                    if (cornerRadius != 0f) {
                        portalPaint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val portalPath = Path()
                    val size = strokeWidth2
                    // aspectRatio 10 gives a circle. With strokeWidth2 200 and aspectRatio 15, the
                    // oval is 300 wide and 200 tall.
                    val halfWidth = aspectRatio / 10 * size / 2f
                    val halfHeight = size / 2f
                    portalPath.addOval(
                        RectF(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, halfHeight + centerY),
                        Path.Direction.CCW
                    )
                    portalPath.close()
                    // Unlike the line effects, rotation here is in degrees around the oval centre.
                    if (rotation != 0f) {
                        val rotateMatrix = Matrix()
                        rotateMatrix.setRotate(rotation, centerX, centerY)
                        portalPath.transform(rotateMatrix)
                    }
                    portalCanvas.drawPath(portalPath, portalPaint)
                }

                "square", "poly", "star", "triangle" -> {
                    maskCanvas = createStar()
                }

                "wavetv", "wavex" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                    }

                    val waveCanvas = Canvas(maskCanvas!!)
                    val waveSection = Paint()
                    if (blurRadius != 0f && maskType != 3) {
                        waveSection.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    waveSection.color = color
                    waveSection.style = Paint.Style.STROKE
                    waveSection.strokeWidth = strokeWidth
                    val random = Random()
                    var y1 = random.nextInt(height).toFloat()
                    var x1 = random.nextInt(width).toFloat()
                    var y2 = random.nextInt(height).toFloat()
                    var x2 = random.nextInt(width).toFloat()
                    var ctrl1Y = random.nextInt(height).toFloat()
                    var ctrl1X = random.nextInt(width).toFloat()
                    var ctrl2Y = random.nextInt(height).toFloat()
                    var ctrl2X = random.nextInt(width).toFloat()
                    val wavePath = Path()
                    if (rotation == 0f) {
                        var startY: Float
                        // Both endpoints are shifted up by the smaller of y1 and y2, so one of
                        // them starts at or above the top edge. For y1 = 100 and y2 = 300, startY
                        // is -200 and y2 stays 300. The stacked copies then step down from there.
                        if (y1 < y2) {
                            startY = y1 - y2
                            y1 = y2
                        } else {
                            y2 -= y1
                            startY = y1
                        }
                        // wavetv moves the control points along with each copy, which keeps the
                        // curves parallel. wavex keeps them fixed, so every copy bends toward the
                        // same points.
                        if (effectName == "wavetv") {
                            ctrl1Y -= y1
                            ctrl2Y -= y1
                        }
                        var x = 0
                        while (x < width) {
                            wavePath.moveTo(0f, startY)
                            wavePath.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, width.toFloat(), y2)
                            // The loop step is the integer part of spacing, so spacing must be at
                            // least 1.
                            x += spacing.toInt()
                            startY += spacing
                            y2 += spacing
                            if (effectName == "wavetv") {
                                ctrl1Y += spacing
                                ctrl2Y += spacing
                            }
                        }
                    } else if (rotation == 1f) {
                        var startX: Float
                        if (x1 < x2) {
                            startX = x1 - x2
                            x1 = x2
                        } else {
                            x2 -= x1
                            startX = x1
                        }
                        if (effectName == "wavetv") {
                            ctrl1X -= x1
                            ctrl2X -= x1
                        }
                        var x = 0
                        while (x < height) {
                            wavePath.moveTo(startX, 0f)
                            wavePath.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, height.toFloat())
                            x += spacing.toInt()
                            startX += spacing
                            x2 += spacing
                            if (effectName == "wavetv") {
                                ctrl1X += spacing
                                ctrl2X += spacing
                            }
                        }
                    }
                    waveCanvas.drawPath(wavePath, waveSection)
                }

                "web" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                    }

                    val webCanvas = Canvas(maskCanvas!!)
                    val webPaint = Paint()
                    val random = Random()
                    if (blurRadius != 0f && maskType != 3) {
                        webPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    webPaint.color = color
                    webPaint.style = Paint.Style.STROKE
                    val webPath = Path()
                    // This draws lineCount + 1 lines, with even indices vertical and odd indices
                    // horizontal.
                    for (w in 0 until lineCount + 1) {
                        // Under the "NEON" label, each line gets its own alpha from 50 to 255.
                        if (label == "NEON") {
                            webPaint.alpha = (50..255).random()
                        }
                        // nextInt needs a positive bound, so strokeWidth2 must be at least 1. The
                        // widths fall in [0, strokeWidth2).
                        webPaint.strokeWidth = random.nextInt(strokeWidth2.toInt()).toFloat()
                        val isVertical = w % 2 == 0
                        var lineStartX: Float
                        var lineStartY: Float
                        var lineEndX: Float
                        var lineEndY: Float
                        if (isVertical) {
                            lineStartX = random.nextInt(width).toFloat()
                            // The endpoints reach strokeWidth2 past the edges so that a thick
                            // stroke's end cap stays off-canvas.
                            lineStartY = -strokeWidth2
                            lineEndX = random.nextInt(width).toFloat()
                            lineEndY = height.toFloat() + strokeWidth2
                        } else {
                            lineStartX = -strokeWidth2
                            lineStartY = random.nextInt(height).toFloat()
                            lineEndX = width.toFloat() + strokeWidth2
                            lineEndY = random.nextInt(height).toFloat()
                        }
                        webCanvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, webPaint)
                    }
                    webCanvas.drawPath(webPath, webPaint)
                }

                "text", "white_text", "glow_text", "solid_text" -> {
                    maskCanvas = renderText()
                }

                "half" -> {
                    maskCanvas = renderShapeBitmap()
                }

                "line" -> {
                    maskCanvas = drawLineBitmap()
                }

                "rect" -> {
                    maskCanvas = drawParallelogram()
                }

                "heart" -> {
                    maskCanvas = renderHeartBitmap()
                }

                "frame" -> {
                    maskCanvas = renderRect()
                }

                "level" -> {
                    maskCanvas = makeHalfMask()
                }

                "grid", "grid2" -> {
                    maskCanvas = renderStripes()
                }

                "rain" -> {
                    maskCanvas = drawRandomLines()
                }

                "rain2" -> {
                    maskCanvas = drawRandomStrokes()
                }

                "particle" -> {
                    maskCanvas = drawRandomDots()
                }

                "ring" -> {
                    maskCanvas = createCircleBitmap()
                }

                "wave" -> {
                    maskCanvas = createShapeBitmap()
                }

                "player_text" -> {
                    maskCanvas = drawStrokeLines()
                }

                "noti_text" -> {
                    maskCanvas = createDiamondBitmap()
                }
                "w" -> {
                    maskCanvas = createWaveBitmap()
                }

                "x" -> {
                    maskCanvas = renderLines()
                }

                "z" -> {
                    maskCanvas = renderScribble()
                }

                "eq" -> {
                    maskCanvas = drawRandomStrokes2()
                }

                "w2" -> {
                    maskCanvas = createNoisyWaveBitmap()
                }

                "wl" -> {
                    maskCanvas = createStripeBitmap()
                }

                else -> {
                    // Unknown effect names fall back to baseBitmap2 as the mask.
                    maskCanvas = baseBitmap2
                }
            }

            val pen = Canvas(newCanvas)
            val paint = Paint()
            // solid_text and white_text skip compositing, and the mask goes straight onto the
            // background. maskType 2 does the same for every effect.
            if (effectName.contains("solid_text") || effectName.contains("white_text")) {
                resultBitmap = overlayOnBackground(maskCanvas!!)
                return null
            }
            if (maskType == 2) {
                resultBitmap = overlayOnBackground(maskCanvas!!)
                return null
            }
            // SRC_IN keeps the mask's alpha and replaces its colour with accentColor. Text effects
            // are excluded and fall through to the branches below.
            if (maskType == 1 && !effectName.contains("text")) {
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null as Paint?)
                pen.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
            } else if (maskType == 3 || effectName.contains("glow_text")) {
                pen.drawBitmap(blurBitmap(blurBitmap(maskCanvas!!)), 0f, 0f, paint)
                pen.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null as Paint?)
            } else {
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null as Paint?)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                pen.drawBitmap(baseBitmap2!!, 0f, 0f, paint)
                var result = newCanvas
                // The caption overlays are added only in this default path, after the stencil
                // step.
                if (effectName == "player_text") {
                    result = drawCaptionWatermark(newCanvas)
                } else if (getFillMode() == "noti_text") {
                    result = drawTwoLineWatermark(newCanvas)
                }
                setCurrentBitmap(overlayOnBackground(result))
                return null
            }
            resultBitmap = overlayOnBackground(newCanvas)
            return null
        }
    }
}
