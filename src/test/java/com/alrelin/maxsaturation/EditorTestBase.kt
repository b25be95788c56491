package com.alrelin.maxsaturation

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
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
        open(photo(200, 150))
    }

    /** Opens the editor on [file] as the launch screen hands a picked photo over. */
    fun open(file: File) {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("imageUri", Uri.fromFile(file))
        editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        idle()
    }

    @After
    fun resetExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(id: Int) {
        editor.requireViewById<View>(id).performClick()
        idle()
    }

    /** This NEON build starts with a wide glow round all it draws; once a tool shows ib_bg, a user turns it off on its slider. */
    fun glowOff() {
        assertEquals(View.VISIBLE, editor.requireViewById<View>(R.id.ib_bg).visibility)
        click(R.id.ib_bg)
        drag(editor.mainSeekBar, 0)
    }

    /** Drags a seek bar to [value] and lets go, as a finger does. */
    fun drag(bar: SeekBar, value: Int) {
        val l = shadowOf(bar).onSeekBarChangeListener
        l.onStartTrackingTouch(bar)
        bar.progress = value
        l.onStopTrackingTouch(bar)
        idle()
    }

    /** A photo: left half red, right half blue, a green dot in the middle. */
    fun photo(width: Int, height: Int): File {
        val f = File(folder.root, "photo${width}x$height.png")
        if (f.exists()) return f
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.RED)
        val p = Paint()
        p.color = Color.BLUE
        c.drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), p)
        p.color = Color.GREEN
        c.drawCircle(width / 2f, height / 2f, height / 7.5f, p)
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }
}
