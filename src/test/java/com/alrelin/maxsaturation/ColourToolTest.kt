/*
 * Drives the editor's Colour tool by clicks and slider drags on the 200x150 test photo from
 * EditorTestBase, and judges each step by three pixels of the effect view. Each click is followed
 * by an idle of the main looper, so a render has finished before pixels are read. Equal pixel
 * triples mean a step changed nothing or was undone, and differing triples mean a filter, preset,
 * colour or slider took effect.
 */
package com.alrelin.maxsaturation

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The Colour tool, driven from its buttons; the effect view's pixels are read at three spots of the photo. */
class ColourToolTest : EditorTestBase() {

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun shown(id: Int) = editor.requireViewById<View>(id).visibility == View.VISIBLE

    /** The effect at the red half, the blue half and the green dot. */
    private fun pixels(): List<Int> {
        // In the 200x150 photo, (20, 75) is red, (180, 75) is blue and (100, 75) is the centre of
        // the green dot of radius 150 / 7.5 = 20.
        val b: Bitmap = (editor.requireViewById<ImageView>(R.id.iv_effect).drawable as BitmapDrawable).bitmap
        return listOf(b.getPixel(20, 75), b.getPixel(180, 75), b.getPixel(100, 75))
    }

    /**
     * The shared seek bar that the brightness and contrast buttons both drive below.
     */
    private fun slider() = editor.mainSeekBar

    @Test
    fun colourButtonOpensTheFolderBarAndResetsToTheDefaultWhileNothingIsDrawn() {
        // The picture the editor renders on opening, which is later used as the reset target.
        val default = pixels()
        // The starter bar followed by filter 6 draws a layer, so the effect no longer matches the
        // opening render.
        click(R.id.ib_ff_starter); click(R.id.b_filter6)
        val blue = pixels()
        assertNotEquals(default, blue)

        click(R.id.ib_color)
        assertTrue(shown(R.id.hsv_folder_filter))
        assertEquals(1, editor.editMode)
        assertEquals(blue, pixels()) // a layer is drawn: the bar opens without re-rendering

        editor.resultBitmap = null // the first render has not ended yet
        click(R.id.ib_color)
        // With resultBitmap null, the same button re-renders the default picture, so the pixels
        // match those taken before filter 6.
        assertEquals(default, pixels())
    }

    @Test
    fun eachOfTheFourteenBasicFiltersRecoloursThePhotoItsOwnWay() {
        click(R.id.ib_color); click(R.id.ib_ff_starter)
        assertTrue(shown(R.id.hsv_filter))
        val seen = HashSet<List<Int>>()
        for (n in 1..14) {
            // Buttons are found by name, b_filter1 to b_filter14. For a missing name getIdentifier
            // gives 0 and requireViewById throws.
            click(editor.resources.getIdentifier("b_filter$n", "id", editor.packageName))
            val p = pixels()
            assertNotEquals("F$n keeps the photo's halves apart", p[0], p[1])
            // HashSet.add returns false for a triple already seen, so two filters with the same
            // three pixels fail the test.
            assertTrue("filter $n gives its own colours", seen.add(p))
        }
    }

    @Test
    fun eachGroupFolderFillsItsNinePresetsAndEachPresetRendersItsColours() {
        // Thirteen folder buttons in insertion order, each with the prefix of its preset labels;
        // for example, ib_ff_indigo gives IN1 to IN9.
        val groups = linkedMapOf(R.id.ib_ff_mars to "M", R.id.ib_ff_forest to "A", R.id.ib_ff_ocean to "O",
            R.id.ib_ff_indigo to "IN", R.id.ib_ff_uv to "U", R.id.ib_ff_lime to "L", R.id.ib_ff_orange to "OR",
            R.id.ib_ff_bb to "B", R.id.ib_ff_sunset to "ST", R.id.ib_ff_dust to "DS", R.id.ib_ff_sky to "SK",
            R.id.ib_ff_gray to "GR", R.id.ib_ff_snow to "SW")
        // First-preset triples of the groups opened so far; a repeat would mean two groups open on
        // the same colours.
        val firsts = HashSet<List<Int>>()
        // ib_color is tapped once, and the group buttons are then tapped one after another.
        click(R.id.ib_color)
        for ((id, group) in groups) {
            click(id)
            assertTrue(shown(R.id.hsv_filter_custom))
            assertEquals(group + "1", editor.requireViewById<Button>(R.id.b_filter_cs1).text)
            assertEquals(group + "9", editor.requireViewById<Button>(R.id.b_filter_cs9).text)
            val opened = pixels() // opening a group applies its first preset
            assertTrue("$group's first preset has its own colours", firsts.add(opened))
            click(R.id.b_filter_cs5)
            assertNotEquals("$group 5 differs from $group 1", opened, pixels())
            click(R.id.b_filter_cs1)
            // Returning to preset 1 must reproduce the opening triple exactly, so a preset renders
            // the same pixels each time.
            assertEquals(opened, pixels())
        }
    }

