package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.Button
import android.widget.ImageButton
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback

/**
 * Activity that also acts as a ColorChangeListener and EffectCallback; the code here turns a
 * source bitmap into a recolored copy chosen by a preset code.
 */
class EditorActivity : Activity(), ColorChangeListener, EffectCallback {

    // View references
    lateinit var applyButton2: Button
    lateinit var undoButton: ImageButton
    lateinit var radiusButton: ImageButton
    lateinit var resetButton: Button

    // State variables
    var pendingIndex = 0
    /**
     * width and height set the size of every buffer in applyPresetFilter, so they must match the
     * source bitmap first. Zero or negative values make createBitmap throw
     * IllegalArgumentException, which ends the activity.
     */
    var width = 0
    var height = 0

    /**
     * Must be assigned before applyPresetFilter runs, or reading this lateinit property throws. An
     * unknown code leaves the pixels unchanged.
     */
    lateinit var colorCodeC: String
    var gammaLevel = 0
    /**
     * The three colorIndex values are packed color ints read only by the "CS1" preset. Only their
     * red, green and blue parts are used; alpha is dropped.
     */
    var colorIndex1 = 0
    var colorIndex2 = 0
    var colorIndex3 = 0
    var flagE = false

    // Applies the preset filter named by colorCodeC to a copy of bmp; returns bmp when memory runs out.
    fun applyPresetFilter(bmp: Bitmap): Bitmap {
        // Two full-size bitmaps are needed at once. ARGB_8888 takes 4 bytes per pixel, so
        // 1000x1000 costs about 4 MB each. RGB_565 takes 2 bytes, about 2 MB each, but has no
        // alpha and fewer color bits.
        val result: Pair<Bitmap, Bitmap> = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) to
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565) to
                    Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // The caller gets the untouched input back, even though the activity is already being
            // finished.
            return bmp
        }

        // bm is what gets returned; texB only carries the recolored pixels until they are drawn
        // onto bm.
        val (bm, texB) = result
        val canvas = Canvas(bm)
        val w = width
        val h = height
        // A third allocation of w*h ints, 4 bytes each: 1000x1000 adds about 4 MB. bmp must be at
        // least w by h pixels, since getPixels reads that full region.
        val pixels = IntArray(w * h)
        try {
            bmp.getPixels(pixels, 0, w, 0, 0, w, h)
            // Every branch writes its result back into pixels in place, and the else branch leaves
            // them as read. In that case the result is a plain copy of bmp.
            when (colorCodeC) {
                "A1" -> applyColorGradient(pixels, 0, 0, 0, 0, 128, 0, 0, 255, 0)
                "A2" -> applyColorGradient(pixels, 0, 26, 0, 0, 128, 0, 0, 255, 0)
                "A3" -> applyColorGradient(pixels, 0, 0, 26, 0, 128, 77, 0, 255, 128)
                "A4" -> applyColorGradient(pixels, 0, 0, 0, 100, 153, 0, 102, 255, 26)
                "A5" -> applyColorGradient(pixels, 0, 0, 0, 102, 153, 0, 179, 255, 26)
                "A6" -> applyColorGradient(pixels, 26, 0, 0, 101, 204, 0, 103, 255, 0)
                "A7" -> applyColorGradient(pixels, 26, 0, 0, 0, 128, 0, 102, 255, 0)
                "A8" -> applyColorGradient(pixels, 0, 0, 36, 0, 153, 38, 0, 255, 102)
                "A9" -> applyColorGradient(pixels, 0, 0, 38, 0, 179, 128, 0, 255, 0)
                "CS1" -> applyColorGradient(
                    pixels,
                    Color.red(colorIndex1), Color.green(colorIndex1), Color.blue(colorIndex1),
                    Color.red(colorIndex2), Color.green(colorIndex2), Color.blue(colorIndex2),
                    Color.red(colorIndex3), Color.green(colorIndex3), Color.blue(colorIndex3)
                )
                "SK1" -> applyColorGradient(pixels, 51, 0, 78, 78, 164, 250, 255, 255, 255)
                "SK2" -> applyColorGradient(pixels, 51, 0, 78, 78, 164, 250, 255, 153, 255)
                "SK3" -> applyColorGradient(pixels, 51, 0, 78, 128, 179, 250, 168, 255, 255)
                "SK4" -> applyColorGradient(pixels, 38, 64, 128, 191, 153, 250, 217, 255, 255)
                "SK5" -> applyColorGradient(pixels, 77, 64, 102, 179, 153, 255, 255, 255, 128)
                "SK6" -> applyColorGradient(pixels, 77, 63, 102, 179, 65, 255, 255, 255, 128)
                "SK7" -> applyColorGradient(pixels, 77, 63, 102, 179, 65, 255, 230, 179, 153)
                "SK8" -> applyColorGradient(pixels, 77, 64, 102, 128, 153, 255, 230, 179, 153)
                "SK9" -> applyColorGradient(pixels, 77, 64, 102, 38, 153, 255, 230, 179, 153)
                "ST1" -> applyColorGradient(pixels, 0, 0, 76, 204, 51, 78, 255, 204, 26)
                "ST2" -> applyColorGradient(pixels, 77, 0, 152, 204, 51, 153, 255, 204, 26)
                "ST3" -> applyColorGradient(pixels, 77, 0, 102, 204, 51, 77, 255, 204, 26)
                "ST4" -> applyColorGradient(pixels, 102, 26, 153, 250, 51, 255, 255, 255, 0)
                "ST5" -> applyColorGradient(pixels, 0, 0, 77, 153, 51, 255, 255, 179, 0)
                "ST6" -> applyColorGradient(pixels, 77, 0, 77, 51, 102, 153, 255, 179, 0)
                "ST7" -> applyColorGradient(pixels, 77, 0, 51, 102, 128, 255, 255, 179, 0)
                "ST8" -> applyColorGradient(pixels, 0, 0, 0, 102, 128, 255, 255, 179, 0)
                "ST9" -> applyColorGradient(pixels, 51, 0, 128, 0, 153, 255, 255, 255, 0)
                "SW1" -> applyColorGradient(pixels, 38, 16, 16, 128, 22, 53, 170, 170, 170)
                "SW2" -> applyColorGradient(pixels, 38, 16, 16, 64, 22, 128, 170, 170, 170)
                "SW3" -> applyColorGradient(pixels, 38, 16, 16, 22, 53, 128, 170, 170, 170)
                "SW4" -> applyColorGradient(pixels, 38, 16, 16, 22, 128, 26, 170, 170, 170)
                "SW5" -> applyColorGradient(pixels, 0, 0, 77, 64, 128, 79, 255, 255, 255)
                "SW6" -> applyColorGradient(pixels, 0, 0, 77, 204, 51, 79, 255, 255, 255)
                "SW7" -> applyColorGradient(pixels, 26, 0, 77, 153, 0, 0, 255, 255, 255)
                "SW8" -> applyColorGradient(pixels, 26, 0, 77, 153, 204, 0, 255, 255, 255)
                "SW9" -> applyColorGradient(pixels, 26, 0, 77, 250, 128, 0, 255, 255, 255)
                "P1" -> applyColorGradient(pixels, 112, 112, 112, 154, 154, 154, 216, 216, 216)
                "P2" -> applyColorGradient(pixels, 162, 162, 162, 192, 192, 192, 237, 237, 237)
                "P3" -> applyColorGradient(pixels, 37, 37, 37, 48, 48, 48, 86, 86, 86)
                "P4" -> applyColorGradient(pixels, 37, 37, 37, 42, 42, 42, 56, 56, 56)
                "S1" -> {
                    // The inline loops read only the red channel, so green and blue of the source
                    // never affect their output. Each loop also forces alpha to 255.
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Every output channel has a floor of 0x0F (15), so no pixel becomes pure
                        // black. For example, red 8 gives (15, 15, 15) and red 200 gives (200,
                        // 200, 15).
                        val g = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, g, g, 0x0F)
                    }
                }
                "S2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val g = 0x0F.coerceAtLeast(a)
                        // Integer halving, then the same floor: red 200 gives green 100, and red
                        // 20 gives 10, which is raised to 15.
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, g, b2, 0x0F)
                    }
                }
                "S3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val g = 0x0F.coerceAtLeast(a)
                        // Quarter of red, floored: red 200 gives green 50, and red 40 gives 10,
                        // which is raised to 15.
                        val b2 = 0x0F.coerceAtLeast(a / 4)
                        pixels[i] = Color.argb(255, g, b2, 0x0F)
                    }
                }
                "U1" -> applyColorGradient(pixels, 56, 38, 74, 71, 71, 153, 246, 0, 255)
                "U2" -> applyColorGradient(pixels, 38, 31, 105, 106, 61, 150, 255, 25, 138)
                "U3" -> applyColorGradient(pixels, 0, 36, 107, 109, 20, 182, 220, 13, 232)
                "U4" -> applyColorGradient(pixels, 22, 20, 230, 117, 16, 232, 247, 0, 255)
                "U5" -> applyColorGradient(pixels, 0, 0, 0, 102, 0, 250, 255, 0, 255)
                "U6" -> applyColorGradient(pixels, 0, 0, 38, 128, 0, 179, 255, 77, 255)
                "U7" -> applyColorGradient(pixels, 0, 0, 38, 51, 0, 204, 255, 0, 102)
                "U8" -> applyColorGradient(pixels, 0, 0, 245, 250, 0, 250, 255, 255, 255)
                "U9" -> applyColorGradient(pixels, 0, 0, 125, 250, 0, 128, 255, 255, 255)
                "W1" -> applyColorGradient(pixels, 38, 17, 17, 126, 21, 55, 173, 173, 173)
                "W2" -> applyColorGradient(pixels, 38, 17, 17, 65, 21, 126, 173, 173, 173)
                "W3" -> applyColorGradient(pixels, 38, 17, 17, 21, 55, 126, 173, 173, 173)
                "W4" -> applyColorGradient(pixels, 38, 17, 17, 21, 126, 38, 173, 173, 173)
                "DS1" -> applyColorGradient(pixels, 0, 0, 0, 204, 128, 0, 255, 208, 0)
                "DS2" -> applyColorGradient(pixels, 79, 79, 79, 250, 153, 0, 255, 255, 0)
                "DS3" -> applyColorGradient(pixels, 0, 0, 0, 204, 128, 0, 255, 225, 102)
                "DS4" -> applyColorGradient(pixels, 0, 0, 0, 204, 153, 77, 255, 225, 102)
                "DS5" -> applyColorGradient(pixels, 0, 0, 0, 204, 153, 126, 255, 225, 128)
                "DS6" -> applyColorGradient(pixels, 51, 51, 38, 204, 153, 77, 255, 182, 153)
                "DS7" -> applyColorGradient(pixels, 51, 51, 38, 204, 77, 77, 255, 182, 128)
                "DS8" -> applyColorGradient(pixels, 51, 51, 38, 204, 153, 77, 255, 182, 77)
                "DS9" -> applyColorGradient(pixels, 51, 51, 38, 250, 217, 153, 255, 255, 179)
                "GR1" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 24, 104)
                "GR2" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 24, 255, 180)
                "GR3" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 51, 255, 78)
                "GR4" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 164, 51)
                "GR5" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 0, 0)
                "GR6" -> applyColorGradient(pixels, 51, 51, 51, 102, 102, 102, 153, 255, 0)
                "GR7" -> applyColorGradient(pixels, 51, 51, 51, 102, 102, 102, 150, 255, 148)
                "GR8" -> applyColorGradient(pixels, 27, 27, 27, 78, 78, 78, 155, 255, 255)
                "GR9" -> applyColorGradient(pixels, 27, 27, 27, 78, 78, 78, 255, 155, 255)
                "IN1", "IN4", "IN7" -> {
                    // IN1, IN4 and IN7 share this loop, so they produce identical output. The same
                    // holds for the other two IN groups.
                    for (i in 0 until (h * w)) {
                        // Unlike the S loops there is no 0x0F floor here. Red passes through,
                        // green is 0, and blue is fixed at 0x42.
                        pixels[i] = Color.argb(255, Color.red(pixels[i]), 0, 0x42)
                    }
                }
                "IN2", "IN5", "IN8" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Green is half of red with integer division, for example 201 gives 100,
                        // and no floor is applied.
                        pixels[i] = Color.argb(255, a, a / 2, 0x42)
                    }
                }
                "IN3", "IN6", "IN9" -> {
                    for (i in 0 until (h * w)) {
                        pixels[i] = Color.argb(255, 0x00, Color.red(pixels[i]), 0x42)
                    }
                }
                "OR1" -> applyColorGradient(pixels, 18, 6, 28, 250, 91, 62, 255, 198, 0)
                "OR2" -> applyColorGradient(pixels, 80, 0, 0, 250, 90, 28, 255, 181, 0)
                "OR3" -> applyColorGradient(pixels, 38, 15, 15, 112, 26, 26, 255, 164, 51)
                "OR4" -> applyColorGradient(pixels, 0, 0, 0, 250, 0, 0, 255, 179, 0)
                "OR5" -> applyColorGradient(pixels, 26, 26, 26, 204, 0, 0, 255, 166, 0)
                "OR6" -> applyColorGradient(pixels, 250, 0, 0, 253, 128, 0, 255, 255, 0)
                "OR7" -> applyColorGradient(pixels, 128, 0, 0, 250, 128, 0, 255, 255, 0)
                "OR8" -> applyColorGradient(pixels, 51, 0, 26, 250, 128, 0, 255, 255, 0)
                "OR9" -> applyColorGradient(pixels, 51, 0, 50, 250, 128, 51, 255, 255, 52)
                "B1" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 24, 106)
                "B2" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 25, 180, 255)
                "B3" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 52, 255, 78)
                "B4" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 164, 51)
                "B5" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 0, 0)
                "B6" -> applyColorGradient(pixels, 62, 36, 49, 79, 42, 149, 0, 151, 255)
                "B7" -> applyColorGradient(pixels, 62, 36, 49, 79, 42, 190, 77, 181, 120)
                "B8" -> applyColorGradient(pixels, 62, 36, 49, 78, 42, 190, 204, 153, 26)
                "B9" -> applyColorGradient(pixels, 62, 36, 49, 78, 42, 190, 255, 255, 255)
                "C1" -> applyColorGradient(pixels, 18, 10, 28, 251, 97, 29, 255, 198, 0)
                "C2" -> applyColorGradient(pixels, 84, 0, 0, 251, 91, 29, 255, 186, 0)
                "C3" -> applyColorGradient(pixels, 38, 17, 17, 112, 27, 27, 255, 162, 52)
                "D1" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 24, 126)
                "D2" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 24, 182, 255)
                "D3" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 52, 255, 85)
                "D4" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 162, 52)
                "D5" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 0, 1)
                "F1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Same result as max(15, red) with green and blue at 15. Red 10 gives (15,
                        // 15, 15); red 100 gives (100, 15, 15).
                        pixels[i] = if (a <= 0x0F) {
                            Color.argb(255, 0x0F, 0x0F, 0x0F)
                        } else {
                            Color.argb(255, a, 0x0F, 0x0F)
                        }
                    }
                }
                "F2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        // F2 and F3 differ only in the divisor for blue: red 200 gives blue 50
                        // here and blue 100 in F3.
                        val b2 = 0x0F.coerceAtLeast(a / 4)
                        pixels[i] = Color.argb(255, gv, 0x0F, b2)
                    }
                }
                "F3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, gv, 0x0F, b2)
                    }
                }
                "F4" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        // The floored red value goes to both red and blue, so the output ranges
                        // from (15, 15, 15) up to magenta tones.
                        pixels[i] = Color.argb(255, gv, 0x0F, gv)
                    }
                }
                "H1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Division by 2.5 is done in floating point and then truncated: red 200
                        // gives 80, and red 30 gives 12, which is raised to 15.
                        val bToUse = (a / 2.5).toInt()
                            .let { 0x0F.coerceAtLeast(it) }
                        val rToUse = 0x0F.coerceAtLeast(a)
                        // bToUse is written to the red slot and rToUse to the blue slot, as the
                        // argb argument order shows.
                        pixels[i] = Color.argb(255, bToUse, 0x0F, rToUse)
                    }
                }
                "H2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val rToUse = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, 0x0F, rToUse)
                    }
                }
                "H3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Red 200 gives green 80 and blue 200; red 30 gives green 15 after the
                        // floor.
                        val gToUse = (a / 2.5).toInt()
                            .let { 0x0F.coerceAtLeast(it) }
                        val rToUse = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gToUse, rToUse)
                    }
                }
                "L1" -> applyColorGradient(pixels, 38, 32, 60, 64, 132, 44, 217, 255, 0)
                "L2" -> applyColorGradient(pixels, 32, 30, 42, 40, 130, 78, 0, 255, 153)
                "L3" -> applyColorGradient(pixels, 12, 28, 39, 51, 124, 92, 210, 250, 86)
                "L4" -> applyColorGradient(pixels, 38, 12, 12, 85, 126, 51, 222, 250, 86)
                "L5" -> applyColorGradient(pixels, 0, 0, 0, 102, 153, 0, 255, 255, 0)
                "L6" -> applyColorGradient(pixels, 0, 0, 76, 64, 128, 78, 255, 204, 0)
                "L7" -> applyColorGradient(pixels, 26, 0, 0, 0, 128, 0, 255, 255, 0)
                "L8" -> applyColorGradient(pixels, 51, 0, 77, 0, 217, 102, 255, 255, 0)
                "L9" -> applyColorGradient(pixels, 51, 0, 77, 0, 153, 128, 255, 255, 0)
                "M1" -> applyColorGradient(pixels, 0, 0, 0, 128, 0, 0, 255, 0, 0)
                "M2" -> applyColorGradient(pixels, 51, 0, 0, 128, 0, 0, 255, 0, 0)
                "M3" -> applyColorGradient(pixels, 26, 26, 26, 204, 0, 0, 255, 64, 0)
                "M4" -> applyColorGradient(pixels, 26, 26, 26, 171, 50, 50, 255, 51, 51)
                "M5" -> applyColorGradient(pixels, 26, 0, 0, 179, 26, 50, 255, 51, 51)
                "M6" -> applyColorGradient(pixels, 26, 26, 26, 179, 0, 51, 255, 0, 128)
                "M7" -> applyColorGradient(pixels, 0, 0, 0, 250, 0, 0, 255, 102, 51)
                "M8" -> applyColorGradient(pixels, 26, 26, 0, 128, 26, 0, 255, 26, 0)
                "M9" -> applyColorGradient(pixels, 26, 0, 26, 179, 0, 26, 255, 0, 0)
                "N1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gv, gv)
                    }
                }
                "N2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, 0x0F, gv, b2)
                    }
                }
                "N3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gv, 0x0F)
                    }
                }
                "N4" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // b2 is written to the red slot, so red 200 gives (100, 200, 15).
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, b2, gv, 0x0F)
                    }
                }
                "N5" -> applyColorGradient(pixels, 38, 36, 60, 64, 150, 44, 216, 255, 0)
                "N6" -> applyColorGradient(pixels, 32, 31, 43, 39, 132, 80, 0, 255, 150)
                "N7" -> applyColorGradient(pixels, 11, 27, 39, 51, 124, 99, 212, 252, 91)
                "N8" -> applyColorGradient(pixels, 39, 11, 11, 85, 124, 51, 224, 252, 91)
                "O1" -> applyColorGradient(pixels, 0, 26, 0, 0, 77, 179, 0, 255, 255)
                "O2" -> applyColorGradient(pixels, 0, 0, 102, 0, 102, 179, 0, 179, 255)
                "O3" -> applyColorGradient(pixels, 0, 0, 102, 64, 77, 250, 102, 179, 255)
                "O4" -> applyColorGradient(pixels, 0, 0, 0, 64, 77, 250, 102, 179, 255)
                "O5" -> applyColorGradient(pixels, 0, 0, 0, 25, 25, 128, 27, 27, 255)
                "O6" -> applyColorGradient(pixels, 0, 64, 102, 0, 102, 179, 0, 179, 255)
                "O7" -> applyColorGradient(pixels, 38, 0, 0, 26, 0, 179, 128, 0, 255)
                "O8" -> applyColorGradient(pixels, 49, 49, 51, 50, 50, 153, 51, 51, 255)
                "O9" -> applyColorGradient(pixels, 26, 26, 26, 102, 102, 250, 255, 255, 255)
                "T1" -> applyColorGradient(pixels, 60, 36, 50, 86, 44, 150, 0, 150, 255)
                "T2" -> applyColorGradient(pixels, 60, 36, 50, 79, 45, 190, 77, 182, 120)
                else -> {}
            }
            // If the RGB_565 fallback was taken, setPixels reduces each color to 5, 6 and 5 bits
            // here.
            texB.setPixels(pixels, 0, w, 0, 0, w, h)
        } catch (e: OutOfMemoryError) {
            return bmp
        }
        // texB and bm have the same size, so drawing at the origin with no Paint covers all of bm.
        canvas.drawBitmap(texB, 0f, 0f, null)
        return bm
    }
}
