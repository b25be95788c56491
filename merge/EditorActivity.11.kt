package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DiscretePathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import app.editor.TypefaceComparator

/**
 * Renders the selected overlay effect into a new bitmap of width × height pixels and shows it in
 * effectView.
 */
class EditorActivity : Activity(), u0.f_2, u0.b_2 {

    var copyOffset = 0
    var width = 0
    var height = 0
    var isEraseMode = false
    var isMirrored = false
    /**
     * Used as an angle in degrees by the text, oval and "e" effects, and as a direction or switch
     * code by the line, zigzag and "z" effects.
     */
    var rotationAngle = 0f
    var strokeWidth = 0f
    var cornerRadius = 0f
    var editFlag = false
    lateinit var progressBar: ProgressBar
    lateinit var firstButton: Button
    lateinit var cancelButton: Button
    lateinit var firstImageButton: ImageButton
    lateinit var colorButton2: ImageButton
    lateinit var highlightButton: ImageButton
    lateinit var applyButton: Button
    lateinit var applyButton2: Button
    lateinit var resetButton: Button
    lateinit var undoButton: ImageButton
    lateinit var radiusButton: ImageButton
    var optionFlag = false
    var offsetX = 0
    lateinit var firstScrollView: HorizontalScrollView
    var offsetY = 0
    var countA = 0
    var countB = 0
    var countC = 0
    lateinit var filterScroll: HorizontalScrollView
    lateinit var doneButton: Button
    var brightness = 0f
    var effectIndex = 0
    var colorPhase = 0
    lateinit var effectView: ImageView
    var drawMode = 0
    val screenName: String
    var label: String? = null
    val lineMode: Int
    var lineCount = 0
    var spacing = 0f
    var effectScale = 0f
    var effectSize = 0f
    var defaultStrokeWidth = 0f
    var crossPattern = 0
    var effectVariant = 0
    var effectStep = 0
    var text: String? = null
    var caption: String? = null
    lateinit var effectText: String
    var defaultTypeface: Typeface? = null
    var effectTypeface: Typeface? = null
    var title: String? = null
    var subtitle: String? = null
    lateinit var effectName: String
    lateinit var effectName2: String
    var nextEffectName: String? = null
    var repeatText = false
    var pendingIndex = 0
    val backgroundColor: Int
    val color: Int
    val highlightColor: Int
    val blurRadius: Int

