/*
 * Drives the editor activity from EditorTestBase through its three unlock packs. Each test picks a
 * pack's item with its tool button, taps the pack's unlock button and answers its dialog. It then
 * checks whether the unlock button still shows and whether save writes the picture. Paid state
 * comes only from BillingClient.ownedSkus: tests that need bought packs fill it with the editor's
 * three SKU ids, and setUnpaid empties it after every test. tap and answer run idle after each
 * click, so dialogs, toasts and visibility changes are in place before the next assertion reads
 * them.
 */
package com.alrelin.maxsaturation

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast

/** The three unlock packs against the billing stand-in, which answers unpaid unless a test sets it to paid. */
class BillingTest : EditorTestBase() {

    /** A pack: the tool and the item of it that a user picks, its unlock button, dialog title and save refusal. */
    class Pack(val tool: Int, val item: Int, val unlock: Int, val title: Int, val refusal: Int)

    /**
     * pro and custom are both picked through the colour tool and aurora through the brush tool.
     * pro refuses saving with lockbypro, while custom and aurora share locked_pack.
     */
    val pro = Pack(R.id.ib_color, R.id.ib_ff_uv, R.id.b_unlock, R.string.unlock_pro, R.string.lockbypro)
    val custom = Pack(R.id.ib_color, R.id.ib_ff_custom, R.id.b_unlock_custom, R.string.custom_pack, R.string.locked_pack)
    val aurora = Pack(R.id.ib_brush, R.id.ib_brush_aurora1, R.id.b_unlock_aurora, R.string.aurora_pack, R.string.locked_pack)
    val packs = listOf(pro, custom, aurora)

    /**
     * ownedSkus is reached through the class, not an instance, so it outlives each test; emptying
     * it here keeps one test's paid packs from unlocking the next test's editor.
     */
    @After
    fun setUnpaid() {
        BillingClient.ownedSkus.clear()
    }

    fun tap(id: Int) {
        // requireViewById throws when the id is not in the layout, so a wrong id fails the test
        // instead of clicking nothing.
        editor.requireViewById<View>(id).performClick()
        idle()
    }

    fun use(pack: Pack) {
        tap(pack.tool)
        tap(pack.item)
    }

    fun visibility(id: Int) = editor.requireViewById<View>(id).visibility

