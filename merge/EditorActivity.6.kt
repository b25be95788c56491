package com.alrelin.maxsaturation

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DiscretePathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import app.editor.TypefaceComparator
import java.util.Locale
import java.util.Random

// Members used here and declared elsewhere in this class:
// fun applyButtonStyle(activity: EditorActivity, button: Button, value1: Int, value2: Int, value3: Int)
// fun applyImageButtonStyle(activity: EditorActivity, button: ImageButton, value1: Int, value2: Int, value3: Int)
// fun hideLeftBar()
// class EditorRenderTask : AsyncTask
class EditorActivity : Activity(), u0.f_2, u0.b_2 {

    private val logTag: String

    private val effectName3: String

    private var isLocked2 = false

    private lateinit var mainImageView: ImageView
    private lateinit var resetButton: Button
    private lateinit var applyButton: Button
    private lateinit var applyButton2: Button
    private var maskType = 0
    private lateinit var sourceBitmap: Bitmap
    private lateinit var backgroundName: String
    private lateinit var colorCodeC: String
    private lateinit var colorCodeD: String
    private lateinit var buttonLabelFormat: String
    private lateinit var filterName: String
    private lateinit var shapeName: String
    private lateinit var label: String
    private lateinit var gestureDetector: GestureDetector
    private var orientation = 0
    private var extraSpace = 0
    private var isLocked = false
    private var eraseMode = false
    private var clearBackground = false
    private var canScroll = false
    private var mirrored = false
    private var controlsVisible = false
    private var offsetX: Float = 0f
    private var flagT0 = false
    private var offsetX2: Float = 0f
    private var gridCount = 0
    private var textIndex = 0
    private var effectIndex = 0
    private var accentColor = 0
    private val backgroundColor: Int
    private val color: Int
    private val highlightColor: Int
    private val highlightColor2: Int
    private val margin: Int
    private val blurRadiusA: Int
    private lateinit var gestureButton: ImageButton
    private lateinit var radiusButton: ImageButton
    private lateinit var undoButton: ImageButton
    private lateinit var colorButton2: ImageButton
    private lateinit var highlightButton: ImageButton
    private lateinit var styleButtons: Array<Button>
    private lateinit var colorButtons: Array<Button>
    private lateinit var toolButtons: Array<ImageButton>
    private lateinit var firstScrollView: HorizontalScrollView

    private var rotation = 0f
    private var baseRadius = 0f
    private var strokeWidth = 0f
    private var strokeWidth2 = 0f
    private var lineMode = 0
    private var width = 0
    private var height = 0

    private lateinit var effectName: String
    private lateinit var effectName2: String

    private lateinit var scaleGestureDetector: ScaleGestureDetector

    private var blurRadius: Float = 0.toFloat()
    private var spacing: Float = 0.toFloat()
    private var scaleFactor: Float = 0.toFloat()
    private var cornerRadius: Float = 0.toFloat()
    private var innerRadius: Float = 0f
    private var flagE = false
    private var countC = 0
    private var offsetX3 = 0
    private var offsetY = 0
    private var text: String = ""
    private var maxDimension = 0
    private lateinit var typeface: Typeface
    private lateinit var prefs: SharedPreferences
    private var flagJ = false

    private lateinit var imageUri: Uri

    fun renderLines(): Bitmap? {

        val centerX = width / 2.0f + offsetX3
        val centerY = height / 2.0f + offsetY
        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha. If this second
            // allocation also runs out of memory, the error escapes the method.
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            // Any other failure, such as a zero width or height, shows the toast, finishes the
            // activity and returns null.
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(b)

        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color) // фон

