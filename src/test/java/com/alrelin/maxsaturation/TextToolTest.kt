package com.alrelin.maxsaturation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream

class TextToolTest : EditorTestBase() {
    private val styles = intArrayOf(R.id.ib_f_text_effect, R.id.ib_f_text_banner, R.id.ib_f_text_stroke, R.id.ib_f_text_solid,
        R.id.ib_f_text_white, R.id.ib_f_text_glow, R.id.ib_f_text_player, R.id.ib_f_text_noti)

    private fun effect(): Bitmap = (editor.requireViewById<ImageView>(R.id.iv_effect).drawable as BitmapDrawable).bitmap
    private fun visible(id: Int) = editor.requireViewById<View>(id).visibility == View.VISIBLE
    private fun same(a: Bitmap, b: Bitmap) = a.sameAs(b)

    /** Opens a text dialog with its button, types [text] and presses [which]; gives back the dialog. */
    private fun answer(id: Int, text: String, which: Int = DialogInterface.BUTTON_POSITIVE): AlertDialog {
        click(id)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(text)
        dialog.getButton(which).performClick(); idle()
        return dialog
    }

    /** The plain text style over the test photo, with the text "Hello". */
    private fun plainText() {
        click(R.id.ib_text); click(R.id.ib_f_text_effect)
        answer(R.id.ib_i_edit_text, "Hello")
    }

    /**
     * The notification template writes its text about 410 px left of the centre (size 150), off a
     * 200 px photo; this reopens the editor on a wider one.
     */
    private fun reopenOnWidePhoto() {
        val b = Bitmap.createBitmap(840, 300, Bitmap.Config.ARGB_8888)
        Canvas(b).drawColor(Color.RED)
        val f = folder.newFile("wide.png")
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("imageUri", Uri.fromFile(f))
        editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        idle()
    }

    @Test
    fun textButtonOpensTheFolderAndGivesBackTheGesturesOfADrawnText() {
        click(R.id.ib_text)
        assertTrue(visible(R.id.hsv_folder_text))
        assertFalse(visible(R.id.ib_gest))

        click(R.id.ib_f_text_effect)
        click(R.id.ib_text)
        assertTrue(visible(R.id.hsv_folder_text))
        assertFalse(visible(R.id.hsv_text))
        assertTrue(visible(R.id.ib_gest) && visible(R.id.ib_move) && visible(R.id.ib_bg))
    }

    @Test
    fun eachStyleDrawsTheTextAndOpensTheFontBarOrTheTemplateOptions() {
        click(R.id.ib_text)
        val photo = effect()
        var previous = photo
        for (id in styles) {
            click(id)
            val name = editor.resources.getResourceEntryName(id)
            // Glow differs from white only by its RenderScript halo, which computes nothing here.
            assertFalse(name, same(if (id == R.id.ib_f_text_glow) photo else previous, effect()))
            previous = effect()
            val template = id == R.id.ib_f_text_player || id == R.id.ib_f_text_noti
            assertEquals(name, !template, visible(R.id.hsv_text))
            assertEquals(name, template, visible(R.id.ib_i_edit_text2))
        }
    }

    @Test
    fun eachFontButtonRedrawsTheTextInItsFont() {
        plainText()
        click(R.id.b_font3)
        val defaultFont = effect()
        val ids = (1..39).map { "b_font$it" } + (1..11).map { "b_font_pro$it" }
        for (name in ids) {
            val id = editor.resources.getIdentifier(name, "id", editor.packageName)
            click(id)
            assertEquals(name, id == R.id.b_font3, same(defaultFont, effect()))
        }
    }

    @Test
    fun textDialogRedrawsWithNewTextWhileCancelAndAnEmptyFieldChangeNothing() {
        plainText()
        val hello = effect()
        answer(R.id.ib_i_edit_text, "Bye")
        assertFalse(same(hello, effect()))

        val bye = effect()
        answer(R.id.ib_i_edit_text, "")
        assertTrue(same(bye, effect()))
        val cancelled = answer(R.id.ib_i_edit_text, "Hello", DialogInterface.BUTTON_NEGATIVE)
        assertFalse(cancelled.isShowing)
        assertTrue(same(bye, effect()))
        assertEquals("Bye", editor.text)
    }

    @Test
    fun templatesRedrawWithANewSecondText() {
        reopenOnWidePhoto()
        click(R.id.ib_text)
        for (id in intArrayOf(R.id.ib_f_text_player, R.id.ib_f_text_noti)) {
            click(id)
            val template = effect()
            answer(R.id.ib_i_edit_text2, "")
            assertTrue(same(template, effect()))
            assertFalse(answer(R.id.ib_i_edit_text2, "Song", DialogInterface.BUTTON_NEGATIVE).isShowing)
            assertTrue(same(template, effect()))
            answer(R.id.ib_i_edit_text2, "Song $id")
            assertFalse(editor.resources.getResourceEntryName(id), same(template, effect()))
        }
    }

    @Test
    fun gridRepeatsTheTextAndRefusesTextOfSeveralLines() {
        plainText()
        click(R.id.ib_i_grid)
        val grid = effect()
        click(R.id.ib_i_grid)    // off again: the same size (200) without the repeats
        assertFalse(same(grid, effect()))

        answer(R.id.ib_i_edit_text, "Two\nlines")
        val twoLines = effect()
        click(R.id.ib_i_grid)
        assertEquals(editor.getString(R.string.grid_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(same(twoLines, effect()))
    }

    @Test
    fun mirrorHighlightAndRotateRedrawTheText() {
        plainText()
        for (id in intArrayOf(R.id.ib_i_mirror, R.id.ib_i_highlight)) {
            val before = effect()
            click(id)
            assertFalse(editor.resources.getResourceEntryName(id), same(before, effect()))
            click(id)
            assertTrue(editor.resources.getResourceEntryName(id), same(before, effect()))
        }
        val upright = effect()
        click(R.id.ib_i_rotate)    // opens the angle slider
        assertTrue(visible(R.id.ll_right_bar))
        click(R.id.ib_i_rotate)    // a quarter turn
        assertEquals(90f, editor.rotation)
        assertFalse(same(upright, effect()))
    }
}
