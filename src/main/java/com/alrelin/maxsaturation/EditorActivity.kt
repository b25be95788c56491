package com.alrelin.maxsaturation

import android.app.Activity

/** Placeholder while the parts of the editor in merge/ are joined into one class. */
class EditorActivity : Activity()