    /**
     * Each call allocates a fresh bitmap, so earlier drawings are never carried over. Unknown
     * effect names return without changing the view.
     */
    fun refreshEffect() {
        // "0" hands the choice to effectName2, and the effect that follows is then set to "z".
        if (effectName == "0") {
            when (effectName2) {
                "gradient2" -> drawGradient()
                "mirror" -> drawMirror()
                "radial" -> drawRadial()
                "zoom" -> drawZoom()
                "gradient" -> drawGradient()
                "pixel" -> drawPixel()
                "radial2" -> drawRadial()
                "mirror2" -> drawMirror()
                else -> {
                }
            }
            nextEffectName = "z"
        } else {
            when (effectName) {
                "custom" -> {
                    val lineSeparator = System.getProperty("line.separator")
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    // RGB_565 needs 2 bytes per pixel instead of 4 but has no alpha channel. Any
                    // other failure, such as a zero width or height, reports through onEffectError
                    // and leaves effectView showing its previous image.
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    Paint().color = color
                    if (isEraseMode) {
                        // CLEAR makes the text erase pixels instead of painting the colour.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else {
                        paint.color = color
                    }
                    // A zero width keeps the default fill style.
                    if (strokeWidth != 0f) {
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = strokeWidth
                    }
                    paint.textSize = effectSize
                    paint.typeface = effectTypeface
                    var drawnText = effectText
                    // Symbol fonts get a narrower gap between repetitions
                    val gap = if (!TypefaceComparator.isSameFont(this, "fonts/efon.ttf", effectTypeface) &&
                        !TypefaceComparator.isSameFont(this, "fonts/donjoni.ttf", effectTypeface) &&
                        !TypefaceComparator.isSameFont(this, "fonts/recreation.ttf", effectTypeface) &&
                        !TypefaceComparator.isSameFont(this, "fonts/dingbats.ttf", effectTypeface)
                    ) {
                        "   "
                    } else {
                        " "
                    }
                    if (repeatText) {
                        drawnText = ""
                        var toggle = 0
                        // This gives 200 copies in 20 rows of 10. On Android the line separator is
                        // "\n", so the rows are split again below.
                        for (i in 1..200) {
                            // The toggle flips at each row break, so alternate rows put the gap
                            // before or after each copy and are staggered against each other.
                            drawnText = if (toggle == 0) {
                                "$drawnText$gap$effectText"
                            } else {
                                "$drawnText$effectText$gap"
                            }
                            if (i % 10 == 0) {
                                drawnText += "\n"
                                toggle = toggle xor 1
                            }
                        }
                    }
                    val lines = ArrayList<String>()
                    var lineBreaks: Int
                    // Without a separator, lines stays empty and only the single-line branch below
                    // reads drawnText.
                    if (drawnText.contains(lineSeparator.toString())) {
                        lineBreaks = 0
                        while (drawnText.contains(lineSeparator)) {
                            lines.add(drawnText.substring(0, drawnText.indexOf(lineSeparator)))
                            drawnText = drawnText.substring(drawnText.indexOf(lineSeparator) + 1)
                            lineBreaks++
                        }
                        lines.add(drawnText)
                    } else {
                        lineBreaks = 0
                    }
                    val descent = paint.descent()
                    // ascent() is negative, so for ordinary fonts this sum is negative.
                    // Subtracting half of it from centerY moves the baseline below the centre,
                    // which vertically centres a single line.
                    val textHeight = paint.ascent() + descent
                    val halfTextHeight = textHeight / 2
                    val baseline = centerY - halfTextHeight
                    canvas.save()
                    if (isMirrored) {
                        // This mirrors horizontally about the vertical line through centerX.
                        canvas.scale(-1f, 1f, centerX, baseline)
                    }
                    val rect = Rect()
                    canvas.rotate(rotationAngle, centerX, centerY)
                    if (lineBreaks != 0) {
                        // lines has lineBreaks + 1 entries, one more than the separators found,
                        // which is why the loops run over 0..lineBreaks.
                        val blockHeight = (lineBreaks + 1) * 2 * textHeight.toInt()
                        var maxWidth = 0f
                        for (i in 0..lineBreaks) {
                            paint.getTextBounds(lines[i], 0, lines[i].length, rect)
                            if (rect.width() > maxWidth) {
                                maxWidth = rect.width().toFloat()
                            }
                        }
                        val startX = centerX - maxWidth / 2 - 30f
                        var y = centerY + blockHeight / 2 - textHeight - halfTextHeight
                        for (i in 0..lineBreaks) {
                            canvas.drawText(lines[i], startX, y, paint)
                            // textHeight is negative, so y grows and each later line sits lower.
                            // For two lines with textHeight -30, blockHeight is -120, the first
                            // baseline is centerY - 15 and the second is centerY + 45.
                            y -= textHeight * 2
                        }
                    } else {
                        paint.getTextBounds(drawnText, 0, drawnText.length, rect)
                        // After centring on the text bounds, the text is shifted a further 30 px
                        // to the left, matching the multi-line start.
                        canvas.drawText(drawnText, centerX - rect.width() / 2 - 30f, baseline, paint)
                    }
                    // Undoes the mirroring and rotation so they do not persist on the canvas.
                    canvas.restore()
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "oneline", "lines" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = effectSize
                    val path = Path()
                    // rotationAngle is used here as a direction code: 0 is the main diagonal, 1 is
                    // vertical, 2 is the anti-diagonal and 3 is horizontal. Any other value leaves
                    // the path empty, so nothing visible is drawn.
                    val direction = rotationAngle
                    var dx = 0f
                    val dy: Float
                    if (direction == 0f) {
                        path.moveTo(0f, 0f)
                        path.lineTo(width.toFloat(), height.toFloat())
                        dy = spacing
                        dx = -dy
                    } else if (direction == 1f) {
                        path.moveTo(centerX, 0f)
                        path.lineTo(centerX, height.toFloat())
                        dx = spacing
                        dy = 0f
                    } else if (direction == 2f) {
                        path.moveTo(width.toFloat(), 0f)
                        path.lineTo(0f, height.toFloat())
                        dx = spacing
                        dy = dx
                    } else if (direction == 3f) {
                        path.moveTo(0f, centerY)
                        path.lineTo(width.toFloat(), centerY)
                        // dx keeps its initial 0, so the horizontal lines shift only vertically.
                        dy = spacing
                    } else {
                        dx = 0f
                        dy = 0f
                    }
                    canvas.drawPath(path, paint)
                    if (lineCount > 1) {
                        val matrix = Matrix()
                        matrix.setTranslate(dx, dy)
                        // Copies alternate on both sides of the original line
                        for (i in 0 until lineCount) {
                            // path.transform moves the already-moved path, so offsets add up:
                            // copies land at 0, -1, +1, -2, +2 steps from the original. For
                            // example, with spacing 10 and direction 3 they sit at 0, -10, +10,
                            // -20, +20 px.
                            val factor = if (i % 2 == 0) i.toFloat() else (-i).toFloat()
                            matrix.setTranslate(factor * dx, factor * dy)
                            path.transform(matrix)
                            canvas.drawPath(path, paint)
                        }
                    }
                    effectView.setImageBitmap(bitmap)
                }

                "portal" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    // A zero strokeWidth falls back to defaultStrokeWidth.
                    paint.strokeWidth = if (strokeWidth == 0f) defaultStrokeWidth else strokeWidth
                    if (cornerRadius != 0f) {
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // effectScale / 10 sets the width-to-height ratio. For example, effectScale 20
                    // and effectSize 100 give a 200 × 100 oval.
                    val halfWidth = effectScale / 10 * effectSize / 2
                    val halfHeight = effectSize / 2
                    path.addOval(
                        RectF(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, halfHeight + centerY),
                        Path.Direction.CCW
                    )
                    path.close()
                    if (rotationAngle != 0f) {
                        val matrix = Matrix()
                        matrix.setRotate(rotationAngle, centerX, centerY)
                        path.transform(matrix)
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "square" -> {
                    // square, poly, star and triangle all share drawPolygon.
                    drawPolygon()
                    return
                }

                "e" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = effectSize
                    val path = Path()
                    // The line is effectScale × 20 px long and centred on the offset centre.
                    path.moveTo(centerX - effectScale * 10, centerY)
                    path.lineTo(effectScale * 10 + centerX, centerY)
                    val step = spacing
                    if (rotationAngle != 0f) {
                        canvas.rotate(rotationAngle, centerX, centerY)
                    }
                    canvas.drawPath(path, paint)
                    if (lineCount > 1) {
                        val matrix = Matrix()
                        matrix.setTranslate(0f, step)
                        for (i in 0 until lineCount) {
                            // The translations add up on the same path, as in the line effect, so
                            // copies alternate above and below the original at growing distance.
                            matrix.setTranslate(0f, (if (i % 2 == 0) i.toFloat() else (-i).toFloat()) * step)
                            path.transform(matrix)
                            canvas.drawPath(path, paint)
                        }
                    }
                    // Rotating back by the same angle around the same point undoes the earlier
                    // rotation.
                    if (rotationAngle != 0f) {
                        canvas.rotate(-rotationAngle, centerX, centerY)
                    }
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "w", "w2" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth
                    if (cornerRadius != 0f) {
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // spacing is read as a percentage of the full amplitude at the edges.
                    var amplitude = spacing / 100
                    val scale = effectScale
                    // Amplitude grows towards the center and shrinks after it
                    val amplitudeStep = (1f - amplitude) / (scale / 2)
                    val stepX = width / scale
                    val stepY = height / scale
                    val size = effectSize
                    val direction = rotationAngle
                    var position = 0f
                    if (direction == 0f) {
                        path.moveTo(-stepX, centerY - size * amplitude)
                        var i = 0
                        // The position is updated after the test, so one last vertex is added past
                        // width + stepX + 10. Together with the start at -stepX, this keeps the
                        // zigzag running beyond both edges.
                        while (position < width + stepX + 10) {
                            position = i * stepX
                            if (position < centerX) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = effectSize * amplitude
                            // Even vertices go on one side of the centre line and odd ones on the
                            // other, which produces the zigzag.
                            path.lineTo(position, if (i % 2 == 0) offset + centerY else centerY - offset)
                            i++
                        }
                    } else if (direction == 1f) {
                        path.moveTo(centerX - size * amplitude, -stepY)
                        var i = 0
                        while (position < height + stepY + 10) {
                            position = i * stepY
                            if (position < centerY) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = effectSize * amplitude
                            path.lineTo(if (i % 2 == 0) offset + centerX else centerX - offset, position)
                            i++
                        }
                    } else if (direction == 2f) {
                        // This is the same as direction 0 except that the first point starts on
                        // the opposite side of the centre line.
                        path.moveTo(-stepX, size * amplitude + centerY)
                        var i = 0
                        while (position < width + stepX + 10) {
                            position = i * stepX
                            if (position < centerX) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = effectSize * amplitude
                            path.lineTo(position, if (i % 2 == 0) offset + centerY else centerY - offset)
                            i++
                        }
                    } else if (direction == 3f) {
                        path.moveTo(size * amplitude + centerX, -stepY)
                        var i = 0
                        while (position < height + stepY + 10) {
                            position = i * stepY
                            if (position < centerY) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = effectSize * amplitude
                            path.lineTo(if (i % 2 == 0) offset + centerX else centerX - offset, position)
                            i++
                        }
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "x" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = effectSize
                    val path = Path()
                    // The pattern's digits name the lines to draw
                    if (crossPattern == 0 || crossPattern == 13 || crossPattern == 123 || crossPattern == 134 || crossPattern == 1234) {
                        path.moveTo(0f, 0f)
                        path.lineTo(width.toFloat(), height.toFloat())
                    }
                    if (crossPattern == 1 || crossPattern == 24 || crossPattern == 123 || crossPattern == 1234) {
                        path.moveTo(centerX, 0f)
                        path.lineTo(centerX, height.toFloat())
                    }
                    if (crossPattern == 2 || crossPattern == 13 || crossPattern == 123 || crossPattern == 134 || crossPattern == 1234) {
                        path.moveTo(width.toFloat(), 0f)
                        path.lineTo(0f, height.toFloat())
                    }
                    if (crossPattern == 3 || crossPattern == 24 || crossPattern == 134 || crossPattern == 1234) {
                        path.moveTo(0f, centerY)
                        path.lineTo(width.toFloat(), centerY)
                    }
                    // && binds tighter than ||, so the rotation applies to pattern 0 only with a
                    // nonzero angle, and to pattern 2 at any angle. Rotating by zero leaves the
                    // path unchanged.
                    if (rotationAngle != 0f && crossPattern == 0 || crossPattern == 2) {
                        val matrix = Matrix()
                        matrix.setRotate(rotationAngle, centerX, centerY)
                        path.transform(matrix)
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "z" -> {
                    // Unlike the other effects, this one ignores offsetX and offsetY and always
                    // uses the bitmap centre.
                    var centerX = width / 2f
                    var centerY = height / 2f
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onEffectError()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = effectSize
                    val segmentLength = 50 - spacing
                    // The path is cut into segments of segmentLength and each point is randomly
                    // offset by up to effectScale. For example, spacing 20 gives 30 px segments.
                    paint.pathEffect = DiscretePathEffect(segmentLength, effectScale)
                    if (cornerRadius != 0f) {
                        // A paint holds one path effect at a time, so a nonzero corner radius
                        // replaces the discrete jitter set just above.
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // rotationAngle works as a switch here: 0 draws a vertical line down the
                    // middle, and any other value draws a horizontal line across it.
                    if (rotationAngle == 0f) {
                        path.moveTo(centerX, 0f)
                        centerY = height.toFloat()
                    } else {
                        path.moveTo(0f, centerY)
                        centerX = width.toFloat()
                    }
                    path.lineTo(centerX, centerY)
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "eq" -> {
                    drawEqualizer()
                    return
                }

                "wl" -> {
                    drawWlEffect()
                    return
                }

                "web" -> {
                    drawWeb()
                    return
                }

                "grid" -> {
                    drawGrid()
                    return
                }

                "half" -> {
                    drawHalf()
                    return
                }

                "line" -> {
                    drawLine()
                    return
                }

                "poly" -> {
                    drawPolygon()
                    return
                }

                "rain" -> {
                    drawRain()
                    return
                }

                "rect" -> {
                    drawRect()
                    return
                }

                "ring" -> {
                    drawRing()
                    return
                }

                "star" -> {
                    drawPolygon()
                    return
                }

                "text" -> {
                    drawText()
                    return
                }

                "frame" -> {
                    drawFrame()
                    return
                }

                "grid2" -> {
                    drawGrid()
                    return
                }

                "heart" -> {
                    drawHeart()
                    return
                }

                "level" -> {
                    drawLevel()
                    return
                }

                "rain2" -> {
                    drawRain()
                    return
                }

                "white_text" -> {
                    drawText()
                    return
                }

                "player_text" -> {
                    drawPlayerText()
                    return
                }

                "glow_text" -> {
                    drawText()
                    return
                }

                "solid_text" -> {
                    drawText()
                    return
                }

                "particle" -> {
                    drawRing()
                    return
                }

                "triangle" -> {
                    drawPolygon()
                    return
                }

                "noti_text" -> {
                    drawNotificationText()
                    return
                }

                else -> return
            }
        }
    }
}
