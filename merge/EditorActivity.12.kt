package com.alrelin.maxsaturation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import com.android.billingclient.api.SkuDetails
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback
import app.editor.PositiveButtonBinder
import app.editor.MessageBuilderHelper

class EditorActivity : Activity(), ColorChangeListener, EffectCallback {
    var width2: Int = 0
    var height2: Int = 0
    var isPickingImage: Boolean = false
    var isLocked: Boolean = false
    var clearBackground: Boolean = false
    var orientation: Int = 0
    var blurRadius: Float = 0.toFloat()
    var basicUnlocked: Boolean = false
    var customUnlocked: Boolean = false
    var auroraUnlocked: Boolean = false
    var baseRadius: Float = 0.toFloat()
    var defaultStrokeWidth: Float = 0.toFloat()

    var countA: Int = 0
    var skuDetails: SkuDetails? = null
    var countB: Int = 0
    var imageUri: Uri? = null
    lateinit var effectView: ImageView
    val logTag: String
    val effectName3: String
    var label: String? = null
    val minSize: Int
    var pendingIndex: Int
    val highlightColor: Int
    val idleColor: Int
    val pressedColor: Int
    val disabledColor: Int
    var effectButtons: Array<ImageButton?>
    lateinit var unlockButton: Button
    lateinit var unlockCustomButton: Button
    lateinit var unlockAuroraButton: Button

    // Resets every effect button, then highlights the given one unless told not to.
    fun selectEffectButton(ibutton: ImageButton, selected: Boolean) {
        // An empty array skips the reset loop. A null slot throws on the !! below.
        val index = effectButtons.size - 1
        if (index >= 0) {
            var counter = 0
            while (true) {
                val next = counter + 1
                styleButton(effectButtons[counter]!!)
                if (next > index) {
                    break
                }
                counter = next
            }
        }
        // The highlight comes after the reset so the loop cannot overwrite it.
        if (!selected) styleButton(ibutton, highlightColor)

        this.hideRightBars()
    }

    fun drawEffectPreview() {
        // ARGB_8888 takes 4 bytes per pixel, so 1000x1000 needs 4,000,000 bytes. On
        // OutOfMemoryError it retries with RGB_565 at 2 bytes per pixel (2,000,000), which has no
        // alpha channel.
        val bitmap = try {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            this.showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // Values 0..7 go clockwise from the top edge. Even values draw a line along an edge and
        // odd values draw a circle centred on a corner. Any other value leaves the bitmap blank.
        when (orientation) {
            0 -> canvas.drawLine(0f, baseRadius, width2.toFloat(), baseRadius, paint)
            // Only the quarter of the circle inside the bitmap shows, with radius 1.75 x
            // baseRadius.
            1 -> canvas.drawCircle(width2.toFloat(), 0f, baseRadius * 1.75f, paint)
            2 -> canvas.drawLine(width2.toFloat() - baseRadius, 0f, width2.toFloat() - baseRadius, height2.toFloat(), paint)
            3 -> canvas.drawCircle(width2.toFloat(), height2.toFloat(), baseRadius * 1.75f, paint)
            4 -> canvas.drawLine(0f, height2.toFloat() - baseRadius, width2.toFloat(), height2.toFloat() - baseRadius, paint)
            5 -> canvas.drawCircle(0f, height2.toFloat(), baseRadius * 1.75f, paint)
            6 -> canvas.drawLine(baseRadius, 0f, baseRadius, height2.toFloat(), paint)
            7 -> canvas.drawCircle(0f, 0f, baseRadius * 1.75f, paint)
        }
        effectView.setImageBitmap(bitmap)
    }

    /**
     * While this is true, an image pick or lock is in progress.
     */
    fun isBusy(): Boolean {
        return isPickingImage || isLocked
    }

    // Draws the guide on both opposite sides, offset from 500.
    fun drawMirroredEffect() {
        val bitmap = try {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            this.showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // With baseRadius 100, mirrorX is 400 and lines sit at y=400 and height2-400. Circles get
        // radius 700.
        val mirrorX = 500f - baseRadius
        when (orientation) {
            // Opposite orientations share a case, so 0 and 4 give the same picture.
            0, 4 -> {
                canvas.drawLine(0f, mirrorX, width2.toFloat(), mirrorX, paint)
                canvas.drawLine(0f, height2.toFloat() - mirrorX, width2.toFloat(), height2.toFloat() - mirrorX, paint)
            }

            1, 5 -> {
                canvas.drawCircle(width2.toFloat(), 0f, mirrorX * 1.75f, paint)
                canvas.drawCircle(0f, height2.toFloat(), mirrorX * 1.75f, paint)
            }

            2, 6 -> {
                canvas.drawLine(width2.toFloat() - mirrorX, 0f, width2.toFloat() - mirrorX, height2.toFloat(), paint)
                canvas.drawLine(mirrorX, 0f, mirrorX, height2.toFloat(), paint)
            }

            3, 7 -> {
                canvas.drawCircle(width2.toFloat(), height2.toFloat(), mirrorX * 1.75f, paint)
                canvas.drawCircle(0f, 0f, mirrorX * 1.75f, paint)
            }
        }
        effectView.setImageBitmap(bitmap)
    }

    fun revealBasicUnlock() {
        if (1 == 0) {
            basicUnlocked = true
            unlockButton.visibility = View.VISIBLE
        }
    }

    fun revealCustomUnlock() {
        if (1 == 0) {
            customUnlocked = true
            unlockCustomButton.visibility = View.VISIBLE
        }
    }

    fun revealAuroraUnlock() {
        if (1 == 0) {
            auroraUnlocked = true
            unlockAuroraButton.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == minSize) {
            // -1 is RESULT_OK. A null intent or Uri throws here.
            if (resultCode == -1) {
                imageUri = data!!.data!!
                ImageLoadTask().execute()
            } else if (resultCode == 0) {
                // Only a cancel clears the flag here. On success it stays set while the image
                // loads.
                isPickingImage = false
            }
        }
    }

    override fun onBackPressed() {
        // Back asks for confirmation. "No" has no listener, so it only dismisses the dialog.
        PositiveButtonBinder.addPositiveButton(this, 0, MessageBuilderHelper.applyMessage(this, R.string.close_editor,
                AlertDialog.Builder(this), false),
                getString(R.string.yes)).setNegativeButton(getString(R.string.no), null).show()
    }
}
