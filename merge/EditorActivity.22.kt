package com.alrelin.maxsaturation

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import com.android.billingclient.api.SkuDetails
import billing.BillingListener
import billing.PurchaseListener
import exif.ExifReader
import util.AnimationHelper
import app.editor.ButtonIconBinder
import app.editor.ToastHelper

/**
 * EditorActivity — the editor canvas (image-processing activity).
 */
class EditorActivity : Activity(), PurchaseListener, BillingListener {

    var hasSomething = false
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    var backgroundBitmap: Bitmap? = null
    var baseBitmap2: Bitmap? = null
    var backgroundBitmap2: Bitmap? = null
    var width = 0
    var height = 0
    var extraSpace = 0
    var extraSpaceHeight = 0
    var offsetX = 0f
    var isLoading = false
    var offsetX2 = 0f
    var canScroll = false
    var editMode = 0
    var rotation = 0f
    var isLeftBarShown = false
    var isAdFree = false
    lateinit var bgButton: ImageButton
    var brushStroke = 0f
    lateinit var gestureButton: ImageButton
    var blurRadius = 0f
    var isCanvasReady = false
    lateinit var fShapeVectorButton: ImageButton
    lateinit var moveButton: ImageButton
    var firstFlag = false
    lateinit var frameLayout: FrameLayout
    var secondFlag = false
    lateinit var progressBar: ProgressBar
    lateinit var firstButton: Button
    lateinit var secondButton: Button
    lateinit var thirdButton: Button
    lateinit var firstImageButton: ImageButton
    lateinit var secondImageButton: ImageButton
    var textSize = 0
    lateinit var firstScrollView: HorizontalScrollView
    var start = 0
    lateinit var folderFxScroll: HorizontalScrollView
    var countA = 0
    lateinit var folderShapesScroll: HorizontalScrollView
    var skuDetails: SkuDetails? = null
    var countB = 0
    lateinit var folderTextScroll: HorizontalScrollView
    lateinit var filterCustomScroll: HorizontalScrollView
    lateinit var fxCustomScroll: HorizontalScrollView
    lateinit var shapeCustomScroll: HorizontalScrollView
    var countC = 0
    lateinit var filterScroll: HorizontalScrollView
    var brightness = 0f
    lateinit var shapesScroll: HorizontalScrollView
    lateinit var prefs: SharedPreferences
    lateinit var textScroll: HorizontalScrollView
    var maskType = 0
    lateinit var brushScroll: HorizontalScrollView
    lateinit var mainImageView: ImageView
    lateinit var effectView: ImageView
    var brushIndex = 0
    var storedFlag = false
    val effectName2: String
    val effectName3: String
    var label: String? = null
    var secondLabel: String? = null
    val maxSize: Int
    var indexPrefKey: String? = null
    var flagPrefKey: String? = null
    var currentFilter: String? = null
    var maxDimension = 0
    var brushMax = 0f
    var lastOptionIndex = 0
    var alpha = 0f
    lateinit var text: String
    var typeface: Typeface? = null
    var strokeWidth = 0f
    var paintMode: String? = null
    var isLocked = false
    var accentColor = 0
    var pendingIndex = 0
    val highlightColor: Int
    val highlightColor2: Int
    val green: Int
    val grey: Int
    val maxBrushIndex: Int

