package com.alrelin.maxsaturation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in Robolectric, its host, and does the host's part: grants the storage permission group and
 * answers the system image picker with the image file named by -Dimage. Each screen is written to target/.
 * Run: mvn -q test -Dtest=StartApp -Dimage=/path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        screen(launch, "launch")
        val picker = ResolveInfo()
        picker.activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" }
        shadowOf(launch.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker)
        shadowOf(launch.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        launch.requireViewById<android.view.View>(R.id.b_openMain).performClick()
        val pick = shadowOf(launch).nextStartedActivity
        val image = Uri.fromFile(File(System.getProperty("image")!!).absoluteFile)
        shadowOf(launch).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        ShadowPausedAsyncTask.overrideExecutor { it.run() }   // the editor's loads and renders finish before its screen
        val editor = Robolectric.buildActivity(EditorActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        screen(editor, "editor")
    }

    private fun screen(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
    }
}
