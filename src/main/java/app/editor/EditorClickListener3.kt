package app.editor

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// This listener's names for the activity's members
private fun EditorActivity.isProcessing() = isBusy()
private fun EditorActivity.setButtonSelected(ibutton: ImageButton, selected: Boolean) = selectEffectButton(ibutton, selected)
private fun EditorActivity.applyRgbColor() = showCustomBar()
private fun EditorActivity.refreshEffectControls() = hideRightBars()
private fun EditorActivity.showMainPack() = showUnlockDialog()
private fun EditorActivity.hideToolBars() = applyDefaults()
private fun EditorActivity.selectFilter(searchText: String) = setExtraText(searchText)
private fun EditorActivity.applyTextStyle() = hideInverseButtons()
private fun EditorActivity.updateAdjustmentButtons() = showLeftBar()
private fun EditorActivity.setupStyleButton(button: Button, backgroundColor: Int, color: Int) = styleFilterButton(button, backgroundColor, color)
private fun EditorActivity.showStyleButtons() = showFilterMenu()
private fun EditorActivity.markProUsed() = revealBasicUnlock()
private fun EditorActivity.selectStyle(button: Button) = selectFont(button)
private fun EditorActivity.onFreeStyleSelected() = hideUnlockButton()
private fun EditorActivity.prepareColorSplash() = revealCustomUnlock()
private fun EditorActivity.showColorSplashTools() = applyCustomColors()
private var EditorActivity.colorRed get() = colorIndex1; set(v) { colorIndex1 = v }
private var EditorActivity.colorGreen get() = colorIndex2; set(v) { colorIndex2 = v }
private var EditorActivity.colorBlue get() = colorIndex3; set(v) { colorIndex3 = v }
private val EditorActivity.s_color_red get() = seekBar
private val EditorActivity.s_color_green get() = greenSeekBar
private val EditorActivity.s_color_blue get() = blueSeekBar
private val EditorActivity.tv_color_red get() = redValueText
private val EditorActivity.tv_color_green get() = greenValueText
private val EditorActivity.tv_color_blue get() = blueValueText
private val EditorActivity.mainPack get() = plusSkuDetails
private val EditorActivity.customPack get() = customSkuDetails
private val EditorActivity.auroraPack get() = auroraSkuDetails
private val EditorActivity.packLocked get() = customUnlocked
private val EditorActivity.presetLocked get() = auroraUnlocked
private val EditorActivity.proLocked get() = basicUnlocked
private val EditorActivity.layer get() = resultBitmap
private var EditorActivity.toolMode get() = editMode; set(v) { editMode = v }
private val EditorActivity.hsv_folder_filter get() = firstScrollView
private var EditorActivity.styleGroup get() = buttonLabelFormat; set(v) { buttonLabelFormat = v }
private var EditorActivity.fillType get() = filterName; set(v) { filterName = v }
private val EditorActivity.packType get() = effectName3
private var EditorActivity.effectStrength get() = brightness; set(v) { brightness = v }
private var EditorActivity.mainColor get() = accentColor; set(v) { accentColor = v }
private var EditorActivity.reverseColors get() = isLeftBarShown; set(v) { isLeftBarShown = v }
private var EditorActivity.reverseGradient get() = isAdFree; set(v) { isAdFree = v }
private val EditorActivity.ib_color get() = colorButton
private val EditorActivity.hsv_filter get() = filterScroll
private var EditorActivity.secondColor get() = pendingIndex; set(v) { pendingIndex = v }
private var EditorActivity.textStyle get() = effectName; set(v) { effectName = v }
private val EditorActivity.ib_i_angle get() = angleButton
private val EditorActivity.ib_i_brightness get() = brightnessButton
private val EditorActivity.ib_i_contrast get() = contrastButton
private val EditorActivity.ib_i_reverse get() = reverseButton
private val EditorActivity.stylesM get() = redPalette
private val EditorActivity.stylesA get() = greenPalette
private val EditorActivity.stylesO get() = bluePalette
private val EditorActivity.stylesIN get() = tricolorPalette
private val EditorActivity.stylesU get() = purplePalette
private val EditorActivity.stylesL get() = grassPalette
private val EditorActivity.stylesOR get() = orangePalette
private val EditorActivity.stylesB get() = brightPalette
private var EditorActivity.selectedTypeface get() = typeface; set(v) { typeface = v }
private val EditorActivity.stylesST get() = pinkPalette
private val EditorActivity.stylesDS get() = goldPalette
private val EditorActivity.stylesSK get() = pastelPalette
private val EditorActivity.stylesGR get() = neonPalette
private val EditorActivity.stylesSW get() = darkPalette
private val EditorActivity.ib_bg get() = bgButton
private val EditorActivity.ib_i_color1 get() = colorIndicator1
private val EditorActivity.ib_i_color2 get() = colorIndicator2
private val EditorActivity.ib_i_color3 get() = colorIndicator3
private val EditorActivity.savedColor1 get() = customColor1
private val EditorActivity.savedColor2 get() = customColor2

