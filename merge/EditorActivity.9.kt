package com.alrelin.maxsaturation

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import billing.AcknowledgeParams
import billing.BillingResponse
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.a_2
import java.io.FileNotFoundException
import java.io.OutputStream

class EditorActivity : Activity(), ColorChangeListener, EffectCallback {
    private val logTag: String
    private val effectName3: String
    private var isCanvasReady = false
    private var resultBitmap: Bitmap? = null
    private var canScroll = false
    private lateinit var moveButton: ImageButton
    private lateinit var gestureButton: ImageButton
    private lateinit var mirrorButton: ImageButton
    private lateinit var highlightButton: ImageButton
    private var controlsVisible = false
    private lateinit var rotateButton: ImageButton
    private var rotation = 0f
    private var isLeftBarShown = false
    private lateinit var rightBar: LinearLayout
    private lateinit var leftBar: LinearLayout
    private lateinit var bgButton: ImageButton
    private lateinit var editTextButton: ImageButton
    private lateinit var inverseButton: ImageButton
    private lateinit var customBar: LinearLayout
    private lateinit var frameBar: LinearLayout
    private var maxSize:Int = 0
    private var strokeWidth = 0f
    private lateinit var strokeButton: ImageButton
    private var lineCount = 0
    private var orientation = 0
    private var blurRadius = 0f
    private var effectName = ""
    private lateinit var gridButton: ImageButton
    private var filterName= ""

    fun setCurrentBitmap(bitmap: Bitmap) {
        resultBitmap = bitmap
    }

    fun hideLeftBar() {
        ObjectAnimator.ofFloat(leftBar, "translationX", -100f).apply {
            duration = 0
            start()
        }
        leftBar.visibility = View.GONE
    }

    fun setButtonBackgroundColor(button: ImageButton, color: Int) {
        val cornerRadius = button.layoutParams.height / 2f

        // Create a GradientDrawable with rounded corners
        val drawable = GradientDrawable().apply {
            setCornerRadius(cornerRadius)
            setColor(color)
        }

        // Set the drawable as the background for the button
        button.background = drawable
    }

    private lateinit var unlockCustomButton: Button
    private lateinit var unlockButton: Button
    private var customUnlocked = false
    private var customSku: String? = null
    private var auroraUnlocked = false
    private var auroraSku: String? = null

    private lateinit var unlockAuroraButton: Button
    private val pendingIndex: Int
    private var isLocked = false
    private var isAdFree = false
    private var hasChanges = false
    private var isBusy = false

    private var label:String? = null


    fun hideAuroraButton() {
        unlockAuroraButton.visibility = View.GONE
        auroraUnlocked = false
    }

    public var unlockAvailable: Boolean = false
    public var customPurchased: Boolean = false
    public var auroraPurchased: Boolean = false
    private lateinit var billingClient: a_2

    @Throws(FileNotFoundException::class)
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context): Uri? {
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.MIME_TYPE, "image/png") // Set the image format
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/${getString(R.string.app_name)}") // Specify the directory
            put(MediaStore.Images.Media.IS_PENDING, true)
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${effectName3}_${SystemClock.uptimeMillis()}")
        }

        val contentResolver = context.contentResolver
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        uri?.let {
            val outputStream: OutputStream? = contentResolver.openOutputStream(it)
            outputStream?.let { stream ->
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            contentValues.put(MediaStore.Images.Media.IS_PENDING, false)
            contentResolver.update(uri, contentValues, null, null)
        }

        return uri
    }

    override fun handlePurchases(billingResult: BillingResponse, purchases: MutableList<Purchase>?) {
        // Response code 0 means OK
        if (billingResult.responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                if (purchase.c().contains(auroraSku)) {
                    // Purchase state 1 means purchased
                    if (purchase.a()==1) {
                        auroraPurchased = true
                        hideAuroraButton()
                        if (!purchase.d()) {
                            val purchaseToken = purchase.b()
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val acknowledgePurchaseParams = AcknowledgeParams()
                            acknowledgePurchaseParams.purchaseToken = purchaseToken
                            billingClient.a(acknowledgePurchaseParams,this)
                        }
                    }
                } else if (purchase.c().contains(customSku)) {
                    if (purchase.a()==1) {
                        customPurchased = true
                        hideCustomButton()
                        if (!purchase.d()) {
                            val purchaseToken = purchase.b()
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val acknowledgePurchaseParams = AcknowledgeParams()
                            acknowledgePurchaseParams.purchaseToken = purchaseToken
                            billingClient.a(acknowledgePurchaseParams,this)
                        }
                    }
                }
                else if (purchase.c().contains(label)) {
                    if(purchase.a()==1) {
                    isAdFree =true
                    hideUnlockButton()
                    if (!purchase.d()) {
                        val purchaseToken = purchase.b()
                            ?: throw IllegalArgumentException("Purchase token must be set")
                        val acknowledgePurchaseParams = AcknowledgeParams()
                        acknowledgePurchaseParams.purchaseToken = purchaseToken
                        billingClient.a(acknowledgePurchaseParams,this)
                    } } }
            }
        }
    }

    override fun onAcknowledged(billingResult: BillingResponse) {
        if (billingResult.responseCode == 0) {

            // Purchase acknowledged
           Log.i(logTag, "Purchase is Acknowledged")
        }
    }
    fun hideCustomButton() {
        unlockCustomButton.visibility = View.GONE
        customUnlocked = false
    }

    fun hideUnlockButton() {
        unlockButton.visibility = View.GONE
        unlockAvailable = false
    }

    fun setFilterName (string: String){
        filterName = string
    }

    fun hideRightBars() {
        ObjectAnimator.ofFloat(rightBar, "translationX", 100f).apply {
            duration = 0
            start()
        }
        rightBar.visibility = View.GONE

        ObjectAnimator.ofFloat(frameBar, "translationX", 100f).apply {
            duration = 0
            start()
        }
        frameBar.visibility = View.GONE

        ObjectAnimator.ofFloat(customBar, "translationX", 100f).apply {
            duration = 0
            start()
        }
        customBar.visibility = View.GONE
    }

    fun animateBar(view: View) {
        ObjectAnimator.ofFloat(view, "translationY", 0f).apply {
            duration = 100
            start()
        }
    }

    fun showCustomBar() {
        customBar.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(customBar, "translationX", 0f).apply {
            duration = 100
            start()
        }

    }



    fun showEditorControls() {
        RenderTask().execute()
        canScroll = true
        controlsVisible = true
        if(effectName == "glow_text"&&effectName3 == "NEON") {
            bgButton.visibility = View.GONE
        }
        else bgButton.visibility = View.VISIBLE
        gestureButton.visibility = View.VISIBLE
        moveButton.visibility = View.VISIBLE
        hideInverseButtons()
        rotateButton.visibility = View.VISIBLE
        mirrorButton.visibility = View.VISIBLE
        highlightButton.visibility = View.VISIBLE
        strokeButton.visibility = View.VISIBLE
        inverseButton.visibility = View.VISIBLE
        editTextButton.visibility = View.VISIBLE
        gridButton.visibility = View.VISIBLE
        showLeftBar()
    }

}
