package com.alrelin.maxsaturation

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.io.FileOutputStream

/** Opens the editor on a picked photo as LaunchActivity hands it over, with AsyncTasks run at once. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EditorTestBase {
    @get:Rule val folder = TemporaryFolder()
    lateinit var editor: EditorActivity

    @Before
    fun openEditor() {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, EditorActivity::class.java).putExtra("imageUri", Uri.fromFile(photo()))
        editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        idle()
    }

    @After
    fun resetExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A 200x150 photo: left half red, right half blue, a green dot in the middle. */
    fun photo(): File {
        val b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.RED)
        val p = Paint()
        p.color = Color.BLUE
        c.drawRect(100f, 0f, 200f, 150f, p)
        p.color = Color.GREEN
        c.drawCircle(100f, 75f, 20f, p)
        val f = folder.newFile("photo.png")
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }
}
