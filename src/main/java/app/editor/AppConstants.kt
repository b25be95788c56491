package app.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.View
import com.alrelin.maxsaturation.EditorActivity
import java.io.IOException

/**
 * The save task of the save button (EditorClickListener3 mode 9), which starts it only when a
 * layer exists: the layer (the effect shown over the picture) is drawn onto the picture the main
 * view shows, and the result is written as a PNG by saveBitmap.
 */
class AppConstants(val editor: EditorActivity) : AsyncTask<Void, Void, Void>() {

    // The picture as shown, taken on the UI thread before the work starts.
    private var picture: Bitmap? = null

    override fun onPreExecute() {
        super.onPreExecute()
        picture = (editor.mainImageView.drawable as BitmapDrawable?)?.bitmap
        editor.progressBar.visibility = View.VISIBLE
    }

    override fun doInBackground(vararg params: Void): Void? {
        val result = try {
            Bitmap.createBitmap(editor.width, editor.height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(editor.width, editor.height, Bitmap.Config.RGB_565)
        }
        val canvas = Canvas(result)
        if (picture != null) {
            canvas.drawBitmap(picture!!, 0f, 0f, null)
        }
        canvas.drawBitmap(editor.resultBitmap!!, 0f, 0f, null)
        try {
            editor.saveBitmap(result)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        editor.progressBar.visibility = View.GONE
    }
}
