package com.alrelin.maxsaturation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import app.editor.OptionClickListener
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class EditorActivity : Activity(), u0.f_2, u0.b_2 {

    // ======================== Поля (Геометрия/Параметры Рисования) ========================

    var blurRadius: Float = 10f
    var cornerRadius = 800f
    var innerRadius = 0f
    var strokeWidth2 = 150f
    var baseRadius = 100f
    val backgroundColor: Int = 0xFF0F0F0F.toInt()
    var extraInt = 0
    var strokeWidth = 20f
    /**
     * This is opaque red in ARGB, 0xFFFF0000.
     */
    val color = -0x10000
    var rotation = 0f
    var width = 0
    var height = 0

    var brightness = 0.3f

    // ======================== Поля (Эффекты/Режимы) ========================

    var flag = false
    var secondFlag: Boolean = false
    var effectName2 = ""
    var effectName: String? = null
    var countA = 100
    var countB = 100
    var offsetY = 0
    val effectName3: String = ""
    var colorMode: Int = 1

    // ======================== Поля (Настройки Glow/Blur) ========================

    var alpha: Float = 1.0f
    val minSize = 2
    val maxSize = 101
    var brushStroke: Float = 120f
    var brushBlur = 10f
    var offsetX = 0

    // ======================== Поля (UI/Интерфейс) ========================

    var lineCount: Int = 20
    var spacing = 20f
    var opacityLevel = 0
    var scaleFactor = 20f
    var defaultStrokeWidth = 30f

    var isLocked = false
    var lastOptionIndex = -1
    lateinit var effectView: ImageView
    lateinit var frameLayout: FrameLayout
    lateinit var mainSeekBar: SeekBar
    lateinit var rightBar: LinearLayout
    lateinit var progressIndicator: ProgressBar
    lateinit var firstButton: Button
    lateinit var secondButton: Button
    lateinit var thirdButton: Button
    lateinit var fourthButton: Button
    lateinit var firstImageButton: ImageButton
    lateinit var secondImageButton: ImageButton
    lateinit var thirdImageButton: ImageButton
    lateinit var fourthImageButton: ImageButton
    lateinit var fifthImageButton: ImageButton
    lateinit var sliderCancelButton: ImageButton

    // ======================== Поля (Цвета/Окружение) ========================

    var backgroundName: String? = null
    var accentColor = 0xFF00C7BE.toInt()
    val lineColor: Int = -0xff0100
    val glowColor = 0x80FFFF00.toInt()

    // ======================== Поля (Изображения/Bitmaps) ========================

    var resultBitmap: Bitmap? = null

    // ======================== Поля (Утилиты) ========================

    var imageUri: Uri? = null
    var pendingIndex = -1

    var lineMode: Int = 13

    var brushMax = 120f

    var maskType = 1

    // ======================== Методы (Отрисовка/Генерация Фигур) ========================

    fun createDiamondBitmap(): Bitmap? {
        // 1) Определяем центр холста + смещения
        val centerX = width  / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // RGB_565 takes half the memory of ARGB_8888 but has no alpha channel, so pixels left
            // undrawn are opaque rather than transparent.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            // Any other failure, such as a zero or negative width or height, shows the error and
            // finishes the activity. It then returns null without drawing.
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)

        // 3) Подготавливаем Paint для заливки фиксированным цветом
        val paint = Paint().apply {
            setColor(color)
            pathEffect = CornerPathEffect(100f) // скруглённые углы
        }

        // 4) Если blurRadius != 0 и maskType != 3, включаем MaskFilter
        if (blurRadius != 0f && maskType != 3) {
            // SOLID keeps the filled shape opaque and adds the blur only outside its edge.
            // maskType 3 draws without it.
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        // 5) Формируем путь в форме прямоугольника
        val path = Path().apply {
            // The rectangle is 6 × strokeWidth2 wide and 2 × strokeWidth2 tall, centred on the
            // shifted centre. The default 150 gives 900 × 300 px before the corners are rounded
            // with radius 100.
            moveTo(centerX - 3 * strokeWidth2, centerY - 1 * strokeWidth2)
            lineTo(centerX + 3 * strokeWidth2, centerY - 1 * strokeWidth2)
            lineTo(centerX + 3 * strokeWidth2, centerY + 1 * strokeWidth2)
            lineTo(centerX - 3 * strokeWidth2, centerY + 1 * strokeWidth2)
            close()
        }

        // 6) Если задан угол rotation, поворачиваем фигуру
        if (rotation != 0f) {
            val m = Matrix().apply { setRotate(rotation, centerX, centerY) }
            path.transform(m)
        }

        // 7) Рисуем фигуру
        canvas.drawPath(path, paint)

        return bitmap
    }

    fun drawPolygonStroke() {
        // 1) Центр холста + смещения
        val centerX = width  / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для сплошной обводки
        val paint = Paint().apply {
            setColor(color)
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
            pathEffect = CornerPathEffect(100f)
        }

        // 4) Формируем путь (четырёхугольник)
        val path = Path().apply {
            // The five points lie at 0°, 90°, 180°, 270° and 360° on a circle of radius
            // strokeWidth2. The last repeats the first, and the shape is a square standing on a
            // corner.
            moveTo(
                centerX + strokeWidth2 * cos(0.0).toFloat(),
                centerY + strokeWidth2 * sin(0.0).toFloat()
            )
            for (i in 1..4) {
                lineTo(
                    centerX + strokeWidth2 * cos(i * PI / 2).toFloat(),
                    centerY + strokeWidth2 * sin(i * PI / 2).toFloat()
                )
            }
            close()
        }

        // 5) Поворачиваем с дополнительным сдвигом в 45°
        val totalRotation = 45f + rotation
        // The extra 45° turns the square upright, and with the default 150 each side is about 212
        // px. The transform is skipped only when rotation is -45.
        if (totalRotation != 0f) {
            val m = Matrix().apply { setRotate(totalRotation, centerX, centerY) }
            path.transform(m)
        }

        // 6) Рисуем результат
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    // Перекрашивает пиксели по красному каналу в двухступенчатый градиент: start → mid (0..127) и mid → end (128..255)
    fun applyGradientMap(
        pixels: IntArray,
        startRed: Int,
        startGreen: Int,
        startBlue: Int,
        midRed: Int,
        midGreen: Int,
        midBlue: Int,
        endRed: Int,
        endGreen: Int,
        endBlue: Int
    ): IntArray {
        val midR = midRed.toFloat()
        val startR = startRed.toFloat()
        val lowRangeR = midR - startR
        val highRangeR = endRed - midR
        // Dividing the range by (127 / range) gives range² / 127, so value / range * step in the
        // loop reduces to value * range / 127. Example: start 0 and mid 254 give a step of 508,
        // and red 127 maps to 127 / 254 * 508 = 254, the mid value.
        val lowStepR = lowRangeR / (127f / lowRangeR)
        // The upper half divides by 128 because red 128..255 becomes 1..128 after 127 is
        // subtracted. Example: mid 100 and end 228 give a range of 128 and a step of 128, so red
        // 255 maps to 128 / 128 * 128 + 100 = 228.
        val highStepR = highRangeR / (128f / highRangeR)

        val midG = midGreen.toFloat()
        val startG = startGreen.toFloat()
        val lowRangeG = midG - startG
        val highRangeG = endGreen - midG
        val lowStepG = lowRangeG / (127f / lowRangeG)
        val highStepG = highRangeG / (128f / highRangeG)

        val midB = midBlue.toFloat()
        val startB = startBlue.toFloat()
        val lowRangeB = midB - startB
        val highRangeB = endBlue - midB
        val lowStepB = lowRangeB / (127f / lowRangeB)
        val highStepB = highRangeB / (128f / highRangeB)

        val pixelCount = height * width
        // The range is inclusive, so it runs one past the last pixel, and the check below skips
        // that index. pixels must hold at least width * height entries. They are rewritten in
        // place, so the returned array is the argument itself.
        for (i in 0..pixelCount) {
            if (i != height * width) {
                var red = Color.red(pixels[i])
                if (red <= 127) {
                    val value = red.toFloat()
                    // Only the red channel of the input picks the output colour. Input green and
                    // blue are ignored, and alpha is always forced to 255.
                    pixels[i] = Color.argb(
                        255,
                        (value / lowRangeR * lowStepR + startR).toInt(),
                        (value / lowRangeG * lowStepG + startG).toInt(),
                        (value / lowRangeB * lowStepB + startB).toInt()
                    )
                } else {
                    red -= 127
                    val value = red.toFloat()
                    pixels[i] = Color.argb(
                        255,
                        (value / highRangeR * highStepR + midR).toInt(),
                        (value / highRangeG * highStepG + midG).toInt(),
                        (value / highRangeB * highStepB + midB).toInt()
                    )
                }
            }
        }
        return pixels
    }

    fun createPolygonBitmap(): Bitmap? {
        // 1) Центр холста + смещения
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для заливки фиксированным цветом
        val paint = Paint().apply {
            setColor(color)
            pathEffect = CornerPathEffect(100f) // скруглённые углы
        }

        // 4) Если blurRadius != 0 и maskType != 3, включаем MaskFilter
        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        // 5) Формируем путь (четырёхугольник) из (strokeWidth2 * cos/sin)
        val path = Path().apply {
            // This is the same square as in drawPolygonStroke, filled instead of outlined and with
            // the optional blur.
            moveTo(
                centerX + strokeWidth2 * cos(0.0).toFloat(),
                centerY + strokeWidth2 * sin(0.0).toFloat()
            )
            for (i in 1..4) {
                lineTo(
                    centerX + strokeWidth2 * cos(i * (PI / 2)).toFloat(),
                    centerY + strokeWidth2 * sin(i * (PI / 2)).toFloat()
                )
            }
            close()
        }

        // 6) Поворачиваем с учётом дополнительного сдвига в 45°
        val totalRotation = 45f + rotation
        if (totalRotation != 0f) {
            val m = Matrix().apply { setRotate(totalRotation, centerX, centerY) }
            path.transform(m)
        }

        // 7) Рисуем фигуру
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun drawCircleStroke() {
        // 1) Вычисляем центр с учётом смещений (countA, countB)
        val cx = width  / 2f + countA
        val cy = height / 2f + countB

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для обводки
        val paint = Paint().apply {
            color = this@EditorActivity.color  // текущий цвет
            style = Paint.Style.STROKE
            // A stroke width of 0 would draw a one-pixel hairline, so it falls back to
            // defaultStrokeWidth.
            strokeWidth = if (this@EditorActivity.strokeWidth == 0f) {
                this@EditorActivity.defaultStrokeWidth
            } else {
                this@EditorActivity.strokeWidth
            }
        }

        // 4) Рисуем окружность
        canvas.drawCircle(cx, cy, baseRadius / 4, paint)

        // 5) Отображаем результат
        effectView.setImageBitmap(bitmap)
    }

    // Отправляет намерение с инстаграммом профиля
    fun openInstagramProfile() {
        val uri = Uri.parse("https://instagram.com/_u/example_account")
        val instaIntent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage limits the view intent to that one app. If it is not installed, startActivity
        // throws ActivityNotFoundException and the web address is opened instead.
        instaIntent.setPackage("com.instagram.android")

        try {
            startActivity(instaIntent)
        } catch (e: ActivityNotFoundException) {
            // Если Instagram не установлен, открываем в браузере
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://instagram.com/example_account")
            )
            startActivity(webIntent)
        }
    }

    fun setupSlider(max: Int, vis: Int, tag: String, min: Int) {
        backgroundName = tag

        // 1) Создаём новый SeekBar
        val progressBar = SeekBar(this@EditorActivity).apply {
            // A SeekBar here always starts at 0, so the range is shifted down by min. Example: min
            // 2, max 101 and vis 50 give max 99 and progress 48. The listener adds min back.
            this.max = max - min
            progress = vis - min
            // Inside apply, rotation is the SeekBar's own View rotation, not the activity field.
            // 270° turns the bar vertical with its low end at the bottom.
            rotation = 270f  // вращение на 270°
        }

        // Устанавливаем те же LayoutParams, что и у текущего mainSeekBar
        progressBar.layoutParams = mainSeekBar.layoutParams

        // 2) Получаем accentColor из поля
        val accentColor = this.accentColor

        // 3) Формируем ColorStateList с одним цветом для состояний enabled / disabled
        val stateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(accentColor, accentColor)
        )

        // 4) Applying the color state list to both the thumb and track (progress) components
        progressBar.setThumbTintList(stateList)
        progressBar.setProgressTintList(stateList)

        // 5) Вешаем слушатель изменения значений
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs on every change while dragging. "rotate" stores 180 minus the value, so 0
            // gives 180 and 180 gives 0. "contrast" stores a tenth, so 15 gives alpha 1.5.
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                // Приводим к исходному диапазону (progress + min)
                val finalProgress = progressValue + min

                // В зависимости от tag устанавливаем соответствующие поля
                when (tag) {
                    "glow_control" -> blurRadius = finalProgress.toFloat()
                    "length" -> scaleFactor = finalProgress.toFloat()
                    "stroke" -> {
                        strokeWidth = finalProgress.toFloat()
                        if (effectName == "x") {
                            // lineCount 1 to 4 maps to lineMode 3, 13, 123 and 1234. Any other
                            // count leaves lineMode unchanged, and nothing changes unless
                            // effectName is "x".
                            when (lineCount) {
                                1 -> lineMode = 3
                                2 -> lineMode = 13
                                3 -> lineMode = 123
                                4 -> lineMode = 1234
                            }
                        }
                    }
                    "radius" -> cornerRadius = finalProgress.toFloat()
                    "rotate" -> rotation = 180f - finalProgress
                    "count" -> {
                        lineCount = finalProgress
                        if (effectName == "x") {
                            when (lineCount) {
                                1 -> lineMode = 3
                                2 -> lineMode = 13
                                3 -> lineMode = 123
                                4 -> lineMode = 1234
                            }
                        }
                    }
                    "interval" -> spacing = finalProgress.toFloat()
                    "scale"    -> {
                        strokeWidth2 = finalProgress.toFloat()
                        // brushMax follows the scale value, so the two stay equal after each
                        // change.
                        brushMax = strokeWidth2
                    }
                    "istar" -> innerRadius = finalProgress.toFloat()
                    "brush_blur" -> brushBlur = finalProgress.toFloat()
                    "brush_stroke" -> brushStroke = finalProgress.toFloat()
                    "brightness" -> brightness = finalProgress.toFloat()
                    "contrast" -> alpha = finalProgress / 10f
                }

                // Применяем эффект в зависимости от tag
                when (tag) {
                    "brush_blur", "brush_stroke" -> {
                        // The brush preview is redrawn on every change. With brushStroke 120 and
                        // brushBlur 10 the fill has radius 115, and the 30 px outline at radius
                        // 120 covers 105 to 135.
                        val bmp = try {
                            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        } catch (oom: OutOfMemoryError) {
                            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showErrorAndFinish()
                            // This return leaves onProgressChanged only.
                            return
                        }
                        val c = Canvas(bmp)
                        val p = Paint().apply { color = this@EditorActivity.color }

                        // заливаем круг: внутренний радиус = brushStroke - brushBlur/2
                        c.drawCircle(
                            width  / 2f + offsetX,
                            height / 2f + offsetY,
                            brushStroke  - brushBlur / 2f,
                            p
                        )

                        // обводка: strokeWidth = defaultStrokeWidth, radius = brushStroke
                        p.style = Paint.Style.STROKE
                        p.strokeWidth = defaultStrokeWidth
                        c.drawCircle(
                            width  / 2f + offsetX,
                            height / 2f + offsetY,
                            brushStroke ,
                            p
                        )

                        effectView.setImageBitmap(bmp)
                    }
                    "brightness", "contrast" -> {
                        // Яркость и контраст применяются при отпускании ползунка
                    }
                    else -> {
                        // Для всех остальных случаев – стандартный применение эффекта
                        applyEffect2()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // isLocked stays true from touch down until the release handler has started its
                // render.
                isLocked = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Если brush_blur / brush_stroke – запускаем свой метод
                // Иначе стандартный RenderTask
                if (tag == "brush_blur" || tag == "brush_stroke") {
                    // On release the glow is built by applyGlowPaint and shown from resultBitmap,
                    // replacing the quick preview.
                    applyGlowPaint()
                    effectView.setImageBitmap(resultBitmap)
                } else if (tag == "brightness" || tag == "contrast") {
                    // Brightness and contrast do no work while dragging. pendingIndex is reset to
                    // -1 before the single render on release.
                    pendingIndex = -1
                    RenderTask().execute()
                } else {
                    RenderTask().execute()
                }
                isLocked = false
            }
        })

        // 6) Заменяем mainSeekBar на только что созданный SeekBar
        frameLayout.removeView(mainSeekBar)
        mainSeekBar = progressBar
        frameLayout.addView(mainSeekBar)

        // 7) Показываем правую панель и анимируем её появление
        rightBar.visibility = View.VISIBLE
        animateBar(rightBar)

        // 8) Устанавливаем слушатель на кнопку sliderCancelButton
        sliderCancelButton.setOnClickListener(OptionClickListener(this, tag))
    }

    fun drawLinesBitmap() {
        val centerX = width  / 2f
        val centerY = height / 2f
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        var pop = spacing
        // Lines are pop / 10 * strokeWidth2 apart and strokeWidth2 wide. At spacing 10 the step
        // equals the line width, so neighbouring lines would merge into one solid area. 11 leaves
        // a gap of a tenth of the width.
        if (pop == 10f) pop = 11f

        val canvas = Canvas(bitmap)
        val paint  = Paint().apply {
            color       = this@EditorActivity.color
            style       = Paint.Style.STROKE
            strokeWidth = strokeWidth2
        }
        val path = Path()

        // rotation здесь задаёт направление линий (0–3)
        when (rotation) {
            0f -> {
                // The loop runs to width whatever the step. With spacing 20 and strokeWidth2 150
                // the lines are 300 px apart, and those past the right edge are clipped by the
                // canvas.
                for (i in 0..width) {
                    val xStart = (pop.toFloat()/10 * strokeWidth2) * i
                    path.moveTo(xStart, height.toFloat())
                    path.lineTo(xStart, height.toFloat() - centerY.toInt() + offsetY)
                }
            }
            1f -> {
                for (i in 0..height) {
                    val yStart = (pop.toFloat()/10 * strokeWidth2) * i
                    path.moveTo(0f, yStart)
                    path.lineTo(centerX + offsetX, (pop.toFloat()/10 * strokeWidth2) * i)
                }
            }
            2f -> {
                for (i in 0..width) {
                    val xStart = (pop.toFloat()/10 * strokeWidth2) * i
                    path.moveTo(xStart, 0f)
                    path.lineTo(xStart, centerY + offsetY)
                }
            }
            3f -> {
                for (i in 0..height) {
                    val yStart = (pop.toFloat()/10 * strokeWidth2) * i
                    path.moveTo(width.toFloat(), yStart)
                    path.lineTo(width.toFloat() - centerX.toInt() + offsetX, (pop.toFloat()/10 * strokeWidth2) * i)
                }
            }
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }
}
