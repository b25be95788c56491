/*
 * Covers the editor's file and navigation paths: opening a photo through the picker, the storage
 * permission, saving, the back dialog and the profile links. A photo reaches the editor through a
 * fake content provider and an input stream supplier. The provider answers both the documents
 * query and the media path query, so the open test runs the full pick-to-render path. Saved output
 * is checked by decoding the PNG and comparing it with the main view's bitmap with the effect
 * drawn over it.
 */
package com.alrelin.maxsaturation

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.database.Cursor
import android.database.MatrixCursor
import android.media.ExifInterface
import android.provider.MediaStore
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class EditorFileTest : EditorTestBase() {

    /**
     * Returns the bitmap an ImageView displays; the cast expects a BitmapDrawable.
     */
    private fun shown(id: Int) = (editor.requireViewById<ImageView>(id).drawable as BitmapDrawable).bitmap


    /** Taps b_open with a picker app installed and answers the picker with [uri]. */
    private fun openPhoto(uri: Uri) {
        val picker = ResolveInfo()
        // Gives ACTION_GET_CONTENT for images an activity to resolve to in the shadow package
        // manager, so the picker intent has an answer.
        picker.activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" }
        shadowOf(editor.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker)
        click(R.id.b_open)
        // nextStartedActivity takes the intent off Robolectric's queue, so it can be read only
        // once.
        val pick = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // RESULT_OK carries the Uri as data; idle then runs the work the editor posts in response.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** The Uri the system picker answers with (media documents provider), served as a device's MediaStore does. */
    private fun pickerUri(file: File): Uri {
        // The path segment image%3A42 is the encoded form of the document id image:42 that the
        // provider returns.
        val uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A42")
        val provider = object : ContentProvider() {
            override fun onCreate() = true
            // Queries on the media authority return the file's path in the DATA column; any other
            // query returns the document id row, whatever the projection or selection.
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                if (u.authority == "media") MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(file.path)) }
                else MatrixCursor(arrayOf("document_id")).apply { addRow(arrayOf("image:42")) }
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }
        // One provider serves both the picker's documents authority and media.
        ShadowContentResolver.registerProviderInternal(uri.authority, provider)
        ShadowContentResolver.registerProviderInternal("media", provider)
        // Each read of the document Uri opens a fresh stream on the file.
        shadowOf(editor.applicationContext.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        return uri
    }

    @Test
    fun openReplacesThePhotoTurnedAndScaledAndRendersTheEffectAgain() {
        // 300x200, left half red, right half blue, taken with the camera turned: EXIF orientation 6
        val b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        Canvas(b).apply { drawColor(Color.RED); clipRect(150, 0, 300, 200); drawColor(Color.BLUE) }
        val file = folder.newFile("turned.jpg")
        FileOutputStream(file).use { b.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        openPhoto(pickerUri(file))

        val main = shown(R.id.iv_main)
        // Orientation 6 turns 300x200 into 200x300. With the long side scaled to maxDimension, the
        // width is 200 * maxDimension / 300, two thirds of it, within one pixel.
        assertEquals(editor.maxDimension, main.height)
        assertEquals(editor.maxDimension * 2 / 3f, main.width.toFloat(), 1f)
        // A clockwise quarter turn moves the red left half to the top and the blue right half to
        // the bottom. Because of JPEG loss, the channels are only tested above 200.
        assertTrue(Color.red(main.getPixel(main.width / 2, main.height / 10)) > 200)
        assertTrue(Color.blue(main.getPixel(main.width / 2, main.height * 9 / 10)) > 200)
        val effect = shown(R.id.iv_effect)
        // The effect is rendered again at the new photo's size.
        assertEquals(main.width, effect.width)
        assertEquals(main.height, effect.height)
    }

    @Test
    fun openAsksForTheStoragePermissionBeforeThePicker() {
        // Without write permission, opening must ask for it before anything else.
        shadowOf(editor.application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.b_open)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).lastRequestedPermission.requestedPermissions[0])
        // The safe call covers the case where no activity was started at all.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).nextStartedActivity?.action)
    }

    @Test
    fun saveWritesThePictureAsShownAndAsksTheScanner() {
        click(R.id.b_save)
        // The app's folder under Pictures on external storage.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + editor.getString(R.string.app_name))
        // single() fails unless exactly one file was written.
        val saved = dir.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("NEON_\\d+\\.png")))
        // The media scanner was given exactly the saved path and no other.
        assertEquals(setOf(saved.absolutePath), ShadowMediaScannerConnection.getSavedPaths())
        val png = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val main = shown(R.id.iv_main)
        val effect = shown(R.id.iv_effect)
        val expected = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        // The expected output is the photo with the effect drawn over it at the origin with
        // default paint, at the main view's size.
        Canvas(expected).apply { drawBitmap(main, 0f, 0f, null); drawBitmap(effect, 0f, 0f, null) }
        assertEquals(main.width, png.width)
        // Samples at a tenth, a half and nine tenths of the width on the middle row.
        val xs = listOf(png.width / 10, png.width / 2, png.width * 9 / 10)
        for (x in xs) assertEquals(expected.getPixel(x, png.height / 2), png.getPixel(x, png.height / 2))
        // the effect is in the file, not only the photo
        assertTrue(xs.any { png.getPixel(it, png.height / 2) != main.getPixel(it, png.height / 2) })
        // The progress view is gone once saving has ended.
        assertEquals(View.GONE, editor.requireViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun backAsksAndOnlyYesClosesTheEditor() {
        editor.onBackPressed()
        // Answering the first back with the negative button keeps the editor open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(editor.getString(R.string.close_editor), shadowOf(dialog).message)
        // The positive button on the second dialog, whose message is close_editor, finishes the
        // activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun saveRefusesWhenNothingIsDrawn() {
        click(R.id.ib_layer)
        // The layer button's dialog, answered with its negative button, is the step this test
        // relies on to leave nothing drawn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        click(R.id.b_save)
        // Save then only shows the empty_layer toast, and no path reaches the media scanner.
        assertEquals(editor.getString(R.string.empty_layer), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty())
    }

    @Test
    fun likeAndTheSixTutorialButtonsOpenTheProfilePage() {
        // The like button plus six tutorial buttons; each must start an ACTION_VIEW intent for the
        // profile host.
        for (id in intArrayOf(R.id.ib_like, R.id.b_shape_tutorial, R.id.b_ff_tutorial, R.id.b_ffx_tutorial,
                R.id.b_f_text_tutorial, R.id.b_f_shape_tutorial, R.id.b_brush_tutorial)) {
            click(id)
            val page = shadowOf(editor).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals("instagram.com", page.data!!.host)
        }
    }
}
