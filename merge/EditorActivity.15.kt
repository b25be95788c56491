package com.alrelin.maxsaturation

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import com.alrelin.maxsaturation.ColorChangeListener
import com.alrelin.maxsaturation.EffectCallback
import app.editor.ButtonIconBinder

/**
 * Editor screen that receives color changes and effect callbacks. Tool-bar button visibility is
 * driven by effectName through updateToolButtons.
 */
class EditorActivity : Activity(), ColorChangeListener, EffectCallback {

    /**
     * updateToolButtons only ever sets this to true and never back to false. An effect whose
     * branch does not touch it keeps the previous effect's value.
     */
    var canScroll = false
    /**
     * Follows the same rule as canScroll. The "wave", "wavex", "wavetv", "half" and "level"
     * branches leave it as it was.
     */
    var controlsVisible = false
    lateinit var rotateButton: ImageButton
    lateinit var applyButton3: ImageButton
    lateinit var starButton: ImageButton
    lateinit var lengthButton: ImageButton
    lateinit var moveButton: ImageButton
    lateinit var intervalButton: ImageButton
    var stateFlag = false
    lateinit var strokeButton: ImageButton
    lateinit var countButton: ImageButton
    lateinit var radiusButton: ImageButton
    lateinit var inverseButton: ImageButton
    lateinit var generateButton: ImageButton
    lateinit var toolScrollView: HorizontalScrollView
    lateinit var textButton: Button
    /**
     * Reset to 0 on every call to updateToolButtons, so its value lasts only for the current
     * effect.
     */
    var countC = 0
    var currentKey = ""
    /**
     * Selects the branch in updateToolButtons by exact match. A name with no branch, including "",
     * shows no effect-specific buttons and changes neither flag.
     */
    var effectName = ""
    val fixedValue: Int

    // Shows the tool buttons that apply to the selected effect.
    fun updateToolButtons() {
        // Must run before the when. Apart from moveButton, the branches below only switch buttons
        // on, so any button a branch does not name keeps the state this call left it in.
        hideInverseButtons()
        countC = 0
        // The move icon is restored on every effect change, before any branch decides whether
        // moveButton is shown.
        ButtonIconBinder.setIcon(this, R.drawable.ic_move_xy, moveButton)
        // Every branch sets moveButton to VISIBLE or GONE explicitly. A new effect needs its own
        // branch here, or it gets only applyButton3, the left bar and the gesture icon update.
        when (effectName) {
            "w" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }
            "web" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "w2" -> {

                // "w2" gets exactly the same flags and buttons as "w".
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE

                generateButton.visibility = View.VISIBLE
            }

            "particle" -> {
                // "particle" gets exactly the same flag and buttons as "web".
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "wl" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
            }

            "z" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE

                generateButton.visibility = View.VISIBLE
            }
            "lines" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE

                rotateButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE


                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }
            "x" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE

                rotateButton.visibility = View.VISIBLE

                countButton.visibility = View.VISIBLE

                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "eq" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.GONE

                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }
            "e" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }


            "poly" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "frame" -> {
                controlsVisible = true

                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }


            "square" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "triangle" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "rect" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE

                lengthButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }


            "rain" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }
            "rain2" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE

                lengthButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }



            "star" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                // starButton is made visible only in this branch.
                starButton.visibility = View.VISIBLE
                countButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                radiusButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "wavex" -> {
                // "wavex" and "wavetv" show identical buttons. Unlike most branches, they set
                // neither canScroll nor controlsVisible.
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "wavetv" -> {
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                intervalButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "wave" -> {
                // This is the smallest branch: besides hiding moveButton, only rotate and generate
                // are shown.
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "oneline" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }
            "half" -> {
                // "half" and "level" set canScroll but not controlsVisible.
                canScroll = true
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "line" -> {
                controlsVisible = true
                moveButton.visibility = View.GONE
                strokeButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "grid", "grid2" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "level" -> {
                canScroll = true
                moveButton.visibility = View.GONE
                rotateButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "portal" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE
                lengthButton.visibility = View.VISIBLE
                strokeButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "heart" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE
                rotateButton.visibility = View.VISIBLE

                strokeButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

            "ring" -> {
                controlsVisible = true
                canScroll = true
                moveButton.visibility = View.VISIBLE


                strokeButton.visibility = View.VISIBLE
                inverseButton.visibility = View.VISIBLE
                generateButton.visibility = View.VISIBLE
            }

        }
        // Runs for every effectName, matched or not, so the apply button is always visible after
        // an effect change.
        applyButton3.visibility = View.VISIBLE
        // Called only after every visibility and both flags have been set for the new effect.
        showLeftBar()
        updateGestureIcon()
    }


}