    fun answer(button: Int) {
        // getLatestAlertDialog returns null when no dialog was shown, so calling this with no
        // dialog open fails with a NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    /** Taps save; true when the picture was written, else the refusal toast is [refusal]. */
    fun saves(refusal: Int? = null): Boolean {
        // The toast is reset first so the latest toast can only come from this save tap.
        ShadowToast.reset()
        // A write is detected only by the media scanner's saved paths growing by at least one. For
        // example, 2 paths before and 3 after returns true.
        val before = ShadowMediaScannerConnection.getSavedPaths().size
        tap(R.id.b_save)
        if (refusal != null) assertEquals(editor.getString(refusal), ShadowToast.getTextOfLatestToast())
        return ShadowMediaScannerConnection.getSavedPaths().size > before
    }

    @Test
    fun editorOpensWithTheUnlockButtonsShowingTheirTexts() {
        for ((id, text) in listOf(R.id.b_unlock_custom to R.string.unlock_custom, R.id.b_unlock_aurora to R.string.unlock_aurora)) {
            assertEquals(View.VISIBLE, visibility(id))
            assertEquals(editor.getString(text), editor.requireViewById<Button>(id).text.toString())
        }
        // A new picture has no PRO item in use: the PRO unlock button shows once one is picked.
        assertEquals(View.GONE, visibility(R.id.b_unlock))
        use(pro)
        assertEquals(View.VISIBLE, visibility(R.id.b_unlock))
        assertEquals(editor.getString(R.string.unlock_pro), editor.requireViewById<Button>(R.id.b_unlock).text.toString())
    }

    @Test
    fun unlockButtonsShowLoadingUntilThePackDetailsArrive() {
        // A fresh editor is only created and the looper is not run before the taps. The billing
        // answer with the pack details is still queued, so every unlock tap can only show the
        // loading toast and no dialog opens.
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, EditorActivity::class.java).putExtra("imageUri", Uri.fromFile(photo(200, 150)))
        editor = Robolectric.buildActivity(EditorActivity::class.java, intent).create().get()
        for (pack in packs) {
            ShadowToast.reset()
            editor.requireViewById<View>(pack.unlock).performClick()
            assertEquals(editor.getString(R.string.loading), ShadowToast.getTextOfLatestToast())
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Runs the queued work, including the billing answer, before the test ends.
        idle()
    }

    @Test
    fun unlockButtonsShowTheirPacksDialogOnceTheDetailsArrived() {
        for (pack in packs) {
            use(pack)
            tap(pack.unlock)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertEquals(editor.getString(pack.title), shadowOf(dialog).title.toString())
            // The dialog is closed with No so the next pack's tap starts with no dialog showing.
            answer(DialogInterface.BUTTON_NEGATIVE)
        }
    }

    @Test
    fun yesStartsAPurchaseThatAnsweredUnpaidLeavesThePackLocked() {
        // With no pack item in use, the picture saves; this proves each refusal below comes from
        // the picked item.
        assertTrue(saves())
        for (pack in packs) {
            use(pack)
            tap(pack.unlock)
            // Yes starts the purchase, but with ownedSkus empty it comes back unpaid. The dialog
            // closes, the unlock button stays, and save is refused with the pack's own toast.
            answer(DialogInterface.BUTTON_POSITIVE)
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
            assertEquals(View.VISIBLE, visibility(pack.unlock))
            assertFalse(saves(pack.refusal))
        }
    }

    @Test
    fun noClosesTheDialogAndPutsTheToolBack() {
        // Only pro and custom are checked here, because both reopen the colour tool on its filter
        // folders; aurora returns to the brush tool and is checked after the loop.
        for (pack in listOf(pro, custom)) {
            use(pack)
            assertEquals(View.GONE, visibility(R.id.hsv_folder_filter))
            tap(pack.unlock)
            answer(DialogInterface.BUTTON_NEGATIVE)
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
            // The colour tool opens again on its filter folders; the pack stays locked.
            assertEquals(View.VISIBLE, visibility(R.id.hsv_folder_filter))
            assertEquals(View.VISIBLE, visibility(pack.unlock))
        }
        // The brush tool goes back from the aurora brush to the effect brush.
        use(aurora)
        tap(aurora.unlock)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Reads the outline colour of a button's GradientDrawable background; the selected brush
        // carries editor.highlightColor.
        val stroke = { id: Int -> shadowOf(editor.requireViewById<View>(id).background as GradientDrawable).strokeColor }
        assertEquals(editor.highlightColor, stroke(R.id.ib_brush_effect))
        assertTrue(stroke(R.id.ib_brush_aurora1) != editor.highlightColor)
        assertEquals(View.VISIBLE, visibility(aurora.unlock))
        assertEquals(View.GONE, visibility(R.id.progress))
    }

    @Test
    fun aBoughtPackUnlocksAndItsItemSaves() {
        // Even with all three SKUs owned, an item picked before its unlock tap still refuses to
        // save. Only the Yes answer, coming back paid, hides the button.
        BillingClient.ownedSkus.addAll(listOf(editor.skuPlus, editor.skuCustom, editor.skuAurora))
        for (pack in packs) {
            use(pack)
            assertFalse(saves(pack.refusal))
            tap(pack.unlock)
            answer(DialogInterface.BUTTON_POSITIVE)
            assertEquals(View.GONE, visibility(pack.unlock))
            assertTrue(saves())
            // Picking the item again leaves it unlocked.
            use(pack)
            assertEquals(View.GONE, visibility(pack.unlock))
        }
    }

    @Test
    fun packsBoughtEarlierAreUnlockedWhenTheEditorOpens() {
        // The SKUs are owned before open builds a new editor, so the packs are unlocked from the
        // start without any dialog.
        BillingClient.ownedSkus.addAll(listOf(editor.skuPlus, editor.skuCustom, editor.skuAurora))
        open(photo(200, 150))
        for (pack in packs) {
            assertEquals(View.GONE, visibility(pack.unlock))
            use(pack)
            assertEquals(View.GONE, visibility(pack.unlock))
        }
        assertTrue(saves())
    }
}
