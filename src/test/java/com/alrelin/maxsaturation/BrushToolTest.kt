package com.alrelin.maxsaturation

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class BrushToolTest : EditorTestBase() {

    private fun shown(): Bitmap? = (editor.requireViewById<ImageView>(R.id.iv_effect).drawable as? BitmapDrawable)?.bitmap

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick(); idle()
    }

    /**
     * A finger drawn left to right across the picture along picture row [row], a frame drawn after each move;
     * returns the drawing view as the screen showed it before the finger lifted.
     */
    private fun stroke(row: Int): Bitmap {
        val d = editor.drawView
        val screen = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)
        val frame = Canvas(screen)
        val k = d.width / 200f // the strokes are scaled to the picture's width and centred in height
        val y = (row + (d.height / k - 150) / 2) * k
        for (i in 0..20) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 20) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            d.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, (5 + 9.5f * i) * k, y, 0))
            if (i < 20) d.draw(frame)
        }
        idle()
        return screen
    }

    /** Opens a slider with its button and drags it to the top end. */
    private fun slideToTheTop(id: Int) {
        click(id)
        drag(editor.mainSeekBar, editor.mainSeekBar.max)
    }

    /** ib_bg, the glow's slider, is not shown with the brush: the glow is set off as that slider does, or the NEON glow
     *  of 150 would spread every stroke over this small photo. */
    @Before
    fun sharpStrokes() { editor.blurRadius = 0f }

    @Test
    fun brushOpensItsBarAndTheEraserClearsOnlyAlongTheStroke() {
        val before = shown()!!
        click(R.id.ib_brush)
        assertSame(editor.requireViewById<View>(R.id.cl_draw), editor.drawView.parent)
        for (id in intArrayOf(R.id.hsv_brush, R.id.ib_i_brush_size, R.id.ib_i_brush_blur, R.id.ib_i_clear_brush, R.id.ib_i_cancel_brush))
            assertEquals(View.VISIBLE, editor.requireViewById<View>(id).visibility)
        stroke(75)
        val after = shown()!!
        assertEquals(0, Color.alpha(after.getPixel(50, 75)))
        assertEquals(0, Color.alpha(after.getPixel(150, 75)))
        assertEquals(before.getPixel(50, 10), after.getPixel(50, 10))
        assertEquals(before.getPixel(150, 140), after.getPixel(150, 140))
    }

    @Test
    fun eachBrushPaintsAlongTheStrokeAndTheBlurredOnesRunToTheirEnd() {
        val before = shown()!!
        click(R.id.ib_brush)
        for (id in intArrayOf(R.id.ib_brush_effect, R.id.ib_brush_pixel, R.id.ib_brush_solid, R.id.ib_brush_white, R.id.ib_brush_glow)) {
            click(R.id.ib_eraser)
            stroke(75)
            click(id)
            stroke(75)
            val after = shown()!!
            assertNotEquals(0, Color.alpha(after.getPixel(50, 75)))
            assertNotEquals(0, Color.alpha(after.getPixel(150, 75)))
            assertEquals(before.getPixel(50, 10), after.getPixel(50, 10))
            assertEquals(before.getPixel(150, 140), after.getPixel(150, 140))
        }
        // blur and aurora show only what RenderScript computes, which is nothing here: their renders
        // must run to their end, and the drawing view shows each one's own stroke colours meanwhile
        val colours = HashSet<Int>()
        for (id in intArrayOf(R.id.ib_brush_blur, R.id.ib_brush_aurora1, R.id.ib_brush_aurora2, R.id.ib_brush_aurora3,
                R.id.ib_brush_aurora4, R.id.ib_brush_aurora5, R.id.ib_brush_aurora6, R.id.ib_brush_aurora7)) {
            click(id)
            val last = shown()
            val screen = stroke(75)
            assertNotSame(last, shown())
            assertEquals(View.GONE, editor.requireViewById<View>(R.id.progress).visibility)
            colours.add(screen.getPixel(screen.width / 4, screen.height / 2))
        }
        assertEquals(8, colours.size)
    }

    /** An eraser stroke at the default size leaves a pixel 30 px away; then [slider] goes to its top and
     *  the next stroke is drawn: returns the alpha of the pixel 30 px from that stroke. */
    private fun alphaBesideAStrokeAfterSliding(slider: Int): Int {
        val before = shown()!!
        click(R.id.ib_brush)
        stroke(35)
        assertEquals(before.getPixel(50, 5), shown()!!.getPixel(50, 5))
        slideToTheTop(slider)
        stroke(115)
        return Color.alpha(shown()!!.getPixel(50, 145))
    }

    @Test
    fun theSizeSliderWidensTheNextStroke() {
        assertEquals(0, alphaBesideAStrokeAfterSliding(R.id.ib_i_brush_size))
    }

    @Test
    fun theBlurSliderSoftensTheNextStroke() {
        val soft = alphaBesideAStrokeAfterSliding(R.id.ib_i_brush_blur)
        assert(soft in 1..254) { "alpha $soft" }
    }

    @Test
    fun cancelAsksAndYesRendersWithoutTheStrokes() {
        val before = shown()!!
        click(R.id.ib_brush)
        stroke(75)
        click(R.id.ib_i_cancel_brush)
        assertEquals(editor.getString(R.string.cancel_eraser), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(0, Color.alpha(shown()!!.getPixel(50, 75)))
        click(R.id.ib_i_cancel_brush)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(before.getPixel(50, 75), shown()!!.getPixel(50, 75))
        assertEquals(before.getPixel(150, 75), shown()!!.getPixel(150, 75))
    }

    @Test
    fun clearAsksAndYesPutsBackTheStoredLayer() {
        click(R.id.ib_layer)
        answer(DialogInterface.BUTTON_POSITIVE) // new layer
        answer(DialogInterface.BUTTON_POSITIVE) // no other image: the effect becomes the layer
        val layer = editor.backgroundBitmap!!
        click(R.id.ib_brush)
        assertSame(layer, shown())
        click(R.id.ib_eraser)
        stroke(75)
        assertEquals(0, Color.alpha(shown()!!.getPixel(50, 75)))
        click(R.id.ib_i_clear_brush)
        assertEquals(editor.getString(R.string.clear_layer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertSame(layer, shown())
    }

    @Test
    fun onAnEmptyLayerTheBrushStartsWithTheEffectBrush() {
        val before = shown()!!
        click(R.id.ib_layer)
        answer(DialogInterface.BUTTON_NEGATIVE) // clear layers
        assertNull(shown())
        click(R.id.ib_brush)
        assertEquals("standart", editor.brushStyle)
        stroke(75)
        val after = shown()!!
        assertEquals(before.getPixel(50, 75), after.getPixel(50, 75))
        assertEquals(0, Color.alpha(after.getPixel(50, 10)))
    }

    @Test
    fun leavingTheBrushForAnotherToolAndComingBackWorks() {
        click(R.id.ib_brush)
        for (tool in intArrayOf(R.id.ib_color, R.id.ib_fx, R.id.ib_shapes, R.id.ib_text)) {
            click(tool)
            assertNull(editor.drawView.parent)
            assertEquals(View.GONE, editor.requireViewById<View>(R.id.hsv_brush).visibility)
            click(R.id.ib_brush)
            assertSame(editor.requireViewById<View>(R.id.cl_draw), editor.drawView.parent)
        }
        click(R.id.ib_eraser)
        stroke(75)
        assertEquals(0, Color.alpha(shown()!!.getPixel(50, 75)))
    }
}
