/*
 * Builds the start screen: a preview image, the root layout and a rounded button each get a
 * LaunchClickListener with its own code, and a tutorial button gets a label decoded from Base64.
 * openImagePicker asks for read-storage permission when it is missing; otherwise it opens one
 * image picker, guarded by imagePickerOpen. onActivityResult passes the chosen image's Uri to
 * EditorActivity and clears that guard.
 */
package com.alrelin.maxsaturation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.editor.LaunchClickListener

import unnamed.CustomizedExceptionHandler
import unnamed.TutorialClickListener

class LaunchActivity : Activity() {

    /**
     * onActivityResult matches this code to recognize the picker's result, while
     * permissionRequestCode goes to requestPermissions.
     */
    val imageRequestCode = 1
    val permissionRequestCode = 1
    val backgroundColor = Color.argb(255, 10, 10, 10)
    /**
     * Stops a second picker from launching while one is open; onActivityResult resets it for every
     * result.
     */
    var imagePickerOpen: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Set first in onCreate so that uncaught exceptions from the rest of startup also go to
        // this handler.
        Thread.setDefaultUncaughtExceptionHandler(CustomizedExceptionHandler("StackTraces"))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        val iv = findViewById<View>(R.id.iv_preview) as ImageView
        val cl: ViewGroup = findViewById<View>(R.id.con_main) as ConstraintLayout
        val b = findViewById<View>(R.id.b_openMain) as Button

        iv.setImageResource(R.drawable.preview)
        // Runs after setContentView, because the radius is read from the button's layoutParams.
        setRoundedBackground(b, backgroundColor)

        iv.setOnClickListener(LaunchClickListener(this, 0))
        cl.setOnClickListener(LaunchClickListener(this, 1))
        b.setOnClickListener(LaunchClickListener(this, 2))

        val tb = findViewById<View>(R.id.b_tutorial) as Button

        val str_src = "TW9kZGVkIHdpdGgg8J+boQ=="

        val data = Base64.decode(str_src, Base64.DEFAULT)
        val text = String(data)
        tb.text = text
        tb.setTextColor(-285265135)
        tb.setOnClickListener(TutorialClickListener())
    }

    fun setRoundedBackground(b: Button, color: Int) {
        // A quarter of the height parameter; for example, 120 px gives a 30 px corner radius.
        val radius = b.layoutParams.height / 4f
        val shape = GradientDrawable()
        shape.cornerRadius = radius
        shape.setColor(color)
        b.background = shape
    }

    fun openImagePicker() {
        val readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        val permissions = ArrayList<String>()
        var havePermissions = true
        if (readPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        // With permission missing, this call only requests it and returns without opening the
        // picker.
        if (!permissions.isEmpty()) {
            havePermissions = false
            ActivityCompat.requestPermissions(this,
                    permissions.toTypedArray(), permissionRequestCode)
        }
        if (havePermissions && !imagePickerOpen) {
            imagePickerOpen = true
            val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
            pickIntent.type = "image/*"
            if (pickIntent.resolveActivity(packageManager) != null)
                startActivityForResult(pickIntent, imageRequestCode)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results skip the editor launch, but the guard is still cleared
        // below.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            val imageUri = data!!.data
            val editorIntent = Intent(this@LaunchActivity,
                    EditorActivity::class.java)
            // Uri is Parcelable, so it can travel as the imageUri extra.
            editorIntent.putExtra("imageUri", imageUri)
            startActivity(editorIntent)
        }
        imagePickerOpen = false
    }

    companion object {
        val UNSET = 0
    }
}
