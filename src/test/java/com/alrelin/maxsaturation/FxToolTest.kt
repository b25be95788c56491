/*
 * Drives the FX tool: its folder bar, the eight slots of each effect group, repeat-tap variant
 * cycles, the background button, and taps made while a render is queued. Pictures are compared as
 * copied snapshots with Bitmap.sameAs, so equality means every pixel matches. effectName2 shows
 * which effect a slot picked where pixels cannot. EditorTestBase runs AsyncTask renders at once,
 * except in the last test, which queues them to hold a render open.
 */
package com.alrelin.maxsaturation

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

class FxToolTest : EditorTestBase() {

    /**
     * The eight slot buttons every FX group uses, in label order 1 to 8.
     */
    private val slots = intArrayOf(R.id.b_fx_cs1, R.id.b_fx_cs2, R.id.b_fx_cs3, R.id.b_fx_cs4, R.id.b_fx_cs5, R.id.b_fx_cs6, R.id.b_fx_cs7, R.id.b_fx_cs8)

    /** A copy of what the effect view shows now. */
    private fun shown(): Bitmap = (editor.requireViewById<ImageView>(R.id.iv_effect).drawable as BitmapDrawable).bitmap.let { it.copy(it.config!!, false) }

    /**
     * Same steps as click in EditorTestBase: performClick, then an idle of the main looper.
     */
    private fun tap(id: Int) {
        editor.requireViewById<View>(id).performClick()
        idle()
    }

    private fun visibility(id: Int) = editor.requireViewById<View>(id).visibility

    @Test
    fun fxButtonOpensTheFolderAndClearingRemovesTheEffect() {
        val plain = shown()
        tap(R.id.ib_fx)
        assertEquals(View.VISIBLE, visibility(R.id.hsv_folder_fx))
        // Opening the folder alone leaves the picture untouched.
        assertTrue(plain.sameAs(shown()))

        // Both the FX button and the clear button must remove an applied effect, and the FX group
        // is reapplied before each of them.
        for (clear in intArrayOf(R.id.ib_fx, R.id.ib_ffx_clear)) {
            // Opening the FX group applies its first slot, so the picture changes.
            tap(R.id.ib_ffx_fx)
            assertFalse(plain.sameAs(shown()))
            tap(clear)
            assertTrue(plain.sameAs(shown()))
        }
    }

    @Test
    fun everyGroupOpensItsSlotsAndEverySlotAppliesItsEffect() {
        // Group button, slot label prefix, the effect of each slot (Smart, SmartPro and GradientPro render as "gradient").
        val gradients = Array(8) { "gradient" }
        val groups = listOf(
            Triple(R.id.ib_ffx_fx, "FX", arrayOf("noise", "shift", "shift2", "bloom", "pixel", "blur", "grid", "zoom")),
            Triple(R.id.ib_ffx_gradient, "GD", arrayOf("gradient", "gradient2", "mirror", "mirror2", "radial", "radial2", "aurora1", "aurora1")),
            Triple(R.id.ib_ffx_smart, "HL", gradients),
            Triple(R.id.ib_ffx_smartx, "HP", gradients),
            Triple(R.id.ib_ffx_gradientx, "GP", gradients),
            Triple(R.id.ib_ffx_solid, "GS", arrayOf("gradient", "gradient2", "mirror", "mirror2", "radial", "radial2", "aurora1", "aurora1")),
            Triple(R.id.ib_ffx_tv, "TV", arrayOf("tv", "tv2", "wave2", "wave", "tvAu", "tv2Au", "waveAu", "wave2Au")),
            Triple(R.id.ib_ffx_aurora, "AU", arrayOf("auroraRS", "auroraTV", "auroraWave", "auroraC1", "auroraC2", "auroraC3", "auroraC4", "auroraC5")))
        // RenderScript computes nothing here; aurora1's random strokes may cover the whole small photo.
        val unasserted = setOf("bloom", "blur", "auroraRS", "auroraTV", "auroraWave", "aurora1")
        tap(R.id.ib_fx)
        // Taken after the folder opens, which leaves the picture plain.
        val plain = shown()

        for ((group, label, effects) in groups) {
            tap(group)
            assertEquals(View.VISIBLE, visibility(R.id.hsv_fx_custom))
            for (i in slots.indices) {
                assertEquals(label + (i + 1), editor.requireViewById<Button>(slots[i]).text.toString())
                // Re-tapping the group before each slot starts every slot from the group's opening
                // render.
                tap(group)
                tap(slots[i])
                val picture = shown()
                val where = "$label${i + 1}"
                // isFinishing stays false, so the effect did not close the editor.
                assertFalse(where, editor.isFinishing)
                // aurora1 fills both of the last two slots in GD and GS, so those slots share a
                // name.
                assertEquals(where, effects[i], editor.effectName2)
                assertEquals(where, plain.width, picture.width)
                // Pixels are compared only for effects outside unasserted.
                if (effects[i] !in unasserted) assertFalse(where, plain.sameAs(picture))
            }
        }
    }

