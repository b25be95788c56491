/*
 * Dispatches clicks from the editor's buttons to one of 29 numbered branches or a fallback, chosen
 * by the mode fixed at construction. The branches act directly on the EditorActivity's shared
 * fields and views. Most branches first check the activity's busy flag. They then change state
 * such as filterName, effectName, styleGroup or the RGB slider values, and finish by showing a bar
 * or starting a new RenderTask. The private extension aliases at the top forward to activity
 * members, so some branches read those members under other names. The style-group branches rebind
 * every entry of styleButtons to a new PresetClickListener, so later clicks on those buttons go
 * through that listener.
 */
package app.editor

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.alrelin.maxsaturation.EditorActivity
import com.alrelin.maxsaturation.R

// The billing checks' names for the activity's members
private fun EditorActivity.isProcessing() = isBusy()
/**
 * Each alias only forwards to one activity member. isProcessing, declared just above, is isBusy
 * under another name, so modes 6 to 8 test the same busy flag as the other modes.
 */
private fun EditorActivity.showMainPack() = showUnlockDialog()
private fun EditorActivity.markProUsed() = revealBasicUnlock()
private fun EditorActivity.onFreeStyleSelected() = hideUnlockButton()
private fun EditorActivity.prepareColorSplash() = revealCustomUnlock()
/**
 * The three pack aliases read nullable details. Modes 6, 7 and 8 show the loading toast instead of
 * a dialog when their value is null or the editor is busy.
 */
private val EditorActivity.mainPack get() = plusSkuDetails
private val EditorActivity.customPack get() = customSkuDetails
private val EditorActivity.auroraPack get() = auroraSkuDetails
/**
 * These three flags gate mode 9: AppConstants runs only when packLocked and presetLocked are both
 * false and proLocked is false.
 */
private val EditorActivity.packLocked get() = customUnlocked
private val EditorActivity.presetLocked get() = auroraUnlocked
private val EditorActivity.proLocked get() = basicUnlocked

