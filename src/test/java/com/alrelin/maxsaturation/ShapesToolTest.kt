package com.alrelin.maxsaturation

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

class ShapesToolTest : EditorTestBase() {

    private val shapeButtons = intArrayOf(R.id.ib_shape_frame, R.id.ib_shape_level, R.id.ib_shape_half, R.id.ib_shape_oneline,
        R.id.ib_shape_lines, R.id.ib_shape_e, R.id.ib_shape_line, R.id.ib_shape_x, R.id.ib_shape_heart, R.id.ib_shape_rect,
        R.id.ib_shape_ring, R.id.ib_shape_triangle, R.id.ib_shape_square, R.id.ib_shape_poly, R.id.ib_shape_star,
        R.id.ib_shape_oval, R.id.ib_shape_web, R.id.ib_shape_w, R.id.ib_shape_grid, R.id.ib_shape_grid2, R.id.ib_shape_wavetv,
        R.id.ib_shape_wavex, R.id.ib_shape_wl, R.id.ib_shape_wave, R.id.ib_shape_eq, R.id.ib_shape_part, R.id.ib_shape_rain,
        R.id.ib_shape_rain2, R.id.ib_shape_w2, R.id.ib_shape_z)

    /**
     * Re-opens the editor on an 800x600 photo of the same layout (left red, right blue, green dot). The shapes' presets
     * (a radius of 300, a frame inset of 425, lines 100-600 wide) are sized for such photos: on 200x150 most cover it all.
     */
    private fun openLargePhoto() = open(photo(800, 600))

    private fun id(name: String) = editor.resources.getIdentifier(name, "id", editor.packageName)

    private fun picture(): Bitmap = (editor.requireViewById<ImageView>(R.id.iv_effect).drawable as BitmapDrawable).bitmap

    /** Opaque samples of the effect layer on a 10-pixel grid, and the number of samples. */
    private fun cover(b: Bitmap): Pair<Int, Int> {
        var opaque = 0
        var all = 0
        for (x in 0 until b.width step 10) for (y in 0 until b.height step 10) {
            all++
            if (Color.alpha(b.getPixel(x, y)) != 0) opaque++
        }
        return Pair(opaque, all)
    }

    /** Whether some pixel the layer covers differs from the photo under it. */
    private fun changesThePhoto(layer: Bitmap): Boolean {
        val photo = (editor.requireViewById<ImageView>(R.id.iv_main).drawable as BitmapDrawable).bitmap
        for (x in 0 until layer.width step 10) for (y in 0 until layer.height step 10)
            if (Color.alpha(layer.getPixel(x, y)) != 0 && layer.getPixel(x, y) != photo.getPixel(x, y)) return true
        return false
    }

    private fun visible(id: Int) = editor.requireViewById<View>(id).visibility == View.VISIBLE