    @Test
    fun colourSplashShowsTheThreeCustomColoursAndTheRgbBarRecoloursThePhoto() {
        click(R.id.ib_color)
        val before = pixels()
        click(R.id.ib_ff_custom)
        // The three colour indicators plus invert and turn.
        for (id in intArrayOf(R.id.ib_i_color1, R.id.ib_i_color2, R.id.ib_i_color3, R.id.ib_i_reverse, R.id.ib_i_angle))
            assertTrue(shown(id))
        assertNotEquals(before, pixels())
        // Unpaid user: the custom pack is marked as in use, so save refuses with "locked pack".
        assertTrue(editor.customUnlocked)

        val red = editor.requireViewById<SeekBar>(R.id.s_color_red)
        // The pairs are built before the loop, so each start value is the colour as it was before
        // any drag.
        for ((indicator, start) in listOf(R.id.ib_i_color1 to editor.customColor1, R.id.ib_i_color2 to editor.customColor2, R.id.ib_i_color3 to editor.customColor3)) {
            click(indicator)
            assertTrue(shown(R.id.ll_custom_bar))
            // Picking an indicator loads that colour's red channel into the shared red slider.
            assertEquals(android.graphics.Color.red(start), red.progress)
            assertEquals("" + red.progress, editor.requireViewById<TextView>(R.id.tv_color_red).text.toString())
            val old = pixels()
            // Progress 200 drags to 0 and 30 drags to 255, so the jump is always at least 127
            // steps.
            drag(red, if (red.progress > 128) 0 else 255)
            assertNotEquals(old, pixels())
        }
        click(R.id.ib_custom_ok)
        assertTrue(!shown(R.id.ll_custom_bar))
    }

    @Test
    fun invertAndTurnToggleThePicture() {
        click(R.id.ib_color); click(R.id.ib_ff_starter)
        val plain = pixels()
        // Invert is a toggle: a second tap must give back the exact triple.
        click(R.id.ib_i_reverse)
        val inverted = pixels()
        assertNotEquals(plain, inverted)
        click(R.id.ib_i_reverse)
        assertEquals(plain, pixels())

        click(R.id.ib_i_angle)
        val turned = pixels()
        // Turning swaps what the left and right samples show; the dot sample is not checked.
        assertEquals(plain[0], turned[1])
        assertEquals(plain[1], turned[0])
        click(R.id.ib_i_angle)
        assertEquals(plain, pixels())
    }

    @Test
    fun brightnessAndContrastSlidersChangeThePictureOkKeepsItCloseResetsIt() {
        click(R.id.ib_color); click(R.id.ib_ff_starter)
        val plain = pixels()

        click(R.id.ib_i_brightness)
        assertTrue(shown(R.id.ll_right_bar))
        drag(slider(), 150) // +50
        val bright = pixels()
        assertNotEquals(plain, bright)
        // OK hides the bar and keeps the dragged value.
        click(R.id.ib_slider_ok)
        assertTrue(!shown(R.id.ll_right_bar))
        assertEquals(bright, pixels())

        click(R.id.ib_i_contrast)
        assertTrue(shown(R.id.ll_right_bar))
        drag(slider(), 20) // 3.0
        assertNotEquals(bright, pixels())
        // Close drops the contrast change, so the picture returns to the brightness-only triple.
        click(R.id.ib_slider_close)
        assertTrue(!shown(R.id.ll_right_bar))
        assertEquals(bright, pixels())

        click(R.id.ib_i_brightness)
        click(R.id.ib_slider_close)
        // Opening brightness and closing it at once brings back the plain picture, so close resets
        // the setting to its default rather than to the +50 kept earlier.
        assertEquals(plain, pixels())
    }

    @Test
    fun tapsWhileASliderIsHeldAreDropped() {
        click(R.id.ib_color); click(R.id.ib_ff_custom); click(R.id.ib_i_color1)
        val red = editor.requireViewById<SeekBar>(R.id.s_color_red)
        // The editor's own listener, called directly so that the slider stays held between the two
        // calls.
        val l = shadowOf(red).onSeekBarChangeListener
        val held = pixels()
        l.onStartTrackingTouch(red)
        // Filter, group, preset, invert, brightness and Colour taps; none may change the picture
        // while the slider is held.
        for (id in intArrayOf(R.id.ib_ff_starter, R.id.b_filter5, R.id.ib_ff_mars, R.id.b_filter_cs5, R.id.ib_i_reverse, R.id.ib_i_brightness, R.id.ib_color)) {
            click(id)
            assertEquals(held, pixels())
        }
        // The dropped taps opened no bars either.
        assertTrue(!shown(R.id.hsv_filter) && !shown(R.id.ll_right_bar))
        // Releasing the slider and idling lets taps through again, so filter 5 now renders.
        l.onStopTrackingTouch(red); idle()
        click(R.id.ib_ff_starter); click(R.id.b_filter5)
        assertNotEquals(held, pixels())
    }
}