/** Click handler for the editor's buttons; [mode] selects which action runs. */
class EditorClickListener3(val editor: EditorActivity, val mode: Int) :
    View.OnClickListener {

    /**
     * Every branch except mode 10 does nothing while editor.isBusy() is true. Any mode
     * outside 0 to 28 falls through to the else branch and loads saved color 2.
     */
    override fun onClick(view: View) {
        // No branch falls through to another, and mode is a val, so one listener instance always
        // performs the same action.
        when (mode) {
            0 -> {
                if (!editor.isBusy()) {
                    // The !! throws if createColorBitmap returns null. The bitmap is stored in
                    // frameBitmap before it is displayed, so the field and the view hold the same
                    // image.
                    editor.frameBitmap = editor.createColorBitmap(Color.BLACK)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)
                }
            }
            1 -> {
                if (!editor.isBusy()) {
                    // Same as mode 0, with white instead of black.
                    editor.frameBitmap = editor.createColorBitmap(Color.WHITE)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)

                }
            }
            2 -> {
                if (!editor.isBusy()) {
                    // Uses the current accentColor, so the result depends on whatever value modes
                    // 11 or 12 or other code last stored there.
                    editor.frameBitmap = editor.createColorBitmap(editor.accentColor)!!
                    editor.mainImageView.setImageBitmap(editor.frameBitmap)

                }
            }
            3 -> {
                if (!editor.isBusy()) {
                    // The cast throws ClassCastException if this listener is attached to a view
                    // that is not an ImageButton.
                    editor.selectEffectButton(view as ImageButton, true)
                    // colorTarget marks which color the RGB sliders now edit. Here it is "frame",
                    // while mode 28 and the fallback use "11" and "12".
                    editor.colorTarget = "frame"
                    editor.colorRed = 128
                    editor.colorGreen = 128
                    editor.colorBlue = 128
                    // The red bar takes the literal 128, and green and blue copy the fields just
                    // set, so all three sliders and all three labels read 128.
                    editor.redSeekBar.progress = 128
                    editor.greenSeekBar.progress = editor.colorGreen
                    editor.blueSeekBar.progress = editor.colorBlue
                    editor.redValueText.text = "128"
                    editor.greenValueText.text = "128"
                    editor.blueValueText.text = "128"
                    // Sliders and labels are updated before showCustomBar(), so the UI already
                    // matches the mid-grey frame color when it is applied.
                    editor.showCustomBar()
                }
            }
            4 -> {
                if (!editor.isBusy()) {
                    // Modes 4 and 5 run identical code.
                    editor.hideRightBars()
                }
            }
            5 -> {
                if (!editor.isBusy()) {
                    editor.hideRightBars()
                }
            }
            6 -> {
                // The loading toast appears in either case: while the editor is busy, or while
                // mainPack is still null.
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
                if (!editor.isProcessing() && editor.customPack != null) {
                    // setCancelable(false) keeps the dialog open until one of its two buttons is
                    // pressed. Yes hands EditorDialogListener action 6, and no hands it action 7.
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
                // Same shape as mode 7, but with auroraPack and dialog actions 4 for yes and 5 for
                // no.
                if (!editor.isProcessing() && editor.auroraPack != null) {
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
            9 -> {
                if (!editor.isBusy()) {
                    // The checks run in order. Either pack flag being true gives the locked_pack
                    // toast. Otherwise proLocked being true gives lockbypro. Otherwise a null
                    // resultBitmap gives empty_layer.
                    if (!editor.packLocked && !editor.presetLocked) {
                        if (editor.proLocked) {
                            Toast.makeText(
                                editor.applicationContext,
                                editor.getString(R.string.lockbypro),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            if (editor.resultBitmap != null) {
                                // Reached only when all three flags are false and resultBitmap is
                                // set. A fresh AppConstants is built with the editor on each such
                                // click and started.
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
            // This branch has no isBusy() guard.
            10 -> {
                editor.openLikePage()
            }
            11 -> {
                if (!editor.isBusy()) {
                    // Every bar is hidden before the folder filter bar is shown, so other bars are
                    // closed before this one opens.
                    editor.hideAllBars()
                    // editMode is set before the filter folder bar is shown.
                    editor.editMode = 1
                    // The cast requires an ImageButton. The clicked button gets highlightColor.
                    editor.styleButton(
                        (view as ImageButton),
                        editor.highlightColor
                    )
                    editor.folderFilterScroll.visibility = View.VISIBLE
                    // The bar is scrolled back to its start each time it opens.
                    editor.folderFilterScroll.smoothScrollTo(0, 0)
                    editor.animateBar(editor.folderFilterScroll)
                    // With a layer already present, this branch only opens the bar and does not
                    // render. Without one, it resets the style fields to defaults and starts a
                    // render.
                    if (editor.resultBitmap == null) {
                        // The chained assignments set effectName2, filterName and styleGroup all to
                        // "0".
                        editor.effectName2 = "0"
                        editor.filterName = editor.effectName2
                        editor.styleGroup = editor.filterName
                        editor.contrast = 1.0f
                        // appVariant picks the defaults. "NEON" gets brightness 100 and filter
                        // "A7". Any other value gets brightness 0, Color.RED and filter "F1".
                        if (editor.appVariant == "NEON") {
                            editor.brightness = 100.0f
                            editor.accentColor = Color.argb(255, 0x1a, 0x86, 0x00)
                            editor.selectFilter("A7")
                        } else {
                            editor.brightness = 0.0f
                            editor.accentColor = Color.RED
                            editor.selectFilter("F1")
                        }
                        // Both flips are cleared before RenderTask runs, so the default render
                        // starts unflipped.
                        editor.reverseColors = false
                        editor.upsideDown = false
                        // A new inner RenderTask is created and executed using the fields set
                        // above.
                        editor.RenderTask().execute()
                    }
                }
            }
            12 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    // colorButton is highlighted here, not the clicked view.
                    editor.styleButton(
                        (editor.colorButton),
                        editor.highlightColor
                    )
                    editor.filterScroll.visibility = View.VISIBLE
                    editor.filterScroll.smoothScrollTo(0, 0)
                    editor.animateBar(editor.filterScroll)
                    // Example: filterName "SmartPro" with effectName2 "X" ends with both set to
                    // "0". Any other filterName is kept at this step.
                    if (editor.filterName == "Smart" || editor.filterName == "SmartPro" || editor.filterName == "GradientPro") {
                        editor.effectName2 = "0"
                        editor.filterName = editor.effectName2
                    }
                    // Without a layer, effectName becomes "0", which also rules out the white_text
                    // swap further down.
                    if (editor.resultBitmap == null) {
                        editor.effectName = "0"
                    }
                    // Matches any effectName2 that contains the substring exactly as written,
                    // case-sensitively, and clears it.
                    if (editor.effectName2.contains("urora")) {
                        editor.effectName2 = "0"
                    }
                    // This runs after effectName may have been reset to "0" but before the
                    // white_text to solid_text swap below. That swap therefore only takes effect
                    // on the next apply.
                    editor.hideEffectButtons()
                    // styleGroup "0", filter "F1", Color.RED and a white renderedAccentColor are
                    // applied on every pass, whatever the checks above found.
                    editor.styleGroup = "0"
                    editor.selectFilter("F1")
                    editor.accentColor = Color.RED
                    editor.renderedAccentColor = Color.WHITE
                    // The white_text swap happens only when maskType was not 2.
                    if (editor.maskType == 2) {
                        editor.maskType = 1
                    } else {
                        if (editor.effectName == "white_text") {
                            editor.effectName = "solid_text"
                        }
                    }
                    // When maskType entered as 2 it was just lowered to 1, so this block cannot
                    // run in that case.
                    if (editor.maskType == 0 && editor.filterName != "Solid" && editor.effectName != "solid_text") {
                        // Example: with maskType 0, filterName "0" and effectName "white_text",
                        // the swap turns effectName into "solid_text". This block is then skipped,
                        // and the four buttons keep their current visibility.
                        editor.angleButton.visibility = View.VISIBLE
                        editor.brightnessButton.visibility = View.VISIBLE
                        editor.contrastButton.visibility = View.VISIBLE
                        editor.reverseButton.visibility = View.VISIBLE
                        editor.showLeftBar()
                    }
                    // Renders on every pass through this branch, after all the resets.
                    editor.RenderTask().execute()
                }
            }
            13 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    // Modes 13 to 26, except 21, share one pattern. Each sets styleGroup, restyles
                    // every style button with darkColor and the palette entry at the same index,
                    // and rebinds the button to PresetClickListener with a group number. Here "M"
                    // pairs with redPalette and 10.
                    editor.styleGroup = "M"
                    // The !! throws if any styleButtons entry is null. The palette must hold at
                    // least styleButtons.size entries, or get(i) throws.
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.redPalette.get(i)
                        )
                        // Every click replaces the previous listener on each style button, so
                        // after this they lead only to group 10 presets.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 10))
                    }
                    // showFilterMenu runs after the loop, so the menu opens with every button
                    // already restyled and rebound.
                    editor.showFilterMenu()
                }
            }
            14 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleGroup = "A"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.greenPalette.get(i)
                        )
                        // Group "A" uses greenPalette and PresetClickListener group 2.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 2))
                    }
                    editor.showFilterMenu()
                }
            }
            15 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleGroup = "O"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.bluePalette.get(i)
                        )
                        // Group "O" uses bluePalette and group 12.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 12))
                    }
                    editor.showFilterMenu()
                }
            }
            16 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.styleGroup = "IN"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.tricolorPalette.get(i)
                        )
                        // Group "IN" uses tricolorPalette and group 11.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 11))
                    }
                    editor.showFilterMenu()
                }
            }
            17 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    // From mode 17 on, the style-group branches call markProUsed before restyling.
                    // Modes 13 to 16 do not.
                    editor.markProUsed()
                    editor.styleGroup = "U"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.purplePalette.get(i)
                        )
                        // Group "U" uses purplePalette and group 6.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 6))
                    }
                    editor.showFilterMenu()
                }
            }
            18 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "L"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.grassPalette.get(i)
                        )
                        // Group "L" uses grassPalette and group 9.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 9))
                    }
                    editor.showFilterMenu()
                }
            }
            19 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "OR"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.orangePalette.get(i)
                        )
                        // Group "OR" uses orangePalette and group 3.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 3))
                    }
                    editor.showFilterMenu()
                }
            }
            20 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "B"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.brightPalette.get(i)
                        )
                        // Group "B" uses brightPalette and group 13.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 13))
                    }
                    editor.showFilterMenu()
                }
            }
            21 -> {
                if (!editor.isBusy()) {
                    // getTag() is compared with equals, so only a tag equal to the string "pro"
                    // triggers markProUsed.
                    if (view.getTag() == "pro") {
                        editor.markProUsed()
                    }
                    // The cast throws if the view is not a Button. The typeface is copied into the
                    // editor before selectFont and the render, so the render reads the new
                    // typeface.
                    editor.typeface = (view as Button).typeface
                    editor.selectFont((view as Button?)!!)
                    editor.RenderTask().execute()
                    // A null tag runs onFreeStyleSelected after the render has been started. A tag
                    // that is neither null nor "pro" triggers neither call.
                    if (view.getTag() == null) {
                        editor.onFreeStyleSelected()
                    }
                }
            }
            22 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "ST"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.pinkPalette.get(i)
                        )
                        // Group "ST" uses pinkPalette and group 8.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 8))
                    }
                    editor.showFilterMenu()
                }
            }
            23 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "DS"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.goldPalette.get(i)
                        )
                        // Group "DS" uses goldPalette and group 14.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 14))
                    }
                    editor.showFilterMenu()
                }
            }
            24 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "SK"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.pastelPalette.get(i)
                        )
                        // Group "SK" uses pastelPalette and group 7.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 7))
                    }
                    editor.showFilterMenu()
                }
            }
            25 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "GR"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.neonPalette.get(i)
                        )
                        // Group "GR" uses neonPalette and group 4.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 4))
                    }
                    editor.showFilterMenu()
                }
            }
            26 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    editor.markProUsed()
                    editor.styleGroup = "SW"
                    for (i in 0 until editor.styleButtons.size) {
                        editor.styleFilterButton(
                            editor.styleButtons.get(i)!!, editor.darkColor,
                            editor.darkPalette.get(i)
                        )
                        // Group "SW" uses darkPalette and group 5.
                        editor.styleButtons.get(i)!!.setOnClickListener(PresetClickListener(editor, i, 5))
                    }
                    editor.showFilterMenu()
                }
            }
            27 -> {
                if (!editor.isBusy()) {
                    editor.hideAllBars()
                    // prepareColorSplash runs before any other state in this branch changes.
                    editor.prepareColorSplash()
                    editor.styleGroup = "CS"
                    // Without a layer, effectName is reset to "0". With a layer and a non-"0"
                    // style, bgButton is made visible.
                    if (editor.resultBitmap == null) {
                        editor.effectName = "0"
                    } else {
                        if (editor.effectName != "0") {
                            editor.bgButton.visibility =
                                View.VISIBLE
                        }
                    }
                    editor.hideEffectButtons()
                    editor.applyCustomColors()
                    // The four adjustment buttons and the three color indicators are shown
                    // unconditionally here. Mode 12 shows the buttons only when maskType is 0.
                    editor.angleButton.visibility = View.VISIBLE
                    editor.brightnessButton.visibility = View.VISIBLE
                    editor.contrastButton.visibility = View.VISIBLE
                    editor.reverseButton.visibility = View.VISIBLE
                    editor.colorIndicator1.visibility = View.VISIBLE
                    editor.colorIndicator2.visibility = View.VISIBLE
                    editor.colorIndicator3.visibility = View.VISIBLE
                    // Filter "CS1" is selected, then filterName and effectName2 both become "0"
                    // through the chained assignment.
                    editor.selectFilter("CS1")
                    editor.filterName = "0"
                    editor.effectName2 = editor.filterName
                    editor.showLeftBar()
                    // Brightness 0 and contrast 1 reset the adjustments on every entry into this
                    // group.
                    editor.brightness = 0.0f
                    editor.contrast = 1.0f
                    editor.hideRightBars()
                    // bgButton is marked selected even when it was not made visible above.
                    editor.selectEffectButton(editor.bgButton, true)
                    // The render uses a black renderedAccentColor here, where mode 12 uses white.
                    editor.renderedAccentColor = Color.BLACK
                    editor.reverseColors = false
                    editor.upsideDown = false
                    editor.RenderTask().execute()
                }
            }
            // Loads customColor1 into the RGB editor under colorTarget "11".
            28 -> {
                if (!editor.isBusy()) {
                    editor.selectEffectButton(view as ImageButton, true)
                    editor.colorTarget = "11"
                    // Color.red, green and blue extract channel values from 0 to 255. For example,
                    // customColor1 0xFF336699 gives 51, 102 and 153 for the sliders and labels.
                    editor.colorRed = Color.red(editor.customColor1)
                    editor.colorGreen = Color.green(editor.customColor1)
                    editor.colorBlue = Color.blue(editor.customColor1)
                    editor.redSeekBar.progress = editor.colorRed
                    editor.greenSeekBar.progress = editor.colorGreen
                    editor.blueSeekBar.progress = editor.colorBlue
                    // String concatenation turns each int into its decimal text for the labels.
                    editor.redValueText.text = "" + editor.colorRed
                    editor.greenValueText.text = "" + editor.colorGreen
                    editor.blueValueText.text = "" + editor.colorBlue
                    editor.showCustomBar()
                }
            }
            else -> if (!editor.isBusy()) {
                // The else branch edits customColor2 under colorTarget "12", mirroring mode 28.
                editor.selectEffectButton(view as ImageButton, true)
                editor.colorTarget = "12"
                // Same channel extraction as mode 28, but taken from customColor2.
                editor.colorRed = Color.red(editor.customColor2)
                editor.colorGreen = Color.green(editor.customColor2)
                editor.colorBlue = Color.blue(editor.customColor2)
                editor.redSeekBar.progress = editor.colorRed
                editor.greenSeekBar.progress = editor.colorGreen
                editor.blueSeekBar.progress = editor.colorBlue
                editor.redValueText.text = "" + editor.colorRed
                editor.greenValueText.text = "" + editor.colorGreen
                editor.blueValueText.text = "" + editor.colorBlue
                editor.showCustomBar()
            }
        }
    }

}