    @Test
    fun repeatTapsCycleTheSlotVariant() {
        // Group, cycling slots, number of variants in the cycle (TV's wave and aurora slots draw at random).
        val cycles = listOf(
            Triple(R.id.ib_ffx_fx, slots.copyOfRange(1, 3), 4),
            Triple(R.id.ib_ffx_gradient, slots.copyOfRange(0, 4), 8),
            Triple(R.id.ib_ffx_tv, slots.copyOfRange(0, 2), 2),
            Triple(R.id.ib_ffx_gradientx, slots, 8))
        tap(R.id.ib_fx)
        for ((group, cycling, period) in cycles) {
            tap(group)
            for (slot in cycling) {
                tap(slot)
                val first = shown()
                tap(slot)
                assertFalse(first.sameAs(shown()))
                // After the first tap, period taps in all return to it. With period 4, the first
                // tap, the check tap and three more make the fifth tap show the first variant
                // again.
                repeat(period - 1) { tap(slot) }
                assertTrue(first.sameAs(shown()))
            }
        }
    }

    @Test
    fun backgroundButtonOpensTheGlowSliderInNeonAndTheFrameBarInRed() {
        tap(R.id.ib_fx)
        tap(R.id.ib_ffx_gradient)

        // In the NEON variant, ib_bg shows the glow_control toast and opens the right bar, whose
        // slider runs 0 to 100; the frame bar stays hidden.
        tap(R.id.ib_bg)
        assertEquals(editor.getString(R.string.glow_control), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, visibility(R.id.ll_right_bar))
        val slider = editor.mainSeekBar
        assertEquals(100, slider.max)
        assertEquals(View.GONE, visibility(R.id.ll_frame_bar))

        // The variant is switched mid-test, and the next tap on the same button opens the frame
        // bar instead.
        editor.appVariant = "RED"
        tap(R.id.ib_bg)
        assertEquals(editor.getString(R.string.bg_color), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, visibility(R.id.ll_frame_bar))
        assertEquals(View.GONE, visibility(R.id.ll_right_bar))
    }

    @Test
    fun proGroupsShowTheProUnlockAndTheAuroraGroupMarksItsPack() {
        // Group, whether it is a PRO group, whether it is the aurora pack's.
        val groups = listOf(Triple(R.id.ib_ffx_fx, false, false), Triple(R.id.ib_ffx_smartx, true, false),
            Triple(R.id.ib_ffx_gradientx, true, false), Triple(R.id.ib_ffx_tv, true, false), Triple(R.id.ib_ffx_aurora, false, true))
        for ((group, pro, aurora) in groups) {
            // A new editor for each group, so the unlock button and aurora mark start fresh;
            // photo() reuses the file it already wrote.
            open(photo(200, 150))
            tap(R.id.ib_fx)
            tap(group)
            assertEquals(if (pro) View.VISIBLE else View.GONE, visibility(R.id.b_unlock))
            // b_unlock is shown only for the PRO groups, and only the aurora group sets
            // auroraUnlocked.
            assertEquals(aurora, editor.auroraUnlocked)
        }
    }

    @Test
    fun tapsWhileARenderRunsAreDropped() {
        val pending = ArrayList<Runnable>()
        // Render tasks are queued instead of run, so the first render stays open.
        ShadowPausedAsyncTask.overrideExecutor { pending.add(it) }
        tap(R.id.ib_ffx_fx)
        // Opening the FX group queued exactly one render.
        assertEquals(1, pending.size)

        // Folder, clear, another group, a slot and background taps, all made while that render is
        // queued.
        for (id in intArrayOf(R.id.ib_fx, R.id.ib_ffx_clear, R.id.ib_ffx_tv, R.id.b_fx_cs2, R.id.ib_bg)) tap(id)
        assertEquals(1, pending.size)
        assertEquals("noise", editor.effectName2)
        // The slot labels still read FX1, so the TV group never opened.
        assertEquals("FX1", editor.requireViewById<Button>(R.id.b_fx_cs1).text.toString())

        // Running the queued task and idling delivers its result on the main thread and ends the
        // busy state.
        pending.removeAt(0).run()
        idle()
        tap(R.id.b_fx_cs2)
        // A slot tap now queues one new render and picks shift.
        assertEquals(1, pending.size)
        assertEquals("shift", editor.effectName2)
    }
}
