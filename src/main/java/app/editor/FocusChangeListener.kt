package app.editor

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alrelin.maxsaturation.EditorActivity

/**
 * Focus handler of the input field of the two text dialogs (mode 1: the main text, mode 0: the
 * second text). When the field takes the focus the dialog counts as open and the soft keyboard is
 * shown, so the text can be typed at once; EditorDialogListener2 hides the keyboard again.
 */
class FocusChangeListener(val editor: EditorActivity, val mode: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            editor.dialogOpen = true
            val imm = editor.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