/** Click handler for the editor's buttons; [mode] selects which action runs. */
class EditorClickListener3(val editor: EditorActivity, val mode: Int) :
    View.OnClickListener {

    /**
     * Every branch except mode 10 does nothing while editor.isProcessing() is true. Any mode
     * outside 0 to 28 falls through to the else branch and loads saved color 2.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                if (!editor.isProcessing()) {
                    // A null result throws here, before previewBitmap or the image view is
                    // changed.
                    editor.frameBitmap = editor.createColorBitmap(Color.BLACK)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)
                }
            }
            1 -> {
                if (!editor.isProcessing()) {
                    editor.frameBitmap = editor.createColorBitmap(Color.WHITE)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)

                }
            }
            2 -> {
                if (!editor.isProcessing()) {
                    editor.frameBitmap = editor.createColorBitmap(editor.accentColor)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)

                }
            }
            3 -> {
                if (!editor.isProcessing()) {
                    // The clicked view must be an ImageButton, or the cast throws.
                    editor.setButtonSelected(view as ImageButton, true)
                    editor.colorTarget = "frame"
                    editor.colorRed = 128
                    editor.colorGreen = 128
                    editor.colorBlue = 128
                    // The green and blue sliders read colorGreen and colorBlue, which were set to
                    // 128 just above. All three channels therefore show 128, and the fields must
                    // be assigned before the sliders.
                    editor.s_color_red.progress = 128
                    editor.s_color_green.progress = editor.colorGreen
                    editor.s_color_blue.progress = editor.colorBlue
                    editor.tv_color_red.text = "128"
                    editor.tv_color_green.text = "128"
                    editor.tv_color_blue.text = "128"
                    // Sliders and labels are updated before applyRgbColor(), so the UI already
                    // matches the mid-grey frame color when it is applied.
                    editor.applyRgbColor()
                }
            }
            4 -> {
                if (!editor.isProcessing()) {
                    editor.refreshEffectControls()
                }
            }
            // Modes 4 and 5 behave identically.
            5 -> {
                if (!editor.isProcessing()) {
                    editor.refreshEffectControls()
                }
            }
            6 -> {
                // The loading toast shows both while processing and while mainPack is still null.
                if (!editor.isProcessing() && editor.mainPack != null) {
                    editor.showMainPack()
                } else {
                    Toast.makeText(
                        editor.applicationContext,
                        editor.getString(R.string.loading),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            7 -> {
                // The toast also appears when processing is true, not only when customPack is
                // null.
                if (!editor.isProcessing() && editor.customPack != null) {
                    // The dialog is not cancelable, so the user must pick yes (dialog mode 6) or
                    // no (dialog mode 7).
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.custom_pack))
                        .setMessage(editor.getString(R.string.custom_all)).setCancelable(false)
                        .setPositiveButton(
                            editor.getString(R.string.yes),
                            EditorDialogListener(editor, 6)
                        )
                        .setNegativeButton(
                            editor.getString(R.string.no),
                            EditorDialogListener(editor, 7)
                        ).show()
                } else {
                    Toast.makeText(
                        editor.applicationContext,
                        editor.getString(R.string.loading),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            8 -> {
                if (!editor.isProcessing() && editor.auroraPack != null) {
                    // Aurora uses dialog modes 4 (yes) and 5 (no), and is also non-cancelable.
                    AlertDialog.Builder(editor).setTitle(editor.getString(R.string.aurora_pack))
                        .setMessage(editor.getString(R.string.aurora_all)).setCancelable(false)
                        .setPositiveButton(
                            editor.getString(R.string.yes),
                            EditorDialogListener(editor, 4)
                        )
                        .setNegativeButton(
                            editor.getString(R.string.no),
                            EditorDialogListener(editor, 5)
                        ).show()
                } else {
                    Toast.makeText(
                        editor.applicationContext,
                        editor.getString(R.string.loading),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Checks run in a fixed order: pack or preset lock first, then pro lock, then the
            // layer. While processing, the click is silently ignored.
            9 -> {
                if (!editor.isProcessing()) {
                    if (!editor.packLocked && !editor.presetLocked) {
                        if (editor.proLocked) {
                            Toast.makeText(
                                editor.applicationContext,
                                editor.getString(R.string.lockbypro),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            if (editor.layer != null) {
                                // This task is started only when a layer exists.
                                AppConstants(editor).execute()
                            } else {
                                Toast.makeText(
                                    editor.applicationContext,
                                    editor.getString(R.string.empty_layer),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        Toast.makeText(
                            editor.applicationContext,
                            editor.getString(R.string.locked_pack),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // This branch has no isProcessing() guard.
            10 -> {
                editor.handleToolClick()
            }
            11 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    // toolMode is set before the filter folder bar is shown.
                    editor.toolMode = 1
                    editor.styleButton(
                        (view as ImageButton),
                        editor.highlightColor
                    )
                    editor.hsv_folder_filter.visibility = View.VISIBLE
                    editor.hsv_folder_filter.smoothScrollTo(0, 0)
                    editor.animateBar(editor.hsv_folder_filter)
                    // Defaults are reset, and a render queued, only when no layer exists. With a
                    // layer, the bar opens without re-rendering.
                    if (editor.layer == null) {
                        // The chained assignments set effectName, fillType and styleGroup all to
                        // "0".
                        editor.effectName2 = "0"
                        editor.filterName = editor.effectName2
                        editor.styleGroup = editor.fillType
                        editor.alpha = 1.0f
                        // The NEON pack starts at full strength 100 with filter A7 and an opaque
                        // custom color. Other packs start at strength 0 with red and filter F1.
                        if (editor.packType == "NEON") {
                            editor.effectStrength = 100.0f
                            editor.mainColor = Color.argb(255, 0x1a, 0x86, 0x00)
                            editor.selectFilter("A7")
                        } else {
                            editor.effectStrength = 0.0f
                            editor.mainColor = Color.RED
                            editor.selectFilter("F1")
                        }
                        editor.reverseColors = false
                        editor.reverseGradient = false
                        editor.RenderTask().execute()
                    }
                }
            }
            12 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    // ib_color is highlighted here, not the clicked view.
                    editor.styleButton(
                        (editor.ib_color),
                        editor.highlightColor
                    )
                    editor.hsv_filter.visibility = View.VISIBLE
                    editor.hsv_filter.smoothScrollTo(0, 0)
                    editor.animateBar(editor.hsv_filter)
                    // These three fill types are reset to "0" before the filter bar is shown.
                    // Other fill types keep their value.
                    if (editor.filterName == "Smart" || editor.filterName == "SmartPro" || editor.filterName == "GradientPro") {
                        editor.effectName2 = "0"
                        editor.filterName = editor.effectName2
                    }
                    if (editor.resultBitmap == null) {
                        editor.effectName = "0"
                    }
                    // Any effectName containing "urora" is cleared as well.
                    if (editor.effectName2.contains("urora")) {
                        editor.effectName2 = "0"
                    }
                    // This runs after textStyle may have been reset to "0" but before the
                    // white_text to solid_text swap below. That swap therefore only takes effect
                    // on the next apply.
                    editor.applyTextStyle()
                    editor.styleGroup = "0"
                    editor.selectFilter("F1")
                    editor.mainColor = Color.RED
                    editor.secondColor = Color.WHITE
                    // The white_text swap happens only when colorMode was not 2.
                    if (editor.maskType == 2) {
                        editor.maskType = 1
                    } else {
                        if (editor.textStyle == "white_text") {
                            editor.textStyle = "solid_text"
                        }
                    }
                    // When colorMode entered as 2 it was just lowered to 1, so this block cannot
                    // run in that case.
                    if (editor.maskType == 0 && editor.filterName != "Solid" && editor.effectName != "solid_text") {
                        editor.ib_i_angle.visibility = View.VISIBLE
                        editor.ib_i_brightness.visibility = View.VISIBLE
                        editor.ib_i_contrast.visibility = View.VISIBLE
                        editor.ib_i_reverse.visibility = View.VISIBLE
                        editor.updateAdjustmentButtons()
                    }
                    editor.RenderTask().execute()
                }
            }
            13 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.styleGroup = "M"
                    // get(i) is called for every styleButtons index, so each styles list must hold
                    // at least styleButtons.size entries. Every button slot must also be non-null,
                    // or the !! throws.
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesM.get(i)
                        )
                        // The third PresetClickListener argument differs per group: M 10, A 2, O
                        // 12, IN 11, U 6, L 9, OR 3, B 13, ST 8, DS 14, SK 7, GR 4, SW 5. Changing
                        // one rewires every button in that group.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 10))
                    }
                    editor.showStyleButtons()
                }
            }
            14 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.styleGroup = "A"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesA.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 2))
                    }
                    editor.showStyleButtons()
                }
            }
            15 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.styleGroup = "O"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesO.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 12))
                    }
                    editor.showStyleButtons()
                }
            }
            16 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.styleGroup = "IN"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesIN.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 11))
                    }
                    editor.showStyleButtons()
                }
            }
            17 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    // Groups U, L, OR, B, ST, DS, SK, GR and SW call markProUsed() when opened. M,
                    // A, O and IN do not.
                    editor.markProUsed()
                    editor.styleGroup = "U"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesU.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 6))
                    }
                    editor.showStyleButtons()
                }
            }
            18 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "L"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesL.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 9))
                    }
                    editor.showStyleButtons()
                }
            }
            19 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "OR"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesOR.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 3))
                    }
                    editor.showStyleButtons()
                }
            }
            20 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "B"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesB.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 13))
                    }
                    editor.showStyleButtons()
                }
            }
            21 -> {
                if (!editor.isProcessing()) {
                    // Tags are compared with equals. A "pro" tag marks pro use, a null tag
                    // triggers onFreeStyleSelected() after the render is queued, and any other tag
                    // does neither.
                    if (view.getTag() == "pro") {
                        editor.markProUsed()
                    }
                    editor.selectedTypeface = (view as Button).typeface
                    editor.selectStyle((view as Button?)!!)
                    // The render is started before onFreeStyleSelected(), so that call cannot
                    // change this render's inputs unless RenderTask reads them later.
                    editor.RenderTask().execute()
                    if (view.getTag() == null) {
                        editor.onFreeStyleSelected()
                    }
                }
            }
            22 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "ST"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesST.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 8))
                    }
                    editor.showStyleButtons()
                }
            }
            23 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "DS"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesDS.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 14))
                    }
                    editor.showStyleButtons()
                }
            }
            24 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "SK"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesSK.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 7))
                    }
                    editor.showStyleButtons()
                }
            }
            25 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "GR"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesGR.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 4))
                    }
                    editor.showStyleButtons()
                }
            }
            26 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.markProUsed()
                    editor.styleGroup = "SW"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.setupStyleButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.stylesSW.get(i)
                        )
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 5))
                    }
                    editor.showStyleButtons()
                }
            }
            27 -> {
                if (!editor.isProcessing()) {
                    editor.hideToolBars()
                    editor.prepareColorSplash()
                    editor.styleGroup = "CS"
                    // Without a layer, textStyle is reset to "0". With a layer and a non-"0"
                    // style, ib_bg is made visible.
                    if (editor.layer == null) {
                        editor.textStyle = "0"
                    } else {
                        if (editor.textStyle != "0") {
                            editor.ib_bg.visibility =
                                View.VISIBLE
                        }
                    }
                    editor.applyTextStyle()
                    editor.showColorSplashTools()
                    editor.ib_i_angle.visibility = View.VISIBLE
                    editor.ib_i_brightness.visibility = View.VISIBLE
                    editor.ib_i_contrast.visibility = View.VISIBLE
                    editor.ib_i_reverse.visibility = View.VISIBLE
                    editor.ib_i_color1.visibility = View.VISIBLE
                    editor.ib_i_color2.visibility = View.VISIBLE
                    editor.ib_i_color3.visibility = View.VISIBLE
                    // Color splash always starts from filter CS1 with fill and effect "0",
                    // strength 0 and scale 1.
                    editor.selectFilter("CS1")
                    editor.fillType = "0"
                    editor.effectName2 = editor.filterName
                    // This runs after the seven adjustment buttons are made visible.
                    editor.updateAdjustmentButtons()
                    editor.effectStrength = 0.0f
                    editor.alpha = 1.0f
                    editor.refreshEffectControls()
                    // ib_bg is marked selected even when it was not made visible above.
                    editor.setButtonSelected(editor.ib_bg, true)
                    // The second color becomes black and both reverse flags are cleared before
                    // rendering.
                    editor.secondColor = Color.BLACK
                    editor.reverseColors = false
                    editor.reverseGradient = false
                    editor.RenderTask().execute()
                }
            }
            // Loads savedColor1 into the RGB editor under colorTarget "11".
            28 -> {
                if (!editor.isProcessing()) {
                    editor.setButtonSelected(view as ImageButton, true)
                    editor.colorTarget = "11"
                    // Color.red/green/blue return 0 to 255, so the channel values fit the slider
                    // progress.
                    editor.colorRed = Color.red(editor.savedColor1)
                    editor.colorGreen = Color.green(editor.savedColor1)
                    editor.colorBlue = Color.blue(editor.savedColor1)
                    editor.s_color_red.progress = editor.colorRed
                    editor.s_color_green.progress = editor.colorGreen
                    editor.s_color_blue.progress = editor.colorBlue
                    // Concatenating with "" renders the channel as decimal text, for example
                    // "200".
                    editor.tv_color_red.text = "" + editor.colorRed
                    editor.tv_color_green.text = "" + editor.colorGreen
                    editor.tv_color_blue.text = "" + editor.colorBlue
                    editor.applyRgbColor()
                }
            }
            else -> if (!editor.isProcessing()) {
                // The else branch edits savedColor2 under colorTarget "12", mirroring mode 28.
                editor.setButtonSelected(view as ImageButton, true)
                editor.colorTarget = "12"
                editor.colorRed = Color.red(editor.savedColor2)
                editor.colorGreen = Color.green(editor.savedColor2)
                editor.colorBlue = Color.blue(editor.savedColor2)
                editor.s_color_red.progress = editor.colorRed
                editor.s_color_green.progress = editor.colorGreen
                editor.s_color_blue.progress = editor.colorBlue
                editor.tv_color_red.text = "" + editor.colorRed
                editor.tv_color_green.text = "" + editor.colorGreen
                editor.tv_color_blue.text = "" + editor.colorBlue
                editor.applyRgbColor()
            }
        }
    }

}