            // The canvas is filled first, so the CLEAR stroke cuts a transparent line out of the
            // filled colour.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) // преобразование

        } else {
            // The blur mask is skipped when maskType is 3 and in erase mode.
            if (blurRadius != 0f && maskType != 3) {
                val blur = blurRadius
                paint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID)
            }
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val path = Path()

        // Digits in lineMode pick the strokes: 0 one diagonal, 1 the vertical, 2 the other
        // diagonal, 3 the horizontal. 13 draws both diagonals, 24 vertical and horizontal, 123 and
        // 134 add the vertical or horizontal to both diagonals, and 1234 draws all four.
        when (lineMode) {

            0, 13, 123, 134, 1234 -> {
                path.moveTo(0f, 0f)
                path.lineTo(width.toFloat(), height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            1, 24, 123, 1234 -> {
                path.moveTo(centerX, 0f)
                path.lineTo(centerX, height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            2, 13, 123, 134, 1234 -> {
                path.moveTo(width.toFloat(), 0f)
                path.lineTo(0f, height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            3, 24, 134, 1234 -> {
                path.moveTo(0f, centerY)
                path.lineTo(width.toFloat(), centerY)
            }

            else -> {

            }
        }

        // && binds tighter than ||, so this reads (rotation != 0 && lineMode == 0) || lineMode ==
        // 2. Other line modes are never rotated.
        if (rotation != 0f && lineMode == 0 || lineMode == 2) {
            val matrix = Matrix()
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        return b

    }

    fun highlightButton(buttonFill: Button) {
        for (colorButton in colorButtons) applyButtonStyle(this, colorButton, 0, 0, 6)
        // The chosen button is also in colorButtons, so it must be restyled after the loop or the
        // reset would overwrite it.
        applyButtonStyle(this, buttonFill, highlightColor, 0, 4)
    }

    fun renderScribble(): Bitmap? {

        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(b)

        val paint = Paint()

        if (blurRadius != 0f && maskType != 3) {
            val blur = blurRadius
            paint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID)
        }

        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        // Spacing 0 gives a deviation of 50 and spacing 50 gives 0.
        val deviation = 50 - spacing
        val length = scaleFactor
        paint.pathEffect = DiscretePathEffect(deviation.toFloat(), length)

        val rand = Random()

        val startY = rand.nextInt(height).toFloat()
        val startX = rand.nextInt(width).toFloat()

        val endY = rand.nextInt(height).toFloat()
        val endX = rand.nextInt(width).toFloat()

        // The names are crossed: c1X and c2X come from the height range and are passed as y, while
        // c1Y and c2Y come from the width range and are passed as x. A width or height of 0 makes
        // nextInt throw.
        val c1X = rand.nextInt(height).toFloat()
        val c1Y = rand.nextInt(width).toFloat()
        val c2X = rand.nextInt(height).toFloat()
        val c2Y = rand.nextInt(width).toFloat()

        // A paint holds one path effect, so a nonzero cornerRadius replaces the jitter set above.
        if (cornerRadius != 0f) paint.pathEffect = CornerPathEffect(cornerRadius)

        val path = Path()

        // Only zero versus nonzero rotation matters here; it picks a top-to-bottom or a
        // left-to-right curve.
        if (rotation == 0f) {
            // Starting and ending one stroke width outside the bitmap keeps the stroke ends off
            // the visible area.
            path.moveTo(startX, -strokeWidth2)
            path.cubicTo(c1Y, c1X, c2Y, c2X, endX, height + strokeWidth2)
        } else {
            path.moveTo(-strokeWidth2, startY)
            path.cubicTo(c1Y, c1X, c2Y, c2X, width + strokeWidth2, endY)
        }

        canvas.drawPath(path, paint)

        return b

    }

    fun selectButtonAndShowImage(buttonFill: Button) {
        controlsVisible = false
        canScroll = false
        gestureButton.visibility = View.GONE
        for (styleButton in styleButtons) applyButtonStyle(this, styleButton, 0, 0, 6)

        // The reset loop has to run first, because buttonFill is one of styleButtons.
        applyButtonStyle(this, buttonFill, highlightColor, 0, 4)
        mainImageView.setImageBitmap(sourceBitmap)
    }

    fun renderText(): Bitmap? {

        var b: Bitmap
        var text = this.text
        val newLine: String =
            System.getProperty("line.separator") as String

        val centerX = width / 2.0f + offsetX3
        val centerY = height / 2.0f + offsetY

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        // This typeface is drawn in upper case only.
        if (TypefaceComparator.isSameTypeface(this, "fonts/crystal.ttf", typeface))
            text = text.uppercase(Locale.getDefault())

        val canvas = Canvas(b)
        val paint = Paint()
        val paint2 = Paint()

        var newColor = color

        if (effectName == "solid_text") newColor = accentColor

        paint2.color = newColor

        // In erase mode, clearBackground decides what CLEAR removes: the box (paint2) or the
        // glyphs (paint).
        if (eraseMode) { // если стирательная резинка
            canvas.drawColor(newColor)
            if (clearBackground) paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            else paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            // On a transparent canvas, drawing the box with paint2 and then the text with CLEAR
            // leaves letter-shaped holes in the box. This only works because drawRect runs before
            // drawText.
            if (clearBackground) {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                if (blurRadius != 0f) paint2.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            } else {
                if (blurRadius != 0f) paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        }

        paint.color = newColor
        // The text size follows the brush size, while a nonzero strokeWidth switches the glyphs to
        // outlines.
        paint.textSize = strokeWidth2 // Размер текста равен размеру кисти
        paint.typeface = typeface

        if (strokeWidth != 0f) { // Если размер кисти не равен нулю
            paint.style = Paint.Style.STROKE // Обводка
            paint.strokeWidth = strokeWidth
        }

        if (isLocked2) {

            text = ""

            var flag = false
            // The result is 20 rows of 10 copies. Rows alternate between trailing and leading
            // spaces, so neighbouring rows are staggered.
            for (count in 1..200) {

                text += if (flag) this.text + "   " else "   " + this.text
                if (count % 10 == 0) {
                    text += "\n"
                    flag = !flag
                }

            }
        }

        var count = 0

        val lines = ArrayList<String>()
        var index: Int

        // Splitting happens only when the separator is present, and lines then holds count + 1
        // entries. Skipping one character after each match assumes a one-character separator.
        if (text.contains(newLine)) {
            while (text.contains(newLine)) {
                index = text.indexOf(newLine)
                lines.add(text.substring(0, index))
                text = text.substring(text.indexOf(newLine) + 1)
                count++
            }
            lines.add(text)
        }

        val totalHeight = paint.descent() + paint.ascent()
        val afterOffsetX = centerX
        val afterOffsetY = centerY - totalHeight / 2

        canvas.save()

        // Mirroring is applied before rotating, so the rotation happens in the mirrored space.
        if (mirrored) canvas.scale(-1f, 1f, afterOffsetX, afterOffsetY)

        val rect = Rect()
        canvas.rotate(rotation, centerX, centerY)

        if (count != 0) {

            // totalHeight is negative because ascent is negative. With ascent -40 and descent 10
            // it is -30, so with two lines (count 1) index is -30 * 4 = -120.
            index = (totalHeight.toInt() * ((count + 1) * 2))
            var maximumWidth = 0f

            for (i in 0..count) {
                paint.getTextBounds(lines[i], 0, lines[i].length, rect)
                if (rect.width() > maximumWidth) maximumWidth = rect.width().toFloat()
            }
            if (clearBackground)
                canvas.drawRect(
                    centerX - maximumWidth / 2 - 30f, centerY - (index / 2).toFloat() - 30f,
                    centerX + maximumWidth / 2 + 30f, centerY + (index / 2).toFloat() + 30f, paint2
                )

            val xc = centerX - maximumWidth/2 - 30f

            var yc = centerY + index / 2 - totalHeight - totalHeight/2

            for (i in 0..count) {
                canvas.drawText(lines[i], xc, yc, paint)
                yc -= totalHeight * 2
            }
        } else {

            paint.getTextBounds(text, 0, text.length, rect)

            if (clearBackground) {
                val xc = centerX - rect.width() / 2 - 30f
                // Dividing by 1.5 makes the box's half-height two thirds of the text height, plus
                // 30 px of padding.
                val yc = centerY - rect.height() / 1.5f - 30f
                val xe = centerX + rect.width() / 2 + 30f
                val ye = centerY + rect.height() / 1.5f + 30f
                canvas.drawRect(xc, yc, xe, ye, paint2)
            }

            canvas.drawText(
                text, centerX - rect.width() / 2 - 30f,
                afterOffsetY, paint
            )
        }

        canvas.restore()

        return b
    }

    fun resetImageSelection(controlButton: ImageButton) {

        hideLeftBar()

        controlsVisible = false
        canScroll = false
        offsetX3 = 0
        offsetY = 0
        eraseMode = false

        rotation = 0.0f
        // Every one of these fields is reset to 0 by copying rotation.
        strokeWidth = rotation
        cornerRadius = rotation
        spacing = rotation
        innerRadius = rotation

        // Text modes keep the tool button styles, but the state above is still reset.
        if (effectName.contains("text")) return
        for (toolButton in toolButtons) applyImageButtonStyle(
            this,
            toolButton,
            0,
            0,
            6
        )
        applyImageButtonStyle(this, controlButton, highlightColor, 0, 4)
    }

    fun showErrorAndFinish() {
        val text = getString(R.string.oops)
        val duration = Toast.LENGTH_SHORT
        val toast = Toast.makeText(applicationContext, text, duration)
        toast.show()
        finish()
    }

    fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
    }

    fun runBackgroundTask() {
        eraseMode = false
        mirrored = false
        clearBackground = false
        rotation = 0.0f
        strokeWidth = 0.0f
        countC = 0
        offsetX3 = 0
        offsetY = 0
        // The state is reset before the task starts, so the render begins from defaults.
        EditorRenderTask().execute()
    }

    fun roundButtonCorners(button: Button) {

        // The radius comes from the width. A fixed pixel size is expected, since MATCH_PARENT (-1)
        // would give -0.25.
        val buttonHeight = button.layoutParams.width

        val radius = buttonHeight / 4f

        val buttonBackground = GradientDrawable()
        buttonBackground.cornerRadius = radius
        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uri: Uri): String {

        val cursor: Cursor =
            contentResolver.query(uri, null, null, null, null)!!
        cursor.moveToFirst()

        val document_id = cursor.getString(0)

        // A document id such as "image:42" yields "42". An id with no colon is used whole.
        val id = document_id.substring(document_id.lastIndexOf(":") + 1)


        cursor.close()

        val cursor2: Cursor =
            getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media._ID + " = ? ",
                arrayOf(id), null
            )!!
        cursor2.moveToFirst()

        // getColumnIndex returns -1 when DATA is absent, which is what the Range suppression
        // covers.
        val path: String =
            cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA))

        cursor2.close()

        return path

    }

    fun roundImageButtonCorners(button: ImageButton) {

        val radius = button.layoutParams.width / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    fun getPrefs(): SharedPreferences {
        return prefs
    }

    fun setButtonStroke(button: Button, lineWidth: Int, lineColor: Int) {

        val radius = button.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setStroke(lineWidth, lineColor)

        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    fun getFillMode(): String {
        return effectName
    }

    fun setImageButtonStroke(ib: ImageButton, lineWidth: Int, lineColor: Int) {

        val radius = ib.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setStroke(lineWidth, lineColor)

        buttonBackground.setColor(backgroundColor)

        ib.background = buttonBackground

    }

    fun getImageUri(): Uri {
        return imageUri
    }

    fun setLayoutCorners(ll: LinearLayout, round: Boolean) {

        val radius = ll.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()
        // round bases the radius on width / 4, otherwise on height / 4.
        buttonBackground.cornerRadius = if (round) ll.layoutParams.width / 4f else radius
        buttonBackground.setColor(backgroundColor)

        ll.background = buttonBackground

    }

    // Fades the source bitmap out along a linear gradient whose direction depends on orientation
    fun applyGradientFade(source: Bitmap): Bitmap {

        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // If allocation fails, the source is returned without the fade.
            return source
        }

        val canvas = Canvas(b)

        //new LinearGradient objects
        val left: Int = if (orientation == 1 || orientation == 2 || orientation == 3) width else 0
        val top: Int = if (orientation == 3 || orientation == 4 || orientation == 5) height else 0
        val right: Int = if (orientation == 5 || orientation == 6 || orientation == 7) width else 0
        val bottom: Int = if (orientation == 7 || orientation == 0 || orientation == 1) height else 0
        val colors = intArrayOf(Color.BLACK, Color.TRANSPARENT)
        // The gradient goes from black to transparent over baseRadius/1000 of its length, so
        // baseRadius 500 reaches transparent halfway. MIRROR then repeats it back and forth.
        val b2 = floatArrayOf(0f, 0.001f*baseRadius)

        val gradient = LinearGradient(
            left.toFloat(), top.toFloat(), right.toFloat(),
            bottom.toFloat(), colors, b2, Shader.TileMode.MIRROR
        )

        val linePaint = Paint() //Paint object


        linePaint.apply {
            shader = gradient
        }

        canvas.drawPaint(linePaint) // fill the canvas with the gradient

        linePaint.reset() // сбрасываем все значения краски
        linePaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC_IN) // keep the source only where the gradient is opaque
        canvas.drawBitmap(source, 0f, 0f, linePaint)

        return b

    }

}
