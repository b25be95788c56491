/*
 * Handles dialog button clicks for the editor, picking behavior from the action code fixed at
 * construction and casting payload to whatever that code expects. Codes 0 and 2 hide the keyboard
 * and, when the input is non-empty, push the text into the editor (setCaption or text) and start a
 * new RenderTask. Codes 1 and 3 clear dialogOpen and hide the keyboard. The
 * SharedPreferences.Editor constructor always selects code 4, which the else branch handles, so
 * callers must pair codes 0–3 with the EditText constructor.
 */
package app.editor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.alrelin.maxsaturation.EditorActivity

class EditorDialogListener2 : DialogInterface.OnClickListener {
    /**
     * Decides the onClick branch, and so which type payload must be.
     */
    val action: Int
    /**
     * Holds either an EditText or a SharedPreferences.Editor, cast unchecked in onClick.
     */
    val payload : Any
    val editor: EditorActivity

    constructor(activity: EditorActivity, payload : SharedPreferences.Editor) {
        action = 4
        editor = activity
        this.payload = payload
    }

    constructor(activity: EditorActivity, payload : EditText, action : Int) {
        this.action = action
        editor = activity
        this.payload = payload
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val input = payload as EditText
                val imm = editor.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
                // Empty input keeps the current caption and skips re-rendering, and unlike code 1
                // this branch leaves dialogOpen as it is.
                if ("" != input.text.toString()) {
                    editor.setCaption(input.text.toString())
                    editor.RenderTask().execute()
                }
            }
            1 -> {
                val input = payload as EditText
                editor.dialogOpen = false
                val imm = editor.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
            }
            2 -> {
                val input = payload as EditText
                val imm = editor.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
                if ("" != input.text.toString()) {
                    editor.text = input.text.toString()
                    editor.RenderTask().execute()
                }
            }
            3 -> {
                val input = payload as EditText
                editor.dialogOpen = false
                val imm = editor.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
            }
            else -> {
                // Opens the profile in the Instagram app, falling back to the browser, and remembers it
                val prefsEditor = payload as SharedPreferences.Editor
                val uri = Uri.parse("https://instagram.com/_u/sampleprofile")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Limiting the intent to the app package makes startActivity throw
                // ActivityNotFoundException when that app is missing, which selects the browser
                // intent.
                intent.setPackage("com.instagram.android")
                try {
                    editor.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    editor.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/sampleprofile")))
                }
                // These are reached only after one of the two launches returns; apply() persists
                // the flag without blocking.
                editor.instagramOpened = true
                prefsEditor.putBoolean(editor.instaThanksKey, true)
                prefsEditor.apply()
            }
        }
    }
}
