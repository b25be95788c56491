/*
 * Drives gestures on the editor by dispatching built MotionEvents through the window's decor view.
 * Results are read as pixels of the bitmaps shown in iv_effect and iv_main, the base's 200 × 150
 * photo. centre and reach reduce the effect bitmap to a mean position and a horizontal spread of
 * painted pixels. drag and pinch build timed event sequences on top of touch, which places
 * pointers relative to the picture's centre. The layer tests walk the layer dialogs with answer.
 * pickedGreenPhoto registers content providers so a picker result can be loaded as a new photo.
 */
package com.alrelin.maxsaturation

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.FileInputStream
import java.io.FileOutputStream
import java.time.Duration

/** Gestures on the picture, the move/gesture/hide-bar buttons, frame colours and layers. */
class CanvasTest : EditorTestBase() {

    /**
     * The cast has no null check, so this throws when the view shows no bitmap; painted and the
     * pinch and drag tests rely on the effect view showing one.
     */
    private fun shown(id: Int) = (editor.requireViewById<ImageView>(id).drawable as BitmapDrawable).bitmap
    /**
     * The shapes tool and its solid button are clicked, and glowOff is called, before the shape
     * button itself.
     */
    private fun drawShape(id: Int) { click(R.id.ib_shapes); click(R.id.ib_f_shape_solid); glowOff(); click(id) }
    private fun answer(which: Int) { ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick(); idle() }
    private fun message(d: AlertDialog) = shadowOf(d).message.toString()
    private fun painted(x: Int, y: Int) = Color.alpha(shown(R.id.iv_effect).getPixel(x, y)) > 0

    /** The mean position of the effect's painted pixels, or null when nothing is painted. */
    private fun centre(b: Bitmap): PointF? {
        // A pixel counts when its alpha is above 0. For example, painted pixels at (10, 5) and
        // (30, 5) give the centre (20, 5).
        var n = 0; var sx = 0f; var sy = 0f
        for (y in 0 until b.height) for (x in 0 until b.width) if (Color.alpha(b.getPixel(x, y)) > 0) { n++; sx += x; sy += y }
        return if (n == 0) null else PointF(sx / n, sy / n)
    }

    /** The farthest painted pixel's horizontal distance from the picture's centre (0 when none). */
    private fun reach(b: Bitmap): Int {
        var r = 0
        // With a width of 200 the centre column is 100, so a painted pixel at x = 40 gives a reach
        // of 60.
        for (y in 0 until b.height) for (x in 0 until b.width) if (Color.alpha(b.getPixel(x, y)) > 0) r = maxOf(r, Math.abs(x - b.width / 2))
        return r
    }