    inner class GestureScrollListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true consumes the gesture even when scrolling is disabled.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!this@EditorActivity.canScroll) {
                return true
            }
            if (this@EditorActivity.editMode == 2) {
                // GestureDetector reports distance as the previous position minus the current one.
                // Subtracting it therefore moves the content with the finger.
                this@EditorActivity.countA -= Math.round(distanceX)
                this@EditorActivity.countB -= Math.round(distanceY)
            } else {
                // countC limits the drag: 0 moves both axes, 1 moves only horizontally, 2 moves
                // only vertically, and 3 only shows a message.
                when (this@EditorActivity.countC) {
                    0 -> {
                        this@EditorActivity.textSize -= Math.round(distanceX)
                        this@EditorActivity.start -= Math.round(distanceY)
                    }
                    1 -> this@EditorActivity.textSize -= Math.round(distanceX)
                    2 -> this@EditorActivity.start -= Math.round(distanceY)
                    3 -> ToastHelper.showToast(this@EditorActivity, R.string.move3, applicationContext, 0)
                }
            }
            // The effect is redrawn after every scroll step, so this runs for each move event.
            this@EditorActivity.applyEffect2()
            return true
        }
    }

    /**
     * Loading, decoding, rotation and fitting run in the background. onPostExecute then resets the
     * editor state on the UI thread.
     */
    inner class ImageLoadTask : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {
            super.onPreExecute()
            isLoading = true
            progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Void? {
            // This opens the same file as the default shared preferences. Reading it here keeps
            // disk access off the UI thread.
            prefs = baseContext.getSharedPreferences(
                "${baseContext.packageName}_preferences", android.content.Context.MODE_PRIVATE
            )
            brushIndex = prefs.getInt(indexPrefKey, 0)
            storedFlag = prefs.getBoolean(flagPrefKey, false)
            hasSomething = this@EditorActivity.prefs.getBoolean(currentFilter, false)
            try {
                val input = applicationContext.contentResolver.openInputStream(getImageUri())
                val opts = BitmapFactory.Options()
                // The bounds-only pass reads the header and uses up this stream, so the pixels are
                // decoded from a second stream opened below.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeStream(input, null, opts)
                input!!.close()

                val srcW = opts.outWidth
                val srcH = opts.outHeight
                val stream = applicationContext.contentResolver.openInputStream(getImageUri())
                if (srcW > maxDimension || srcH > maxDimension) {
                    // The sample size is the truncated larger of the two ratios. For example, with
                    // maxDimension 1000, a 4000x3000 image gives scale 4.0 and inSampleSize 4, so
                    // it loads at 1000 and is decoded directly. A 4500x3000 image gives 4.5 and
                    // sample size 4, so it loads at 1125 and is scaled down after decoding.
                    val scale = Math.max(srcW.toFloat() / maxDimension, srcH.toFloat() / maxDimension)
                    val loadOpts = BitmapFactory.Options()
                    loadOpts.inSampleSize = scale.toInt()
                    val loaded = Math.max(srcW, srcH) / loadOpts.inSampleSize
                    // Decoding with a sample size can still leave the bitmap above the limit. In
                    // that case it is scaled afterwards to fit, keeping its aspect ratio.
                    if (loaded > maxDimension) {
                        try {
                            var bmp = BitmapFactory.decodeStream(stream, null, loadOpts)
                            val limit = maxDimension
                            // Fit the decoded bitmap into the maximum dimension, keeping its aspect ratio
                            if (bmp != null) {
                                val bmpW = bmp.width
                                val bmpH = bmp.height
                                val ratio = bmpW.toFloat() / bmpH
                                if (bmpW > bmpH) {
                                    if (bmpW >= limit) {
                                        bmp = Bitmap.createScaledBitmap(bmp, limit, (limit / ratio).toInt(), true)
                                    }
                                } else if (bmpH > bmpW) {
                                    if (bmpH >= limit) {
                                        bmp = Bitmap.createScaledBitmap(bmp, (limit * ratio).toInt(), limit, true)
                                    }
                                } else if (bmpW <= limit && bmpH <= limit) {
                                    bmp = Bitmap.createScaledBitmap(bmp, bmpW, bmpH, true)
                                } else {
                                    bmp = Bitmap.createScaledBitmap(bmp, limit, limit, true)
                                }
                            }
                            sourceBitmap = bmp
                        } catch (e: OutOfMemoryError) {
                            // After an OutOfMemoryError, the decode is retried with the next
                            // larger sample size, which needs less memory.
                            loadOpts.inSampleSize = (scale + 1.0f).toInt()
                            sourceBitmap = BitmapFactory.decodeStream(stream, null, loadOpts)
                        }
                    } else {
                        sourceBitmap = BitmapFactory.decodeStream(stream, null, loadOpts)
                    }
                } else {
                    sourceBitmap = BitmapFactory.decodeStream(stream)
                }
                stream!!.close()

                val path = getRealPath(applicationContext, getImageUri())
                val exif = ExifReader(path)
                val orientationTag = exif.getAttribute("Orientation")
                // A missing or unparseable Orientation tag counts as 1, meaning no rotation.
                val orientation = if (orientationTag != null) {
                    try {
                        orientationTag.getIntValue(exif.byteOrder)
                    } catch (e: NumberFormatException) {
                        1
                    }
                } else {
                    1
                }
                // EXIF orientations 3, 6 and 8 are the pure 180, 90 and 270 degree rotations.
                // Mirrored values and all others are left as decoded.
                when (orientation) {
                    3 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 180)
                    6 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 90)
                    8 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 270)
                }
            } catch (e: Exception) {
                return null
            }

            if (sourceBitmap == null) {
                return null
            }
            width = sourceBitmap!!.width
            height = sourceBitmap!!.height
            // Small images are scaled up so their longer side equals maxDimension. For example,
            // 500x400 with maxDimension 1000 becomes 1000x800.
            if (width < maxDimension && height < maxDimension) {
                val scale = maxDimension.toFloat()
                if (width > height) {
                    height = (height * (scale / width)).toInt()
                    width = maxDimension
                } else {
                    width = (width * (scale / height)).toInt()
                    height = maxDimension
                }
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap!!, width, height, true)
            }
            // When an image is loaded into an existing canvas, it is resized and centred to that
            // canvas size and then cropped. In drawBitmap, offsetX2 is the horizontal offset and
            // offsetX is the vertical one.
            if (isCanvasReady) {
                // Only the dimension that falls short is matched. For example, with a 1000x1000
                // canvas, an 800x1200 image scales by 1.25 to 1000x1500, and offsetX = -250
                // centres it vertically.
                if (extraSpace > width) {
                    val scale = (extraSpace.toFloat() / width)
                    width = extraSpace
                    height = (height * scale).toInt()
                    offsetX = -((height - extraSpaceHeight) / 2).toFloat()
                    offsetX2 = 0.0f
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap!!, width, height, true)
                } else if (extraSpaceHeight > height) {
                    val scale = (extraSpaceHeight.toFloat() / height)
                    height = extraSpaceHeight
                    width = (width * scale).toInt()
                    offsetX = 0.0f
                    offsetX2 = -((width - extraSpace) / 2).toFloat()
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap!!, width, height, true)
                } else if (extraSpace < width) {
                    offsetX2 = -((width - extraSpace) / 2).toFloat()
                } else if (extraSpaceHeight < height) {
                    offsetX = -((height - extraSpaceHeight) / 2).toFloat()
                } else {
                    offsetX = 0.0f
                    offsetX2 = 0.0f
                }
                val cropped = try {
                    // If ARGB_8888 does not fit in memory, RGB_565 uses half the memory but drops
                    // transparency.
                    Bitmap.createBitmap(extraSpace, extraSpaceHeight, Bitmap.Config.ARGB_8888)
                } catch (e: OutOfMemoryError) {
                    Bitmap.createBitmap(extraSpace, extraSpaceHeight, Bitmap.Config.RGB_565)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorAndFinish()
                    return null
                }
                val canvas = Canvas(cropped)
                canvas.drawBitmap(sourceBitmap!!, offsetX2, offsetX, null)
                sourceBitmap = cropped
                width = extraSpace
                height = extraSpaceHeight
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (sourceBitmap == null) {
                showErrorAndFinish()
            } else {
                baseBitmap2 = sourceBitmap
                // Images with a 3:1 or more extreme aspect ratio are rejected and the activity
                // closes. For example, 3000x1000 finishes, while 2999x1000 is kept.
                if (sourceBitmap!!.width >= sourceBitmap!!.height * 3 || sourceBitmap!!.height >= sourceBitmap!!.width * 3) {
                    ToastHelper.showToast(this@EditorActivity, R.string.aspect_ratio_not, applicationContext, 0)
                    this@EditorActivity.finish()
                } else {
                    width = sourceBitmap!!.width
                    height = sourceBitmap!!.height
                }
                resultBitmap = null
                // Only on a first load does the canvas take the image's size. Later loads with
                // isCanvasReady set are cropped to these extraSpace and extraSpaceHeight values.
                if (!isCanvasReady) {
                    effectView.setImageBitmap(null)
                    mainImageView.setImageBitmap(baseBitmap2)
                    backgroundBitmap = null
                    lastOptionIndex = 1
                    setExtraText("F1")
                    accentColor = Color.RED
                    extraSpaceHeight = height
                    extraSpace = width
                }
                backgroundBitmap2 = null
                overlayBitmap = null
                ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_gest, this@EditorActivity.gestureButton)
                alpha = 1.0f
                brightness = 0.0f
                blurRadius = 0.0f
                // The NEON preset starts with a blur radius of 150 and brightness 100. Its icon,
                // colour and label are set only on a first load.
                if (effectName3 == "NEON") {
                    blurRadius = 150.0f
                    brightness = 100.0f
                    if (!isCanvasReady) {
                        ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_brush_bright, this@EditorActivity.bgButton)
                        accentColor = Color.argb(255, 26, 134, 0)
                        setExtraText("A7")
                    }
                }
                // All transform and move counters reset to zero, so a new image starts unmoved and
                // unrotated.
                pendingIndex = -1
                setTempPath("0")
                setFooterText("0")
                setFilterName("0")
                maskType = 0
                textSize = 0
                start = 0
                brushMax = 250.0f
                countA = 0
                countB = 0
                countC = 0
                isAdFree = false
                isLeftBarShown = false
                ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_move_xy, this@EditorActivity.moveButton)
                rotation = 0.0f
                editMode = 0
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                text = effectName3
                hideUnlockButton()
                // Each tool strip slides 100 pixels down over 100 ms, so no tool panel stays open
                // on a fresh image.
                AnimationHelper.animate(this@EditorActivity.firstScrollView, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.folderFxScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.folderShapesScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.folderTextScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.filterCustomScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.fxCustomScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.shapeCustomScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.filterScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.shapesScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.textScroll, "translationY", floatArrayOf(100.0f), 100L)
                AnimationHelper.animate(this@EditorActivity.brushScroll, "translationY", floatArrayOf(100.0f), 100L)
                applyDefaults()
                // isLoading is cleared only after the defaults are applied, so the load counts as
                // finished only then.
                isLoading = false
                // The canvas flag is cleared before the programmatic click, so the next load
                // starts as a first load again.
                if (isCanvasReady) {
                    isCanvasReady = false
                    editMode = 3
                    this@EditorActivity.fShapeVectorButton.callOnClick()
                }
            }
            // The progress bar is hidden in both branches, including after an error.
            progressBar.visibility = View.GONE
        }
    }
}
