/*
 * Checks the launch screen: its preview and buttons, the permission request before the image
 * picker, the handover of a picked Uri to EditorActivity, the tutorial link and the crash handler.
 * Each test builds its own activity through launch(), which also makes an image ACTION_GET_CONTENT
 * resolvable so the picker can start. Started intents are read off Robolectric's queue one at a
 * time, in the order the activity starts them.
 */
package com.alrelin.maxsaturation

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    private fun launch(): LaunchActivity {
        // setup() takes the activity through creation to resumed and visible.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // the host's part: an app that answers the system image picker
        val picker = ResolveInfo()
        picker.activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" }
        shadowOf(activity.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker)
        return activity
    }

    @Test
    fun showsPreviewOpenAndTutorialButtons() {
        val activity = launch()
        val preview = activity.requireViewById<ImageView>(R.id.iv_preview)
        // The preview already holds an image at start.
        assertNotNull(preview.drawable)
        assertEquals(View.VISIBLE, activity.requireViewById<Button>(R.id.b_openMain).visibility)
        assertTrue(activity.requireViewById<Button>(R.id.b_tutorial).text.isNotEmpty())
    }

    @Test
    fun eachTapAsksForPermissionThenPickedImageOpensEditor() {
        val activity = launch()
        // With no permission granted yet, the tap asks for read storage and starts no picker.
        activity.requireViewById<View>(R.id.iv_preview).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0])
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivity?.action)

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each of the three views opens the picker.
        for (id in intArrayOf(R.id.iv_preview, R.id.con_main, R.id.b_openMain)) {
            activity.requireViewById<View>(id).performClick()
            val pick = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)

            val uri = Uri.parse("file:///sdcard/photo.png")
            // Answering with a file Uri starts the editor with that Uri as the imageUri extra, and
            // lets the next tap open the picker again.
            shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, Intent().setData(uri))
            val editor = shadowOf(activity).nextStartedActivity
            assertEquals(EditorActivity::class.java.name, editor.component!!.className)
            assertEquals(uri, editor.getParcelableExtra<Uri>("imageUri"))
        }
    }

    @Test
    fun secondTapWhilePickerIsOpenStartsNothing() {
        val activity = launch()
        // Read permission alone is enough for the picker to start.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.openImagePicker()
        assertNotNull(shadowOf(activity).nextStartedActivity)
        // While the first picker is unanswered, a second call starts nothing.
        activity.openImagePicker()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun tutorialButtonOpensTheProfilePage() {
        val activity = launch()
        activity.requireViewById<Button>(R.id.b_tutorial).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // Only the link's text is checked, for the profile host.
        assertTrue(page.data.toString().contains("instagram.com"))
    }

    @Test
    fun uncaughtExceptionIsWrittenToStackTracesThenHandledAsBefore() {
        var handled: Throwable? = null
        // The handler in place before the test is restored in finally, so later tests are
        // unaffected.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Records whatever reaches the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handled = e }
        try {
            // Launching installs the activity's own handler in front of the recording one.
            launch()
            val boom = IllegalStateException("boom")
            // The exception reaches the recording handler unchanged, and exactly one trace file
            // holding its type and message is written to StackTraces on external storage.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
            assertSame(boom, handled)
            val traces = File(Environment.getExternalStorageDirectory(), "StackTraces").listFiles()!!
            assertEquals(1, traces.size)
            assertTrue(traces[0].readText().contains("IllegalStateException: boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
