package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.AsyncTask
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ProgressBar
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback
import com.android.billingclient.api.SkuDetails

class EditorActivity : Activity(), ColorChangeListener, EffectCallback {

    // Bitmaps
    var sourceBitmap: Bitmap? = null      // Selected image

    var resultBitmap: Bitmap? = null      // Result after applying effect

    var baseBitmap: Bitmap? = null        // Base image
    var overlayBitmap: Bitmap? = null

    var currentBitmap: Bitmap? = null     // Result after applying gestures
    var backgroundBitmap: Bitmap? = null  // Background

    var width = 0      // Max width
    var height = 0     // Max height

    var taskActive: Boolean = false    // Task active
    var editMode: Int = 0        // Touch mode

    var gestureMode: Boolean = false           // Gestures mode
    var panelOpened: Boolean = false    // Panel opened

    // Interface elements
    var frameLayout: FrameLayout? = null      // Workspace

    lateinit var progressBar: ProgressBar         // Loader
    var offsetX: Int = 0          // Picture x coordinate
    var firstScrollView: HorizontalScrollView? = null // Effect panel

    var applyButton: Button? = null   // Apply button
    var offsetY: Int = 0           // Picture y coordinate

    var firstSkuDetails: SkuDetails? = null
    var secondSkuDetails: SkuDetails? = null
    var thirdSkuDetails: SkuDetails? = null

    lateinit var effectView: ImageView

    val firstText: String
    val secondText: String
    var currentText: String? = null

    val maxSize: Int // Max size

    var currentValue: Float = 0f

    var auroraAlias: String
    var appliedEffectName: String
    var effectName: String

    var accentColor: Int = 0
    var extraValue: Int = 0

    val firstFixedValue: Int
    val secondFixedValue: Int


    /**
     * Renders the chosen effect off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so the loader and taskActive are only touched there.
     */
    inner class EffectRenderTask : AsyncTask<Void, Void, Void>() {

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (resultBitmap != null) {
                effectView.setImageBitmap(resultBitmap)
            }
            // Clearing taskActive here lets the next render start once this one has shown its
            // result.
            taskActive = false
            progressBar.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (isBusy()) return
            taskActive = true
            progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Void? {
            overlayBitmap = desaturate(sourceBitmap!!)

            // In gesture mode an existing result is reused, and the effect is applied only when
            // there is no result yet.
            if (resultBitmap == null || !gestureMode) {
                applyEffect()
                if (gestureMode) resultBitmap = currentBitmap
            }

            var newResultBitmap: Bitmap

            // On OutOfMemoryError this falls back to RGB_565, which drops alpha and halves memory.
            // At 1000x1000 that is 2 MB instead of 4 MB. Non-positive width or height makes
            // createBitmap throw IllegalArgumentException, which goes to the Exception branch.
            try {
                newResultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (oomException: OutOfMemoryError) {
                newResultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorAndFinish()
                return null
            }

            val canvasResult = Canvas(newResultBitmap)
            val paint = Paint()

            if (gestureMode) {
                canvasResult.drawBitmap(baseBitmap!!, 0f, 0f, null)
                // SRC_OUT keeps resultBitmap only where baseBitmap is transparent and clears the
                // base pixels it covers.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                canvasResult.drawBitmap(resultBitmap!!, 0f, 0f, paint)
            } else {

                var newImageBitmap: Bitmap

                try {
                    newImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                } catch (oomException: OutOfMemoryError) {
                    newImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorAndFinish()
                    return null
                }

                val imageCanvas = Canvas(newImageBitmap)

                // The background is cached and rebuilt only when the effect alias changes or
                // nothing is cached. Aliases not listed keep currentBitmap as the background.
                if (auroraAlias != appliedEffectName || backgroundBitmap == null) {
                    backgroundBitmap = currentBitmap
                    when (auroraAlias) {
                        "solid" -> backgroundBitmap = createColorBitmap(accentColor)
                        "pixel" -> backgroundBitmap = applyMosaic(currentBitmap!!, 15f)
                        "blur" -> backgroundBitmap = blurBitmap(blurBitmap(currentBitmap!!))
                    }
                    appliedEffectName = auroraAlias
                }

                when (auroraAlias) {
                    "glow" -> {
                        imageCanvas.drawBitmap(blurBitmap(blurBitmap(baseBitmap!!)), 0f, 0f, paint)
                        // SRC_IN keeps the blurred alpha but replaces its colour with accentColor,
                        // giving a tinted halo under the sharp base drawn next.
                        imageCanvas.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
                        imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                    }
                    "white" -> imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                    "aurora" -> imageCanvas.drawBitmap(blurBitmap(blurBitmap(baseBitmap!!)), 0f, 0f, null)
                    else -> {
                        imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                        // SRC_IN uses baseBitmap's alpha as a mask, so the background shows only
                        // inside the base shape.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        imageCanvas.drawBitmap(backgroundBitmap!!, 0f, 0f, paint)
                    }
                }

                // A previous result is kept underneath and the new image is layered over it.
                // Without one, the image becomes the result and the bitmap allocated above is
                // dropped.
                if (resultBitmap != null) {
                    canvasResult.drawBitmap(resultBitmap!!, 0f, 0f, null)
                    canvasResult.drawBitmap(newImageBitmap, 0f, 0f, null)
                } else {
                    newResultBitmap = newImageBitmap
                }
            }

            resultBitmap = newResultBitmap

            return null
        }
    }

    inner class RenderTask : AsyncTask<Void, Void, Void>() {

        override fun onPostExecute(result: Void?) {

            super.onPostExecute(result)

            if (resultBitmap != null) effectView.setImageBitmap(resultBitmap)

            taskActive = false

            progressBar.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()

            if (isBusy()) return

            taskActive = true

            // Effect "0" resets the picture offsets to the origin.
            if (effectName == "0") {
                offsetX = 0
                offsetY = 0
            }

            updateGestureIcon()

            progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Void? {

            return null
        }
    }

}