    /** One touch event on the screen; the pointers are given as offsets from the picture's centre. */
    private fun touch(down: Long, at: Long, action: Int, vararg xy: Float) {
        // The event is sent to the decor view, so normal dispatch delivers it to whichever view
        // lies on top at that screen point.
        val iv = editor.requireViewById<View>(R.id.iv_effect)
        val loc = IntArray(2).also { iv.getLocationOnScreen(it) }
        // xy holds x,y pairs, one per pointer; pointer ids run from 0, in the order the pairs are
        // given.
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Screen position is the view's screen origin plus its half size plus the offset. For
        // example, a view 400 wide at screen x 0 puts offset 30 at x 230.
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = loc[0] + iv.width / 2f + xy[2 * it]; y = loc[1] + iv.height / 2f + xy[2 * it + 1]; pressure = 1f; size = 1f } }
        editor.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    /** A one-finger drag from the picture's centre, after a pause (so it is no double tap). */
    private fun drag(dx: Float, dy: Float) {
        // Moving the clock on by one second first keeps this down from pairing with an earlier tap
        // into a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val t = SystemClock.uptimeMillis()
        touch(t, 0, MotionEvent.ACTION_DOWN, 0f, 0f)
        // Five moves 20 ms apart each add a fifth of the offset; for dx 30 the finger passes 6,
        // 12, 18, 24 and 30.
        for (i in 1..5) touch(t, i * 20L, MotionEvent.ACTION_MOVE, dx * i / 5, dy * i / 5)
        touch(t, 120, MotionEvent.ACTION_UP, dx, dy)
        idle()
    }

    /** Two fingers left and right of a point right of the centre (clear of the left bar), spread from `from` to `to`. */
    private fun pinch(from: Float, to: Float) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val t = SystemClock.uptimeMillis()
        // Both fingers sit around a point 24 px right of the centre, clear of the left bar.
        val c = 24f
        touch(t, 0, MotionEvent.ACTION_DOWN, c - from, 0f)
        // The pointer index 1 shifted into the action marks the second finger going down.
        touch(t, 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - from, 0f, c + from, 0f)
        // The half-spread moves linearly in ten steps. From 130 to 100 it passes 127, 124 and so
        // on to 100, so the fingers' distance shrinks from 260 to 200.
        for (i in 1..10) { val s = from + (to - from) * i / 10; touch(t, 10 + i * 20L, MotionEvent.ACTION_MOVE, c - s, 0f, c + s, 0f) }
        // The second finger lifts before the first, as a real two-finger release does.
        touch(t, 300, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - to, 0f, c + to, 0f)
        touch(t, 310, MotionEvent.ACTION_UP, c - to, 0f)
        idle()
    }

    @Test
    fun dragMovesTheDrawnShapesPixels() {
        // oneline and half are both drawn from offsetX: the drag must move both
        for (shape in intArrayOf(R.id.ib_shape_oneline, R.id.ib_shape_half)) {
            drawShape(shape)
            val before = centre(shown(R.id.iv_effect))!!
            drag(30f, 0f)
            val after = centre(shown(R.id.iv_effect))!!
            // The check asks only for a shift of more than 5 picture pixels, not the full 30
            // screen pixels of the drag.
            assertTrue("shape $shape: ${before.x} -> ${after.x}", after.x > before.x + 5)
        }
    }

    @Test
    fun pinchScalesTheShape() {
        drawShape(R.id.ib_shape_heart)
        assertNull(centre(shown(R.id.iv_effect)))   // at its first size the heart's outline lies outside the small photo
        pinch(130f, 100f)
        // After the pinch closes from 260 to 200 px apart, the heart must show some pixels, all
        // within 60 px of the centre column.
        val small = reach(shown(R.id.iv_effect))
        assertTrue("small $small", small in 1..60)
        // Spreading the fingers from 200 to 240 px apart must enlarge the heart again.
        pinch(100f, 120f)
        assertTrue(reach(shown(R.id.iv_effect)) > small)
    }

    @Test
    fun pinchResizesAnFxGradientInPlace() {
        click(R.id.ib_fx); click(R.id.ib_ffx_gradient); click(R.id.b_fx_cs1)
        val before = shown(R.id.iv_effect)
        pinch(130f, 100f)
        // The pinch must neither end the activity nor change the 200 × 150 size, yet the
        // gradient's pixels must change.
        assertFalse(editor.isFinishing)
        assertEquals(200 to 150, shown(R.id.iv_effect).width to shown(R.id.iv_effect).height)
        assertFalse(shown(R.id.iv_effect).sameAs(before))
    }

    @Test
    fun moveButtonCyclesFreeXOnlyYOnlyLockedWithIconAndToast() {
        drawShape(R.id.ib_shape_heart)
        pinch(130f, 100f)   // small enough to lie inside the photo
        val move = editor.requireViewById<ImageButton>(R.id.ib_move)
        val steps = listOf(R.drawable.ic_move_x to R.string.move1, R.drawable.ic_move_y to R.string.move2,
                R.drawable.ic_move_lock to R.string.move3, R.drawable.ic_move_xy to R.string.move0)
        // Four taps run the whole cycle: X only, Y only, locked, then free again. Each tap is
        // checked by the icon's resource id and its toast.
        for ((icon, text) in steps) {
            click(R.id.ib_move)
            assertEquals(icon, shadowOf(move.drawable).createdFromResId)
            assertEquals(editor.getString(text), ShadowToast.getTextOfLatestToast())
        }
        click(R.id.ib_move)   // X only: a diagonal drag moves the heart sideways only
        val start = centre(shown(R.id.iv_effect))!!
        drag(30f, 30f)
        val moved = centre(shown(R.id.iv_effect))!!
        assertTrue(moved.x > start.x + 5)
        // The diagonal drag may move the heart vertically by at most 1 px.
        assertEquals(start.y, moved.y, 1f)
        // Two more taps pass Y only and reach the locked state.
        click(R.id.ib_move); click(R.id.ib_move)   // locked: a drag changes nothing and says so
        val locked = shown(R.id.iv_effect)
        ShadowToast.reset()
        drag(30f, 30f)
        assertTrue(shown(R.id.iv_effect).sameAs(locked))
        assertEquals(editor.getString(R.string.move3), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun gestButtonShowsHelpWhenCentredAndRecentresAMovedShape() {
        drawShape(R.id.ib_shape_oneline)
        val centred = shown(R.id.iv_effect)
        click(R.id.ib_gest)
        val help = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(editor.getString(R.string.gest_msg), message(help))
        answer(AlertDialog.BUTTON_POSITIVE)
        drag(30f, 0f)
        assertFalse(shown(R.id.iv_effect).sameAs(centred))
        // Once the shape has moved, the same button recentres it instead of showing help. The
        // latest dialog is still the first help dialog, so no new one opened.
        click(R.id.ib_gest)
        assertTrue(shown(R.id.iv_effect).sameAs(centred))
        assertSame(help, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun hideBarHidesAndShowsTheLeftBar() {
        drawShape(R.id.ib_shape_star)
        val bar = editor.requireViewById<View>(R.id.ll_left_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        click(R.id.ib_hide_bar)
        assertEquals(View.GONE, bar.visibility)
        click(R.id.ib_hide_bar)
        assertEquals(View.VISIBLE, bar.visibility)
    }

    @Test
    fun frameColoursFillTheFrameAndTheCustomColourRebuildsIt() {
        editor.appVariant = "RED"   // only the RED build opens the frame bar from ib_bg
        click(R.id.ib_bg)
        val bar = editor.requireViewById<View>(R.id.ll_frame_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        // Reads the main picture's left and right edge pixels, at x 10 and x 190 on row 75.
        fun frame(id: Int): Pair<Int, Int> { click(id); val b = shown(R.id.iv_main); return b.getPixel(10, 75) to b.getPixel(190, 75) }
        assertEquals(Color.RED to Color.BLUE, frame(R.id.ib_frame_color1))
        val (left, right) = frame(R.id.ib_frame_color2)
        // The second frame colour gives two different greys, each with equal red, green and blue.
        for (c in intArrayOf(left, right)) assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c))
        assertNotEquals(left, right)
        assertEquals(Color.BLACK to Color.BLACK, frame(R.id.ib_frame_color3))
        assertEquals(Color.WHITE to Color.WHITE, frame(R.id.ib_frame_color4))
        assertEquals(editor.accentColor to editor.accentColor, frame(R.id.ib_frame_color5))

        click(R.id.ib_frame_color6)
        assertEquals(View.VISIBLE, editor.requireViewById<View>(R.id.ll_custom_bar).visibility)
        val red = editor.requireViewById<SeekBar>(R.id.s_color_red)
        red.progress = 200
        // Setting progress in code sends no stop-tracking event, so the test calls
        // onStopTrackingTouch itself. The other two channels stay at 128.
        shadowOf(red).onSeekBarChangeListener.onStopTrackingTouch(red)
        assertEquals(Color.rgb(200, 128, 128), shown(R.id.iv_main).getPixel(100, 75))
        click(R.id.ib_frame_ok)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun newLayerKeepsTheEffectUnderTheNextOne() {
        drawShape(R.id.ib_shape_oneline)
        // The line paints (100, 10), which the half shape alone leaves empty; after the layer is
        // made, both points painted shows the line kept under the new shape.
        assertTrue(painted(100, 10))
        click(R.id.ib_layer)
        assertEquals(editor.getString(R.string.layers), message(ShadowAlertDialog.getLatestAlertDialog()))
        answer(AlertDialog.BUTTON_POSITIVE)
        // The first Yes asks whether to open a new image; the second Yes keeps the effect as a
        // layer without one.
        assertEquals(editor.getString(R.string.new_image_alert), message(ShadowAlertDialog.getLatestAlertDialog()))
        answer(AlertDialog.BUTTON_POSITIVE)   // keep it as a layer, no new photo
        assertEquals(editor.getString(R.string.layer) + " 2", ShadowToast.getTextOfLatestToast())
        click(R.id.ib_shape_half)             // half alone leaves (100, 10) empty
        assertTrue(painted(100, 10))
        assertTrue(painted(10, 140))
    }

    @Test
    fun newLayerFromANewPhotoMergesTheEffectAndLoadsThePhotoIntoTheSameCanvas() {
        val picker = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" } }
        shadowOf(editor.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker)
        drawShape(R.id.ib_shape_oneline)
        click(R.id.ib_layer)
        answer(AlertDialog.BUTTON_POSITIVE)
        answer(AlertDialog.BUTTON_NEGATIVE)   // open another image
        assertEquals(editor.getString(R.string.layer) + " 2", ShadowToast.getTextOfLatestToast())
        val pick = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)

        // The picked photo is 100 × 100, yet the effect stays 200 × 150: the new photo loads into
        // the same canvas.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, Intent().setData(pickedGreenPhoto()))
        idle()
        val effect = shown(R.id.iv_effect)
        assertEquals(200 to 150, effect.width to effect.height)
        assertTrue(painted(100, 10))   // the merged line stays
        click(R.id.ib_shape_half)      // a shape now shows the new, one-colour photo (filtered) over the layer
        assertTrue(painted(10, 140))
        // The new photo has one colour, so two points of the shape show the same pixel.
        assertEquals(shown(R.id.iv_effect).getPixel(10, 140), shown(R.id.iv_effect).getPixel(150, 140))
        assertTrue(painted(100, 10))
    }

    @Test
    fun clearLayersAsksAgainWhenALayerExistsThenDropsIt() {
        drawShape(R.id.ib_shape_oneline)
        click(R.id.ib_layer); answer(AlertDialog.BUTTON_POSITIVE); answer(AlertDialog.BUTTON_POSITIVE)
        click(R.id.ib_shape_half)
        click(R.id.ib_layer)
        // With a layer present, No asks again with clear_all_layers before anything is dropped.
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(editor.getString(R.string.clear_all_layers), message(ShadowAlertDialog.getLatestAlertDialog()))
        answer(AlertDialog.BUTTON_POSITIVE)
        assertFalse(painted(100, 10))   // the line layer is gone, the half is drawn again
        assertTrue(painted(10, 140))
        // The main picture's pixel at (10, 75) is Color.RED again after the clear.
        assertEquals(Color.RED, shown(R.id.iv_main).getPixel(10, 75))
    }

    @Test
    fun clearWithoutALayerDropsTheEffectAndAnEmptyNewLayerIsRefused() {
        click(R.id.ib_layer)
        // Without a layer, No clears the effect with no second question, so the effect view then
        // shows no bitmap.
        answer(AlertDialog.BUTTON_NEGATIVE)
        val asked = ShadowAlertDialog.getLatestAlertDialog()
        assertNull((editor.requireViewById<ImageView>(R.id.iv_effect).drawable as BitmapDrawable?)?.bitmap)
        click(R.id.ib_layer)
        assertNotEquals(asked, ShadowAlertDialog.getLatestAlertDialog())
        answer(AlertDialog.BUTTON_POSITIVE); answer(AlertDialog.BUTTON_POSITIVE)
        // The effect is empty now, so keeping it as a new layer is refused with the empty_layer
        // toast.
        assertEquals(editor.getString(R.string.empty_layer), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun layersRefuseWhileALockedPackItemIsInUse() {
        // a pack item picked as a user picks it: the custom colour, the aurora FX group, a PRO FX group
        val cases = listOf(intArrayOf(R.id.ib_color, R.id.ib_ff_custom) to R.string.locked_pack,
                intArrayOf(R.id.ib_fx, R.id.ib_ffx_aurora) to R.string.locked_pack, intArrayOf(R.id.ib_fx, R.id.ib_ffx_smartx) to R.string.lockbypro)
        for ((item, text) in cases) {
            // Each case opens a fresh photo, so an item picked in one case is not in use in the
            // next.
            open(photo(200, 150))
            for (id in item) click(id)
            // Resetting the dialogs lets assertNull prove that the layer tap opened none.
            ShadowAlertDialog.reset()
            click(R.id.ib_layer)
            assertEquals(editor.getString(text), ShadowToast.getTextOfLatestToast())
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        }
    }

    /** A picked photo as the system picker hands it over: a document Uri with its media-store row. */
    private fun pickedGreenPhoto(): Uri {
        val b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        b.eraseColor(Color.GREEN)
        val f = folder.newFile("green.png")
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The document id in the Uri matches the document_id column the provider returns.
        val uri = Uri.parse("content://picker.documents/document/image%3A42")
        val provider = object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                MatrixCursor(arrayOf("document_id", MediaStore.Images.Media.DATA)).apply { addRow(arrayOf("image:42", f.path)) }
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }
        // The provider answers under both the picker's authority and MediaStore's, so a query to
        // either finds the row.
        ShadowContentResolver.registerProviderInternal("picker.documents", provider)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider)
        // Opening the Uri as a stream reads the green PNG written above.
        shadowOf(editor.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(f) }
        return uri
    }
}
