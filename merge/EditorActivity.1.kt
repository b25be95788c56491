package com.alrelin.maxsaturation

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.renderscript.RenderScript
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.SkuDetails
import app.editor.MediaScanLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Most view fields are lateinit. Reading one before it has been assigned throws
 * UninitializedPropertyAccessException, so each must be set before any code path that uses it.
 */
class EditorActivity : Activity(), com.alrelin.maxsaturation.ColorChangeListener, com.alrelin.maxsaturation.EffectCallback {
    var flag1: Boolean = false
    var colorPhase: Int = 0
    lateinit var captionView: TextView
    lateinit var button1: Button
    lateinit var imageButton1: ImageButton
    lateinit var button2: Button
    lateinit var imageButton2: ImageButton
    lateinit var imageButton3: ImageButton
    var bitmap1: Bitmap? = null
    lateinit var button3: Button
    lateinit var button4: Button
    lateinit var imageButton4: ImageButton
    lateinit var button5: Button
    lateinit var imageButton5: ImageButton
    lateinit var imageButton6: ImageButton
    var bitmap2: Bitmap? = null
    lateinit var button6: Button
    lateinit var button7: Button
    lateinit var imageButton7: ImageButton
    lateinit var button8: Button
    lateinit var imageButton8: ImageButton
    var bitmap3: Bitmap? = null
    lateinit var button9: Button
    lateinit var button10: Button
    lateinit var imageButton9: ImageButton
    lateinit var button11: Button
    lateinit var imageButton10: ImageButton
    var bitmap4: Bitmap? = null
    var presetIndex: Int = 0
    lateinit var button12: Button
    lateinit var button13: Button
    lateinit var imageButton11: ImageButton
    lateinit var button14: Button
    lateinit var imageButton12: ImageButton
    var bitmap5: Bitmap? = null
    lateinit var button15: Button
    lateinit var button16: Button
    lateinit var imageButton13: ImageButton
    lateinit var button17: Button
    lateinit var imageButton14: ImageButton
    var bitmap6: Bitmap? = null
    lateinit var button18: Button
    lateinit var button19: Button
    lateinit var imageButton15: ImageButton
    lateinit var button20: Button
    lateinit var imageButton16: ImageButton
    var bitmap7: Bitmap? = null
    var pickedColor: Int? = null
    lateinit var button21: Button
    lateinit var button22: Button
    lateinit var imageButton17: ImageButton
    lateinit var button23: Button
    lateinit var imageButton18: ImageButton
    var bitmap8: Bitmap? = null
    var zoom: Float = 0f
    var pickedTextColor: Int? = null
    lateinit var button24: Button
    lateinit var button25: Button
    lateinit var button26: Button
    lateinit var button27: Button
    lateinit var imageButton19: ImageButton
    var bitmap9: Bitmap? = null
    lateinit var button28: Button
    lateinit var button29: Button
    lateinit var imageButton20: ImageButton
    lateinit var button30: Button
    lateinit var imageButton21: ImageButton
    var bitmap10: Bitmap? = null
    lateinit var button31: Button
    lateinit var button32: Button
    lateinit var imageButton22: ImageButton
    lateinit var button33: Button
    lateinit var imageButton23: ImageButton
    lateinit var renderScript: RenderScript
    lateinit var button34: Button
    lateinit var button35: Button
    lateinit var imageButton24: ImageButton
    lateinit var button36: Button
    lateinit var imageButton25: ImageButton
    lateinit var gestureDetector: GestureDetector
    lateinit var button37: Button
    lateinit var button38: Button
    lateinit var imageButton26: ImageButton
    lateinit var button39: Button
    lateinit var imageButton27: ImageButton
    lateinit var scaleGestureDetector: ScaleGestureDetector
    lateinit var button40: Button
    lateinit var button41: Button
    lateinit var imageButton28: ImageButton
    lateinit var imageButton29: ImageButton
    lateinit var imageButton30: ImageButton
    var width: Int = 0
    lateinit var button42: Button
    lateinit var button43: Button
    lateinit var imageButton31: ImageButton
    lateinit var imageButton32: ImageButton
    lateinit var imageButton33: ImageButton
    var height: Int = 0
    lateinit var button44: Button
    lateinit var button45: Button
    lateinit var imageButton34: ImageButton
    lateinit var imageButton35: ImageButton
    lateinit var imageButton36: ImageButton
    var extraSpace: Int = 0
    lateinit var button46: Button
    lateinit var button47: Button
    lateinit var imageButton37: ImageButton
    lateinit var imageButton38: ImageButton
    lateinit var imageButton39: ImageButton
    var slotCount: Int = 0
    lateinit var button48: Button
    lateinit var button49: Button
    lateinit var imageButton40: ImageButton
    lateinit var imageButton41: ImageButton
    lateinit var imageButton42: ImageButton
    lateinit var button50: Button
    lateinit var button51: Button
    lateinit var button52: Button
    lateinit var imageButton43: ImageButton
    lateinit var imageButton44: ImageButton
    var offsetX1: Float = 0f
    var flag2: Boolean = false
    lateinit var button53: Button
    lateinit var button54: Button
    lateinit var imageButton45: ImageButton
    lateinit var imageButton46: ImageButton
    lateinit var imageButton47: ImageButton
    var offsetX2: Float = 0f
    var isLocked: Boolean = false
    lateinit var button55: Button
    lateinit var button56: Button
    lateinit var imageButton48: ImageButton
    lateinit var imageButton49: ImageButton
    lateinit var imageButton50: ImageButton
    var pendingCount: Int = 0
    var eraseMode: Boolean = false
    lateinit var button57: Button
    lateinit var button58: Button
    lateinit var imageButton51: ImageButton
    lateinit var imageButton52: ImageButton
    lateinit var imageButton53: ImageButton
    var gammaLevel: Int = 0
    var clearBackground: Boolean = false
    var canScroll: Boolean = false
    lateinit var button59: Button
    lateinit var button60: Button
    lateinit var imageButton54: ImageButton
    lateinit var imageButton55: ImageButton
    lateinit var imageButton56: ImageButton
    var editMode: Int = 0
    var mirrored: Boolean = false
    var controlsVisible: Boolean = false
    lateinit var button61: Button
    lateinit var button62: Button
    lateinit var imageButton57: ImageButton
    lateinit var imageButton58: ImageButton
    lateinit var imageButton59: ImageButton
    var orientation: Int = 0
    var flag3: Boolean = false
    lateinit var mainLayout: LinearLayout
    lateinit var button63: Button
    lateinit var button64: Button
    lateinit var imageButton60: ImageButton
    lateinit var imageButton61: ImageButton
    lateinit var imageButton62: ImageButton
    var rotation: Float = 0f
    var isLeftBarShown: Boolean = false
    lateinit var drawContainer: ConstraintLayout
    lateinit var button65: Button
    lateinit var button66: Button
    lateinit var imageButton63: ImageButton
    lateinit var imageButton64: ImageButton
    lateinit var button67: Button
    var isAdFree: Boolean = false
    lateinit var leftBar: LinearLayout
    lateinit var button68: Button
    lateinit var button69: Button
    lateinit var imageButton65: ImageButton
    lateinit var imageButton66: ImageButton
    lateinit var imageButton67: ImageButton
    var strokeWidth: Float = 0f
    lateinit var rightBar: LinearLayout
    lateinit var button70: Button
    lateinit var button71: Button
    lateinit var button72: Button
    lateinit var imageButton68: ImageButton
    lateinit var imageButton69: ImageButton
    var cornerRadius: Float = 0f
    var isCanvasReady: Boolean = false
    lateinit var frameBar: LinearLayout
    lateinit var button73: Button
    lateinit var button74: Button
    lateinit var imageButton70: ImageButton
    lateinit var imageButton71: ImageButton
    lateinit var imageButton72: ImageButton
    lateinit var bottomBar: LinearLayout
    lateinit var button75: Button
    lateinit var button76: Button
    lateinit var imageButton73: ImageButton
    lateinit var imageButton74: ImageButton
    lateinit var imageButton75: ImageButton
    var flag4: Boolean = false
    var baseRadius: Float = 0f
    lateinit var frameLayout: FrameLayout
    lateinit var button77: Button
    lateinit var button78: Button
    lateinit var imageButton76: ImageButton
    lateinit var imageButton77: ImageButton
    lateinit var imageButton78: ImageButton
    var flag5: Boolean = false
    lateinit var progressBar: ProgressBar
    lateinit var button79: Button
    lateinit var button80: Button
    lateinit var imageButton79: ImageButton
    lateinit var imageButton80: ImageButton
    lateinit var imageButton81: ImageButton
    var flag6: Boolean = false
    lateinit var drawView: DrawingView
    lateinit var button81: Button
    lateinit var button82: Button
    lateinit var button83: Button
    lateinit var imageButton82: ImageButton
    lateinit var imageButton83: ImageButton
    var customUnlocked: Boolean = false
    var scaleFactor: Float = 0f
    lateinit var seekBar1: SeekBar
    lateinit var button84: Button
    lateinit var button85: Button
    lateinit var button86: Button
    lateinit var imageButton84: ImageButton
    lateinit var imageButton85: ImageButton
    var flag7: Boolean = false
    lateinit var seekBar2: SeekBar
    lateinit var button87: Button
    lateinit var button88: Button
    lateinit var button89: Button
    lateinit var imageButton86: ImageButton
    lateinit var imageButton87: ImageButton
    var flag8: Boolean = false
    lateinit var seekBar3: SeekBar
    lateinit var button90: Button
    lateinit var button91: Button
    lateinit var button92: Button
    lateinit var imageButton88: ImageButton
    lateinit var imageButton89: ImageButton
    lateinit var seekBar4: SeekBar
    lateinit var button93: Button
    lateinit var button94: Button
    lateinit var button95: Button
    lateinit var imageButton90: ImageButton
    lateinit var imageButton91: ImageButton
    var offsetX3: Int = 0
    lateinit var folderFxScroll: HorizontalScrollView
    lateinit var button96: Button
    lateinit var button97: Button
    lateinit var button98: Button
    lateinit var imageButton92: ImageButton
    lateinit var imageButton93: ImageButton
    var offsetY: Int = 0
    lateinit var fxScroll: HorizontalScrollView
    lateinit var button99: Button
    lateinit var button100: Button
    lateinit var button101: Button
    lateinit var imageButton94: ImageButton
    lateinit var imageButton95: ImageButton
    lateinit var billingClient: com.android.billingclient.api.a_2
    var countA: Int = 0
    lateinit var folderShapesScroll: HorizontalScrollView
    lateinit var button102: Button
    lateinit var button103: Button
    lateinit var button104: Button
    lateinit var imageButton96: ImageButton
    lateinit var imageButton97: ImageButton
    /**
     * Each SkuDetails field starts null and stays null until it is assigned, so every reader has
     * to handle the null case.
     */
    var plusSkuDetails: SkuDetails? = null
    var countB: Int = 0
    lateinit var folderTextScroll: HorizontalScrollView
    lateinit var button105: Button
    lateinit var button106: Button
    lateinit var button107: Button
    lateinit var imageButton98: ImageButton
    lateinit var imageButton99: ImageButton
    var customSkuDetails: SkuDetails? = null
    lateinit var filterCustomScroll: HorizontalScrollView
    lateinit var button108: Button
    lateinit var button109: Button
    lateinit var button110: Button
    lateinit var imageButton100: ImageButton
    lateinit var imageButton101: ImageButton
    var auroraSkuDetails: SkuDetails? = null
    lateinit var fxCustomScroll: HorizontalScrollView
    lateinit var button111: Button
    lateinit var button112: Button
    lateinit var button113: Button
    lateinit var imageButton102: ImageButton
    lateinit var imageButton103: ImageButton
    lateinit var shapeCustomScroll: HorizontalScrollView
    lateinit var button114: Button
    lateinit var button115: Button
    lateinit var button116: Button
    lateinit var imageButton104: ImageButton
    lateinit var imageButton105: ImageButton
    var countC: Int = 0
    lateinit var filterScroll: HorizontalScrollView
    lateinit var button117: Button
    lateinit var imageButton106: ImageButton
    lateinit var button118: Button
    lateinit var imageButton107: ImageButton
    lateinit var imageButton108: ImageButton
    var cameraImageUri: Uri? = null
    var textScale: Float = 0f
    lateinit var shapesScroll: HorizontalScrollView
    lateinit var button119: Button
    lateinit var imageButton109: ImageButton
    lateinit var button120: Button
    lateinit var imageButton110: ImageButton
    lateinit var imageButton111: ImageButton
    lateinit var prefs: SharedPreferences
    lateinit var textScroll: HorizontalScrollView
    lateinit var button121: Button
    lateinit var imageButton112: ImageButton
    lateinit var button122: Button
    lateinit var button123: Button
    lateinit var imageButton113: ImageButton
    var shapeIndex: Int = 0
    lateinit var brushScroll: HorizontalScrollView
    lateinit var button124: Button
    lateinit var imageButton114: ImageButton
    lateinit var button125: Button
    lateinit var imageButton115: ImageButton
    lateinit var imageButton116: ImageButton
    var effectIndex: Int = 0
    lateinit var mainImageView: ImageView
    lateinit var button126: Button
    lateinit var imageButton117: ImageButton
    lateinit var button127: Button
    lateinit var imageButton118: ImageButton
    lateinit var imageButton119: ImageButton
    var brushIndex: Int = 0
    lateinit var effectView: ImageView
    lateinit var button128: Button
    lateinit var imageButton120: ImageButton
    lateinit var button129: Button
    lateinit var imageButton121: ImageButton
    lateinit var imageButton122: ImageButton
    var drawMode: Int = 0
    var fontIndex: Int = 0
    lateinit var titleView: TextView
    lateinit var button130: Button
    lateinit var imageButton123: ImageButton
    lateinit var button131: Button
    lateinit var imageButton124: ImageButton
    lateinit var imageButton125: ImageButton
    var flag9: Boolean = false
    lateinit var subtitleView: TextView
    lateinit var button132: Button
    lateinit var imageButton126: ImageButton
    lateinit var button133: Button
    lateinit var imageButton127: ImageButton
    lateinit var imageButton128: ImageButton
    val devDataKey: String = "devdata"
    val fileNamePrefix: String = "NEON"
    var skuPlus: String = "neon_plus"
    var skuCustom: String = "neon_custom"
    var skuAurora: String = "neon_aurora"
    val stepCount: Int = 1
    val stepIncrement: Int = 1
    var promoStepKey: String = "promo_step"
    var instaThanksKey: String = "insta_thanks"
    var rateThanksKey: String = "rate_thanks"
    var maxDimension: Int = 2048
    var defaultLevel: Int = 3
    var spacing: Float = 50f
    var previousX: Float = 50f
    var scaleFactorValue: Float = 2.5f
    var strokeWidth2: Float = 999f
    var baseRadiusValue: Float = 999f
    var brushMax: Float = 250f
    var defaultStrokeWidth: Float = 10f
    /**
     * Used as an index into the 14-slot colour arrays, valid values run from 0 to 13, so 13 is the
     * last slot.
     */
    var paletteIndex: Int = 13
    var styleIndex: Int = 1
    var alpha: Float = 1f
    var frameIndex: Int = 1
    var colorName: String = "RED"
    var defaultText: String = "Player"
    var numberText: String = "1"
    /**
     * Both typefaces start as the bold system sans-serif family but are separate fields, so
     * reassigning one leaves the other unchanged.
     */
    var textTypeface: Typeface = Typeface.create("sans-serif", Typeface.BOLD)
    var labelTypeface: Typeface = Typeface.create("sans-serif", Typeface.BOLD)
    var styleName: String = "standart"
    var appliedEffectName: String = ""
    var brushStroke: Float = 70f
    /**
     * A single Paint instance serves the whole activity. Its settings are shared state, so a
     * change made for one drawing carries into the next unless it is reset.
     */
    val paint: Paint = Paint()
    var effectName2: String = "0"
    var effectName3: String = "0"
    var backgroundName: String = "rotate"
    var colorCodeC: String? = "F1"
    var colorCodeD: String = "0"
    var buttonLabelFormat: String = "0"
    var filterName: String = "0"
    var shapeName: String = "frame"
    var isLocked2: Boolean = true
    var currentColor: Int = Color.RED
    var pendingIndex: Int = -1
    /**
     * An alpha of 255 makes every colour here fully opaque. The components 10, 10, 10 give
     * near-black rather than pure black.
     */
    val darkColor = Color.argb(255, 10, 10, 10)
    /**
     * -1 as an ARGB int is 0xFFFFFFFF, the same value as Color.WHITE.
     */
    val defaultColor = -1
    val color: Int = Color.WHITE
    val columnCount = 4
    val redColor = Color.RED
    val pinkColor = Color.argb(255, 255, 0, 66)
    val hotPinkColor = Color.argb(255, 255, 0, 155)
    val magentaColor = Color.MAGENTA
    val purpleColor = Color.argb(255, 100, 0, 200)
    val blueColor = Color.BLUE
    val skyColor = Color.argb(255, 0, 100, 255)
    val cyanColor = Color.CYAN
    val mintColor = Color.argb(255, 0, 255, 128)
    val greenColor = Color.GREEN
    val limeColor = Color.argb(255, 128, 255, 0)
    val yellowColor = Color.YELLOW
    val orangeColor = Color.argb(255, 255, 155, 0)
    val redOrangeColor = Color.argb(255, 255, 66, 0)
    /**
     * Fourteen slots, matching the fourteen named colour constants declared above, from redColor
     * through redOrangeColor. Every slot starts null until filled.
     */
    var paletteColors: Array<Int?> = arrayOfNulls(14)
    var opacityLevel: Int = 128
    var textOpacity: Int = 128
    var alphaValue: Int = 128
    var colorIndex1: Int = Color.DKGRAY
    var colorIndex2: Int = Color.GRAY
    var colorIndex3: Int = Color.WHITE
    var red: Int = 255
    var green: Int = 128
    /**
     * Each preset palette holds exactly nine colours. That equals the length of each preset,
     * filter and style button array below, so adding or removing an entry breaks the one-to-one
     * match of lengths.
     */
    var redPalette: Array<Int> = arrayOf(Color.argb(255, 133, 0, 0), Color.argb(255, 130, 0, 0), Color.argb(255, 207, 0, 0), Color.argb(255, 181, 54, 0), Color.argb(255, 181, 26, 0), Color.argb(255, 181, 0, 0), Color.argb(255, 240, 0, 0), Color.argb(255, 130, 26, 0), Color.argb(255, 184, 0, 0))
    var greenPalette: Array<Int> = arrayOf(Color.argb(255, 0, 140, 0), Color.argb(255, 0, 129, 0), Color.argb(255, 0, 128, 77), Color.argb(255, 104, 153, 0), Color.argb(255, 102, 154, 0), Color.argb(255, 102, 205, 0), Color.argb(255, 26, 134, 0), Color.argb(255, 0, 154, 39), Color.argb(255, 0, 180, 129))
    var bluePalette: Array<Int> = arrayOf(Color.argb(255, 0, 230, 255), Color.argb(255, 0, 106, 179), Color.argb(255, 64, 84, 255), Color.argb(255, 53, 79, 255), Color.argb(255, 27, 26, 128), Color.argb(255, 0, 181, 242), Color.argb(255, 130, 26, 255), Color.argb(255, 53, 55, 155), Color.argb(255, 102, 111, 255))
    var purplePalette: Array<Int> = arrayOf(Color.argb(255, 74, 69, 153), Color.argb(255, 103, 55, 148), Color.argb(255, 220, 12, 233), Color.argb(255, 120, 14, 233), Color.argb(255, 250, 0, 252), Color.argb(255, 133, 0, 184), Color.argb(255, 255, 27, 108), Color.argb(255, 251, 0, 251), Color.argb(255, 251, 0, 141))
    var grassPalette: Array<Int> = arrayOf(Color.argb(255, 216, 255, 0), Color.argb(255, 0, 255, 145), Color.argb(255, 51, 123, 100), Color.argb(255, 81, 123, 52), Color.argb(255, 104, 150, 0), Color.argb(255, 66, 128, 77), Color.argb(255, 26, 166, 0), Color.argb(255, 0, 217, 102), Color.argb(255, 0, 166, 129))
    var orangePalette: Array<Int> = arrayOf(Color.argb(255, 255, 195, 0), Color.argb(255, 250, 91, 30), Color.argb(255, 109, 26, 26), Color.argb(255, 255, 51, 0), Color.argb(255, 204, 51, 0), Color.argb(255, 249, 124, 0), Color.argb(255, 251, 132, 0), Color.argb(255, 249, 153, 0), Color.argb(255, 255, 128, 51))
    var brightPalette: Array<Int> = arrayOf(Color.argb(255, 255, 25, 108), Color.argb(255, 24, 183, 255), Color.argb(255, 51, 255, 77), Color.argb(255, 255, 164, 51), Color.argb(255, 255, 4, 6), Color.argb(255, 0, 149, 255), Color.argb(255, 77, 181, 124), Color.argb(255, 206, 153, 26), Color.argb(255, 177, 177, 255))
    var darkPalette: Array<Int> = arrayOf(Color.argb(255, 126, 23, 53), Color.argb(255, 65, 23, 126), Color.argb(255, 23, 53, 126), Color.argb(255, 22, 127, 35), Color.argb(255, 61, 127, 77), Color.argb(255, 204, 53, 79), Color.argb(255, 197, 2, 2), Color.argb(255, 161, 208, 51), Color.argb(255, 251, 130, 51))
    var neonPalette: Array<Int> = arrayOf(Color.argb(255, 255, 25, 104), Color.argb(255, 24, 180, 255), Color.argb(255, 51, 255, 81), Color.argb(255, 255, 166, 51), Color.argb(255, 255, 5, 0), Color.argb(255, 146, 255, 0), Color.argb(255, 147, 253, 152), Color.argb(255, 169, 255, 255), Color.argb(255, 255, 169, 255))
    var pinkPalette: Array<Int> = arrayOf(Color.argb(255, 205, 53, 125), Color.argb(255, 205, 49, 151), Color.argb(255, 205, 53, 76), Color.argb(255, 251, 52, 252), Color.argb(255, 157, 52, 255), Color.argb(255, 53, 104, 150), Color.argb(255, 104, 129, 253), Color.argb(255, 100, 126, 255), Color.argb(255, 12, 155, 255))
    var goldPalette: Array<Int> = arrayOf(Color.argb(255, 203, 126, 0), Color.argb(255, 255, 153, 0), Color.argb(255, 229, 152, 0), Color.argb(255, 202, 151, 77), Color.argb(255, 229, 177, 128), Color.argb(255, 204, 176, 77), Color.argb(255, 206, 79, 79), Color.argb(255, 205, 155, 79), Color.argb(255, 255, 217, 155))
    var pastelPalette: Array<Int> = arrayOf(Color.argb(255, 81, 163, 255), Color.argb(255, 232, 163, 255), Color.argb(255, 128, 179, 255), Color.argb(255, 191, 153, 255), Color.argb(255, 181, 155, 181), Color.argb(255, 179, 64, 231), Color.argb(255, 204, 64, 255), Color.argb(255, 128, 153, 255), Color.argb(255, 38, 153, 255))
    /**
     * Three colours repeated three times fill the nine slots.
     */
    var tricolorPalette: Array<Int> = arrayOf(Color.argb(255, 255, 0, 100), Color.argb(255, 255, 100, 0), Color.argb(255, 0, 255, 100), Color.argb(255, 255, 0, 100), Color.argb(255, 255, 100, 0), Color.argb(255, 0, 255, 100), Color.argb(255, 255, 0, 100), Color.argb(255, 255, 100, 0), Color.argb(255, 0, 255, 100))
    /**
     * Each of the three colour-button rows has 14 slots, the same length as paletteColors. A
     * single index can therefore address a colour and its button in every row.
     */
    var firstColorButtons: Array<Button?> = arrayOfNulls(14)
    var secondColorButtons: Array<Button?> = arrayOfNulls(14)
    var thirdColorButtons: Array<Button?> = arrayOfNulls(14)
    var fontButtons: Array<Button?> = arrayOfNulls(50)
    var effectButtons: Array<ImageButton?> = arrayOfNulls(24)
    var frameButtons: Array<ImageButton?> = arrayOfNulls(16)
    var toolButtons: Array<ImageButton?> = arrayOfNulls(5)
    var shapeButtons: Array<ImageButton?> = arrayOfNulls(17)
    var firstPresetButtons: Array<ImageButton?> = arrayOfNulls(9)
    var secondPresetButtons: Array<ImageButton?> = arrayOfNulls(9)
    var thirdPresetButtons: Array<ImageButton?> = arrayOfNulls(9)
    var filterButtons: Array<Button?> = arrayOfNulls(9)
    var styleButtons: Array<Button?> = arrayOfNulls(9)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /** Writes the bitmap as a PNG into the app's Pictures folder and lets the media scanner index it. */
    @Throws(IOException::class)
    fun saveBitmap(bmp: Bitmap) {
        // This resolves to a subfolder named after the app_name string inside the shared Pictures
        // directory. Changing that string changes where later images are written, while earlier
        // ones stay in the old folder.
        val path = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name)
        )
        // mkdirs also creates any missing parent folders and returns false when the folder already
        // exists. Its result is ignored, so repeated saves into an existing folder carry on
        // normally.
        path.mkdirs()

        // File names are unique only to the millisecond. The prefix "NEON" and a clock reading of
        // 1234567890123 give "NEON_1234567890123.png". Two saves within the same millisecond
        // produce the same name, and the second stream truncates and overwrites the first file.
        val fileName = "${fileNamePrefix}_${System.currentTimeMillis()}.png"
        val file = File(path, fileName)
        // The stream is opened before the try block. If the folder could not be created or the
        // file cannot be opened, the FileNotFoundException from this constructor reaches the
        // caller as is, not rewrapped like failures inside the block.
        val fOut = FileOutputStream(file)
        try {
            // PNG is lossless, so the quality argument of 100 does not change the output. The
            // bitmap's pixels and alpha channel are kept as they are.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            // The stream is flushed and closed before the scan request so the scanner reads the
            // complete PNG rather than a partly written one.
            fOut.flush()
            fOut.close()
            // Passing null for the MIME types lets the scanner infer the type from the .png
            // extension. The scan runs asynchronously and reports through the callback object, so
            // this method returns before indexing finishes.
            MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null, MediaScanLogger.INSTANCE)
        } catch (e: Exception) {
            // Anything thrown inside the block, including from compress, close or the scan
            // request, leaves as a new IOException. Callers therefore see only the type named in
            // the @Throws declaration.
            throw IOException()
        }
    }
}