    /** The seek bar the option button put into fl_slider in place of s_main. */
    private fun slider(): SeekBar {
        val frame = editor.requireViewById<FrameLayout>(R.id.fl_slider)
        return (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<SeekBar>().last()
    }

    private fun hold() = shadowOf(slider()).onSeekBarChangeListener.onStartTrackingTouch(slider())

    private fun slideTo(value: Int, min: Int) {
        slider().progress = value - min
        idle()
    }

    private fun release() {
        shadowOf(slider()).onSeekBarChangeListener.onStopTrackingTouch(slider())
        idle()
    }

    private fun openShapes(mode: Int = R.id.ib_f_shape_vector) {
        click(R.id.ib_shapes)
        click(mode)
        glowOff()
    }

    @Test
    fun shapesOpensTheFolderAndEachFillModeOpensTheShapesBarDrawingTheFrame() {
        openLargePhoto()
        click(R.id.ib_shapes)
        assertTrue(visible(R.id.hsv_folder_shapes))
        val drawn = HashMap<Int, Bitmap>()
        for (mode in intArrayOf(R.id.ib_f_shape_vector, R.id.ib_f_shape_solid, R.id.ib_f_shape_white, R.id.ib_f_shape_glow)) {
            click(mode)
            assertTrue(visible(R.id.hsv_shapes))
            drawn[mode] = picture()
            assertTrue(cover(picture()).first > 0)
        }
        // The glow's blur is RenderScript's (nothing under Robolectric): only the three others are told apart.
        assertFalse(drawn[R.id.ib_f_shape_vector]!!.sameAs(drawn[R.id.ib_f_shape_solid]))
        assertFalse(drawn[R.id.ib_f_shape_solid]!!.sameAs(drawn[R.id.ib_f_shape_white]))
        assertFalse(drawn[R.id.ib_f_shape_vector]!!.sameAs(drawn[R.id.ib_f_shape_white]))
    }

    @Test
    fun theCurrentModeRedrawsItsShapeAnotherModeStartsFromTheFrame() {
        openLargePhoto()
        openShapes(R.id.ib_f_shape_solid)
        click(R.id.ib_shape_ring)
        val ring = picture()
        click(R.id.ib_f_shape_solid)
        assertTrue(picture().sameAs(ring))

        click(R.id.ib_f_shape_white)
        val white = picture()
        assertFalse(white.sameAs(ring))
        click(R.id.ib_shape_frame)
        assertTrue(picture().sameAs(white))
    }

    @Test
    fun everyShapeDrawsOverPartOfThePhotoAndShowsItsOptionButtons() {
        for (shape in shapeButtons) {
            openLargePhoto()
            openShapes()
            click(shape)
            val name = editor.resources.getResourceEntryName(shape)
            val (opaque, all) = cover(picture())
            assertTrue("$name draws", opaque > 0)
            assertTrue("$name leaves part of the photo", opaque < all)
            assertTrue("$name differs from the photo", changesThePhoto(picture()))
            assertTrue("$name options", visible(R.id.ll_left_bar) && visible(R.id.ib_i_generate))
        }
    }

    @Test
    fun halfSplitsThePhotoAlongTheCurveThroughItsCentre() {
        openLargePhoto()
        openShapes()
        click(R.id.ib_shape_half)
        // The curve's control point is the photo's centre, so the split is the diagonal from the top left corner.
        val half = picture()
        for (x in 100..700 step 100) {
            assertTrue("below $x", Color.alpha(half.getPixel(x, x * 3 / 4 + 30)) != 0)
            assertEquals("above $x", 0, Color.alpha(half.getPixel(x, x * 3 / 4 - 30)))
        }
    }

    @Test
    fun eachGlyphFontFillsTheGlyphBarInItsFontAndDrawsItsFirstGlyph() {
        click(R.id.ib_shapes)
        val fonts = (1..27).map { id("b_f_shape$it") } + (1..5).map { id("b_f_shape_i$it") }
        var last = picture()
        for (font in fonts) {
            click(font)
            val name = editor.resources.getResourceEntryName(font)
            assertTrue(visible(R.id.hsv_shape_custom))
            for (i in 1..9) {
                val glyph = editor.requireViewById<Button>(id("b_shape_cs$i"))
                assertTrue("$name glyph $i", glyph.text.isNotBlank())
                assertEquals(name, editor.requireViewById<Button>(font).typeface, glyph.typeface)
            }
            assertFalse(name, picture().sameAs(last))
            last = picture()
        }
    }

    @Test
    fun eachGlyphButtonDrawsItsGlyph() {
        click(R.id.ib_shapes)
        click(id("b_f_shape1"))
        val first = picture()
        var last = first
        for (i in 2..9) {
            click(id("b_shape_cs$i"))
            assertFalse("glyph $i", picture().sameAs(last))
            last = picture()
        }
        click(id("b_shape_cs1"))
        assertTrue(picture().sameAs(first))
    }

    /** The slider range, the default the close button puts back, and two other values: all as the slider shows them. */
    private class Option(val button: Int, val min: Int, val max: Int, val default: Int, val a: Int, val b: Int)

    @Test
    fun optionSlidersRedrawLiveOkKeepsTheValueCloseRestoresTheDefault() {
        // The rotate slider shows 180 minus the angle: 180 is the angle 0.
        val options = mapOf(
            R.id.ib_shape_e to listOf(Option(R.id.ib_i_rotate, 0, 360, 180, 150, 120), Option(R.id.ib_i_length, 10, 70, 25, 15, 35),
                Option(R.id.ib_i_interval, 10, 900, 200, 100, 300), Option(R.id.ib_i_stroke, 1, 999, 100, 30, 60),
                Option(R.id.ib_i_count, 1, 20, 5, 1, 2)),
            R.id.ib_shape_star to listOf(Option(R.id.ib_i_star, 1, 200, 80, 30, 150), Option(R.id.ib_i_radius, 0, 100, 0, 30, 90)))
        for ((shape, list) in options) {
            openLargePhoto()
            openShapes()
            click(shape)
            for (o in list) {
                val name = editor.resources.getResourceEntryName(o.button)
                click(o.button)
                assertTrue(name, visible(R.id.ll_right_bar))
                assertEquals(name, o.max - o.min, slider().max)
                hold(); slideTo(o.default, o.min); release()
                val atDefault = picture()

                hold()
                slideTo(o.a, o.min)
                val previewA = picture()
                slideTo(o.b, o.min)
                assertFalse("$name redraws live", picture().sameAs(previewA))
                release()
                val atB = picture()
                assertFalse(name, atB.sameAs(atDefault))
                click(R.id.ib_slider_ok)
                assertFalse(visible(R.id.ll_right_bar))
                assertTrue("$name OK keeps", picture().sameAs(atB))

                click(o.button)
                click(R.id.ib_slider_close)
                assertFalse(visible(R.id.ll_right_bar))
                assertTrue("$name close restores", picture().sameAs(atDefault))
            }
        }
    }

    @Test
    fun rotateStepsTheDirectionOfLevelAndSnapsEAndTriangleWithTheSliderFollowing() {
        openLargePhoto()
        openShapes()
        click(R.id.ib_shape_level)
        val steps = ArrayList<Bitmap>()
        steps.add(picture())
        for (i in 1..3) {
            click(R.id.ib_i_rotate)
            assertTrue(steps.none { it.sameAs(picture()) })
            steps.add(picture())
        }
        click(R.id.ib_i_rotate)
        assertTrue(picture().sameAs(steps[0]))

        click(R.id.ib_shape_e)
        click(R.id.ib_i_rotate)
        hold(); slideTo(90, 0); release()
        val quarter = picture()
        hold(); slideTo(180, 0); release()
        click(R.id.ib_i_rotate)
        assertTrue(picture().sameAs(quarter))
        click(R.id.ib_i_rotate)
        assertEquals(180, slider().progress)    // the angle 0

        click(R.id.ib_shape_triangle)       // starts at 30
        click(R.id.ib_i_rotate)
        click(R.id.ib_i_rotate)
        assertEquals(-30f, editor.rotation)
        assertEquals(210, slider().progress)
    }

    @Test
    fun mirrorAndInverseToggleTheGlyphAndBack() {
        click(R.id.ib_shapes)
        click(id("b_f_shape1"))
        val glyph = picture()
        for (toggle in intArrayOf(R.id.ib_i_mirror, R.id.ib_i_inverse)) {
            assertTrue(visible(toggle))
            click(toggle)
            assertFalse(picture().sameAs(glyph))
            click(toggle)
            assertTrue(picture().sameAs(glyph))
        }
    }

    @Test
    fun generateRandomisesTheShapeEachTime() {
        openLargePhoto()
        openShapes()
        for (shape in intArrayOf(R.id.ib_shape_e, R.id.ib_shape_frame, R.id.ib_shape_rect, R.id.ib_shape_heart)) {
            click(shape)
            var last = picture()
            for (i in 1..2) {
                click(R.id.ib_i_generate)
                assertFalse(editor.resources.getResourceEntryName(shape), picture().sameAs(last))
                last = picture()
            }
        }
    }

    @Test
    fun tapsWhileASliderIsHeldAreDropped() {
        openShapes()
        click(R.id.ib_shape_e)
        click(R.id.ib_i_count)
        val e = picture()
        hold()
        for (tap in intArrayOf(R.id.ib_shape_ring, R.id.ib_i_generate, R.id.ib_i_inverse, R.id.ib_f_shape_solid)) {
            click(tap)
            assertTrue(picture().sameAs(e))
        }
        release()
        click(R.id.ib_shape_ring)
        assertFalse(picture().sameAs(e))
    }
}
