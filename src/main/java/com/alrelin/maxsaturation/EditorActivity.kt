package com.alrelin.maxsaturation

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.ExifInterface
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
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin
import android.graphics.Rect
import java.util.Locale
import android.view.View
import android.animation.ObjectAnimator
import com.android.billingclient.api.a_2
import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.DiscretePathEffect
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.provider.MediaStore
import android.widget.Toast
import app.editor.TypefaceComparator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.RadialGradient
import android.content.ContentValues
import android.os.SystemClock
import android.util.Log
import com.android.billingclient.api.Purchase
import java.io.FileNotFoundException
import java.io.OutputStream
import android.Manifest
import android.content.pm.PackageManager
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.ScriptIntrinsicBlur
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.editor.MathConstants
import app.editor.TextStyle
import kotlin.math.max
import kotlin.math.min
import util.EnumOrdinal
import android.graphics.RectF
import android.app.AlertDialog
import android.content.Intent
import app.editor.PositiveButtonBinder
import app.editor.MessageBuilderHelper
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import app.editor.EditorClickBinder
import app.editor.EditorClickListener
import app.editor.EditorClickListener2
import app.editor.EditorClickListener3
import app.editor.EditorClickListener4
import app.editor.EditorToolbarClickListener
import app.editor.ImageClickBinder
import app.editor.IndexedClickBinder
import app.editor.OptionClickListener
import app.editor.OverlayClickBinder
import app.editor.SkuDetailsListener
import app.editor.TextClickBinder
import app.editor.ToolbarClickBinder
import app.editor.TypefaceBinder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import u0.l_2
import android.view.MotionEvent
import app.editor.ButtonIconBinder
import android.content.ActivityNotFoundException
import android.content.res.ColorStateList
import kotlin.math.PI
import app.editor.EditorDialogListener
import android.os.AsyncTask
import java.util.ArrayList
import android.graphics.BitmapFactory
import util.AnimationHelper
import app.editor.ToastHelper

/**
 * Most view fields are lateinit. Reading one before it has been assigned throws
 * UninitializedPropertyAccessException, so each must be set before any code path that uses it.
 */
class EditorActivity : Activity(), u0.f_2, u0.b_2 {
    var flag1: Boolean = false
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
    lateinit var button42: Button
    lateinit var button43: Button
    lateinit var imageButton31: ImageButton
    lateinit var imageButton32: ImageButton
    lateinit var imageButton33: ImageButton
    lateinit var button44: Button
    lateinit var button45: Button
    lateinit var imageButton34: ImageButton
    lateinit var imageButton35: ImageButton
    lateinit var imageButton36: ImageButton
    var canvasWidth: Int = 0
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
    /**
     * True from the moment a drag starts on any of the three colour seek bars until its stop
     * handler has applied the colour.
     */
    var isLocked: Boolean = false
    lateinit var button55: Button
    lateinit var button56: Button
    lateinit var imageButton48: ImageButton
    lateinit var imageButton49: ImageButton
    lateinit var imageButton50: ImageButton
    var strokeLayerWidth: Int = 0
    lateinit var button57: Button
    lateinit var button58: Button
    lateinit var imageButton51: ImageButton
    lateinit var imageButton52: ImageButton
    lateinit var imageButton53: ImageButton
    var strokeLayerHeight: Int = 0
    var clearBackground: Boolean = false
    lateinit var button59: Button
    lateinit var button60: Button
    lateinit var imageButton54: ImageButton
    lateinit var imageButton55: ImageButton
    lateinit var imageButton56: ImageButton
    var editMode: Int = 0
    var mirrored: Boolean = false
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
    var reverseColors: Boolean = false
    lateinit var drawContainer: ConstraintLayout
    lateinit var button65: Button
    lateinit var button66: Button
    lateinit var imageButton63: ImageButton
    lateinit var imageButton64: ImageButton
    lateinit var button67: Button
    var upsideDown: Boolean = false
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
    var fxOffsetX: Int = 0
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
    var fxOffsetY: Int = 0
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
    var baseRadiusValue: Float = 999f
    var scaleSize: Float = 250f
    var defaultStrokeWidth: Float = 10f
    /**
     * Used as an index into the 14-slot colour arrays, valid values run from 0 to 13, so 13 is the
     * last slot.
     */
    var paletteIndex: Int = 13
    var styleIndex: Int = 1
    var contrast: Float = 1f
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
    var brushStroke: Float = 70f
    /**
     * A single Paint instance serves the whole activity. Its settings are shared state, so a
     * change made for one drawing carries into the next unless it is reset.
     */
    val paint: Paint = Paint()
    var effectName2: String = "0"
    var appVariant: String = fileNamePrefix
    var currentParam: String = "rotate"
    var filterCode: String? = "F1"
    var styleGroup: String = "0"
    // setFilterName(String) is a declared function, so the setter takes another JVM name.
    @set:JvmName("setFilterNameField")
    var filterName: String = "0"
    var shapeName: String = "frame"
    var currentColor: Int = Color.RED
    /**
     * An alpha of 255 makes every colour here fully opaque. The components 10, 10, 10 give
     * near-black rather than pure black.
     */
    val darkColor = Color.argb(255, 10, 10, 10)
    val defaultColor = Color.WHITE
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
    /**
     * The three customColor values are packed color ints; the "CS1" preset reads only their red,
     * green and blue parts, alpha is dropped.
     */
    var customColor1: Int = Color.DKGRAY
    var customColor2: Int = Color.GRAY
    var customColor3: Int = Color.WHITE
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
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw IOException()
            // The stream is flushed and closed before the scan request so the scanner reads the
            // complete PNG rather than a partly written one.
            fOut.flush()
            fOut.close()
            // Passing null for the MIME types lets the scanner infer the type from the .png
            // extension. The scan runs asynchronously and reports through the callback object, so
            // this method returns before indexing finishes.
            MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null, MediaScanLogger.INSTANCE)
        } catch (e: Exception) {
            // Anything thrown inside the block, including a failed compress, close or the scan
            // request, closes the stream, drops the unfinished file and leaves as a new
            // IOException. Callers therefore see only the type named in the @Throws declaration.
            fOut.close()
            file.delete()
            throw IOException()
        }
    }

    var rated = false
    var strokeCount = 0
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    /**
     * width and height set the size of every buffer in applyPresetFilter, so they must match the
     * source bitmap first. Zero or negative values make createBitmap throw
     * IllegalArgumentException, which ends the activity.
     */
    var width = 0
    var height = 0
    var eraseMode = false
    var redoButton: Button? = null
    var innerRadius = 0f
    var applyButton: Button? = null
    var resetButton: Button? = null


    /**
     * Маска половины изображения. Какая половина закрашивается, задаёт rotation (0–3),
     * граница сдвинута на offsetX / offsetY.
     *
     * @return маска или null при ошибке
     */
    fun makeHalfMask(): Bitmap? {
        var cx = width / 2f + offsetX
        var cy = height / 2f + offsetY
        var mask: Bitmap
        try {
            // createBitmap throws IllegalArgumentException when width or height is 0 or less; that
            // lands in the Exception branch, which finishes the screen and returns null.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError) {
            // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 × 1000 mask drops from about
            // 4 MB to 2 MB. It has no alpha channel.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val paint = Paint()
        // SOLID keeps the shape's inside opaque and blurs only outward past its edge. Mask type 3
        // never gets the blur.
        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        val path = Path()
        // rotation works here as a selector rather than an angle: 0 fills left of cx, 1 above cy,
        // 2 right of cx, 3 below cy. Any other value leaves the path empty, so the mask stays
        // blank.
        if (rotation == 0f) {
            path.moveTo(0f, 0f)
            path.lineTo(cx, 0f)
            path.lineTo(cx, height.toFloat())
            path.lineTo(0f, height.toFloat())
        } else if (rotation == 1f) {
            path.moveTo(0f, 0f)
            path.lineTo(width.toFloat(), 0f)
            path.lineTo(width.toFloat(), cy)
            path.lineTo(0f, cy)
        } else if (rotation == 2f) {
            path.moveTo(cx, 0f)
            path.lineTo(cx, height.toFloat())
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(width.toFloat(), 0f)
        } else if (rotation == 3f) {
            path.moveTo(0f, cy)
            path.lineTo(width.toFloat(), cy)
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(0f, height.toFloat())
        }
        path.close()
        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Рисует контур звезды (или многоугольника, если innerRadius равен 0) в effectView.
     */
    fun drawStar() {
        val cX = width / 2f + offsetX
        val cY = height / 2f + offsetY
        var starBitmap: Bitmap
        try
        {
            starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }

        val canvas = Canvas(starBitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        // strokeWidth2 is the outer radius here, not the line width. A zero strokeWidth falls back
        // to defaultStrokeWidth.
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth
        if (cornerRadius != 0f)
        {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }
        val path = Path()
        // lineCount must be above 0, or the angles become infinite. With 5 points, step is 72°,
        // and inner vertices sit at 36°, 108° and so on.
        val step = 2 * Math.PI / lineCount
        path.moveTo(cX + strokeWidth2 * cos(0.0).toFloat(), cY + strokeWidth2 * sin(0.0).toFloat())
        if (innerRadius != 0f)
        {
            path.lineTo(cX + innerRadius * cos(step / 2).toFloat(), cY + innerRadius * sin(step / 2).toFloat())
            // The last pass reaches angle 2π, which is the starting outer vertex again, so the
            // outline closes on itself.
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
                path.lineTo(cX + innerRadius * cos(step * i + step / 2).toFloat(), cY + innerRadius * sin(step * i + step / 2).toFloat())
            }
        }
        else
        {
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
            }
        }
        path.close()

        if (rotation != 0f)
        {
            val matrix = Matrix()
            // The shape turns about the shifted centre, not the image middle.
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(starBitmap)
    }

    /**
     * Оставляет от изображения только случайные волнистые штрихи.
     * @param bitmap Исходное изображение
     * @return изображение, видимое только вдоль штрихов, или исходное при ошибке
     */
    fun applyRandomStrokes(bitmap: Bitmap): Bitmap {
        var strokesBitmap: Bitmap

        try {
            strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5.0f
            color = Color.BLACK
        }

        val random = Random()
        // Both sizes must be above 0, because nextInt rejects a bound of 0.
        var x1 = random.nextInt(height).toFloat()
        var y1 = random.nextInt(width).toFloat()
        var x2 = random.nextInt(height).toFloat()
        var y2 = random.nextInt(width).toFloat()
        val x3 = random.nextInt(height).toFloat()
        val y3 = random.nextInt(width).toFloat()
        val x4 = random.nextInt(height).toFloat()
        val y4 = random.nextInt(width).toFloat()

        val path = Path()

        if (orientation == 0)
        {
            var xs: Float
            var xf: Float
            // This branch stores the larger of the two values in x1 and moves both curve ends up
            // by it, so neither end starts below the top edge.
            if (x1 < x2) {
                xf = -x2
                xs = x1 - x2
                x1 = x2
            } else {
                xs = -x1
                xf = x2 - x1
            }
            var control1: Float = x3 - x1
            var control2: Float = x4 - x1
            var offset = 0
            // The band of curves is repeated every 15 px until the shifted copy passes the bottom.
            // For example, with height 600, x1 100 and x2 300, the ends start at −200 and −300,
            // and 900 / 15 = 60 curves are drawn.
            while (offset < height + x1) {
                path.moveTo(0f, xs)
                path.cubicTo(y3, control1, y4, control2, width.toFloat(), xf)
                offset += 15
                xs += 15f
                xf += 15f
                control1 += 15f
                control2 += 15f
            }
        }
        else
        {
            var xs: Float
            var xf: Float
            // These are vertical curves from the top edge to the bottom edge, shifted 15 px right
            // per copy. One end gets a fresh random position instead of the difference used above.
            if (y1 < y2) {
                xf = random.nextInt(width).toFloat()
                xs = y1 - y2
                y1 = y2
            } else {
                xs = random.nextInt(width).toFloat()
                xf = y2 - y1
            }
            var control1: Float = y3 - y1
            var control2: Float = y4 - y1
            var offset = 0
            while (offset < width + y1) {
                path.moveTo(xs, 0f)
                path.cubicTo(control1, x3, control2, x4, xf, height.toFloat())
                offset += 15
                xs += 15f
                xf += 15f
                control1 += 15f
                control2 += 15f
            }
        }

        val canvas = Canvas(strokesBitmap)
        canvas.drawPath(path, strokePaint)

        // Оставляем исходное изображение только там, где прошли штрихи
        strokePaint.reset()
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The bitmap is drawn unscaled at the origin, so only its top-left width × height area can
        // show through.
        canvas.drawBitmap(bitmap, 0f, 0f, strokePaint)

        return strokesBitmap
    }

    /**
     * Diagonal line
     *
     * @return mask, or null on error
     */
    fun drawDiagonalLine(): Bitmap? {
        val cx: Float = width / 2f + offsetX
        val cy: Float = height / 2f + offsetY
        var mask: Bitmap

        try
        {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val maskCanvas = Canvas(mask)
        val paint = Paint()
        if (eraseMode)
        {
            // In erase mode the mask starts fully coloured and CLEAR punches the line out as
            // transparent. Blur is not applied then.
            maskCanvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        else if (blurRadius != 0f && maskType != 3)
        {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val path = Path()
        // The line runs from the top-right corner to the bottom-left corner before rotation.
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())

        if (rotation != 0f)
        {
            val matrix = Matrix()
            matrix.setRotate(rotation, cx, cy)
            path.transform(matrix)
        }

        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Вертикальная линия по центру изображения; её длина зависит от scaleFactor.
     */
    fun drawCenterLine() {
        val cX: Float = width / 2f
        val cY: Float = height / 2f
        // The length equals scaleFactor × 10. For example, scaleFactor 10 gives a 100 px line from
        // cy − 50 to cy + 50. This line ignores offsetX / offsetY and rotation.
        val radius = scaleFactor / 10f * 100f

        var dial: Bitmap
        try {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        val endY = radius / 2f
        canvas.drawLine(cX, cY - endY, cX, endY + cY, paint)

        effectView.setImageBitmap(dial)
    }

    /**
     * Random dots
     *
     * @return mask, or null on error
     */
    fun drawRandomDots(): Bitmap? {
        var mask: Bitmap

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val paint = Paint()

        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        val random = Random()
        paint.color = color

        // With a non-zero strokeWidth the dots are rings whose line width is random from 1 to
        // strokeWidth. Otherwise they are filled discs.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
        }

        val path = Path()

        // The range is inclusive, so lineCount + 1 dots are drawn.
        for (i in 0..lineCount) {
            if (appVariant == "NEON") {
                // The alpha is picked per dot, between 50 and 255 inclusive.
                paint.alpha = (50..255).random()
            }

            if (strokeWidth != 0f) {
                // strokeWidth must be at least 1 here, because nextInt rejects a bound of 0.
                paint.strokeWidth = (random.nextInt(strokeWidth.toInt()) + 1).toFloat()
            }

            val cX = random.nextInt(width).toFloat()
            val cY = random.nextInt(height).toFloat()
            // strokeWidth2 must be at least 1, or nextInt throws. The radius ranges from 0 to
            // strokeWidth2 − 1.
            val radius = random.nextInt(strokeWidth2.toInt()).toFloat()

            maskCanvas.drawCircle(cX, cY, radius, paint)
        }

        maskCanvas.drawPath(path, paint)
        return mask
    }

    /**
     * Прямоугольник вокруг сдвинутого центра изображения; ширина зависит от scaleFactor.
     */
    fun drawRectangle() {
        val cX: Float = width / 2f + offsetX
        val cY: Float = height / 2f + offsetY
        var dial: Bitmap
        try {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth
        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        val path = Path()
        // The half-width scales with scaleFactor / 10 and the half-height equals strokeWidth2. For
        // example, strokeWidth2 50 and scaleFactor 20 give a 200 × 100 rectangle; scaleFactor 10
        // gives a square.
        val scaledWidth = strokeWidth2 * (scaleFactor / 10f)
        val scaledHeight = strokeWidth2 * 1f
        path.moveTo(cX - scaledWidth, cY - scaledHeight)
        path.lineTo(cX + scaledWidth, cY - scaledHeight)
        path.lineTo(cX + scaledWidth, cY + scaledHeight)
        path.lineTo(cX - scaledWidth, cY + scaledHeight)
        path.close()

        if (rotation != 0f)
        {
            val matrix = Matrix()
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(dial)
    }

    /**
     * Маска со звездой (или многоугольником, если innerRadius равен 0).
     *
     * @return маска или null при ошибке
     */
    fun createStar(): Bitmap? {
        val cX = width / 2f + offsetX
        val cY = height / 2f + offsetY
        var mask: Bitmap

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // При нехватке памяти — откат на RGB_565.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val maskCanvas = Canvas(mask)
        val maskPaint = Paint()

        // In erase mode the star becomes a transparent hole in a filled mask. Blur is only used
        // outside erase mode, and never for mask type 3.
        if (eraseMode) {
            maskCanvas.drawColor(color)
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            maskPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        maskPaint.color = color

        // The star is filled unless strokeWidth is non-zero, in which case only its outline is
        // drawn at that width.
        if (strokeWidth != 0f) {
            maskPaint.style = Paint.Style.STROKE
            maskPaint.strokeWidth = strokeWidth
        }

        if (cornerRadius != 0f) {
            maskPaint.pathEffect = CornerPathEffect(cornerRadius)
        }

        val path = Path()
        // lineCount must be above 0. Outer vertices lie on radius strokeWidth2, and inner ones lie
        // on innerRadius, half a step between them.
        val step = 2 * Math.PI / lineCount
        path.moveTo(cX + strokeWidth2 * cos(0.0).toFloat(), cY + strokeWidth2 * sin(0.0).toFloat())

        if (innerRadius != 0f) {
            path.lineTo(cX + innerRadius * cos(step / 2).toFloat(), cY + innerRadius * sin(step / 2).toFloat())
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
                path.lineTo(cX + innerRadius * cos(step * i + step / 2).toFloat(), cY + innerRadius * sin(step * i + step / 2).toFloat())
            }
        } else {
            for (i in 1..lineCount) {
                path.lineTo(cX + strokeWidth2 * cos(step * i).toFloat(), cY + strokeWidth2 * sin(step * i).toFloat())
            }
        }

        path.close()

        if (rotation != 0f) {
            val matrix = Matrix()
            matrix.setRotate(rotation, cX, cY)
            path.transform(matrix)
        }

        maskCanvas.drawPath(path, maskPaint)
        return mask
    }

    /**
     * Рисует контур круга радиусом strokeWidth2 вокруг сдвинутого центра в effectView.
     */
    fun drawCircleEffect() {
        val cX: Float = width / 2f + offsetX
        val cY: Float = height / 2f + offsetY
        var dial: Bitmap

        try
        {
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        catch (e: OutOfMemoryError)
        {
            // При нехватке памяти — откат на RGB_565.
            dial = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }

        val canvas = Canvas(dial)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (strokeWidth != 0f) strokeWidth else defaultStrokeWidth

        // strokeWidth2 is the circle's radius here; the outline width comes from strokeWidth, or
        // defaultStrokeWidth when that is zero.
        canvas.drawCircle(cX, cY, strokeWidth2, paint)

        effectView.setImageBitmap(dial)
    }

    var optionEnabled : Boolean = false
    lateinit var colorButton2 : ImageButton
    var modeEnabled : Boolean = false
    lateinit var toolButton : Button
    lateinit var scrollView : HorizontalScrollView
    var lineCount: Int = 0
    var typeface2 : Typeface? = null
    var highlightColor2: Int = 0
    var margin: Int = 0
    var blurRadius: Float = 0f
    var blurRadiusA : Int = 0
        fun drawRandomLines(): Bitmap? {
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // Returning null after showErrorAndFinish means callers must handle a missing bitmap.
            return null
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()

        if(blurRadius != 0f && maskType != 3){
            // SOLID keeps the shape opaque and adds a blurred halo outside it. maskType 3 turns
            // the blur off.
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

            val random = Random()
            paint.color = color
            paint.style = Paint.Style.STROKE
            var stepX = 0f
            var stepY = 0f

            // All lines share one direction, picked by the rotation value
            when (rotation) {
                0f -> {
                    stepX = 0f
                    // The step scales with scaleFactor: 10 gives a 100 px vertical line, and 20
                    // gives 200 px. A rotation outside 0..5 leaves both steps at 0.
                    stepY = 100 * (scaleFactor / 10)
                }
                1f -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
                2f -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                3f -> {
                    stepX = 100 * (scaleFactor / 10)
                    stepY = 0f
                }
                4f -> {
                    stepX = -60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                5f -> {
                    stepX = -30 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
            }

            val path = Path()
            // The range is inclusive, so lineCount 10 draws 11 lines.
            for (i in 0..lineCount) {
                if(appVariant == "NEON"){
                    // The alpha is re-rolled per line in 50..255, overriding the alpha carried by
                    // color. The last value stays on the paint afterwards.
                    paint.alpha = (50..255).random()
                }
                // The width lies in 1..strokeWidth2.toInt(). nextInt needs a positive bound, so
                // strokeWidth2 must be at least 1, and width and height must be positive.
                paint.strokeWidth = 1f + random.nextInt(strokeWidth2.toInt())
                val startPointX = random.nextInt(width).toFloat()
                val startPointY = random.nextInt(height).toFloat()

                canvas.drawLine(
                    startPointX,
                    startPointY,
                    startPointX + stepX,
                    startPointY + stepY,
                    paint
                )
            }
            canvas.drawPath(path, paint)
        return bitmap
    }
    fun drawZigzag(){

        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        paint.strokeWidth = strokeWidth

        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }


        val path = Path()
        // Each leg spans width/scaleFactor pixels, so width 1000 and scaleFactor 10 give 100 px
        // per leg. The amplitude is plus or minus strokeWidth2 around the centre.
        val zWidth = width.toFloat() / scaleFactor
        val zHeight = height.toFloat() / scaleFactor
        var dx = 0f
        var dy = 0f
        if(rotation == 0f) {
            // The path starts one leg off-screen, and the loop stops only after a vertex lies past
            // width + zWidth + 10. This way both ends of the zigzag run off the bitmap.
            path.moveTo(-zWidth, centerY - strokeWidth2)
            var step = 0
            var x = 0f
            while (x < width + zWidth + 10) {
                x = zWidth * step
                if (step % 2 == 0) path.lineTo(x, centerY + strokeWidth2)
                else path.lineTo(x, centerY - strokeWidth2)
                step++
            }
            // Only one of dx or dy is non-zero, so extra copies shift across the zigzag's run.
            // Rotations other than 0 and 1 leave the path empty.
            dy = spacing
        } else if (rotation == 1f){
            path.moveTo(centerX - strokeWidth2, -zHeight)
            var y = 0f
            var step = 0
            while (y < height + zHeight + 10) {
                y = step * zHeight
                if (step % 2 == 0) path.lineTo(centerX + strokeWidth2, y)
                else path.lineTo(centerX - strokeWidth2, y)
                step++
            }
            dx = spacing
        }
        // Further zigzags are placed alternately on both sides of the first one
        if(lineCount != 1) {
            // The sign runs -2, 2, -4, 4 for j = 1..4. With spacing 30, extra zigzags land at -60,
            // +60, -120, +120 from the first one.
            for (j in 1 until lineCount) {
                var sign = j
                if(sign % 2 != 0) sign = -(sign+1)

                val offsetX = dx * sign
                val offsetY = dy * sign

                if (rotation == 0f) {
                    path.moveTo(-zWidth, centerY - strokeWidth2 + offsetY)
                    var step = 0

                    var x = 0f
                    while (x < width + zWidth + 10) {
                        x = zWidth * step

                        if (step % 2 == 0) path.lineTo(x, centerY + strokeWidth2 + offsetY)
                        else path.lineTo(x, centerY - strokeWidth2 + offsetY)

                        step++
                    }
                } else if (rotation == 1f) {
                    path.moveTo(centerX - strokeWidth2 + offsetX, -zHeight)
                    var step = 0
                    var y = 0f
                    while (y < height + zHeight + 10) {
                        y = step * zHeight

                        if (step % 2 == 0) path.lineTo(centerX + strokeWidth2 + offsetX, y)
                        else path.lineTo(centerX - strokeWidth2 + offsetX, y)

                        step++
                    }
                }
            }
        }

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(bitmap2)
    }
    fun drawRandomStrokes(): Bitmap? {
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val random = Random()

        if(blurRadius != 0f && maskType != 3){
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        paint.color = color
        paint.style = Paint.Style.STROKE
        var stepX: Float
        var stepY: Float
        val path = Path()
        for (i in 0..lineCount) {
            if(appVariant == "NEON"){
                paint.alpha = (50..255).random()
            }
            // Every stroke gets its own random direction
            val direction = random.nextInt(6)
            stepX = 0f
            stepY = 0f

            when (direction) {
                0 -> {
                    stepX = 0f
                    stepY = 100 * (scaleFactor / 10)
                }
                1 -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
                2 -> {
                    stepX = 60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                3 -> {
                    stepX = 100 * (scaleFactor / 10)
                    stepY = 0f
                }
                4 -> {
                    stepX = -60 * (scaleFactor / 10)
                    stepY = 40 * (scaleFactor / 10)
                }
                5 -> {
                    stepX = -30 * (scaleFactor / 10)
                    stepY = 70 * (scaleFactor / 10)
                }
            }
            paint.strokeWidth = 1f + random.nextInt(strokeWidth2.toInt())
            val startPointX = random.nextInt(width).toFloat()
            val startPointY = random.nextInt(height).toFloat()

            canvas.drawLine(
                startPointX,
                startPointY,
                startPointX + stepX,
                startPointY + stepY,
                paint
            )
        }
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun applyDiagonalLine() {
        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        val path = Path()

        // This draws a single line from the top-right corner to the bottom-left corner.
        path.moveTo(width.toFloat(),0f)
        path.lineTo(0f, height.toFloat())

        canvas.drawPath(path, paint)

        effectView.setImageBitmap(bitmap2)
    }

    fun createRectangleBitmap(): Bitmap? {

        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap2)

        val paint = Paint()

        // In erase mode the bitmap is filled with the colour and the shape is cleared out of it,
        // leaving a transparent hole. The blur mask is not applied in this mode.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        else if(blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
            paint.color = color

        // With strokeWidth 0 the default FILL style stays, so the shape is solid.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        // This is a rectangle with half-width scaleFactor/10*side and half-height side. For
        // example, side 50 and scaleFactor 20 give 200 by 100. It is then rotated by rotation
        // degrees about its centre.
        val side = strokeWidth2
        val path = Path()
        path.moveTo(centerX - scaleFactor / 10 * side, centerY - side * 1f)
        path.lineTo(centerX + scaleFactor / 10 * side, centerY - side * 1f)
        path.lineTo(centerX + scaleFactor / 10 * side, centerY + side * 1f)
        path.lineTo(centerX - scaleFactor / 10 * side, centerY + side * 1f)
        path.close()

        if(rotation != 0f) {
            val matrix = Matrix()
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)
        return bitmap2
    }

    fun drawTextEffect() {

        val lineSeparator = System.getProperty("line.separator")

        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        val bitmap2 = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        var additionalRows = 0

        var text2 = text
        // Text is upper-cased when the typeface matches this font asset.
        if(TypefaceComparator.isSameTypeface(this, "fonts/crystal.ttf", typeface)){
            text2 = text2.uppercase(Locale.getDefault())
        }
        val canvas = Canvas(bitmap2)
        val paint = Paint() // paint for drawing text
        val paint2 = Paint() // paint for drawing rect

        paint2.color = color

        if(clearBackground){
            // The rect is drawn in the fill colour, and the CLEAR text then punches the letters
            // out of it, leaving see-through lettering.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        else{
            paint.color = color
        }

        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        paint.textSize = strokeWidth2
        paint.typeface = typeface

        additionalRows = 0
        if (isLocked2){
            // Fill the area with the text repeated in staggered rows of ten
            // The repeated word keeps the upper-casing above.
            val word = text2
            text2 = ""
            var isText = false
            for (i in 1 until 201){
                text2 = when (isText) {
                    false -> "$text2   $word"
                    true -> "$text2$word   "
                }

                if (i % 10 == 0) {
                    text2 += "\n"
                    isText = !isText
                }
            }
        }

        val lines = ArrayList<String>()
        if (text2.contains(lineSeparator.toString())){
            while (text2.contains(lineSeparator)) {
                val index = text2.indexOf(lineSeparator)
                val temp = text2.substring(0, index )
                lines.add(temp)
                // Skipping one character after the separator relies on it being a single
                // character. On Android line.separator is "\n", which matches the breaks added
                // above.
                text2 = text2.substring(text2.indexOf(lineSeparator)+1)
                additionalRows++
            }
            lines.add(text2)
        }

        // The sum of ascent and descent is the negative line height. For ascent -40 and descent 10
        // it is -30, so baseLineY is centerY+15, which centres the glyphs vertically.
        val totalHeight = paint.descent() + paint.ascent()
        val baseLineY = centerY - totalHeight / 2
        canvas.save()

        // The mirror is applied before the rotation, about the text baseline, so mirrored text is
        // flipped in its own frame before it is turned.
        if (mirrored) canvas.scale(-1f, 1f, centerX, baseLineY)

        val bounds = Rect()
        canvas.rotate(rotation, centerX, centerY)
        // additionalRows counts separators, so lines holds additionalRows+1 entries, indexed
        // 0..additionalRows. Text without a break takes the single-line branch.
        if (additionalRows != 0) {
            // ascent() is negative, so totalHeight and totalTextHeight are negative too. Each row
            // is spaced twice the line height apart, and the value is truncated to an Int first.
            val totalTextHeight = totalHeight.toInt() * (2 * (additionalRows+1))
            var maxTextWidth = 0f
            for (i in 0..additionalRows) {
                paint.getTextBounds(lines[i],0,lines[i].length,bounds)
                if (bounds.width() > maxTextWidth) maxTextWidth = bounds.width().toFloat()
            }
            if(clearBackground) canvas.drawRect(
                centerX - maxTextWidth/2 - 30,
                centerY - totalTextHeight/2 - 30,
                centerX + maxTextWidth/2 + 30,
                centerY + totalTextHeight/2 + 30,
                paint2
            )
            var dy = centerY + totalTextHeight / 2 - totalHeight - totalHeight / 2
            // Rows start 30 px left of the widest row's centred position, flush with the left edge
            // of the background rect.
            val x = centerX - maxTextWidth/2 - 30
            for(i in 0..additionalRows){
                canvas.drawText(
                    lines[i],
                    x,
                    dy,
                    paint
                )
                // Subtracting the negative totalHeight moves each row down. With totalHeight -30
                // and three rows, the baselines sit at centerY-45, centerY+15 and centerY+75.
                dy -= 2 * totalHeight
            }
        }
        else {
            paint.getTextBounds(text2, 0, text2.length, bounds)

            if(clearBackground) canvas.drawRect(
                centerX - bounds.width()/2 - 30,
                centerY - bounds.height()/1.5f - 30,
                centerX + bounds.width()/2 + 30,
                centerY + bounds.height()/1.5f + 30,
                paint2
            )

            canvas.drawText(
                text2,
                centerX - bounds.width() / 2 - 30,
                baseLineY,
                paint
            )
        }
        canvas.restore()
        effectView.setImageBitmap(bitmap2)
    }

    lateinit var applyButton2: Button


    var maskType: Int = 0

    // Horizontal offset of the ring overlay centre
    var drawCount: Int = 0

    // Vertical offset of the ring overlay centre
    var ringOffsetY: Int = 0

    var noTumor: String? = null
    var overlapFix: String? = null
    var brushStyle: String? = null
    var offsetX: Int = 0
    var appliedEffectName: String? = null

    var baseBitmap2: Bitmap? = null

    var pendingJson: String? = null
    var brushBlur: Float = 0f
    var radius: Float = 0f

    var maskBitmap: Bitmap? = null
    var brushBitmap: Bitmap? = null

    fun createCircleBitmap(): Bitmap? {
        val cX: Float = width / 2f + offsetX.toFloat()
        val cY: Float = height / 2f + offsetY.toFloat()
        // If ARGB_8888 runs out of memory, RGB_565 is tried at half the memory (2 bytes per pixel
        // instead of 4), but that format has no alpha channel. An OutOfMemoryError from the retry
        // is not caught here. Other exceptions, such as a zero width or height, end the activity
        // and return null.
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val fillPaint: Paint = Paint()
        // In erase mode the whole bitmap is filled with the colour first, then the shape is drawn
        // with CLEAR, leaving it as a hole in the fill rather than a painted shape.
        if (eraseMode) {
            canvas.drawColor(color)
            fillPaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            // SOLID keeps the shape opaque and blurs only its outer edge. Mask type 3 never gets
            // the blur.
            fillPaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        fillPaint.setColor(color)
        // A zero strokeWidth leaves the default fill style, giving a solid disc; any other value
        // draws a ring of that width.
        if (strokeWidth != 0.0f) {
            fillPaint.setStyle(Paint.Style.STROKE)
            fillPaint.setStrokeWidth(strokeWidth)
        }
        canvas.drawCircle(cX, cY, strokeWidth2, fillPaint)
        return resultBitmap
    }

    fun showRingOverlay() {
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val ringX: Int = width / 2 + fxOffsetX
        val ringY: Int = height / 2 + fxOffsetY
        val canvas = Canvas(resultBitmap)
        val paint: Paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // The ring radius is fixed at 100 px whatever the bitmap size; only its centre follows
        // fxOffsetX and fxOffsetY, the zoom centre.
        canvas.drawCircle(ringX.toFloat(), ringY.toFloat(), 100f, paint)
        effectView.setImageBitmap(resultBitmap)
    }

    fun createWaveBitmap(): Bitmap? {
        val cX: Float = width / 2f + offsetX.toFloat()
        val cY: Float = height / 2f + offsetY.toFloat()
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val wavePaint: Paint = Paint()
        if (eraseMode) {
            canvas.drawColor(color)
            wavePaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            wavePaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        wavePaint.setColor(color)
        wavePaint.setStyle(Paint.Style.STROKE)
        wavePaint.setStrokeWidth(strokeWidth)
        if (cornerRadius != 0.0f) {
            wavePaint.setPathEffect(CornerPathEffect(cornerRadius))
        }
        // Zigzag line across the bitmap; its amplitude grows up to the centre and shrinks after it
        val path = Path()
        // Example: spacing 20, scaleFactor 10, width 1000, cX 500 gives offset 0.2, step 0.8 / 5 =
        // 0.16 and a point every 100 px. Offset rises by 0.16 at x = 0..400, reaching 1.0 at x =
        // 400, so the swing peaks at the full radius near the centre and falls by the same step
        // after it.
        var offset = spacing / 100f
        val step = (1.0f - offset) / (scaleFactor / 2f)
        val screenWidth = width / scaleFactor
        val screenHeight = height / scaleFactor
        // The swing is the size the "scale" slider sets, as in the "w" preview.
        val radius = strokeWidth2
        val amplitude = radius
        // Only exactly 0, 1, 2 or 3 draw anything. Any other rotation leaves the path empty, so
        // the bitmap holds only the erase fill, if any.
        if (rotation == 0f) {
            path.moveTo(-screenWidth, cY - amplitude * offset)
            var i = 0
            var x = 0f
            // The condition is tested after each point, so the zigzag always ends beyond the right
            // edge, and the first segment starts one point-gap left of zero.
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                // Alternating the sign on even and odd points is what turns the line into a zigzag
                // instead of a curve.
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 1f) {
            path.moveTo(cX - amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        } else if (rotation == 2f) {
            // Differs from rotation 0 only in the sign of the starting point, which mirrors the
            // first segment.
            path.moveTo(-screenWidth, cY + amplitude * offset)
            var i = 0
            var x = 0f
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 3f) {
            path.moveTo(cX + amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        }
        canvas.drawPath(path, wavePaint)
        return resultBitmap
    }

    fun reloadEffect() {
        // Leaving the Aurora effect puts its fields back to their "0" markers. filterCode depends
        // on whether appVariant is "NEON".
        if (filterName == "Aurora") {
            noTumor = "0"
            filterName = "0"
            filterCode = if (appVariant == "NEON") "A7" else "F1"
            effectName2 = "0"
            renderedEffect = "z"
            renderedAccentColor = Color.BLACK
        } else if (brushStyle == "aurora") {
            brushStyle = "0"
        }

        // The previous result is dropped before a new RenderTask is started.
        resultBitmap = null
        RenderTask().execute()
        hideAuroraButton()
        progressBar.setVisibility(View.GONE)
    }

    fun createNoisyWaveBitmap(): Bitmap? {
        val cX: Float = (width / 2f + offsetX.toFloat())
        val cY: Float = (height / 2f + offsetY.toFloat())
        val resultBitmap: Bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(resultBitmap)
        val wavePaint: Paint = Paint()
        val noise = Random()
        if (eraseMode) {
            canvas.drawColor(color)
            wavePaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR
                )
            )
        } else if (blurRadius != 0.0f && maskType != 3) {
            wavePaint.setMaskFilter(
                BlurMaskFilter(
                    blurRadius,
                    BlurMaskFilter.Blur.SOLID
                )
            )
        }
        wavePaint.setColor(color)
        wavePaint.setStyle(Paint.Style.STROKE)
        wavePaint.setStrokeWidth(strokeWidth)
        if (cornerRadius != 0.0f) {
            wavePaint.setPathEffect(CornerPathEffect(cornerRadius))
        }
        // Like createWaveBitmap, but orientations 0 and 1 use a random amplitude per point
        val path = Path()
        var offset = spacing / 100f
        val step = (1.0f - offset) / (scaleFactor / 2f)
        val screenWidth = width / scaleFactor
        val screenHeight = height / scaleFactor
        val radius = strokeWidth2
        val amplitude = radius
        if (rotation == 0f) {
            path.moveTo(-screenWidth, cY - amplitude * offset)
            var i = 0
            var x = 0f
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                // nextInt requires a bound of at least 1, so here radius must be at least 1.0 or
                // this throws. The value lies in 0 until radius.toInt(), so the swing is at most
                // radius - 1 times offset.
                val y = noise.nextInt(radius.toInt()) * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 1f) {
            path.moveTo(cX - amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = noise.nextInt(radius.toInt()) * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        } else if (rotation == 2f) {
            path.moveTo(-screenWidth, cY + amplitude * offset)
            var i = 0
            var x = 0f
            // Orientations 2 and 3 use the fixed radius, exactly as createWaveBitmap does.
            while (x < width + screenWidth + 10) {
                x = i * screenWidth
                if (x < cX) offset += step else offset -= step
                val y = radius * offset
                path.lineTo(x, if (i % 2 == 0) cY + y else cY - y)
                i++
            }
        } else if (rotation == 3f) {
            path.moveTo(cX + amplitude * offset, -screenHeight)
            var i = 0
            var y = 0f
            while (y < height + screenHeight + 10) {
                y = i * screenHeight
                if (y < cY) offset += step else offset -= step
                val x = radius * offset
                path.lineTo(if (i % 2 == 0) cX + x else cX - x, y)
                i++
            }
        }
        canvas.drawPath(path, wavePaint)
        return resultBitmap
    }


    // Display metrics
    var screenWidthPixels: Int = 0
    var screenHeightPixels: Int = 0

    // Bottom toolbar buttons
    lateinit var fxButton: ImageButton
    lateinit var colorButton: ImageButton
    lateinit var brushButton: ImageButton
    lateinit var moveButton: ImageButton
    lateinit var shapesButton: ImageButton
    lateinit var bgButton: ImageButton
    lateinit var hideBarButton: ImageButton
    lateinit var inverseButton: ImageButton
    lateinit var gestureButton: ImageButton

    // Effect buttons
    var selectableButtons: Array<ImageButton?> = arrayOf()

    // Scroll panels
    lateinit var folderFilterScroll: HorizontalScrollView

    // Color swatches
    lateinit var colorIndicator1: ImageButton
    lateinit var colorIndicator2: ImageButton
    lateinit var colorIndicator3: ImageButton

    // Drawing
    var renderScript: RenderScript? = null

    // Effect parameters
    var typeface: Typeface? = null
    var particleEffect: String? = null
    var amplitude: Float = 0f
    var alphaValue: Float = 0f
    var brightnessLevel: Float = 0f
    var fontWeight: Float = 0f
    var brushSize: Float = 0f
        get() = strokeWidth // the shape's stroke, as the frame and grid previews read it

    // Effect selection
    val tagName: String = ""
    val themeName: String = ""
    /**
     * Selects the branch in updateToolButtons by exact match. A name with no branch, including "",
     * shows no effect-specific buttons and changes neither flag.
     */
    var effectName: String = "0"
    var secondaryEffect: String = "0"
    var brushColor2: String = "0"
    var backgroundEffect: String = "0"
    var shapeType: String = "0"
    var currentEffectTag: String = "0"

    // UI state
    var isLeftPanelVisible = false
    /**
     * Follows the same rule as canScroll. The "wave", "wavex", "wavetv", "half" and "level"
     * branches leave it as it was.
     */
    var controlsVisible = false
    var isSecondPanelVisible = false
    var isPanelVisible = false
    var isPendingProcess = false
    var scrollOffset: Int = 0

    // Colors
    val brushPaint = Paint()
    var selectedColor: Int = 0
    var selectedColor2: Int = 0
    val highlightColor: Int = Color.BLUE

    // Flags that trigger a reset of locked items
    var isEffectApplied = false
    var isCustomActionUnlocked = false
    var isFirstLaunch = false


    fun hideAllBars() {
        if (isEffectApplied && 1 == 0) {
            // Each branch puts one kind of locked item back to its default, then the bitmap is
            // cleared and rendered again.
            if (shapeType == "U" || shapeType == "L" || shapeType == "OR" || shapeType == "B" || shapeType == "SW" || shapeType == "GR" || shapeType == "ST" || shapeType == "DS" || shapeType == "SK"
            ) {
                shapeType = "0"
                alphaValue = 1f
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                    selectedColor = Color.argb(255, 26, 134, 0)
                    brightnessLevel = 100f
                } else {
                    brushColor2 = "F1"
                    selectedColor = Color.RED
                    brightnessLevel = 0f
                }
                isPanelVisible = false
                isPendingProcess = false
            } else if (currentEffectTag == "TV" || currentEffectTag == "SmartPro" || currentEffectTag == "GradientPro") {
                secondaryEffect = "0"
                currentEffectTag = "0"
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                } else {
                    brushColor2 = "F1"
                }
                effectName = "0"
                backgroundEffect = "z"
                selectedColor2 = Color.BLACK
            } else if (effectName == "wavex" || effectName == "wl" || effectName == "wave" || effectName == "eq" || effectName == "particle" || effectName == "rain" || effectName == "rain2" || effectName == "W2" || effectName == "z"
            ) {
                effectName = "0"
            } else if (effectName == "text") {
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }
            resultBitmap = null
            RenderTask().execute()
            hideUnlockButton()
            progressBar.visibility = View.GONE
        }
        if (isCustomActionUnlocked && 1 == 0) {
            if (shapeType == "CS") {
                shapeType = "0"
                alphaValue = 1f
                if (themeName == "NEON") {
                    brushColor2 = "A7"
                    selectedColor = Color.argb(255, 26, 134, 0)
                    brightnessLevel = 100f
                } else {
                    brushColor2 = "F1"
                    selectedColor = Color.RED
                    brightnessLevel = 0f
                }
                isPanelVisible = false
                isPendingProcess = false
            } else if (effectName == "player_text" || effectName == "noti_text") {
                effectName = "0"
            }
            resultBitmap = null
            RenderTask().execute()
            hideCustomButton()
            progressBar.visibility = View.GONE
        }
        if (isFirstLaunch && 1 == 0) {
            reloadEffect()
        }
        controlsVisible = false
        isSecondPanelVisible = false
        bgButton.visibility = View.GONE
        gestureButton.visibility = View.GONE
        moveButton.visibility = View.GONE
        hideBarButton.visibility = View.GONE
        AnimationHelper.animate(folderFilterScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(folderFxScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(folderShapesScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(folderTextScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(filterCustomScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(fxCustomScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(shapeCustomScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(filterScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(shapesScroll, "translationY", floatArrayOf(100f), 0)
        AnimationHelper.animate(textScroll, "translationY", floatArrayOf(100f), 0)
        // A zero duration makes the shift apply at once, with no visible animation.
        val objectAnimator100 = ObjectAnimator.ofFloat(brushScroll, "translationY", 100f)
        objectAnimator100.duration = 0
        objectAnimator100.start()
        hideLeftBar()
        hideRightBars()
        // The drawing view is detached here, so whatever reopens a tool must add it back.
        mainLayout.removeView(drawView)
        // The brush tool adds it to drawContainer (cl_draw), so it is taken out of there.
        drawContainer.removeView(drawView)
        folderFilterScroll.visibility = View.GONE
        folderFxScroll.visibility = View.GONE
        folderShapesScroll.visibility = View.GONE
        folderTextScroll.visibility = View.GONE
        filterCustomScroll.visibility = View.GONE
        fxCustomScroll.visibility = View.GONE
        shapeCustomScroll.visibility = View.GONE
        filterScroll.visibility = View.GONE
        shapesScroll.visibility = View.GONE
        textScroll.visibility = View.GONE
        brushScroll.visibility = View.GONE
        styleButton(colorButton)
        styleButton(fxButton)
        styleButton(shapesButton)
        styleButton(textButton)
        styleButton(brushButton)
    }


    fun createZigzagBitmap(): Bitmap? {
        // The mask has the picture's size, and the zigzag swings by the size the "scale" slider
        // sets, as in its preview drawZigzag.
        val screenWidthPixels = width
        val screenHeightPixels = height
        val amplitude = strokeWidth2
        val centerX = screenWidthPixels / 2f + offsetX
        val centerY = screenHeightPixels / 2f + offsetY
        val bitmap: Bitmap = try {
            Bitmap.createBitmap(
                screenWidthPixels,
                screenHeightPixels,
                Bitmap.Config.ARGB_8888
            )
        } catch (error: OutOfMemoryError) {
            Bitmap.createBitmap(
                screenWidthPixels,
                screenHeightPixels,
                Bitmap.Config.RGB_565
            )
        } catch (error: Exception) {
            error.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(bitmap)
        val paint = Paint()
        // In erase mode the canvas is filled first and the CLEAR xfermode then punches the stripes
        // out as transparent pixels. Without the fill there would be nothing to clear.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0.0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        if (cornerRadius != 0.0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }

        // Each zigzag segment spans this length, e.g. a 1080 px width with scaleFactor 6 gives 180
        // px per segment. scaleFactor must be positive: a negative one makes currentX fall, and
        // the loop below may never end.
        val sectionWidth = screenWidthPixels / scaleFactor
        val sectionHeight = screenHeightPixels / scaleFactor
        val path = Path()
        // Distance between neighbouring zigzag lines along each axis
        var verticalOffset = 0.0f
        var horizontalOffset = 0.0f

        // Only the exact values 0 and 1 draw anything. Any other rotation leaves the path empty,
        // so the bitmap holds only what the canvas was filled with.
        when (rotation) {
            0.0f -> {
                val top = centerY - amplitude
                // Starting one segment left of the screen and running past width + one segment +
                // 10 keeps both ends of the zigzag off screen. Even steps go to the lower peak and
                // odd steps to the upper, so peak to peak is 2 * amplitude.
                path.moveTo(-sectionWidth, top)
                var i = 0
                var currentX = 0.0f
                while (currentX < screenWidthPixels + sectionWidth + 10) {
                    currentX = i * sectionWidth
                    if (i % 2 == 0) {
                        path.lineTo(currentX, centerY + amplitude)
                    } else {
                        path.lineTo(currentX, top)
                    }
                    i++
                }
                verticalOffset = spacing
            }

            1.0f -> {
                val left = centerX - amplitude
                path.moveTo(left, -sectionHeight)
                var i = 0
                var currentY = 0.0f
                while (currentY < screenHeightPixels + sectionHeight + 10) {
                    currentY = i * sectionHeight
                    if (i % 2 == 0) {
                        path.lineTo(centerX + amplitude, currentY)
                    } else {
                        path.lineTo(left, currentY)
                    }
                    i++
                }
                horizontalOffset = spacing
            }
        }

        if (lineCount != 1) {
            for (i in 1 until lineCount) {
                // Odd i gives -(i + 1) and even i gives i, so for i = 1, 2, 3, 4 the multipliers
                // are -2, 2, -4, 4. Lines then alternate above and below the base line, 2 *
                // spacing apart, e.g. with spacing 10 at offsets -20, 20, -40, 40. A lineCount of
                // 0 or 1 adds nothing.
                val offsetMultiplier = if (i % 2 != 0) -(i + 1).toFloat() else i.toFloat()
                val xShift = horizontalOffset * offsetMultiplier
                val yShift = verticalOffset * offsetMultiplier
                when (rotation) {
                    0.0f -> {
                        val top = centerY - amplitude + yShift
                        // moveTo starts a new subpath, so each extra line is stroked on its own
                        // and is not joined to the one before.
                        path.moveTo(-sectionWidth, top)
                        var j = 0
                        var currentX = 0.0f
                        while (currentX < screenWidthPixels + sectionWidth + 10) {
                            currentX = j * sectionWidth
                            if (j % 2 == 0) {
                                path.lineTo(currentX, centerY + amplitude + yShift)
                            } else {
                                path.lineTo(currentX, top)
                            }
                            j++
                        }
                    }

                    1.0f -> {
                        val left = centerX - amplitude + xShift
                        path.moveTo(left, -sectionHeight)
                        var j = 0
                        var currentY = 0.0f
                        while (currentY < screenHeightPixels + sectionHeight + 10) {
                            currentY = j * sectionHeight
                            if (j % 2 == 0) {
                                path.lineTo(centerX + amplitude + xShift, currentY)
                            } else {
                                path.lineTo(left, currentY)
                            }
                            j++
                        }
                    }
                }
            }
        }

        canvas.drawPath(path, paint)
        return bitmap
    }

    fun selectShapeButton(button: ImageButton) {
        // The reset runs before the highlight, so the chosen button keeps its highlight even when
        // it is in the array. Every entry must be non-null.
        for (index in 0 until shapeButtons.size) {
            styleButton(shapeButtons[index]!!)
        }
        styleButton(button, highlightColor)
    }


    fun createShapeBitmap(): Bitmap? {
        // The mask has the picture's size.
        val screenWidthPixels = width
        val screenHeightPixels = height
        val bitmap: Bitmap = try {
            Bitmap.createBitmap(screenWidthPixels, screenHeightPixels, Bitmap.Config.ARGB_8888)
        } catch (error: OutOfMemoryError) {
            Bitmap.createBitmap(screenWidthPixels, screenHeightPixels, Bitmap.Config.RGB_565)
        } catch (error: Exception) {
            error.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(bitmap)
        val paint = Paint()
        if (blurRadius != 0.0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color

        val random = Random()
        // nextInt needs a positive bound. A zero screen size has already failed createBitmap and
        // returned null above.
        val y1 = random.nextInt(screenHeightPixels).toFloat()
        val x1 = random.nextInt(screenWidthPixels).toFloat()
        val y2 = random.nextInt(screenHeightPixels).toFloat()
        val x2 = random.nextInt(screenWidthPixels).toFloat()
        val y3 = random.nextInt(screenHeightPixels).toFloat()
        val x3 = random.nextInt(screenWidthPixels).toFloat()
        val y4 = random.nextInt(screenHeightPixels).toFloat()
        val x4 = random.nextInt(screenWidthPixels).toFloat()
        val screenWidth = screenWidthPixels.toFloat()
        val screenHeight = screenHeightPixels.toFloat()
        val path = Path()

        // Each case runs a random cubic curve from edge to edge and closes along one side, so the
        // default FILL paint fills the region below (0), left (1), above (2) or right (3) of the
        // curve. x1 and x2 serve only the vertical cases, and y1 and y2 only the horizontal ones.
        when (rotation) {
            0.0f -> {
                path.moveTo(0.0f, y1)
                path.cubicTo(x3, y3, x4, y4, screenWidth, y2)
                path.lineTo(screenWidth, screenHeight)
                path.lineTo(0.0f, screenHeight)
            }

            1.0f -> {
                path.moveTo(x1, 0.0f)
                path.cubicTo(x3, y3, x4, y4, x2, screenHeight)
                path.lineTo(0.0f, screenHeight)
                path.lineTo(0.0f, 0.0f)
            }

            2.0f -> {
                path.moveTo(0.0f, y1)
                path.cubicTo(x3, y3, x4, y4, screenWidth, y2)
                path.lineTo(screenWidth, 0.0f)
                path.lineTo(0.0f, 0.0f)
            }

            3.0f -> {
                path.moveTo(x1, 0.0f)
                path.cubicTo(x3, y3, x4, y4, x2, screenHeight)
                path.lineTo(screenWidth, screenHeight)
                path.lineTo(screenWidth, 0.0f)
            }
        }

        path.close()
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun hideEffectButtons() {
        selectEffectButton(inverseButton, true)
        // Every entry of effectButtons must be non-null, or this throws.
        for (button in effectButtons) button!!.visibility = View.GONE
        colorIndicator1.visibility = View.GONE
        colorIndicator2.visibility = View.GONE
        colorIndicator3.visibility = View.GONE
    }




    private var flagT0 = false
    private var gridCount = 0
    private var textIndex = 0
    private lateinit var colorButtons: Array<Button>




    var text: String = ""
    private lateinit var prefs: SharedPreferences


    fun renderLines(): Bitmap? {

        val centerX = width / 2.0f + offsetX
        val centerY = height / 2.0f + offsetY
        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha. If this second
            // allocation also runs out of memory, the error escapes the method.
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            // Any other failure, such as a zero width or height, shows the toast, finishes the
            // activity and returns null.
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(b)

        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color) // фон

            // The canvas is filled first, so the CLEAR stroke cuts a transparent line out of the
            // filled colour.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) // преобразование

        } else {
            // The blur mask is skipped when maskType is 3 and in erase mode.
            if (blurRadius != 0f && maskType != 3) {
                paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        }
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val path = Path()

        // Digits in lineMode pick the strokes: 0 one diagonal, 1 the vertical, 2 the other
        // diagonal, 3 the horizontal. 13 draws both diagonals, 24 vertical and horizontal, 123 and
        // 134 add the vertical or horizontal to both diagonals, and 1234 draws all four.
        when (lineMode) {

            0, 13, 123, 134, 1234 -> {
                path.moveTo(0f, 0f)
                path.lineTo(width.toFloat(), height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            1, 24, 123, 1234 -> {
                path.moveTo(centerX, 0f)
                path.lineTo(centerX, height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            2, 13, 123, 134, 1234 -> {
                path.moveTo(width.toFloat(), 0f)
                path.lineTo(0f, height.toFloat())
            }

            else -> {

            }
        }

        when (lineMode) {

            3, 24, 134, 1234 -> {
                path.moveTo(0f, centerY)
                path.lineTo(width.toFloat(), centerY)
            }

            else -> {

            }
        }

        // && binds tighter than ||, so this reads (rotation != 0 && lineMode == 0) || lineMode ==
        // 2. Other line modes are never rotated.
        if (rotation != 0f && lineMode == 0 || lineMode == 2) {
            val matrix = Matrix()
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)

        return b

    }

    fun selectFxCsButton(buttonFill: Button) {
        for (colorButton in fxCsButtons) styleButton(colorButton!!)
        // The chosen button is also in fxCsButtons, so it must be restyled after the loop or the
        // reset would overwrite it.
        styleButton(buttonFill, highlightColor)
    }

    fun renderScribble(): Bitmap? {

        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        val canvas = Canvas(b)

        val paint = Paint()

        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        // Spacing 0 gives a deviation of 50 and spacing 50 gives 0.
        val deviation = 50 - spacing
        paint.pathEffect = DiscretePathEffect(deviation, scaleFactor)

        val rand = Random()

        val startY = rand.nextInt(height).toFloat()
        val startX = rand.nextInt(width).toFloat()

        val endY = rand.nextInt(height).toFloat()
        val endX = rand.nextInt(width).toFloat()

        // The names are crossed: c1X and c2X come from the height range and are passed as y, while
        // c1Y and c2Y come from the width range and are passed as x. A width or height of 0 makes
        // nextInt throw.
        val c1X = rand.nextInt(height).toFloat()
        val c1Y = rand.nextInt(width).toFloat()
        val c2X = rand.nextInt(height).toFloat()
        val c2Y = rand.nextInt(width).toFloat()

        // A paint holds one path effect, so a nonzero cornerRadius replaces the jitter set above.
        if (cornerRadius != 0f) paint.pathEffect = CornerPathEffect(cornerRadius)

        val path = Path()

        // Only zero versus nonzero rotation matters here; it picks a top-to-bottom or a
        // left-to-right curve.
        if (rotation == 0f) {
            // Starting and ending one stroke width outside the bitmap keeps the stroke ends off
            // the visible area.
            path.moveTo(startX, -strokeWidth2)
            path.cubicTo(c1Y, c1X, c2Y, c2X, endX, height + strokeWidth2)
        } else {
            path.moveTo(-strokeWidth2, startY)
            path.cubicTo(c1Y, c1X, c2Y, c2X, width + strokeWidth2, endY)
        }

        canvas.drawPath(path, paint)

        return b

    }

    fun selectButtonAndShowImage(buttonFill: Button) {
        controlsVisible = false
        canScroll = false
        gestureButton.visibility = View.GONE
        for (button in styleButtons) styleButton(button!!)

        // The reset loop has to run first, because buttonFill is one of styleButtons.
        styleButton(buttonFill, highlightColor)
        mainImageView.setImageBitmap(sourceBitmap)
    }

    fun renderText(): Bitmap? {

        var b: Bitmap
        var text = this.text
        val newLine: String =
            System.getProperty("line.separator")

        val centerX = width / 2.0f + offsetX
        val centerY = height / 2.0f + offsetY

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }

        // This typeface is drawn in upper case only.
        if (TypefaceComparator.isSameTypeface(this, "fonts/crystal.ttf", typeface))
            text = text.uppercase(Locale.getDefault())

        val canvas = Canvas(b)
        val paint = Paint()
        val paint2 = Paint()

        var newColor = color

        if (effectName == "solid_text") newColor = accentColor

        paint2.color = newColor

        // In erase mode, clearBackground decides what CLEAR removes: the box (paint2) or the
        // glyphs (paint).
        if (eraseMode) { // если стирательная резинка
            canvas.drawColor(newColor)
            if (clearBackground) paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            else paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            // On a transparent canvas, drawing the box with paint2 and then the text with CLEAR
            // leaves letter-shaped holes in the box. This only works because drawRect runs before
            // drawText.
            if (clearBackground) {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                if (blurRadius != 0f) paint2.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            } else {
                if (blurRadius != 0f) paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        }

        paint.color = newColor
        // The text size follows the brush size, while a nonzero strokeWidth switches the glyphs to
        // outlines.
        paint.textSize = strokeWidth2 // Размер текста равен размеру кисти
        paint.typeface = typeface

        if (strokeWidth != 0f) { // Если размер кисти не равен нулю
            paint.style = Paint.Style.STROKE // Обводка
            paint.strokeWidth = strokeWidth
        }

        if (isLocked2) {

            // The repeated word keeps the upper-casing above.
            val word = text
            text = ""

            var flag = false
            // The result is 20 rows of 10 copies. Rows alternate between trailing and leading
            // spaces, so neighbouring rows are staggered.
            for (count in 1..200) {

                text += if (flag) word + "   " else "   " + word
                if (count % 10 == 0) {
                    text += "\n"
                    flag = !flag
                }

            }
        }

        var count = 0

        val lines = ArrayList<String>()
        var index: Int

        // Splitting happens only when the separator is present, and lines then holds count + 1
        // entries. Skipping one character after each match assumes a one-character separator.
        if (text.contains(newLine)) {
            while (text.contains(newLine)) {
                index = text.indexOf(newLine)
                lines.add(text.substring(0, index))
                text = text.substring(text.indexOf(newLine) + 1)
                count++
            }
            lines.add(text)
        }

        val totalHeight = paint.descent() + paint.ascent()
        val afterOffsetX = centerX
        val afterOffsetY = centerY - totalHeight / 2

        canvas.save()

        // Mirroring is applied before rotating, so the rotation happens in the mirrored space.
        if (mirrored) canvas.scale(-1f, 1f, afterOffsetX, afterOffsetY)

        val rect = Rect()
        canvas.rotate(rotation, centerX, centerY)

        if (count != 0) {

            // totalHeight is negative because ascent is negative. With ascent -40 and descent 10
            // it is -30, so with two lines (count 1) index is -30 * 4 = -120.
            index = (totalHeight.toInt() * ((count + 1) * 2))
            var maximumWidth = 0f

            for (i in 0..count) {
                paint.getTextBounds(lines[i], 0, lines[i].length, rect)
                if (rect.width() > maximumWidth) maximumWidth = rect.width().toFloat()
            }
            if (clearBackground)
                canvas.drawRect(
                    centerX - maximumWidth / 2 - 30f, centerY - (index / 2).toFloat() - 30f,
                    centerX + maximumWidth / 2 + 30f, centerY + (index / 2).toFloat() + 30f, paint2
                )

            val xc = centerX - maximumWidth/2 - 30f

            var yc = centerY + index / 2 - totalHeight - totalHeight/2

            for (i in 0..count) {
                canvas.drawText(lines[i], xc, yc, paint)
                yc -= totalHeight * 2
            }
        } else {

            paint.getTextBounds(text, 0, text.length, rect)

            if (clearBackground) {
                val xc = centerX - rect.width() / 2 - 30f
                // Dividing by 1.5 makes the box's half-height two thirds of the text height, plus
                // 30 px of padding.
                val yc = centerY - rect.height() / 1.5f - 30f
                val xe = centerX + rect.width() / 2 + 30f
                val ye = centerY + rect.height() / 1.5f + 30f
                canvas.drawRect(xc, yc, xe, ye, paint2)
            }

            canvas.drawText(
                text, centerX - rect.width() / 2 - 30f,
                afterOffsetY, paint
            )
        }

        canvas.restore()

        return b
    }

    fun resetImageSelection(controlButton: ImageButton) {

        hideLeftBar()

        controlsVisible = false
        canScroll = false
        offsetX = 0
        offsetY = 0
        eraseMode = false

        rotation = 0.0f
        // Every one of these fields is reset to 0 by copying rotation.
        strokeWidth = rotation
        cornerRadius = rotation
        spacing = rotation
        innerRadius = rotation

        // Text modes keep the tool button styles, but the state above is still reset.
        if (effectName.contains("text")) return
        for (toolButton in toolButtons) styleButton(
            toolButton!!
        )
        styleButton(controlButton, highlightColor)
    }

    fun showErrorAndFinish() {
        val text = getString(R.string.oops)
        val duration = Toast.LENGTH_SHORT
        val toast = Toast.makeText(applicationContext, text, duration)
        toast.show()
        finish()
    }

    fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
    }

    fun runBackgroundTask() {
        eraseMode = false
        mirrored = false
        clearBackground = false
        rotation = 0.0f
        strokeWidth = 0.0f
        moveMode = 0
        offsetX = 0
        offsetY = 0
        // The state is reset before the task starts, so the render begins from defaults.
        RenderTask().execute()
    }

    fun roundButtonCorners(button: Button) {

        // The radius comes from the width. A fixed pixel size is expected, since MATCH_PARENT (-1)
        // would give -0.25.
        val radius = button.layoutParams.width / 4f

        val buttonBackground = GradientDrawable()
        buttonBackground.cornerRadius = radius
        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uri: Uri): String {

        val cursor: Cursor =
            contentResolver.query(uri, null, null, null, null)!!
        cursor.moveToFirst()

        val document_id = cursor.getString(0)

        // A document id such as "image:42" yields "42". An id with no colon is used whole.
        val id = document_id.substring(document_id.lastIndexOf(":") + 1)


        cursor.close()

        val cursor2: Cursor =
            getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media._ID + " = ? ",
                arrayOf(id), null
            )!!
        cursor2.moveToFirst()

        // getColumnIndex returns -1 when DATA is absent, which is what the Range suppression
        // covers.
        val path: String =
            cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA))

        cursor2.close()

        return path

    }

    fun roundImageButtonCorners(button: ImageButton) {

        val radius = button.layoutParams.width / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    fun getPrefs(): SharedPreferences {
        return prefs
    }

    fun setButtonStroke(button: Button, lineWidth: Int = 0, lineColor: Int = Color.WHITE) {

        val radius = button.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setStroke(lineWidth, lineColor)

        buttonBackground.setColor(backgroundColor)

        button.background = buttonBackground

    }

    fun getFillMode(): String {
        return effectName
    }

    fun setImageButtonStroke(ib: ImageButton, lineWidth: Int, lineColor: Int) {

        val radius = ib.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()

        buttonBackground.cornerRadius = radius

        buttonBackground.setStroke(lineWidth, lineColor)

        buttonBackground.setColor(backgroundColor)

        ib.background = buttonBackground

    }

    fun getImageUri(): Uri {
        return imageUri!!
    }

    fun setLayoutCorners(ll: LinearLayout, round: Boolean) {

        val radius = ll.layoutParams.height / 4f

        val buttonBackground = GradientDrawable()
        // round bases the radius on width / 4, otherwise on height / 4.
        buttonBackground.cornerRadius = if (round) ll.layoutParams.width / 4f else radius
        buttonBackground.setColor(backgroundColor)

        ll.background = buttonBackground

    }

    // Fades the source bitmap out along a linear gradient whose direction depends on orientation
    fun applyGradientFade(source: Bitmap): Bitmap {

        var b: Bitmap

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // If allocation fails, the source is returned without the fade.
            return source
        }

        val canvas = Canvas(b)

        //new LinearGradient objects
        val left: Int = if (orientation == 1 || orientation == 2 || orientation == 3) width else 0
        val top: Int = if (orientation == 3 || orientation == 4 || orientation == 5) height else 0
        val right: Int = if (orientation == 5 || orientation == 6 || orientation == 7) width else 0
        val bottom: Int = if (orientation == 7 || orientation == 0 || orientation == 1) height else 0
        val colors = intArrayOf(Color.BLACK, Color.TRANSPARENT)
        // The gradient goes from black to transparent over baseRadius/1000 of its length, so
        // baseRadius 500 reaches transparent halfway. MIRROR then repeats it back and forth.
        val b2 = floatArrayOf(0f, 0.001f*baseRadius)

        val gradient = LinearGradient(
            left.toFloat(), top.toFloat(), right.toFloat(),
            bottom.toFloat(), colors, b2, Shader.TileMode.MIRROR
        )

        val linePaint = Paint() //Paint object


        linePaint.apply {
            shader = gradient
        }

        canvas.drawPaint(linePaint) // fill the canvas with the gradient

        linePaint.reset() // сбрасываем все значения краски
        linePaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC_IN) // keep the source only where the gradient is opaque
        canvas.drawBitmap(source, 0f, 0f, linePaint)

        return b

    }


    // View references
    lateinit var undoButton: ImageButton
    lateinit var radiusButton: ImageButton

    var flagE = false

    // Applies the preset filter named by filterCode to a copy of bmp; returns bmp when memory runs out.
    fun applyPresetFilter(bmp: Bitmap): Bitmap {
        // Two full-size bitmaps are needed at once. ARGB_8888 takes 4 bytes per pixel, so
        // 1000x1000 costs about 4 MB each. RGB_565 takes 2 bytes, about 2 MB each, but has no
        // alpha and fewer color bits.
        val result: Pair<Bitmap, Bitmap> = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) to
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565) to
                    Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // The caller gets the untouched input back, even though the activity is already being
            // finished.
            return bmp
        }

        // bm is what gets returned; texB only carries the recolored pixels until they are drawn
        // onto bm.
        val (bm, texB) = result
        val canvas = Canvas(bm)
        val w = width
        val h = height
        // A third allocation of w*h ints, 4 bytes each: 1000x1000 adds about 4 MB. bmp must be at
        // least w by h pixels, since getPixels reads that full region.
        val pixels = IntArray(w * h)
        try {
            bmp.getPixels(pixels, 0, w, 0, 0, w, h)
            // Every branch writes its result back into pixels in place, and the else branch leaves
            // them as read. In that case the result is a plain copy of bmp.
            when (filterCode) {
                "A1" -> applyColorGradient(pixels, 0, 0, 0, 0, 128, 0, 0, 255, 0)
                "A2" -> applyColorGradient(pixels, 0, 26, 0, 0, 128, 0, 0, 255, 0)
                "A3" -> applyColorGradient(pixels, 0, 0, 26, 0, 128, 77, 0, 255, 128)
                "A4" -> applyColorGradient(pixels, 0, 0, 0, 100, 153, 0, 102, 255, 26)
                "A5" -> applyColorGradient(pixels, 0, 0, 0, 102, 153, 0, 179, 255, 26)
                "A6" -> applyColorGradient(pixels, 26, 0, 0, 101, 204, 0, 103, 255, 0)
                "A7" -> applyColorGradient(pixels, 26, 0, 0, 0, 128, 0, 102, 255, 0)
                "A8" -> applyColorGradient(pixels, 0, 0, 36, 0, 153, 38, 0, 255, 102)
                "A9" -> applyColorGradient(pixels, 0, 0, 38, 0, 179, 128, 0, 255, 0)
                "CS1" -> applyColorGradient(
                    pixels,
                    Color.red(customColor1), Color.green(customColor1), Color.blue(customColor1),
                    Color.red(customColor2), Color.green(customColor2), Color.blue(customColor2),
                    Color.red(customColor3), Color.green(customColor3), Color.blue(customColor3)
                )
                "SK1" -> applyColorGradient(pixels, 51, 0, 78, 78, 164, 250, 255, 255, 255)
                "SK2" -> applyColorGradient(pixels, 51, 0, 78, 78, 164, 250, 255, 153, 255)
                "SK3" -> applyColorGradient(pixels, 51, 0, 78, 128, 179, 250, 168, 255, 255)
                "SK4" -> applyColorGradient(pixels, 38, 64, 128, 191, 153, 250, 217, 255, 255)
                "SK5" -> applyColorGradient(pixels, 77, 64, 102, 179, 153, 255, 255, 255, 128)
                "SK6" -> applyColorGradient(pixels, 77, 63, 102, 179, 65, 255, 255, 255, 128)
                "SK7" -> applyColorGradient(pixels, 77, 63, 102, 179, 65, 255, 230, 179, 153)
                "SK8" -> applyColorGradient(pixels, 77, 64, 102, 128, 153, 255, 230, 179, 153)
                "SK9" -> applyColorGradient(pixels, 77, 64, 102, 38, 153, 255, 230, 179, 153)
                "ST1" -> applyColorGradient(pixels, 0, 0, 76, 204, 51, 78, 255, 204, 26)
                "ST2" -> applyColorGradient(pixels, 77, 0, 152, 204, 51, 153, 255, 204, 26)
                "ST3" -> applyColorGradient(pixels, 77, 0, 102, 204, 51, 77, 255, 204, 26)
                "ST4" -> applyColorGradient(pixels, 102, 26, 153, 250, 51, 255, 255, 255, 0)
                "ST5" -> applyColorGradient(pixels, 0, 0, 77, 153, 51, 255, 255, 179, 0)
                "ST6" -> applyColorGradient(pixels, 77, 0, 77, 51, 102, 153, 255, 179, 0)
                "ST7" -> applyColorGradient(pixels, 77, 0, 51, 102, 128, 255, 255, 179, 0)
                "ST8" -> applyColorGradient(pixels, 0, 0, 0, 102, 128, 255, 255, 179, 0)
                "ST9" -> applyColorGradient(pixels, 51, 0, 128, 0, 153, 255, 255, 255, 0)
                "SW1" -> applyColorGradient(pixels, 38, 16, 16, 128, 22, 53, 170, 170, 170)
                "SW2" -> applyColorGradient(pixels, 38, 16, 16, 64, 22, 128, 170, 170, 170)
                "SW3" -> applyColorGradient(pixels, 38, 16, 16, 22, 53, 128, 170, 170, 170)
                "SW4" -> applyColorGradient(pixels, 38, 16, 16, 22, 128, 26, 170, 170, 170)
                "SW5" -> applyColorGradient(pixels, 0, 0, 77, 64, 128, 79, 255, 255, 255)
                "SW6" -> applyColorGradient(pixels, 0, 0, 77, 204, 51, 79, 255, 255, 255)
                "SW7" -> applyColorGradient(pixels, 26, 0, 77, 153, 0, 0, 255, 255, 255)
                "SW8" -> applyColorGradient(pixels, 26, 0, 77, 153, 204, 0, 255, 255, 255)
                "SW9" -> applyColorGradient(pixels, 26, 0, 77, 250, 128, 0, 255, 255, 255)
                "P1" -> applyColorGradient(pixels, 112, 112, 112, 154, 154, 154, 216, 216, 216)
                "P2" -> applyColorGradient(pixels, 162, 162, 162, 192, 192, 192, 237, 237, 237)
                "P3" -> applyColorGradient(pixels, 37, 37, 37, 48, 48, 48, 86, 86, 86)
                "P4" -> applyColorGradient(pixels, 37, 37, 37, 42, 42, 42, 56, 56, 56)
                "S1" -> {
                    // The inline loops read only the red channel, so green and blue of the source
                    // never affect their output. Each loop also forces alpha to 255.
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Every output channel has a floor of 0x0F (15), so no pixel becomes pure
                        // black. For example, red 8 gives (15, 15, 15) and red 200 gives (200,
                        // 200, 15).
                        val g = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, g, g, 0x0F)
                    }
                }
                "S2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val g = 0x0F.coerceAtLeast(a)
                        // Integer halving, then the same floor: red 200 gives green 100, and red
                        // 20 gives 10, which is raised to 15.
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, g, b2, 0x0F)
                    }
                }
                "S3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val g = 0x0F.coerceAtLeast(a)
                        // Quarter of red, floored: red 200 gives green 50, and red 40 gives 10,
                        // which is raised to 15.
                        val b2 = 0x0F.coerceAtLeast(a / 4)
                        pixels[i] = Color.argb(255, g, b2, 0x0F)
                    }
                }
                "U1" -> applyColorGradient(pixels, 56, 38, 74, 71, 71, 153, 246, 0, 255)
                "U2" -> applyColorGradient(pixels, 38, 31, 105, 106, 61, 150, 255, 25, 138)
                "U3" -> applyColorGradient(pixels, 0, 36, 107, 109, 20, 182, 220, 13, 232)
                "U4" -> applyColorGradient(pixels, 22, 20, 230, 117, 16, 232, 247, 0, 255)
                "U5" -> applyColorGradient(pixels, 0, 0, 0, 102, 0, 250, 255, 0, 255)
                "U6" -> applyColorGradient(pixels, 0, 0, 38, 128, 0, 179, 255, 77, 255)
                "U7" -> applyColorGradient(pixels, 0, 0, 38, 51, 0, 204, 255, 0, 102)
                "U8" -> applyColorGradient(pixels, 0, 0, 245, 250, 0, 250, 255, 255, 255)
                "U9" -> applyColorGradient(pixels, 0, 0, 125, 250, 0, 128, 255, 255, 255)
                "W1" -> applyColorGradient(pixels, 38, 17, 17, 126, 21, 55, 173, 173, 173)
                "W2" -> applyColorGradient(pixels, 38, 17, 17, 65, 21, 126, 173, 173, 173)
                "W3" -> applyColorGradient(pixels, 38, 17, 17, 21, 55, 126, 173, 173, 173)
                "W4" -> applyColorGradient(pixels, 38, 17, 17, 21, 126, 38, 173, 173, 173)
                "DS1" -> applyColorGradient(pixels, 0, 0, 0, 204, 128, 0, 255, 208, 0)
                "DS2" -> applyColorGradient(pixels, 79, 79, 79, 250, 153, 0, 255, 255, 0)
                "DS3" -> applyColorGradient(pixels, 0, 0, 0, 204, 128, 0, 255, 225, 102)
                "DS4" -> applyColorGradient(pixels, 0, 0, 0, 204, 153, 77, 255, 225, 102)
                "DS5" -> applyColorGradient(pixels, 0, 0, 0, 204, 153, 126, 255, 225, 128)
                "DS6" -> applyColorGradient(pixels, 51, 51, 38, 204, 153, 77, 255, 182, 153)
                "DS7" -> applyColorGradient(pixels, 51, 51, 38, 204, 77, 77, 255, 182, 128)
                "DS8" -> applyColorGradient(pixels, 51, 51, 38, 204, 153, 77, 255, 182, 77)
                "DS9" -> applyColorGradient(pixels, 51, 51, 38, 250, 217, 153, 255, 255, 179)
                "GR1" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 24, 104)
                "GR2" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 24, 255, 180)
                "GR3" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 51, 255, 78)
                "GR4" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 164, 51)
                "GR5" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 0, 0)
                "GR6" -> applyColorGradient(pixels, 51, 51, 51, 102, 102, 102, 153, 255, 0)
                "GR7" -> applyColorGradient(pixels, 51, 51, 51, 102, 102, 102, 150, 255, 148)
                "GR8" -> applyColorGradient(pixels, 27, 27, 27, 78, 78, 78, 155, 255, 255)
                "GR9" -> applyColorGradient(pixels, 27, 27, 27, 78, 78, 78, 255, 155, 255)
                "IN1", "IN4", "IN7" -> {
                    // IN1, IN4 and IN7 share this loop, so they produce identical output. The same
                    // holds for the other two IN groups.
                    for (i in 0 until (h * w)) {
                        // Unlike the S loops there is no 0x0F floor here. Red passes through,
                        // green is 0, and blue is fixed at 0x42.
                        pixels[i] = Color.argb(255, Color.red(pixels[i]), 0, 0x42)
                    }
                }
                "IN2", "IN5", "IN8" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Green is half of red with integer division, for example 201 gives 100,
                        // and no floor is applied.
                        pixels[i] = Color.argb(255, a, a / 2, 0x42)
                    }
                }
                "IN3", "IN6", "IN9" -> {
                    for (i in 0 until (h * w)) {
                        pixels[i] = Color.argb(255, 0x00, Color.red(pixels[i]), 0x42)
                    }
                }
                "OR1" -> applyColorGradient(pixels, 18, 6, 28, 250, 91, 62, 255, 198, 0)
                "OR2" -> applyColorGradient(pixels, 80, 0, 0, 250, 90, 28, 255, 181, 0)
                "OR3" -> applyColorGradient(pixels, 38, 15, 15, 112, 26, 26, 255, 164, 51)
                "OR4" -> applyColorGradient(pixels, 0, 0, 0, 250, 0, 0, 255, 179, 0)
                "OR5" -> applyColorGradient(pixels, 26, 26, 26, 204, 0, 0, 255, 166, 0)
                "OR6" -> applyColorGradient(pixels, 250, 0, 0, 253, 128, 0, 255, 255, 0)
                "OR7" -> applyColorGradient(pixels, 128, 0, 0, 250, 128, 0, 255, 255, 0)
                "OR8" -> applyColorGradient(pixels, 51, 0, 26, 250, 128, 0, 255, 255, 0)
                "OR9" -> applyColorGradient(pixels, 51, 0, 50, 250, 128, 51, 255, 255, 52)
                "B1" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 24, 106)
                "B2" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 25, 180, 255)
                "B3" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 52, 255, 78)
                "B4" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 164, 51)
                "B5" -> applyColorGradient(pixels, 12, 6, 32, 67, 32, 104, 255, 0, 0)
                "B6" -> applyColorGradient(pixels, 62, 36, 49, 79, 42, 149, 0, 151, 255)
                "B7" -> applyColorGradient(pixels, 62, 36, 49, 79, 42, 190, 77, 181, 120)
                "B8" -> applyColorGradient(pixels, 62, 36, 49, 78, 42, 190, 204, 153, 26)
                "B9" -> applyColorGradient(pixels, 62, 36, 49, 78, 42, 190, 255, 255, 255)
                "C1" -> applyColorGradient(pixels, 18, 10, 28, 251, 97, 29, 255, 198, 0)
                "C2" -> applyColorGradient(pixels, 84, 0, 0, 251, 91, 29, 255, 186, 0)
                "C3" -> applyColorGradient(pixels, 38, 17, 17, 112, 27, 27, 255, 162, 52)
                "D1" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 24, 126)
                "D2" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 24, 182, 255)
                "D3" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 52, 255, 85)
                "D4" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 162, 52)
                "D5" -> applyColorGradient(pixels, 38, 38, 38, 77, 77, 77, 255, 0, 1)
                "F1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Same result as max(15, red) with green and blue at 15. Red 10 gives (15,
                        // 15, 15); red 100 gives (100, 15, 15).
                        pixels[i] = if (a <= 0x0F) {
                            Color.argb(255, 0x0F, 0x0F, 0x0F)
                        } else {
                            Color.argb(255, a, 0x0F, 0x0F)
                        }
                    }
                }
                "F2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        // F2 and F3 differ only in the divisor for blue: red 200 gives blue 50
                        // here and blue 100 in F3.
                        val b2 = 0x0F.coerceAtLeast(a / 4)
                        pixels[i] = Color.argb(255, gv, 0x0F, b2)
                    }
                }
                "F3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, gv, 0x0F, b2)
                    }
                }
                "F4" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        // The floored red value goes to both red and blue, so the output ranges
                        // from (15, 15, 15) up to magenta tones.
                        pixels[i] = Color.argb(255, gv, 0x0F, gv)
                    }
                }
                "H1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Division by 2.5 is done in floating point and then truncated: red 200
                        // gives 80, and red 30 gives 12, which is raised to 15.
                        val bToUse = (a / 2.5).toInt()
                            .let { 0x0F.coerceAtLeast(it) }
                        val rToUse = 0x0F.coerceAtLeast(a)
                        // bToUse is written to the red slot and rToUse to the blue slot, as the
                        // argb argument order shows.
                        pixels[i] = Color.argb(255, bToUse, 0x0F, rToUse)
                    }
                }
                "H2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val rToUse = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, 0x0F, rToUse)
                    }
                }
                "H3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // Red 200 gives green 80 and blue 200; red 30 gives green 15 after the
                        // floor.
                        val gToUse = (a / 2.5).toInt()
                            .let { 0x0F.coerceAtLeast(it) }
                        val rToUse = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gToUse, rToUse)
                    }
                }
                "L1" -> applyColorGradient(pixels, 38, 32, 60, 64, 132, 44, 217, 255, 0)
                "L2" -> applyColorGradient(pixels, 32, 30, 42, 40, 130, 78, 0, 255, 153)
                "L3" -> applyColorGradient(pixels, 12, 28, 39, 51, 124, 92, 210, 250, 86)
                "L4" -> applyColorGradient(pixels, 38, 12, 12, 85, 126, 51, 222, 250, 86)
                "L5" -> applyColorGradient(pixels, 0, 0, 0, 102, 153, 0, 255, 255, 0)
                "L6" -> applyColorGradient(pixels, 0, 0, 76, 64, 128, 78, 255, 204, 0)
                "L7" -> applyColorGradient(pixels, 26, 0, 0, 0, 128, 0, 255, 255, 0)
                "L8" -> applyColorGradient(pixels, 51, 0, 77, 0, 217, 102, 255, 255, 0)
                "L9" -> applyColorGradient(pixels, 51, 0, 77, 0, 153, 128, 255, 255, 0)
                "M1" -> applyColorGradient(pixels, 0, 0, 0, 128, 0, 0, 255, 0, 0)
                "M2" -> applyColorGradient(pixels, 51, 0, 0, 128, 0, 0, 255, 0, 0)
                "M3" -> applyColorGradient(pixels, 26, 26, 26, 204, 0, 0, 255, 64, 0)
                "M4" -> applyColorGradient(pixels, 26, 26, 26, 171, 50, 50, 255, 51, 51)
                "M5" -> applyColorGradient(pixels, 26, 0, 0, 179, 26, 50, 255, 51, 51)
                "M6" -> applyColorGradient(pixels, 26, 26, 26, 179, 0, 51, 255, 0, 128)
                "M7" -> applyColorGradient(pixels, 0, 0, 0, 250, 0, 0, 255, 102, 51)
                "M8" -> applyColorGradient(pixels, 26, 26, 0, 128, 26, 0, 255, 26, 0)
                "M9" -> applyColorGradient(pixels, 26, 0, 26, 179, 0, 26, 255, 0, 0)
                "N1" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gv, gv)
                    }
                }
                "N2" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        pixels[i] = Color.argb(255, 0x0F, gv, b2)
                    }
                }
                "N3" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, 0x0F, gv, 0x0F)
                    }
                }
                "N4" -> {
                    for (i in 0 until (h * w)) {
                        val a = Color.red(pixels[i])
                        // b2 is written to the red slot, so red 200 gives (100, 200, 15).
                        val b2 = 0x0F.coerceAtLeast(a / 2)
                        val gv = 0x0F.coerceAtLeast(a)
                        pixels[i] = Color.argb(255, b2, gv, 0x0F)
                    }
                }
                "N5" -> applyColorGradient(pixels, 38, 36, 60, 64, 150, 44, 216, 255, 0)
                "N6" -> applyColorGradient(pixels, 32, 31, 43, 39, 132, 80, 0, 255, 150)
                "N7" -> applyColorGradient(pixels, 11, 27, 39, 51, 124, 99, 212, 252, 91)
                "N8" -> applyColorGradient(pixels, 39, 11, 11, 85, 124, 51, 224, 252, 91)
                "O1" -> applyColorGradient(pixels, 0, 26, 0, 0, 77, 179, 0, 255, 255)
                "O2" -> applyColorGradient(pixels, 0, 0, 102, 0, 102, 179, 0, 179, 255)
                "O3" -> applyColorGradient(pixels, 0, 0, 102, 64, 77, 250, 102, 179, 255)
                "O4" -> applyColorGradient(pixels, 0, 0, 0, 64, 77, 250, 102, 179, 255)
                "O5" -> applyColorGradient(pixels, 0, 0, 0, 25, 25, 128, 27, 27, 255)
                "O6" -> applyColorGradient(pixels, 0, 64, 102, 0, 102, 179, 0, 179, 255)
                "O7" -> applyColorGradient(pixels, 38, 0, 0, 26, 0, 179, 128, 0, 255)
                "O8" -> applyColorGradient(pixels, 49, 49, 51, 50, 50, 153, 51, 51, 255)
                "O9" -> applyColorGradient(pixels, 26, 26, 26, 102, 102, 250, 255, 255, 255)
                "T1" -> applyColorGradient(pixels, 60, 36, 50, 86, 44, 150, 0, 150, 255)
                "T2" -> applyColorGradient(pixels, 60, 36, 50, 79, 45, 190, 77, 182, 120)
                else -> {}
            }
            // If the RGB_565 fallback was taken, setPixels reduces each color to 5, 6 and 5 bits
            // here.
            texB.setPixels(pixels, 0, w, 0, 0, w, h)
        } catch (e: OutOfMemoryError) {
            return bmp
        }
        // texB and bm have the same size, so drawing at the origin with no Paint covers all of bm.
        canvas.drawBitmap(texB, 0f, 0f, null)
        return bm
    }
  // setCurrentBitmap(Bitmap) is a declared function (it stores resultBitmap), so the setter takes another JVM name.
  @set:JvmName("setCurrentBitmapField")
  var currentBitmap: Bitmap? = null

  var flagF: Boolean = false

  var cancelButton: Button? = null

  var flagG: Boolean = false

  var flagI: Boolean = false

  var flagJ: Boolean = false

  var applyButton3: Button? = null

  var applyButton4: Button? = null

  var alignButton: Button? = null

  var fourthImageButton: ImageButton? = null

  var skuDetails2: SkuDetails? = null

  var fullSku: SkuDetails? = null

  var baseRadius: Float = 420.0f

  /**
   * Differs from the initial effectName2, so the first render runs the effect stage.
   */
  var renderedEffect: String = "z"

  var accentColor: Int = Color.WHITE

  /**
   * Both start at opaque white (-1 is Color.WHITE), so while accentColor stays unchanged the
   * filter stage is skipped.
   */
  var renderedAccentColor: Int = -1

  var storedValue: Int = 0

  // Rebuilds the preview bitmaps for the current filter and effect.
  fun renderEffect() {
    var result: Bitmap
    // "Solid" ignores the cache and overlayBitmap and rebuilds currentBitmap from accentColor on
    // every call.
    if(filterName == "Solid") {
      result = createColorBitmap(accentColor) ?: return
      currentBitmap = result
    } else {
      // The filter stage reruns only when accentColor differs from the value stored at the end of
      // the last render.
      if(accentColor != renderedAccentColor) {
        // With unit gain, zero offset, no inversion and no rotation the matrix would be an
        // identity, so overlayBitmap is used as is and nothing is allocated.
        val intermediate = if(contrast == 1.0f
        && brightness == 0.0f
        && !reverseColors
        && !upsideDown
        ) {
          overlayBitmap!!
        } else {
          var base: Bitmap
          try {
            base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            // RGB_565 needs 2 bytes per pixel instead of 4 but has no alpha channel. An
            // OutOfMemoryError thrown here is not caught by the sibling catch clauses and
            // propagates.
            base = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
          }
          // Scales R, G and B by alpha and adds brightness; the alpha channel passes through. For
          // alpha 1.2 and brightness 10 a channel of 100 becomes 130.
          val matrix = ColorMatrix(floatArrayOf(
              contrast, 0.0f, 0.0f, 0.0f, brightness,
              0.0f, contrast, 0.0f, 0.0f, brightness,
              0.0f, 0.0f, contrast, 0.0f, brightness,
              0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
          if(reverseColors) {
            // set replaces the whole matrix, so inversion ignores alpha and brightness: a channel
            // c becomes 255 - c, e.g. 40 becomes 215.
            matrix.set(floatArrayOf(
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
          }
          val colorFilter = ColorMatrixColorFilter(matrix)
          val paint = Paint()
          paint.setColorFilter(colorFilter)
          val canvas = Canvas(base)
          canvas.drawBitmap(overlayBitmap!!, 0.0f, 0.0f, paint)
          if(upsideDown) {
            base = rotateBitmap(base, 180)
          }
          base
        }
        result = applyPresetFilter(intermediate)
        currentBitmap = result
      }
    }
    if(renderedEffect != effectName2 || renderedAccentColor != accentColor) {
      val source = currentBitmap
      val output = when(effectName2) {
        "mirror" -> {
          val input = source!!
          var offsetX0 = 0
          var offsetY0 = 0
          var dx = 0
          var dy = 0
          var result2: Bitmap?
          try {
            result2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result2 = null
          }
          // A failed allocation leaves the current bitmap unchanged.
          if(result2 == null) {
            input
          } else {
            // The gradient runs from (dx, offsetY0) to (offsetX0, dy): 0 top to bottom, 2 right to
            // left, 4 bottom to top, 6 left to right, and odd values along the diagonals. Any
            // other value leaves all four at 0, so start and end coincide.
            when(orientation) {
              0 -> {
                dy = height
              }
              1 -> {
                dx = width
                dy = height
              }
              2 -> {
                dx = width
              }
              3 -> {
                dx = width
                offsetY0 = height
              }
              4 -> {
                offsetY0 = height
              }
              5 -> {
                offsetY0 = height
                offsetX0 = width
              }
              6 -> {
                offsetX0 = width
              }
              7 -> {
                offsetX0 = width
                dy = height
              }
              else -> {
              }
            }
            // The opaque band lies between stops 0.5 ± baseRadius/1000; with 420 it spans 0.08 to
            // 0.92. Stops stay inside 0..1 and in order only while baseRadius is at most 500.
            val gradient = LinearGradient(
                dx.toFloat(),
                offsetY0.toFloat(),
                offsetX0.toFloat(),
                dy.toFloat(),
                intArrayOf(Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT),
                floatArrayOf(0.0f,
                    0.5f - baseRadius * 1.0E-03f,
                    0.5f + baseRadius * 1.0E-03f,
                    1.0f),  Shader.TileMode.MIRROR)
            val canvasM = Canvas(result2)
            val paintM = Paint()
            paintM.setShader(gradient)
            canvasM.drawPaint(paintM)
            paintM.reset()
            // SRC_IN keeps input pixels only where the gradient left alpha, scaled by that alpha,
            // so transparent stops hide the image.
            paintM.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvasM.drawBitmap(input, 0.0f, 0.0f, paintM)
            result2
          }
        }
        "mirror2" -> {
          val input = source!!
          var offsetX0 = 0
          var offsetY0 = 0
          var dx = 0
          var dy = 0
          var result2: Bitmap?
          try {
            result2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result2 = null
          }
          if(result2 == null) {
            input
          } else {
            when(orientation) {
              0 -> {
                dy = height
              }
              1 -> {
                dx = width
                dy = height
              }
              2 -> {
                dx = width
              }
              3 -> {
                dx = width
                offsetY0 = height
              }
              4 -> {
                offsetY0 = height
              }
              5 -> {
                offsetY0 = height
                offsetX0 = width
              }
              6 -> {
                offsetX0 = width
              }
              7 -> {
                offsetX0 = width
                dy = height
              }
              else -> {
              }
            }
            // Same geometry as "mirror" with the colors swapped: the ends stay visible and the
            // middle band is hidden.
            val gradient = LinearGradient(
                dx.toFloat(),
                offsetY0.toFloat(),
                offsetX0.toFloat(),
                dy.toFloat(),
                intArrayOf(Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK),
                floatArrayOf(0.0f,
                    0.5f - baseRadius * 1.0E-03f,
                    0.5f + baseRadius * 1.0E-03f,
                    1.0f),  Shader.TileMode.MIRROR)
            val canvasM2 = Canvas(result2)
            val paintM2 = Paint()
            paintM2.setShader(gradient)
            canvasM2.drawPaint(paintM2)
            paintM2.reset()
            paintM2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvasM2.drawBitmap(input, 0.0f, 0.0f, paintM2)
            result2
          }
        }
        "radial" -> {
          val input = source!!
          var result4: Bitmap?
          try {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result4 = null
          }
          if(result4 == null) {
            input
          } else {
            // The center is offset from the middle by fxOffsetX and fxOffsetY; for a width of 1080 and
            // fxOffsetX of 100, cx0 is 640.
            val cx0 = width / 2 + fxOffsetX
            val cy0 = height / 2 + fxOffsetY
            // CLAMP keeps the outer color past baseRadius, so everything beyond that distance is
            // transparent and hidden.
            val gradient = RadialGradient(
                cx0.toFloat(),
                cy0.toFloat(),
                baseRadius,
                Color.BLACK,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP)
            val canvasR = Canvas(result4)
            val paintR = Paint()
            paintR.setShader(gradient)
            canvasR.drawPaint(paintR)
            paintR.reset()
            paintR.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvasR.drawBitmap(input, 0.0f, 0.0f, paintR)
            result4
          }
        }
        "radial2" -> {
          val input = source!!
          var result4: Bitmap?
          try {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result4 = null
          }
          if(result4 == null) {
            input
          } else {
            val cx0 = width / 2 + fxOffsetX
            val cy0 = height / 2 + fxOffsetY
            // The colors are reversed, so the center fades out and everything beyond baseRadius
            // stays fully visible.
            val gradient = RadialGradient(
                cx0.toFloat(),
                cy0.toFloat(),
                baseRadius,
                Color.TRANSPARENT,
                Color.BLACK,
                Shader.TileMode.CLAMP)
            val canvasR2 = Canvas(result4)
            val paintR2 = Paint()
            paintR2.setShader(gradient)
            canvasR2.drawPaint(paintR2)
            paintR2.reset()
            paintR2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvasR2.drawBitmap(input, 0.0f, 0.0f, paintR2)
            result4
          }
        }
        "gradient" -> {
          applyGradientFade(source!!)
        }
        "gradient2" -> {
          val input = source!!
          var result3: Bitmap?
          try {
            result3 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result3 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result3 = null
          }
          if(result3 == null) {
            input
          } else {
            val canvasG2 = Canvas(result3)
            var offsetX0 = 0
            var offsetY0 = 0
            var dx = 0
            var dy = 0
            when(orientation) {
              0 -> {
                dy = height
              }
              1 -> {
                dx = width
                dy = height
              }
              2 -> {
                dx = width
              }
              3 -> {
                dx = width
                offsetY0 = height
              }
              4 -> {
                offsetY0 = height
              }
              5 -> {
                offsetY0 = height
                offsetX0 = width
              }
              6 -> {
                offsetX0 = width
              }
              7 -> {
                offsetX0 = width
                dy = height
              }
              else -> {
              }
            }
            // Fades from transparent at the start to opaque at baseRadius/1000 of the line, e.g.
            // 0.42 for 420. Past that stop black holds to the end.
            val shaderGradient = LinearGradient(
                dx.toFloat(),
                offsetY0.toFloat(),
                offsetX0.toFloat(),
                dy.toFloat(),
                intArrayOf(Color.TRANSPARENT, Color.BLACK),
                floatArrayOf(0.0f, baseRadius * 1.0E-03f),  Shader.TileMode.MIRROR)
            val paintG2 = Paint()
            paintG2.setShader(shaderGradient)
            canvasG2.drawPaint(paintG2)
            paintG2.reset()
            paintG2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvasG2.drawBitmap(input, 0.0f, 0.0f, paintG2)
            result3
          }
        }
        "blur" -> {
          blurBitmap(blurBitmap(source!!))
        }
        "bloom" -> {
          blendBlurred(source!!)
        }
        "pixel" -> {
          // The block size is a tenth of baseRadius, 42 for the default 420.
          applyMosaic(source!!, (baseRadius / 10.0f))
        }
        "noise" -> {
          addNoiseOverlay(source!!)
        }
        "wave" -> {
          applyRandomStrokes(source!!)
        }
        "wave2" -> {
          applyRandomStripes(source!!)
        }
        "tv" -> {
          applyStripesWithOverlay(source!!)
        }
        "tv2" -> {
          applyStripes(source!!)
        }
        "grid" -> {
          val input = source!!
          var result4: Bitmap?
          try {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result4 = null
          }
          if(result4 == null) {
            input
          } else {
            // Draws thin 3-pixel lines every 20 pixels, then 9-pixel lines every 200. SRC_IN below
            // keeps the image only on the lines.
            val paint = Paint()
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeWidth(3.0f)
            paint.setColor(Color.BLACK)
            val path = Path()
            path.reset()
            for(idx in 1..height - 1) {
              val fI = idx.toFloat()
              val step = 20.0f
              path.moveTo(0.0f, fI * step)
              path.lineTo(width.toFloat(), (fI * step))
            }
            for(idx in 1..width - 1) {
              val fI = idx.toFloat()
              val step = 20.0f
              path.moveTo((fI * step), 0.0f)
              path.lineTo((fI * step), height.toFloat())
            }
            val gridCanvas = Canvas(result4)
            gridCanvas.drawPath(path, paint)
            paint.setStrokeWidth(9.0f)
            path.reset()
            for(idx in 1..height - 1) {
              val fI = idx.toFloat()
              val step = 200.0f
              path.moveTo(0.0f, fI * step)
              path.lineTo(width.toFloat(), (fI * step))
            }
            for(idx in 1..width - 1) {
              val fI = idx.toFloat()
              val step = 200.0f
              path.moveTo((fI * step), 0.0f)
              path.lineTo((fI * step), height.toFloat())
            }
            gridCanvas.drawPath(path, paint)
            paint.reset()
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            gridCanvas.drawBitmap(input, 0.0f, 0.0f, paint)
            result4
          }
        }
        "aurora1" -> {
          applyAuroraStrokes(source!!, 0)
        }
        "tvAu" -> {
          applyAuroraStrokes(source!!, 1)
        }
        "tv2Au" -> {
          applyAuroraStrokes(source!!, 2)
        }
        "waveAu" -> {
          applyAuroraStrokes(source!!, 3)
        }
        "wave2Au" -> {
          applyAuroraStrokes(source!!, 4)
        }
        "auroraRS" -> {
          applyAurora(source!!)
        }
        "auroraTV" -> {
          applyAurora(source!!, 1)
        }
        "auroraWave" -> {
          applyAurora(source!!, 2)
        }
        "auroraC1" -> {
          applyStrokeEffect(source!!, 1, 2)
        }
        "auroraC2" -> {
          applyStrokeEffect(source!!, 2, 2)
        }
        "auroraC3" -> {
          applyStrokeEffect(source!!, 1, 4)
        }
        "auroraC4" -> {
          applyStrokeEffect(source!!, 2, 4)
        }
        "auroraC5" -> {
          applyStrokeEffect(source!!, 2, 5)
        }
        "zoom" -> {
          val base = source!!
          val cx0 = width / 2 + fxOffsetX
          val cy0 = height / 2 + fxOffsetY
          var result4: Bitmap?
          try {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result4 = null
          }
          if(result4 == null) {
            base
          } else {
            val canvasZ2 = Canvas(result4)
            val paint = Paint()
            val matrix = Matrix()
            // Each of the 21 copies is drawn at alpha 14 of 255, about 5.5%, with scales from
            // 1.000 to 1.100 in steps of 0.005.
            paint.setAlpha(14)
            // Layers faint, slightly enlarged copies around the zoom center.
            for(step in 0..20) {
              val scale = step * 0.005f + 1
              matrix.setScale(scale,
                  scale,
                  cx0.toFloat(),
                  cy0.toFloat())
              canvasZ2.drawBitmap(base, matrix, paint)
            }
            result4
          }
        }
        "shift", "shift2" -> {
          val input = source!!
          var result4: Bitmap?
          try {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          } catch (e: java.lang.OutOfMemoryError) {
            result4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
          } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            result4 = null
          }
          if(result4 == null) {
            input
          } else {
            val canvasS = Canvas(result4)
            var overlay: Bitmap
            // "shift2" replaces overlayBitmap with the desaturated copy, so later filter passes
            // start from it.
            if(effectName2 == "shift") {
              overlay = sourceBitmap!!
            } else {
              overlay = desaturate(sourceBitmap!!)
              overlayBitmap = overlay
            }
            canvasS.drawBitmap(overlay, 0.0f, 0.0f, null)
            val shiftX: Float
            val shiftY: Float
            // Orientations 0 to 3 move the copy 20 pixels left, up, right or down; other values
            // leave it in place.
            when(orientation) {
              0 -> {
                shiftX = -20.0f
                shiftY = 0.0f
              }
              1 -> {
                shiftX = 0.0f
                shiftY = -20.0f
              }
              2 -> {
                shiftX = 20.0f
                shiftY = 0.0f
              }
              3 -> {
                shiftX = 0.0f
                shiftY = 20.0f
              }
              else -> {
                shiftY = 0.0f
                shiftX = 0.0f
              }
            }
            val paint = Paint()
            // SCREEN only lightens, so the shifted copy brightens the base wherever the two
            // overlap.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SCREEN))
            canvasS.drawBitmap(input, shiftX, shiftY, paint)
            result4
          }
        }
        else -> {
          // Unknown effect names pass the filter result through unchanged.
          source
        }
      }
      maskBitmap = output

      // Smart filters first pick a random preset and render again; that second
      // pass draws the new result over the one saved in brushBitmap.
      when(filterName) {
        "Smart", "SmartPro", "GradientPro" -> {
          if(brushBitmap == null) {
            if(filterName == "GradientPro") {
              // Values "1" to "8" select a code; any other value keeps the previous filterCode.
              // The effect is then forced to "gradient" in every case.
              when(effectName2) {
                "1" -> {
                  filterCode = "M3"
                }
                "2" -> {
                  filterCode = "O7"
                }
                "3" -> {
                  filterCode = "L1"
                }
                "4" -> {
                  filterCode = "U9"
                }
                "5" -> {
                  filterCode = "OR7"
                }
                "6" -> {
                  filterCode = "U9"
                }
                "7" -> {
                  filterCode = "O1"
                }
                "8" -> {
                  filterCode = "OR7"
                }
              }
              effectName2 = "gradient"
              baseRadius = 999.0f
            } else {
              val list = arrayOf<String>("M",
                  "A",
                  "O",
                  "IN")
              val random = kotlin.random.Random.Default
              val index = IntRange(0, 3).random(random)
              val num = IntRange(1, 9).random(random)
              // Combines a random prefix with a digit from 1 to 9, such as "O7".
              filterCode = "${list[index]}$num"
              if(filterName == "SmartPro") {
                // SmartPro overwrites that code using a wider list of 13 prefixes.
                val listP = arrayOf<String>("M",
                    "A",
                    "O",
                    "IN",
                    "U",
                    "L",
                    "OR",
                    "B",
                    "SW",
                    "GR",
                    "ST",
                    "DS",
                    "SK")
                val indexP = (0..12).random(random)
                val numP = IntRange(1, 9).random(random)
                filterCode = "${listP[indexP]}$numP"
              }
              baseRadius = 999.0f
              orientation = (0..7).random(random)
              // Resetting renderedEffect to "z" makes it differ from effectName2 (unless that is "z"),
              // so the nested call re-runs the effect stage.
              renderedEffect = "z"
            }
            brushBitmap = maskBitmap
            // Setting renderedAccentColor to Color.BLACK makes the nested call see a changed accent, so
            // it rebuilds both stages with the new filterCode. This holds unless accentColor is
            // itself Color.BLACK.
            renderedAccentColor = Color.BLACK
            // scaleSize keeps the 999 radius chosen for this pass.
            scaleSize = baseRadius
            renderEffect()
          } else {
            var blendBitmap: Bitmap
            try {
              blendBitmap = Bitmap.createBitmap(width,
                  height,
                  Bitmap.Config.ARGB_8888)
            } catch (e: java.lang.OutOfMemoryError) {
              blendBitmap = Bitmap.createBitmap(width,
                  height,
                  Bitmap.Config.RGB_565)
            } catch (e: Exception) {
              e.printStackTrace()
              showErrorAndFinish()
              return
            }
            val canvasSmart = Canvas(blendBitmap)
            canvasSmart.drawBitmap(brushBitmap!!,
                0.0f, 0.0f, null)
            // Both draws use a null paint (SRC_OVER), so the second pass lies on top and the first
            // stays visible wherever the second is transparent.
            canvasSmart.drawBitmap(maskBitmap!!, 0.0f, 0.0f, null)
            maskBitmap = blendBitmap
            // Clearing brushBitmap ends the recursion, and the next Smart render picks a fresh
            // preset.
            brushBitmap = null
          }
        }
      }
    }
    // Recording what was rendered lets the next call skip the filter stage when accentColor is
    // unchanged. It also skips the effect stage when effectName2 is unchanged as well.
    renderedEffect = effectName2
    renderedAccentColor = accentColor
  }
    lateinit var editTextButton: ImageButton
    lateinit var gridButton: ImageButton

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

    private var customSku: String? = null
    private var auroraSku: String? = null

    private var hasChanges = false
    private var isBusy = false



    fun hideAuroraButton() {
        unlockAuroraButton.visibility = View.GONE
        auroraUnlocked = false
    }

    public var unlockAvailable: Boolean = false
    public var customPurchased: Boolean = false
    public var auroraPurchased: Boolean = false

    @Throws(FileNotFoundException::class)
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context): Uri? {
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.MIME_TYPE, "image/png") // Set the image format
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/${getString(R.string.app_name)}") // Specify the directory
            put(MediaStore.Images.Media.IS_PENDING, true)
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${appVariant}_${SystemClock.uptimeMillis()}")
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

    override fun handlePurchases(billingResult: u0.e_2, purchases: MutableList<Purchase>?) {
        // Response code 0 means OK
        if (billingResult.a == 0 && purchases != null) {
            for (purchase in purchases) {
                if (purchase.c().contains(skuAurora)) {
                    // Purchase state 1 means purchased
                    if (purchase.a()==1) {
                        isAuroraUnlocked = true
                        hideAuroraButton()
                        if (!purchase.d()) {
                            val purchaseToken = purchase.b()
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val acknowledgePurchaseParams = u0.a_2()
                            acknowledgePurchaseParams.purchaseToken = purchaseToken
                            billingClient.a(acknowledgePurchaseParams,this)
                        }
                    }
                } else if (purchase.c().contains(skuCustom)) {
                    if (purchase.a()==1) {
                        isCustomUnlocked = true
                        hideCustomButton()
                        if (!purchase.d()) {
                            val purchaseToken = purchase.b()
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val acknowledgePurchaseParams = u0.a_2()
                            acknowledgePurchaseParams.purchaseToken = purchaseToken
                            billingClient.a(acknowledgePurchaseParams,this)
                        }
                    }
                }
                else if (purchase.c().contains(skuPlus)) {
                    if(purchase.a()==1) {
                    isProUnlocked = true
                    hideUnlockButton()
                    if (!purchase.d()) {
                        val purchaseToken = purchase.b()
                            ?: throw IllegalArgumentException("Purchase token must be set")
                        val acknowledgePurchaseParams = u0.a_2()
                        acknowledgePurchaseParams.purchaseToken = purchaseToken
                        billingClient.a(acknowledgePurchaseParams,this)
                    } } }
            }
        }
    }

    override fun onAcknowledged(billingResult: u0.e_2) {
        if (billingResult.a == 0) {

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
        basicUnlocked = false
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
        if(effectName == "glow_text"&&appVariant == "NEON") {
            bgButton.visibility = View.GONE
        }
        else bgButton.visibility = View.VISIBLE
        gestureButton.visibility = View.VISIBLE
        moveButton.visibility = View.VISIBLE
        hideEffectButtons()
        rotateButton.visibility = View.VISIBLE
        mirrorButton.visibility = View.VISIBLE
        highlightButton.visibility = View.VISIBLE
        strokeButton.visibility = View.VISIBLE
        inverseButton.visibility = View.VISIBLE
        editTextButton.visibility = View.VISIBLE
        gridButton.visibility = View.VISIBLE
        showLeftBar()
    }

    // setCaption(String) is a declared function, so the setter takes another JVM name.
    @set:JvmName("setCaptionField")
    var caption: String = ""
    private var imageUri: Uri? = null
    private val storagePermissionRequestCode: Int
    private var baseTextSize = 0f
        get() = strokeWidth2    // the templates' text size: the size the style buttons and the pinch set
    private var extraText = ""


    fun applyAuroraStrokes(bmp: Bitmap, effect: Int): Bitmap {
        // effectIndex cycles 1, 2, 3 and resets to 0 on 3, so successive calls use stroke ranges
        // 500, 300, 400 and then repeat.
        effectIndex++
        var radius = 0
        when (effectIndex) {
            1 -> radius = 500
            2 -> radius = 300
            else -> {
                if (effectIndex == 3) {
                    effectIndex = 0
                }
                radius = 400
            }
        }

        val newBmp = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // If the RGB_565 retry also runs out of memory, the error propagates. The Exception
            // branch below does not catch it.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bmp
        }

        val canvas = Canvas(newBmp)
        val paint = Paint()

        // A 250px NORMAL blur softens the stroke edges, so the mask made by SRC_IN below fades out
        // instead of cutting off sharply.
        val blur = BlurMaskFilter(250f, BlurMaskFilter.Blur.NORMAL)
        paint.maskFilter = blur

        val random = Random()
        val shapeCount = random.nextInt(9) + 1

        for (i in 0 until shapeCount) {
            paint.color = Color.BLACK
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // nextInt(radius) + 200 gives widths from 200 to radius + 199. With radius 300 that is
            // 200..499.
            paint.strokeWidth = (random.nextInt(radius) + 200).toFloat()
            // nextInt needs a positive bound, so width and height must both be at least 1 or this
            // throws IllegalArgumentException.
            val p1 = random.nextInt(width)
            val p2 = random.nextInt(height)
            val p3 = random.nextInt(width)
            val p4 = random.nextInt(height)
            val p5 = random.nextInt(width)
            val p6 = random.nextInt(height)
            val path = Path()
            path.reset()
            path.moveTo(p1.toFloat(), p2.toFloat())
            path.quadTo(p3.toFloat(), p4.toFloat(), p5.toFloat(), p6.toFloat())
            canvas.drawPath(path, paint)
        }

        paint.reset()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // SRC_IN keeps bmp only where the blurred strokes were drawn. Everywhere else stays
        // transparent, and a partly covered pixel takes partial alpha.
        canvas.drawBitmap(bmp, 0f, 0f, paint)

        // Effects 1 to 4 get further processing on the masked bitmap. Any other value returns the
        // mask result as it is.
        when (effect) {
            1 -> return applyStripesWithOverlay(newBmp)
            2 -> return applyStripes(newBmp)
            3 -> return applyRandomStripes(newBmp)
            4 -> return applyRandomStrokes(newBmp)
        }
        return newBmp
    }

    fun addNoiseOverlay(bitmap: Bitmap): Bitmap {
        var noiseBitmap: Bitmap
        var noiseBitmap2: Bitmap
        try {
            noiseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            noiseBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            noiseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            noiseBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val canvas = Canvas(noiseBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val pixels = IntArray(width * height)
        // bitmap must be at least width x height, or getPixels throws.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val paint = Paint()
        val random = Random()

        // The range is inclusive, so the guard below skips index width * height, which is one past
        // the end of pixels.
        for (i in 0..width * height) {
            // Grey levels run from 50 to 249, so the noise never reaches pure black or white.
            val v = random.nextInt(200) + 50
            if (i != width * height) {
                pixels[i] = Color.argb(255, v, v, v)
            }
        }
        noiseBitmap2.setPixels(pixels, 0, width, 0, 0, width, height)

        // The noise is laid over the copy in OVERLAY mode at 128/255, about 50% strength.
        paint.alpha = 128
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        canvas.drawBitmap(noiseBitmap2, 0f, 0f, paint)
        return noiseBitmap
    }

    fun selectFilter(searchText: String) {
        filterCode = searchText
    }

    fun blendBlurred(bitmap: Bitmap): Bitmap {
        var blurredBitmap: Bitmap
        var finalBitmap: Bitmap
        try {
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        try {
            val input = Allocation.createFromBitmap(renderScript, bitmap)
            val output = Allocation.createFromBitmap(renderScript, blurredBitmap)

            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blur.setInput(input)

            // ScriptIntrinsicBlur accepts radii in (0, 25], so 25 is the strongest single pass.
            blur.setRadius(25f)

            blur.forEach(output)
            output.copyTo(blurredBitmap)

            // The shared renderScript is kept for the next blur. Any failure in this block,
            // including a null context, lands in the catch.
        } catch (e: Exception) {
            // On failure the source stands in for the blur, so the result is the source drawn over
            // itself.
            blurredBitmap = bitmap
        }

        val canvas = Canvas(finalBitmap)
        val paint = Paint()
        // The blurred copy is drawn at 155/255, about 61% over the sharp original.
        paint.alpha = 155

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawBitmap(blurredBitmap, 0f, 0f, paint)

        return finalBitmap
    }

    fun drawTwoLineWatermark(bitmap: Bitmap): Bitmap {
        val lineSeparator = System.getProperty("line.separator")
        val maxCharsPerLine = 30

        val centerX = (width / 2f) + offsetX
        val centerY = (height / 2f) + offsetY
        // Example: baseTextSize 110 gives spaceWidth 300, so text starts 300px left of the shifted
        // centre.
        val spaceWidth = baseTextSize * 2.7272727f
        val textX = centerX - spaceWidth

        val bmUpdate = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        var c2Photo = caption

        val canvas = Canvas(bmUpdate)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()

        // In eraseMode both text layers are drawn black, the caption at alpha 200.
        val baseColor = if (eraseMode) Color.BLACK else color
        val secondaryColor = if (eraseMode) Color.argb(200, 0, 0, 0) else Color.argb(200, 255, 255, 255)

        canvas.save()
        val bounds = Rect()

        // The rotation is saved and restored around all text drawing, so it only affects the text,
        // which turns about the offset centre.
        canvas.rotate(rotation, centerX, centerY)

        paint.textAlign = Paint.Align.LEFT
        paint.textSize = baseTextSize / 3
        paint.color = secondaryColor
        val typeFace = Typeface.create("sans-serif-light", Typeface.NORMAL)
        paint.typeface = typeFace
        val baseline2 = paint.ascent() + paint.descent()
        val lines: MutableList<String> = mutableListOf()

        var lineCount = 0

        if (c2Photo.contains(lineSeparator.toString())) {
            // Up to two caption lines are taken before each separator. The remainder, cut at any
            // further separator, becomes a third line. Each line is cut to 30 chars plus "...".
            while (c2Photo.contains(lineSeparator) && lineCount < 2) {
                val line = c2Photo.substring(0, c2Photo.indexOf(lineSeparator))
                val trimmedLine = if (line.length > maxCharsPerLine) line.substring(0, maxCharsPerLine) + "..." else line
                lines.add(trimmedLine)
                c2Photo = c2Photo.substring(c2Photo.indexOf(lineSeparator) + 1)
                lineCount++
            }

            if (c2Photo.contains(lineSeparator)) {
                c2Photo = c2Photo.substring(0, c2Photo.indexOf(lineSeparator))
            }

            val trimmedC2Photo = if (c2Photo.length > maxCharsPerLine) c2Photo.substring(0, maxCharsPerLine) + "..." else c2Photo
            lines.add(trimmedC2Photo)
        } else {
            val trimmedC2Photo = if (c2Photo.length > maxCharsPerLine) c2Photo.substring(0, maxCharsPerLine) + "..." else c2Photo
            c2Photo = trimmedC2Photo
        }

        // lines holds lineCount + 1 entries here, which is why the loop below runs 0..lineCount
        // inclusive.
        if (lineCount != 0) {
            var lineY = centerY
            for (i in 0..lineCount) {
                canvas.drawText(lines[i], textX, lineY, paint)
                // ascent() is negative and descent() positive, so with the usual larger ascent
                // this step moves each following line down by 1.5 times that sum.
                lineY -= baseline2 * 1.5f
            }
        } else {
            paint.getTextBounds(c2Photo, 0, c2Photo.length, bounds )
            canvas.drawText(c2Photo, textX, centerY, paint)
        }

        // Only the text before the first separator is drawn.
        var firstPart = text
        if (firstPart.contains(lineSeparator)) {
            firstPart = firstPart.substringBefore(lineSeparator)
        }

        val trimmedText = if (firstPart.length > maxCharsPerLine) firstPart.substring(0, maxCharsPerLine) + "..." else firstPart
        paint.color = baseColor
        paint.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val baseline3 = paint.ascent() + paint.descent()
        // Adding twice the negative ascent+descent places the main text above the caption
        // baseline.
        val textY = baseline3 * 2 + centerY

        paint.getTextBounds(trimmedText, 0, trimmedText.length, bounds)
        canvas.drawText(trimmedText, textX, textY, paint)

        canvas.restore()
        return bmUpdate
    }

    fun drawCaptionWatermark(bitmap: Bitmap): Bitmap {
        val lineSeparator = System.getProperty("line.separator")
        val maxCharsPerLine = 12

        var captionPhoto: String

        val centerX = (width / 2f) + offsetX
        val centerY = (height / 2f) + offsetY

        val bmUpdate = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        captionPhoto = caption
        if (captionPhoto.contains(lineSeparator)) {
            captionPhoto = captionPhoto.substringBefore(lineSeparator)
        }

        val trimmedCaption = if (captionPhoto.length > maxCharsPerLine) captionPhoto.substring(0, maxCharsPerLine) + "..." else captionPhoto

        val canvas = Canvas(bmUpdate)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()

        val baseColor = if (eraseMode) Color.BLACK else color
        val secondaryColor = if (eraseMode) Color.argb(200, 0, 0, 0) else Color.argb(200, 255, 255, 255)

        canvas.save()
        val bounds = Rect()

        canvas.rotate(rotation, centerX, centerY)

        paint.textAlign = Paint.Align.CENTER
        // The main text below keeps this size too, because textSize is not changed until the
        // digits.
        paint.textSize = baseTextSize / 6
        paint.color = secondaryColor
        val typeFace = Typeface.create("sans-serif-light", Typeface.NORMAL)
        paint.typeface = typeFace
        val baseline1 = paint.ascent() + paint.descent()
        val captionY = baseline1 * 0.5f + centerY
        paint.getTextBounds(trimmedCaption, 0, trimmedCaption.length, bounds)
        canvas.drawText(trimmedCaption, centerX, captionY, paint)

        var firstPart = text
        if (firstPart.contains(lineSeparator)) {
            firstPart = firstPart.substringBefore(lineSeparator)
        }

        val trimmedText = if (firstPart.length > maxCharsPerLine) firstPart.substring(0, maxCharsPerLine) + "..." else firstPart
        paint.color = baseColor
        paint.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val baseline3 = paint.ascent() + paint.descent()
        val textY = baseline3 * 2 + centerY

        paint.getTextBounds(trimmedText, 0, trimmedText.length, bounds)
        canvas.drawText(trimmedText, centerX, textY, paint)

        paint.textSize = baseTextSize / 4
        val typeFace2 = Typeface.createFromAsset(assets, "fonts/guifx.ttf")
        paint.typeface = typeFace2
        val baseline4 = paint.ascent() + paint.descent()
        // Subtracting the negative ascent+descent puts the digits below the centre.
        val digitsY = centerY - baseline4 * 3

        // 9 is the full length of the string.
        paint.getTextBounds("5   2   6", 0, 9, bounds)
        canvas.drawText("5   2   6", centerX, digitsY, paint)
        canvas.restore()
        return bmUpdate
    }

    fun setImageUri(uri: Uri?) {
        this.imageUri = uri
    }

    fun changeShapeType(text: String) {
        this.effectName = text
    }

    fun blurBitmap(bitmap: Bitmap): Bitmap {
        val blurredBitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        try {
            val input = Allocation.createFromBitmap(renderScript, bitmap)
            val output = Allocation.createFromBitmap(renderScript, blurredBitmap)

            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blur.setInput(input)

            blur.setRadius(25f)

            blur.forEach(output)
            output.copyTo(blurredBitmap)

            // The shared renderScript is kept for the next blur. Any failure in this block
            // returns the input unchanged.
        } catch (e: Exception) {
            return bitmap
        }
        return blurredBitmap
    }

    fun applyMosaic(bitmap: Bitmap, cleanValue: Float): Bitmap {
        // Only one style is set up, and cleanValue becomes its cell size in pixels. It must be
        // positive for the cell counts below to make sense.
        val textPaint: Array<TextStyle> = Array(1) { TextStyle(3, null) }

        textPaint[0].textSize = cleanValue

        val text = textPaint

        val hS = MathConstants.SQRT_2

        val mBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        val rect = Rect(0, 0, mBitmap.width, mBitmap.height)
        val canvas = Canvas(mBitmap)
        val w = bitmap.width
        val h = bitmap.height
        val dW = rect.width().toFloat()
        val dH = w.toFloat()
        val dW2 = rect.height().toFloat()
        val dH2 = h.toFloat()
        canvas.save()
        canvas.clipRect(rect)
        canvas.translate(rect.left.toFloat(), rect.top.toFloat())
        // The destination rect equals the source size, so this scale is 1:1.
        canvas.scale(dW / dH, dW2 / dH2)

        text.indices.forEach { zI ->
            val t = text[zI]
            val size = t.textSize
            // Example: w 100 and size 20 give sX 6. Cells are centred at -10, 10, ..., 110, so the
            // edge cells overhang the image and leave no gaps.
            val sX = (w / size + 1).toInt()
            val sY = (h / size + 1).toInt()
            val r = size / 2
            // dR = size / √2 / 2, so the 45° square's diagonal equals size. Example: size 20 gives
            // dR ≈ 7.07.
            val dR = (size / hS) / 2f

            for (y in 0..sY) {
                val y0 = 0f
                val curY = y0 + (y - 0.5f) * size
                // Sample points are clamped into the image, so an overhanging cell takes the
                // colour of the nearest edge pixel.
                val correctY = max(min(curY, (h - 1).toFloat()), 0f) + 0

                for (x in 0..sX) {
                    val x0 = 0f
                    val curX = x0 + (x - 0.5f) * size
                    val correctX = max(min(curX, (w - 1).toFloat()), 0f) + 0

                    val pixel = bitmap.getPixel(correctX.toInt(), correctY.toInt())
                    val red = Color.red(pixel)
                    val green = Color.green(pixel)
                    val blue = Color.blue(pixel)

                    val alpha = Color.alpha(pixel)
                    val color = Color.argb(alpha, red, green, blue)

                    cellPaint.color = color

                    // 0: circle, 1: square rotated by 45 degrees, 2: square
                    when (EnumOrdinal.ordinalOf(t.style)) {
                        0 -> {
                            canvas.drawCircle(curX, curY, r, cellPaint)
                        }

                        1 -> {
                            canvas.save()
                            canvas.translate(curX, curY)
                            canvas.rotate(45f)
                            canvas.drawRect(-dR, -dR, dR, dR, cellPaint)
                            canvas.restore()
                        }

                        2 -> {
                            canvas.drawRect(curX - r, curY - r, curX + r, curY + r, cellPaint)
                        }
                    }
                }
            }
        }
        canvas.restore()
        return mBitmap
    }

    fun setCaption(text: String) {
        this.caption = text
    }

    fun checkStoragePermission(): Boolean {

        val p1 = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val permissionsRequired: MutableList<String> = mutableListOf()

        if (p1 != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissionsRequired.isNotEmpty()) {
            val permissionsArray = permissionsRequired.toTypedArray()
            // The grant arrives asynchronously in onRequestPermissionsResult with
            // storagePermissionRequestCode. A false return means the caller must retry after that
            // result.
            ActivityCompat.requestPermissions(this, permissionsArray,
                storagePermissionRequestCode
            )
            return false
        } else {
            return true
        }
    }

    fun updateGestureIcon() {
        // The icon shows whether the text is at the centre or shifted from it.
        if (offsetX == 0 && offsetY == 0) {
            gestureButton.setImageDrawable(applicationContext.getDrawable(R.drawable.ic_gest))
        } else {
            gestureButton.setImageDrawable(applicationContext.getDrawable(R.drawable.ic_centralize))
        }
    }

    var editFlag = false
    lateinit var firstButton: Button
    lateinit var firstImageButton: ImageButton
    lateinit var highlightButton: ImageButton
    var optionFlag = false
    /**
     * Reset to 0 on every call to updateToolButtons, so its value lasts only for the current
     * effect.
     */
    var moveMode = 0
    lateinit var doneButton: Button
    var brightness = 0f
    var colorPhase = 0
    var effectVariant = 0
    var effectStep = 0
    var defaultTypeface: Typeface? = null
    var titleText: String? = null
    var subtitle: String? = null
    var nextEffectName: String? = null
    var repeatText = false

    /**
     * Each call allocates a fresh bitmap, so earlier drawings are never carried over. Unknown
     * effect names return without changing the view.
     */
    fun refreshEffect() {
        // "0" hands the choice to effectName2, and the effect that follows is then set to "z".
        if (effectName == "0") {
            when (effectName2) {
                "gradient2" -> drawGradient()
                "mirror" -> drawMirror()
                "radial" -> drawRadial()
                "zoom" -> showRingOverlay()
                "gradient" -> drawGradient()
                "pixel" -> drawPixelGuide()
                "radial2" -> drawRadial()
                "mirror2" -> drawMirror()
                else -> {
                }
            }
            renderedEffect = "z"
        } else {
            when (effectName) {
                "custom" -> {
                    val lineSeparator = System.getProperty("line.separator")
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    // RGB_565 needs 2 bytes per pixel instead of 4 but has no alpha channel. Any
                    // other failure, such as a zero width or height, reports through showErrorAndFinish
                    // and leaves effectView showing its previous image.
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    if (eraseMode) {
                        // CLEAR makes the text erase pixels instead of painting the colour.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else {
                        paint.color = color
                    }
                    // A zero width keeps the default fill style.
                    if (strokeWidth != 0f) {
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = strokeWidth
                    }
                    paint.textSize = strokeWidth2
                    paint.typeface = typeface
                    var drawnText = text
                    // Symbol fonts get a narrower gap between repetitions
                    val gap = if (!TypefaceComparator.isSameTypeface(this, "fonts/efon.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this, "fonts/donjoni.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this, "fonts/recreation.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this, "fonts/dingbats.ttf", typeface)
                    ) {
                        "   "
                    } else {
                        " "
                    }
                    if (repeatText) {
                        drawnText = ""
                        var toggle = 0
                        // This gives 200 copies in 20 rows of 10. On Android the line separator is
                        // "\n", so the rows are split again below.
                        for (i in 1..200) {
                            // The toggle flips at each row break, so alternate rows put the gap
                            // before or after each copy and are staggered against each other.
                            drawnText = if (toggle == 0) {
                                "$drawnText$gap$text"
                            } else {
                                "$drawnText$text$gap"
                            }
                            if (i % 10 == 0) {
                                drawnText += "\n"
                                toggle = toggle xor 1
                            }
                        }
                    }
                    val lines = ArrayList<String>()
                    var lineBreaks: Int
                    // Without a separator, lines stays empty and only the single-line branch below
                    // reads drawnText.
                    if (drawnText.contains(lineSeparator.toString())) {
                        lineBreaks = 0
                        while (drawnText.contains(lineSeparator)) {
                            lines.add(drawnText.substring(0, drawnText.indexOf(lineSeparator)))
                            drawnText = drawnText.substring(drawnText.indexOf(lineSeparator) + 1)
                            lineBreaks++
                        }
                        lines.add(drawnText)
                    } else {
                        lineBreaks = 0
                    }
                    val descent = paint.descent()
                    // ascent() is negative, so for ordinary fonts this sum is negative.
                    // Subtracting half of it from centerY moves the baseline below the centre,
                    // which vertically centres a single line.
                    val textHeight = paint.ascent() + descent
                    val halfTextHeight = textHeight / 2
                    val baseline = centerY - halfTextHeight
                    canvas.save()
                    if (mirrored) {
                        // This mirrors horizontally about the vertical line through centerX.
                        canvas.scale(-1f, 1f, centerX, baseline)
                    }
                    val rect = Rect()
                    canvas.rotate(rotation, centerX, centerY)
                    if (lineBreaks != 0) {
                        // lines has lineBreaks + 1 entries, one more than the separators found,
                        // which is why the loops run over 0..lineBreaks.
                        val blockHeight = (lineBreaks + 1) * 2 * textHeight.toInt()
                        var maxWidth = 0f
                        for (i in 0..lineBreaks) {
                            paint.getTextBounds(lines[i], 0, lines[i].length, rect)
                            if (rect.width() > maxWidth) {
                                maxWidth = rect.width().toFloat()
                            }
                        }
                        val startX = centerX - maxWidth / 2 - 30f
                        var y = centerY + blockHeight / 2 - textHeight - halfTextHeight
                        for (i in 0..lineBreaks) {
                            canvas.drawText(lines[i], startX, y, paint)
                            // textHeight is negative, so y grows and each later line sits lower.
                            // For two lines with textHeight -30, blockHeight is -120, the first
                            // baseline is centerY - 15 and the second is centerY + 45.
                            y -= textHeight * 2
                        }
                    } else {
                        paint.getTextBounds(drawnText, 0, drawnText.length, rect)
                        // After centring on the text bounds, the text is shifted a further 30 px
                        // to the left, matching the multi-line start.
                        canvas.drawText(drawnText, centerX - rect.width() / 2 - 30f, baseline, paint)
                    }
                    // Undoes the mirroring and rotation so they do not persist on the canvas.
                    canvas.restore()
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "oneline", "lines" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth2
                    val path = Path()
                    // rotation is used here as a direction code: 0 is the main diagonal, 1 is
                    // vertical, 2 is the anti-diagonal and 3 is horizontal. Any other value leaves
                    // the path empty, so nothing visible is drawn.
                    val direction = rotation
                    var dx = 0f
                    val dy: Float
                    if (direction == 0f) {
                        path.moveTo(0f, 0f)
                        path.lineTo(width.toFloat(), height.toFloat())
                        dy = spacing
                        dx = -dy
                    } else if (direction == 1f) {
                        path.moveTo(centerX, 0f)
                        path.lineTo(centerX, height.toFloat())
                        dx = spacing
                        dy = 0f
                    } else if (direction == 2f) {
                        path.moveTo(width.toFloat(), 0f)
                        path.lineTo(0f, height.toFloat())
                        dx = spacing
                        dy = dx
                    } else if (direction == 3f) {
                        path.moveTo(0f, centerY)
                        path.lineTo(width.toFloat(), centerY)
                        // dx keeps its initial 0, so the horizontal lines shift only vertically.
                        dy = spacing
                    } else {
                        dx = 0f
                        dy = 0f
                    }
                    canvas.drawPath(path, paint)
                    if (lineCount > 1) {
                        val matrix = Matrix()
                        matrix.setTranslate(dx, dy)
                        // Copies alternate on both sides of the original line
                        for (i in 0 until lineCount) {
                            // path.transform moves the already-moved path, so offsets add up:
                            // copies land at 0, -1, +1, -2, +2 steps from the original. For
                            // example, with spacing 10 and direction 3 they sit at 0, -10, +10,
                            // -20, +20 px.
                            val factor = if (i % 2 == 0) i.toFloat() else (-i).toFloat()
                            matrix.setTranslate(factor * dx, factor * dy)
                            path.transform(matrix)
                            canvas.drawPath(path, paint)
                        }
                    }
                    effectView.setImageBitmap(bitmap)
                }

                "portal" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    // A zero strokeWidth falls back to defaultStrokeWidth.
                    paint.strokeWidth = if (strokeWidth == 0f) defaultStrokeWidth else strokeWidth
                    if (cornerRadius != 0f) {
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // scaleFactor / 10 sets the width-to-height ratio. For example, scaleFactor 20
                    // and strokeWidth2 100 give a 200 × 100 oval.
                    val halfWidth = scaleFactor / 10 * strokeWidth2 / 2
                    val halfHeight = strokeWidth2 / 2
                    path.addOval(
                        RectF(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, halfHeight + centerY),
                        Path.Direction.CCW
                    )
                    path.close()
                    if (rotation != 0f) {
                        val matrix = Matrix()
                        matrix.setRotate(rotation, centerX, centerY)
                        path.transform(matrix)
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "square" -> {
                    // square, poly, star and triangle all share drawStar.
                    drawStar()
                    return
                }

                "e" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth2
                    val path = Path()
                    // The line is scaleFactor × 20 px long and centred on the offset centre.
                    path.moveTo(centerX - scaleFactor * 10, centerY)
                    path.lineTo(scaleFactor * 10 + centerX, centerY)
                    val step = spacing
                    if (rotation != 0f) {
                        canvas.rotate(rotation, centerX, centerY)
                    }
                    canvas.drawPath(path, paint)
                    if (lineCount > 1) {
                        val matrix = Matrix()
                        matrix.setTranslate(0f, step)
                        for (i in 0 until lineCount) {
                            // The translations add up on the same path, as in the line effect, so
                            // copies alternate above and below the original at growing distance.
                            matrix.setTranslate(0f, (if (i % 2 == 0) i.toFloat() else (-i).toFloat()) * step)
                            path.transform(matrix)
                            canvas.drawPath(path, paint)
                        }
                    }
                    // Rotating back by the same angle around the same point undoes the earlier
                    // rotation.
                    if (rotation != 0f) {
                        canvas.rotate(-rotation, centerX, centerY)
                    }
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "w", "w2" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth
                    if (cornerRadius != 0f) {
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // spacing is read as a percentage of the full amplitude at the edges.
                    var amplitude = spacing / 100
                    val scale = scaleFactor
                    // Amplitude grows towards the center and shrinks after it
                    val amplitudeStep = (1f - amplitude) / (scale / 2)
                    val stepX = width / scale
                    val stepY = height / scale
                    val size = strokeWidth2
                    val direction = rotation
                    var position = 0f
                    if (direction == 0f) {
                        path.moveTo(-stepX, centerY - size * amplitude)
                        var i = 0
                        // The position is updated after the test, so one last vertex is added past
                        // width + stepX + 10. Together with the start at -stepX, this keeps the
                        // zigzag running beyond both edges.
                        while (position < width + stepX + 10) {
                            position = i * stepX
                            if (position < centerX) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = strokeWidth2 * amplitude
                            // Even vertices go on one side of the centre line and odd ones on the
                            // other, which produces the zigzag.
                            path.lineTo(position, if (i % 2 == 0) offset + centerY else centerY - offset)
                            i++
                        }
                    } else if (direction == 1f) {
                        path.moveTo(centerX - size * amplitude, -stepY)
                        var i = 0
                        while (position < height + stepY + 10) {
                            position = i * stepY
                            if (position < centerY) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = strokeWidth2 * amplitude
                            path.lineTo(if (i % 2 == 0) offset + centerX else centerX - offset, position)
                            i++
                        }
                    } else if (direction == 2f) {
                        // This is the same as direction 0 except that the first point starts on
                        // the opposite side of the centre line.
                        path.moveTo(-stepX, size * amplitude + centerY)
                        var i = 0
                        while (position < width + stepX + 10) {
                            position = i * stepX
                            if (position < centerX) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = strokeWidth2 * amplitude
                            path.lineTo(position, if (i % 2 == 0) offset + centerY else centerY - offset)
                            i++
                        }
                    } else if (direction == 3f) {
                        path.moveTo(size * amplitude + centerX, -stepY)
                        var i = 0
                        while (position < height + stepY + 10) {
                            position = i * stepY
                            if (position < centerY) {
                                amplitude += amplitudeStep
                            } else {
                                amplitude -= amplitudeStep
                            }
                            val offset = strokeWidth2 * amplitude
                            path.lineTo(if (i % 2 == 0) offset + centerX else centerX - offset, position)
                            i++
                        }
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "x" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth2
                    val path = Path()
                    // The pattern's digits name the lines to draw
                    if (lineMode == 0 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
                        path.moveTo(0f, 0f)
                        path.lineTo(width.toFloat(), height.toFloat())
                    }
                    if (lineMode == 1 || lineMode == 24 || lineMode == 123 || lineMode == 1234) {
                        path.moveTo(centerX, 0f)
                        path.lineTo(centerX, height.toFloat())
                    }
                    if (lineMode == 2 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
                        path.moveTo(width.toFloat(), 0f)
                        path.lineTo(0f, height.toFloat())
                    }
                    if (lineMode == 3 || lineMode == 24 || lineMode == 134 || lineMode == 1234) {
                        path.moveTo(0f, centerY)
                        path.lineTo(width.toFloat(), centerY)
                    }
                    // && binds tighter than ||, so the rotation applies to pattern 0 only with a
                    // nonzero angle, and to pattern 2 at any angle. Rotating by zero leaves the
                    // path unchanged.
                    if (rotation != 0f && lineMode == 0 || lineMode == 2) {
                        val matrix = Matrix()
                        matrix.setRotate(rotation, centerX, centerY)
                        path.transform(matrix)
                    }
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "z" -> {
                    // Unlike the other effects, this one ignores offsetX and offsetY and always
                    // uses the bitmap centre.
                    var centerX = width / 2f
                    var centerY = height / 2f
                    val bitmap: Bitmap = try {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return
                    }
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = color
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth2
                    val segmentLength = 50 - spacing
                    // The path is cut into segments of segmentLength and each point is randomly
                    // offset by up to scaleFactor. For example, spacing 20 gives 30 px segments.
                    paint.pathEffect = DiscretePathEffect(segmentLength, scaleFactor)
                    if (cornerRadius != 0f) {
                        // A paint holds one path effect at a time, so a nonzero corner radius
                        // replaces the discrete jitter set just above.
                        paint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val path = Path()
                    // rotation works as a switch here: 0 draws a vertical line down the
                    // middle, and any other value draws a horizontal line across it.
                    if (rotation == 0f) {
                        path.moveTo(centerX, 0f)
                        centerY = height.toFloat()
                    } else {
                        path.moveTo(0f, centerY)
                        centerX = width.toFloat()
                    }
                    path.lineTo(centerX, centerY)
                    canvas.drawPath(path, paint)
                    effectView.setImageBitmap(bitmap)
                    return
                }

                "eq" -> {
                    drawLinesBitmap()
                    return
                }

                "wl" -> {
                    drawZigzag()
                    return
                }

                "web" -> {
                    drawWeb()
                    return
                }

                "grid" -> {
                    drawGrid()
                    return
                }

                "half" -> {
                    drawEffectShape()
                    return
                }

                "line" -> {
                    drawAngledLine()
                    return
                }

                "poly" -> {
                    drawStar()
                    return
                }

                "rain" -> {
                    drawCenterLine()
                    return
                }

                "rect" -> {
                    drawRectangle()
                    return
                }

                "ring" -> {
                    drawCircleEffect()
                    return
                }

                "star" -> {
                    drawStar()
                    return
                }

                "text" -> {
                    drawTextEffect()
                    return
                }

                "frame" -> {
                    drawFrameBorder()
                    return
                }

                "grid2" -> {
                    drawGrid()
                    return
                }

                "heart" -> {
                    renderHeart()
                    return
                }

                "level" -> {
                    renderOutlineShape()
                    return
                }

                "rain2" -> {
                    drawCenterLine()
                    return
                }

                "white_text" -> {
                    drawTextEffect()
                    return
                }

                "player_text" -> {
                    drawPlayerText()
                    return
                }

                "glow_text" -> {
                    drawTextEffect()
                    return
                }

                "solid_text" -> {
                    drawTextEffect()
                    return
                }

                "particle" -> {
                    drawCircleEffect()
                    return
                }

                "triangle" -> {
                    drawStar()
                    return
                }

                "noti_text" -> {
                    drawNotiBanner()
                    return
                }

                else -> return
            }
        }
    }
    var width2: Int = 0
    var height2: Int = 0
    var isPickingImage: Boolean = false
    var basicUnlocked: Boolean = false
    var auroraUnlocked: Boolean = false

    var skuDetails: SkuDetails? = null
    val logTag: String
    lateinit var unlockButton: Button
    lateinit var unlockCustomButton: Button
    lateinit var unlockAuroraButton: Button

    // Resets every effect button, then highlights the given one unless told not to.
    fun selectEffectButton(ibutton: ImageButton, selected: Boolean) {
        // An empty array skips the reset loop. A null slot throws on the !! below.
        val index = effectButtons.size - 1
        if (index >= 0) {
            var counter = 0
            while (true) {
                val next = counter + 1
                styleButton(effectButtons[counter]!!)
                if (next > index) {
                    break
                }
                counter = next
            }
        }
        // The highlight comes after the reset so the loop cannot overwrite it.
        if (!selected) styleButton(ibutton, highlightColor)

        this.hideRightBars()
    }

    fun drawGradient() {
        // ARGB_8888 takes 4 bytes per pixel, so 1000x1000 needs 4,000,000 bytes. On
        // OutOfMemoryError it retries with RGB_565 at 2 bytes per pixel (2,000,000), which has no
        // alpha channel.
        val bitmap = try {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            this.showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // Values 0..7 go clockwise from the top edge. Even values draw a line along an edge and
        // odd values draw a circle centred on a corner. Any other value leaves the bitmap blank.
        when (orientation) {
            0 -> canvas.drawLine(0f, baseRadius, width2.toFloat(), baseRadius, paint)
            // Only the quarter of the circle inside the bitmap shows, with radius 1.75 x
            // baseRadius.
            1 -> canvas.drawCircle(width2.toFloat(), 0f, baseRadius * 1.75f, paint)
            2 -> canvas.drawLine(width2.toFloat() - baseRadius, 0f, width2.toFloat() - baseRadius, height2.toFloat(), paint)
            3 -> canvas.drawCircle(width2.toFloat(), height2.toFloat(), baseRadius * 1.75f, paint)
            4 -> canvas.drawLine(0f, height2.toFloat() - baseRadius, width2.toFloat(), height2.toFloat() - baseRadius, paint)
            5 -> canvas.drawCircle(0f, height2.toFloat(), baseRadius * 1.75f, paint)
            6 -> canvas.drawLine(baseRadius, 0f, baseRadius, height2.toFloat(), paint)
            7 -> canvas.drawCircle(0f, 0f, baseRadius * 1.75f, paint)
        }
        effectView.setImageBitmap(bitmap)
    }

    /**
     * While this is true, an image pick, a lock or a render is in progress.
     */
    fun isBusy(): Boolean {
        return isPickingImage || isLocked || taskActive
    }

    // Draws the guide on both opposite sides, offset from 500.
    fun drawMirror() {
        val bitmap = try {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            this.showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // With baseRadius 100, mirrorX is 400 and lines sit at y=400 and height2-400. Circles get
        // radius 700.
        val mirrorX = 500f - baseRadius
        when (orientation) {
            // Opposite orientations share a case, so 0 and 4 give the same picture.
            0, 4 -> {
                canvas.drawLine(0f, mirrorX, width2.toFloat(), mirrorX, paint)
                canvas.drawLine(0f, height2.toFloat() - mirrorX, width2.toFloat(), height2.toFloat() - mirrorX, paint)
            }

            1, 5 -> {
                canvas.drawCircle(width2.toFloat(), 0f, mirrorX * 1.75f, paint)
                canvas.drawCircle(0f, height2.toFloat(), mirrorX * 1.75f, paint)
            }

            2, 6 -> {
                canvas.drawLine(width2.toFloat() - mirrorX, 0f, width2.toFloat() - mirrorX, height2.toFloat(), paint)
                canvas.drawLine(mirrorX, 0f, mirrorX, height2.toFloat(), paint)
            }

            3, 7 -> {
                canvas.drawCircle(width2.toFloat(), height2.toFloat(), mirrorX * 1.75f, paint)
                canvas.drawCircle(0f, 0f, mirrorX * 1.75f, paint)
            }
        }
        effectView.setImageBitmap(bitmap)
    }

    fun revealBasicUnlock() {
        if (!isProUnlocked) {
            basicUnlocked = true
            unlockButton.visibility = View.VISIBLE
        }
    }

    fun revealCustomUnlock() {
        if (!isCustomUnlocked) {
            customUnlocked = true
            unlockCustomButton.visibility = View.VISIBLE
        }
    }

    fun revealAuroraUnlock() {
        if (!isAuroraUnlocked) {
            auroraUnlocked = true
            unlockAuroraButton.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickImageRequestCode) {
            // A null intent or Uri throws here.
            if (resultCode == RESULT_OK) {
                imageUri = data!!.data!!
                ImageLoadTask().execute()
            } else if (resultCode == RESULT_CANCELED) {
                // Only a cancel clears the flag here. On success it stays set while the image
                // loads.
                isPickingImage = false
            }
        }
    }

    override fun onBackPressed() {
        // Back asks for confirmation. "No" has no listener, so it only dismisses the dialog.
        PositiveButtonBinder.addPositiveButton(this, 0, MessageBuilderHelper.applyMessage(this, R.string.close_editor,
                AlertDialog.Builder(this), false),
                getString(R.string.yes)).setNegativeButton(getString(R.string.no), null).show()
    }

    lateinit var blueValueText: TextView
    lateinit var fontButton7: Button
    lateinit var ffBbButton: ImageButton
    lateinit var fontShapeButton21: Button
    lateinit var shapeLinesButton: ImageButton
    lateinit var sliderOkButton: ImageButton
    lateinit var openButton: Button
    lateinit var fontButton8: Button
    lateinit var ffSunsetButton: ImageButton
    lateinit var fontShapeButton22: Button
    lateinit var shapeLineButton: ImageButton
    lateinit var sliderCloseButton: ImageButton
    lateinit var saveButton: Button
    lateinit var fontButton9: Button
    lateinit var ffDustButton: ImageButton
    lateinit var fontShapeButton23: Button
    lateinit var shapeXButton: ImageButton
    lateinit var fontButton10: Button
    lateinit var ffSkyButton: ImageButton
    lateinit var fontShapeButton24: Button
    lateinit var shapeHeartButton: ImageButton
    lateinit var fontButton11: Button
    lateinit var ffGrayButton: ImageButton
    lateinit var fontShapeButton25: Button
    lateinit var shapeRectButton: ImageButton
    lateinit var fontButton12: Button
    lateinit var ffSnowButton: ImageButton
    lateinit var fontShapeButton26: Button
    lateinit var shapeRingButton: ImageButton
    lateinit var filterCsButton1: Button
    lateinit var fontButton13: Button
    lateinit var ffCustomButton: ImageButton
    lateinit var fontShapeButton27: Button
    lateinit var shapeTriangleButton: ImageButton
    lateinit var filterCsButton2: Button
    lateinit var fontButton14: Button
    lateinit var ffMoreButton: ImageButton
    lateinit var fontShapeIconButton1: Button
    lateinit var shapeSquareButton: ImageButton
    /**
     * Replaced on every `"frame"` colour change and shown in `mainImageView` at once. It is null
     * until the first frame colour is chosen.
     */
    var frameBitmap: Bitmap? = null
    lateinit var filterCsButton3: Button
    lateinit var fontButton15: Button
    lateinit var ffTutorialButton: Button
    lateinit var fontShapeIconButton2: Button
    lateinit var shapePolyButton: ImageButton
    lateinit var filterCsButton4: Button
    lateinit var fontButton16: Button
    lateinit var ffxClearButton: ImageButton
    lateinit var fontShapeIconButton3: Button
    lateinit var shapeStarButton: ImageButton
    lateinit var filterCsButton5: Button
    lateinit var fontButton17: Button
    lateinit var ffxSmartButton: ImageButton
    lateinit var fontShapeIconButton4: Button
    lateinit var shapeOvalButton: ImageButton
    lateinit var filterCsButton6: Button
    lateinit var fontButton18: Button
    lateinit var ffxFxButton: ImageButton
    lateinit var fontShapeIconButton5: Button
    lateinit var shapeWebButton: ImageButton
    lateinit var filterCsButton7: Button
    lateinit var fontButton19: Button
    lateinit var ffxGradientButton: ImageButton
    lateinit var fShapeTutorialButton: Button
    lateinit var shapeWButton: ImageButton
    lateinit var filterCsButton8: Button
    lateinit var fontButton20: Button
    lateinit var ffxSolidButton: ImageButton
    lateinit var frameColor1Button: ImageButton
    lateinit var shapeGridButton: ImageButton
    lateinit var filterCsButton9: Button
    lateinit var fontButton21: Button
    lateinit var ffxTvButton: ImageButton
    lateinit var frameColor2Button: ImageButton
    lateinit var shapeGrid2Button: ImageButton
    lateinit var fxCsButton1: Button
    lateinit var fontButton22: Button
    lateinit var ffxGradientXButton: ImageButton
    lateinit var frameColor3Button: ImageButton
    lateinit var shapeWaveTvButton: ImageButton
    lateinit var fxCsButton2: Button
    lateinit var fontButton23: Button
    lateinit var ffxSmartXButton: ImageButton
    lateinit var frameColor4Button: ImageButton
    lateinit var shapeWaveXButton: ImageButton
    var selectedIndex = 0
    lateinit var fxCsButton3: Button
    lateinit var fontButton24: Button
    lateinit var ffxAuroraButton: ImageButton
    lateinit var frameColor5Button: ImageButton
    lateinit var shapeWlButton: ImageButton
    lateinit var fxCsButton4: Button
    lateinit var fontButton25: Button
    lateinit var ffxTutorialButton: Button
    lateinit var frameColor6Button: ImageButton
    lateinit var shapeWaveButton: ImageButton
    lateinit var fxCsButton5: Button
    lateinit var fontButton26: Button
    lateinit var fTextEffectButton: ImageButton
    lateinit var frameOkButton: ImageButton
    lateinit var shapeEqButton: ImageButton
    var savedScale = 0f
    lateinit var fxCsButton6: Button
    lateinit var fontButton27: Button
    lateinit var fTextBannerButton: ImageButton
    lateinit var customOkButton: ImageButton
    lateinit var shapeParticleButton: ImageButton
    var isDragging = false
    lateinit var fxCsButton7: Button
    lateinit var fontButton28: Button
    lateinit var fTextStrokeButton: ImageButton
    lateinit var shapeRainButton: ImageButton
    var isScaling = false
    lateinit var fxCsButton8: Button
    lateinit var fontButton29: Button
    lateinit var fTextSolidButton: ImageButton
    lateinit var shapeRain2Button: ImageButton
    var isMoving = false
    lateinit var shapeCsButton1: Button
    lateinit var fontButton30: Button
    lateinit var fTextWhiteButton: ImageButton
    lateinit var shapeW2Button: ImageButton
    lateinit var shapeCsButton2: Button
    lateinit var fontButton31: Button
    lateinit var fTextGlowButton: ImageButton
    lateinit var textButton: ImageButton
    lateinit var shapeZButton: ImageButton
    var savedOffsetX = 0f
    lateinit var shapeCsButton3: Button
    lateinit var fontButton32: Button
    lateinit var fTextPlayerButton: ImageButton
    lateinit var shapeTutorialButton: Button
    var isDrawing = false
    lateinit var shapeCsButton4: Button
    lateinit var fontButton33: Button
    lateinit var fTextNotiButton: ImageButton
    lateinit var rotateButton: ImageButton
    var savedOffsetY = 0f
    lateinit var shapeCsButton5: Button
    lateinit var fontButton34: Button
    lateinit var fTextTutorialButton: Button
    lateinit var starButton: ImageButton
    lateinit var shapeCsButton6: Button
    lateinit var fontButton35: Button
    lateinit var fShapeVectorButton: ImageButton
    lateinit var lengthButton: ImageButton
    lateinit var customBar: LinearLayout
    lateinit var shapeCsButton7: Button
    lateinit var fontButton36: Button
    lateinit var fShapeGlowButton: ImageButton
    lateinit var intervalButton: ImageButton
    /**
     * Set only from existing purchases that contain `proSku`, in the billing setup callback. It is
     * never reset to false there.
     */
    var isProUnlocked = false
    lateinit var shapeCsButton8: Button
    lateinit var fontButton37: Button
    lateinit var fShapeSolidButton: ImageButton
    lateinit var likeButton: ImageButton
    lateinit var mirrorButton: ImageButton
    var proPurchasePending = false
    lateinit var shapeCsButton9: Button
    lateinit var fontButton38: Button
    lateinit var fShapeWhiteButton: ImageButton
    lateinit var layerButton: ImageButton
    /**
     * Set only from existing purchases that contain `customSku`, and only if the same purchase did
     * not already match `auroraSku`.
     */
    // customUnlocked (the unlock offer is shown) already owns the JVM setter setCustomUnlocked.
    @set:JvmName("setIsCustomUnlocked")
    var isCustomUnlocked = false
    lateinit var drawController: DrawingView
    lateinit var filterButton1: Button
    lateinit var fontButton39: Button
    lateinit var fontShapeButton1: Button
    lateinit var eraserButton: ImageButton
    lateinit var strokeButton: ImageButton
    var customPurchasePending = false
    lateinit var mainSeekBar: SeekBar
    lateinit var filterButton2: Button
    lateinit var fontProButton1: Button
    lateinit var fontShapeButton2: Button
    lateinit var brushEffectButton: ImageButton
    lateinit var countButton: ImageButton
    /**
     * Checked first among the three SKUs, so a purchase containing `auroraSku` never goes on to
     * unlock custom or pro.
     */
    // auroraUnlocked (the unlock offer is shown) already owns the JVM setter setAuroraUnlocked.
    @set:JvmName("setIsAuroraUnlocked")
    var isAuroraUnlocked = false
    lateinit var redSeekBar: SeekBar
    lateinit var filterButton3: Button
    lateinit var fontProButton2: Button
    lateinit var fontShapeButton3: Button
    lateinit var brushPixelButton: ImageButton
    var auroraPurchasePending = false
    lateinit var greenSeekBar: SeekBar
    lateinit var filterButton4: Button
    lateinit var fontProButton3: Button
    /**
     * Read in the billing setup callback, both for matching existing purchases and for the SKU
     * details query. It must be assigned before that callback runs, or the access throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var proSku: String

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout must be inflated before any `findViewById` below, or every lookup finds
        // nothing and the `lateinit` fields end up unusable.
        setContentView(R.layout.activity_editor)
        mainLayout = findViewById(R.id.ll_main)
        leftBar = findViewById(R.id.ll_left_bar)
        rightBar = findViewById(R.id.ll_right_bar)
        frameBar = findViewById(R.id.ll_frame_bar)
        customBar = findViewById(R.id.ll_custom_bar)
        frameLayout = findViewById(R.id.fl_slider)
        drawContainer = findViewById(R.id.cl_draw)
        drawView = DrawingView(this)
        mainSeekBar = findViewById(R.id.s_main)
        redSeekBar = findViewById(R.id.s_color_red)
        greenSeekBar = findViewById(R.id.s_color_green)
        blueSeekBar = findViewById(R.id.s_color_blue)
        redValueText = findViewById(R.id.tv_color_red)
        greenValueText = findViewById(R.id.tv_color_green)
        blueValueText = findViewById(R.id.tv_color_blue)
        openButton = findViewById(R.id.b_open)
        saveButton = findViewById(R.id.b_save)
        unlockButton = findViewById(R.id.b_unlock)
        unlockCustomButton = findViewById(R.id.b_unlock_custom)
        unlockAuroraButton = findViewById(R.id.b_unlock_aurora)
        filterCsButton1 = findViewById(R.id.b_filter_cs1)
        filterCsButton2 = findViewById(R.id.b_filter_cs2)
        filterCsButton3 = findViewById(R.id.b_filter_cs3)
        filterCsButton4 = findViewById(R.id.b_filter_cs4)
        filterCsButton5 = findViewById(R.id.b_filter_cs5)
        filterCsButton6 = findViewById(R.id.b_filter_cs6)
        filterCsButton7 = findViewById(R.id.b_filter_cs7)
        filterCsButton8 = findViewById(R.id.b_filter_cs8)
        filterCsButton9 = findViewById(R.id.b_filter_cs9)
        fxCsButton1 = findViewById(R.id.b_fx_cs1)
        fxCsButton2 = findViewById(R.id.b_fx_cs2)
        fxCsButton3 = findViewById(R.id.b_fx_cs3)
        fxCsButton4 = findViewById(R.id.b_fx_cs4)
        fxCsButton5 = findViewById(R.id.b_fx_cs5)
        fxCsButton6 = findViewById(R.id.b_fx_cs6)
        fxCsButton7 = findViewById(R.id.b_fx_cs7)
        fxCsButton8 = findViewById(R.id.b_fx_cs8)
        shapeCsButton1 = findViewById(R.id.b_shape_cs1)
        shapeCsButton2 = findViewById(R.id.b_shape_cs2)
        shapeCsButton3 = findViewById(R.id.b_shape_cs3)
        shapeCsButton4 = findViewById(R.id.b_shape_cs4)
        shapeCsButton5 = findViewById(R.id.b_shape_cs5)
        shapeCsButton6 = findViewById(R.id.b_shape_cs6)
        shapeCsButton7 = findViewById(R.id.b_shape_cs7)
        shapeCsButton8 = findViewById(R.id.b_shape_cs8)
        shapeCsButton9 = findViewById(R.id.b_shape_cs9)
        filterButton1 = findViewById(R.id.b_filter1)
        filterButton2 = findViewById(R.id.b_filter2)
        filterButton3 = findViewById(R.id.b_filter3)
        filterButton4 = findViewById(R.id.b_filter4)
        filterButton5 = findViewById(R.id.b_filter5)
        filterButton6 = findViewById(R.id.b_filter6)
        filterButton7 = findViewById(R.id.b_filter7)
        filterButton8 = findViewById(R.id.b_filter8)
        filterButton9 = findViewById(R.id.b_filter9)
        filterButton10 = findViewById(R.id.b_filter10)
        filterButton11 = findViewById(R.id.b_filter11)
        filterButton12 = findViewById(R.id.b_filter12)
        filterButton13 = findViewById(R.id.b_filter13)
        filterButton14 = findViewById(R.id.b_filter14)
        fontButton1 = findViewById(R.id.b_font1)
        fontButton2 = findViewById(R.id.b_font2)
        fontButton3 = findViewById(R.id.b_font3)
        fontButton4 = findViewById(R.id.b_font4)
        fontButton5 = findViewById(R.id.b_font5)
        fontButton6 = findViewById(R.id.b_font6)
        fontButton7 = findViewById(R.id.b_font7)
        fontButton8 = findViewById(R.id.b_font8)
        fontButton9 = findViewById(R.id.b_font9)
        fontButton10 = findViewById(R.id.b_font10)
        fontButton11 = findViewById(R.id.b_font11)
        fontButton12 = findViewById(R.id.b_font12)
        fontButton13 = findViewById(R.id.b_font13)
        fontButton14 = findViewById(R.id.b_font14)
        fontButton15 = findViewById(R.id.b_font15)
        fontButton16 = findViewById(R.id.b_font16)
        fontButton17 = findViewById(R.id.b_font17)
        fontButton18 = findViewById(R.id.b_font18)
        fontButton19 = findViewById(R.id.b_font19)
        fontButton20 = findViewById(R.id.b_font20)
        fontButton21 = findViewById(R.id.b_font21)
        fontButton22 = findViewById(R.id.b_font22)
        fontButton23 = findViewById(R.id.b_font23)
        fontButton24 = findViewById(R.id.b_font24)
        fontButton25 = findViewById(R.id.b_font25)
        fontButton26 = findViewById(R.id.b_font26)
        fontButton27 = findViewById(R.id.b_font27)
        fontButton28 = findViewById(R.id.b_font28)
        fontButton29 = findViewById(R.id.b_font29)
        fontButton30 = findViewById(R.id.b_font30)
        fontButton31 = findViewById(R.id.b_font31)
        fontButton32 = findViewById(R.id.b_font32)
        fontButton33 = findViewById(R.id.b_font33)
        fontButton34 = findViewById(R.id.b_font34)
        fontButton35 = findViewById(R.id.b_font35)
        fontButton36 = findViewById(R.id.b_font36)
        fontButton37 = findViewById(R.id.b_font37)
        fontButton38 = findViewById(R.id.b_font38)
        fontButton39 = findViewById(R.id.b_font39)
        fontProButton1 = findViewById(R.id.b_font_pro1)
        fontProButton2 = findViewById(R.id.b_font_pro2)
        fontProButton3 = findViewById(R.id.b_font_pro3)
        fontProButton4 = findViewById(R.id.b_font_pro4)
        fontProButton5 = findViewById(R.id.b_font_pro5)
        fontProButton6 = findViewById(R.id.b_font_pro6)
        fontProButton7 = findViewById(R.id.b_font_pro7)
        fontProButton8 = findViewById(R.id.b_font_pro8)
        fontProButton9 = findViewById(R.id.b_font_pro9)
        fontProButton10 = findViewById(R.id.b_font_pro10)
        fontProButton11 = findViewById(R.id.b_font_pro11)
        fontShapeButton1 = findViewById(R.id.b_f_shape1)
        fontShapeButton2 = findViewById(R.id.b_f_shape2)
        fontShapeButton3 = findViewById(R.id.b_f_shape3)
        fontShapeButton4 = findViewById(R.id.b_f_shape4)
        fontShapeButton5 = findViewById(R.id.b_f_shape5)
        fontShapeButton6 = findViewById(R.id.b_f_shape6)
        fontShapeButton7 = findViewById(R.id.b_f_shape7)
        fontShapeButton8 = findViewById(R.id.b_f_shape8)
        fontShapeButton9 = findViewById(R.id.b_f_shape9)
        fontShapeButton10 = findViewById(R.id.b_f_shape10)
        fontShapeButton11 = findViewById(R.id.b_f_shape11)
        fontShapeButton12 = findViewById(R.id.b_f_shape12)
        fontShapeButton13 = findViewById(R.id.b_f_shape13)
        fontShapeButton14 = findViewById(R.id.b_f_shape14)
        fontShapeButton15 = findViewById(R.id.b_f_shape15)
        fontShapeButton16 = findViewById(R.id.b_f_shape16)
        fontShapeButton17 = findViewById(R.id.b_f_shape17)
        fontShapeButton18 = findViewById(R.id.b_f_shape18)
        fontShapeButton19 = findViewById(R.id.b_f_shape19)
        fontShapeButton20 = findViewById(R.id.b_f_shape20)
        fontShapeButton21 = findViewById(R.id.b_f_shape21)
        fontShapeButton22 = findViewById(R.id.b_f_shape22)
        fontShapeButton23 = findViewById(R.id.b_f_shape23)
        fontShapeButton24 = findViewById(R.id.b_f_shape24)
        fontShapeButton25 = findViewById(R.id.b_f_shape25)
        fontShapeButton26 = findViewById(R.id.b_f_shape26)
        fontShapeButton27 = findViewById(R.id.b_f_shape27)
        fontShapeIconButton1 = findViewById(R.id.b_f_shape_i1)
        fontShapeIconButton2 = findViewById(R.id.b_f_shape_i2)
        fontShapeIconButton3 = findViewById(R.id.b_f_shape_i3)
        fontShapeIconButton4 = findViewById(R.id.b_f_shape_i4)
        fontShapeIconButton5 = findViewById(R.id.b_f_shape_i5)
        fShapeTutorialButton = findViewById(R.id.b_f_shape_tutorial)
        ffxClearButton = findViewById(R.id.ib_ffx_clear)
        ffxSmartButton = findViewById(R.id.ib_ffx_smart)
        ffxFxButton = findViewById(R.id.ib_ffx_fx)
        ffxGradientButton = findViewById(R.id.ib_ffx_gradient)
        ffxGradientXButton = findViewById(R.id.ib_ffx_gradientx)
        ffxSolidButton = findViewById(R.id.ib_ffx_solid)
        ffxTvButton = findViewById(R.id.ib_ffx_tv)
        ffxSmartXButton = findViewById(R.id.ib_ffx_smartx)
        ffxAuroraButton = findViewById(R.id.ib_ffx_aurora)
        ffxTutorialButton = findViewById(R.id.b_ffx_tutorial)
        fTextEffectButton = findViewById(R.id.ib_f_text_effect)
        fTextBannerButton = findViewById(R.id.ib_f_text_banner)
        fTextStrokeButton = findViewById(R.id.ib_f_text_stroke)
        fTextSolidButton = findViewById(R.id.ib_f_text_solid)
        fTextWhiteButton = findViewById(R.id.ib_f_text_white)
        fTextGlowButton = findViewById(R.id.ib_f_text_glow)
        fTextPlayerButton = findViewById(R.id.ib_f_text_player)
        fTextNotiButton = findViewById(R.id.ib_f_text_noti)
        fTextTutorialButton = findViewById(R.id.b_f_text_tutorial)
        ffStarterButton = findViewById(R.id.ib_ff_starter)
        ffMarsButton = findViewById(R.id.ib_ff_mars)
        ffForestButton = findViewById(R.id.ib_ff_forest)
        ffOceanButton = findViewById(R.id.ib_ff_ocean)
        ffIndigoButton = findViewById(R.id.ib_ff_indigo)
        ffUvButton = findViewById(R.id.ib_ff_uv)
        ffLimeButton = findViewById(R.id.ib_ff_lime)
        ffOrangeButton = findViewById(R.id.ib_ff_orange)
        ffBbButton = findViewById(R.id.ib_ff_bb)
        ffSunsetButton = findViewById(R.id.ib_ff_sunset)
        ffDustButton = findViewById(R.id.ib_ff_dust)
        ffSkyButton = findViewById(R.id.ib_ff_sky)
        ffGrayButton = findViewById(R.id.ib_ff_gray)
        ffSnowButton = findViewById(R.id.ib_ff_snow)
        ffCustomButton = findViewById(R.id.ib_ff_custom)
        // Hidden before the cast. The cast throws `ClassCastException` if the layout puts anything
        // but an `ImageButton` under this id.
        val moreView = findViewById<View>(R.id.ib_ff_more)
        moreView.visibility = View.GONE
        ffMoreButton = moreView as ImageButton
        ffTutorialButton = findViewById(R.id.b_ff_tutorial)
        fShapeVectorButton = findViewById(R.id.ib_f_shape_vector)
        fShapeGlowButton = findViewById(R.id.ib_f_shape_glow)
        fShapeSolidButton = findViewById(R.id.ib_f_shape_solid)
        fShapeWhiteButton = findViewById(R.id.ib_f_shape_white)
        frameColor1Button = findViewById(R.id.ib_frame_color1)
        frameColor2Button = findViewById(R.id.ib_frame_color2)
        frameColor3Button = findViewById(R.id.ib_frame_color3)
        frameColor4Button = findViewById(R.id.ib_frame_color4)
        frameColor5Button = findViewById(R.id.ib_frame_color5)
        frameColor6Button = findViewById(R.id.ib_frame_color6)
        frameOkButton = findViewById(R.id.ib_frame_ok)
        customOkButton = findViewById(R.id.ib_custom_ok)
        bgButton = findViewById(R.id.ib_bg)
        gestureButton = findViewById(R.id.ib_gest)
        hideBarButton = findViewById(R.id.ib_hide_bar)
        moveButton = findViewById(R.id.ib_move)
        likeButton = findViewById(R.id.ib_like)
        layerButton = findViewById(R.id.ib_layer)
        colorButton = findViewById(R.id.ib_color)
        fxButton = findViewById(R.id.ib_fx)
        shapesButton = findViewById(R.id.ib_shapes)
        textButton = findViewById(R.id.ib_text)
        brushButton = findViewById(R.id.ib_brush)
        eraserButton = findViewById(R.id.ib_eraser)
        brushEffectButton = findViewById(R.id.ib_brush_effect)
        brushPixelButton = findViewById(R.id.ib_brush_pixel)
        brushBlurButton = findViewById(R.id.ib_brush_blur)
        brushSolidButton = findViewById(R.id.ib_brush_solid)
        brushWhiteButton = findViewById(R.id.ib_brush_white)
        brushGlowButton = findViewById(R.id.ib_brush_glow)
        brushAurora1Button = findViewById(R.id.ib_brush_aurora1)
        brushAurora2Button = findViewById(R.id.ib_brush_aurora2)
        brushAurora3Button = findViewById(R.id.ib_brush_aurora3)
        brushAurora4Button = findViewById(R.id.ib_brush_aurora4)
        brushAurora5Button = findViewById(R.id.ib_brush_aurora5)
        brushAurora6Button = findViewById(R.id.ib_brush_aurora6)
        brushAurora7Button = findViewById(R.id.ib_brush_aurora7)
        brushTutorialButton = findViewById(R.id.b_brush_tutorial)
        shapeFrameButton = findViewById(R.id.ib_shape_frame)
        shapeLevelButton = findViewById(R.id.ib_shape_level)
        shapeHalfButton = findViewById(R.id.ib_shape_half)
        shapeOnelineButton = findViewById(R.id.ib_shape_oneline)
        shapeLinesButton = findViewById(R.id.ib_shape_lines)
        shapeEButton = findViewById(R.id.ib_shape_e)
        shapeLineButton = findViewById(R.id.ib_shape_line)
        shapeXButton = findViewById(R.id.ib_shape_x)
        shapeHeartButton = findViewById(R.id.ib_shape_heart)
        shapeRectButton = findViewById(R.id.ib_shape_rect)
        shapeRingButton = findViewById(R.id.ib_shape_ring)
        shapeTriangleButton = findViewById(R.id.ib_shape_triangle)
        shapeSquareButton = findViewById(R.id.ib_shape_square)
        shapePolyButton = findViewById(R.id.ib_shape_poly)
        shapeStarButton = findViewById(R.id.ib_shape_star)
        shapeOvalButton = findViewById(R.id.ib_shape_oval)
        shapeWebButton = findViewById(R.id.ib_shape_web)
        shapeWButton = findViewById(R.id.ib_shape_w)
        shapeGridButton = findViewById(R.id.ib_shape_grid)
        shapeGrid2Button = findViewById(R.id.ib_shape_grid2)
        shapeWaveTvButton = findViewById(R.id.ib_shape_wavetv)
        shapeWaveXButton = findViewById(R.id.ib_shape_wavex)
        shapeWlButton = findViewById(R.id.ib_shape_wl)
        shapeWaveButton = findViewById(R.id.ib_shape_wave)
        shapeEqButton = findViewById(R.id.ib_shape_eq)
        shapeParticleButton = findViewById(R.id.ib_shape_part)
        shapeRainButton = findViewById(R.id.ib_shape_rain)
        shapeRain2Button = findViewById(R.id.ib_shape_rain2)
        shapeW2Button = findViewById(R.id.ib_shape_w2)
        shapeZButton = findViewById(R.id.ib_shape_z)
        shapeTutorialButton = findViewById(R.id.b_shape_tutorial)
        rotateButton = findViewById(R.id.ib_i_rotate)
        starButton = findViewById(R.id.ib_i_star)
        lengthButton = findViewById(R.id.ib_i_length)
        intervalButton = findViewById(R.id.ib_i_interval)
        mirrorButton = findViewById(R.id.ib_i_mirror)
        highlightButton = findViewById(R.id.ib_i_highlight)
        strokeButton = findViewById(R.id.ib_i_stroke)
        countButton = findViewById(R.id.ib_i_count)
        radiusButton = findViewById(R.id.ib_i_radius)
        inverseButton = findViewById(R.id.ib_i_inverse)
        generateButton = findViewById(R.id.ib_i_generate)
        editTextButton = findViewById(R.id.ib_i_edit_text)
        editText2Button = findViewById(R.id.ib_i_edit_text2)
        brushSizeButton = findViewById(R.id.ib_i_brush_size)
        brushBlurIButton = findViewById(R.id.ib_i_brush_blur)
        clearBrushButton = findViewById(R.id.ib_i_clear_brush)
        cancelBrushButton = findViewById(R.id.ib_i_cancel_brush)
        brightnessButton = findViewById(R.id.ib_i_brightness)
        contrastButton = findViewById(R.id.ib_i_contrast)
        reverseButton = findViewById(R.id.ib_i_reverse)
        angleButton = findViewById(R.id.ib_i_angle)
        gridButton = findViewById(R.id.ib_i_grid)
        glowModeButton = findViewById(R.id.ib_i_glowmode)
        colorIndicator1 = findViewById(R.id.ib_i_color1)
        colorIndicator2 = findViewById(R.id.ib_i_color2)
        colorIndicator3 = findViewById(R.id.ib_i_color3)
        sliderOkButton = findViewById(R.id.ib_slider_ok)
        sliderCloseButton = findViewById(R.id.ib_slider_close)
        progressBar = findViewById(R.id.progress)
        mainImageView = findViewById(R.id.iv_main)
        effectView = findViewById(R.id.iv_effect)
        folderFilterScroll = this.findViewById(R.id.hsv_folder_filter)
        folderFxScroll = this.findViewById(R.id.hsv_folder_fx)
        folderShapesScroll = this.findViewById(R.id.hsv_folder_shapes)
        folderTextScroll = this.findViewById(R.id.hsv_folder_text)
        filterCustomScroll = this.findViewById(R.id.hsv_filter_custom)
        fxCustomScroll = this.findViewById(R.id.hsv_fx_custom)
        shapeCustomScroll = this.findViewById(R.id.hsv_shape_custom)
        filterScroll = this.findViewById(R.id.hsv_filter)
        shapesScroll = this.findViewById(R.id.hsv_shapes)
        textScroll = this.findViewById(R.id.hsv_text)
        brushScroll = this.findViewById(R.id.hsv_brush)
        // Only hides the horizontal scroll bars, and the list order has no effect. A scroll view
        // left out keeps its bar.
        val horizontalScrollViews = listOf(folderFilterScroll, folderFxScroll, folderShapesScroll, folderTextScroll, filterCustomScroll, fxCustomScroll, shapeCustomScroll, filterScroll, shapesScroll, textScroll, brushScroll)
        for (scrollView in horizontalScrollViews) {
            scrollView.isHorizontalScrollBarEnabled = false
        }
        // These four use system families, so no font file is loaded for them.
        fontButton1.typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
        fontButton2.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        fontButton3.typeface = Typeface.create("sans-serif", Typeface.BOLD)
        fontButton4.typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
        // Paths are relative to the app's `assets` folder. Several shape buttons below bind the
        // same file, and each call is independent of the others.
        TypefaceBinder.bindTypeface(this, "fonts/air_americana.ttf", fontButton5)
        TypefaceBinder.bindTypeface(this, "fonts/azonix.otf", fontButton6)
        TypefaceBinder.bindTypeface(this, "fonts/bevan.ttf", fontButton7)
        TypefaceBinder.bindTypeface(this, "fonts/bodrum.ttf", fontButton8)
        TypefaceBinder.bindTypeface(this, "fonts/bebas_light.otf", fontButton9)
        TypefaceBinder.bindTypeface(this, "fonts/bebas_regular.otf", fontButton10)
        TypefaceBinder.bindTypeface(this, "fonts/bebas_bold.otf", fontButton11)
        TypefaceBinder.bindTypeface(this, "fonts/fulbo_argenta.otf", fontButton12)
        TypefaceBinder.bindTypeface(this, "fonts/courier_new_bold.ttf", fontButton13)
        TypefaceBinder.bindTypeface(this, "fonts/courier_new.ttf", fontButton14)
        TypefaceBinder.bindTypeface(this, "fonts/dosis_bold.ttf", fontButton15)
        TypefaceBinder.bindTypeface(this, "fonts/dosis_medium.ttf", fontButton16)
        TypefaceBinder.bindTypeface(this, "fonts/vidaloka.ttf", fontButton17)
        TypefaceBinder.bindTypeface(this, "fonts/futura_bold.ttf", fontButton18)
        TypefaceBinder.bindTypeface(this, "fonts/futura.ttf", fontButton19)
        TypefaceBinder.bindTypeface(this, "fonts/franks.ttf", fontButton20)
        TypefaceBinder.bindTypeface(this, "fonts/double_feature.ttf", fontButton21)
        TypefaceBinder.bindTypeface(this, "fonts/creepster.ttf", fontButton22)
        TypefaceBinder.bindTypeface(this, "fonts/marker.ttf", fontButton23)
        TypefaceBinder.bindTypeface(this, "fonts/graffiti.ttf", fontButton24)
        TypefaceBinder.bindTypeface(this, "fonts/rustico.otf", fontButton25)
        TypefaceBinder.bindTypeface(this, "fonts/underwood.ttf", fontButton26)
        TypefaceBinder.bindTypeface(this, "fonts/short_baby.ttf", fontButton27)
        TypefaceBinder.bindTypeface(this, "fonts/rembank.otf", fontButton28)
        TypefaceBinder.bindTypeface(this, "fonts/grand_hotel.ttf", fontButton29)
        TypefaceBinder.bindTypeface(this, "fonts/yesteryear.ttf", fontButton30)
        TypefaceBinder.bindTypeface(this, "fonts/variane_script.ttf", fontButton31)
        TypefaceBinder.bindTypeface(this, "fonts/indie_flower.ttf", fontButton32)
        TypefaceBinder.bindTypeface(this, "fonts/crystal.ttf", fontButton33)
        TypefaceBinder.bindTypeface(this, "fonts/lcd_phone.ttf", fontButton34)
        TypefaceBinder.bindTypeface(this, "fonts/lcd_solid.ttf", fontButton35)
        TypefaceBinder.bindTypeface(this, "fonts/library.otf", fontButton36)
        TypefaceBinder.bindTypeface(this, "fonts/monoton.ttf", fontButton37)
        TypefaceBinder.bindTypeface(this, "fonts/new_rocker.ttf", fontButton38)
        TypefaceBinder.bindTypeface(this, "fonts/cloister.ttf", fontButton39)
        TypefaceBinder.bindTypeface(this, "fonts/hacked.ttf", fontProButton1)
        TypefaceBinder.bindTypeface(this, "fonts/games.ttf", fontProButton2)
        TypefaceBinder.bindTypeface(this, "fonts/brittany.ttf", fontProButton3)
        TypefaceBinder.bindTypeface(this, "fonts/bukhari.ttf", fontProButton4)
        TypefaceBinder.bindTypeface(this, "fonts/ride_the_fader.ttf", fontProButton5)
        TypefaceBinder.bindTypeface(this, "fonts/shatterbox.ttf", fontProButton6)
        TypefaceBinder.bindTypeface(this, "fonts/spa.ttf", fontProButton7)
        TypefaceBinder.bindTypeface(this, "fonts/squa.ttf", fontProButton8)
        TypefaceBinder.bindTypeface(this, "fonts/storm.ttf", fontProButton9)
        TypefaceBinder.bindTypeface(this, "fonts/big_splash.ttf", fontProButton10)
        TypefaceBinder.bindTypeface(this, "fonts/pressstart.ttf", fontProButton11)
        TypefaceBinder.bindTypeface(this, "fonts/guifx.ttf", fontShapeButton1)
        TypefaceBinder.bindTypeface(this, "fonts/guifx.ttf", fontShapeButton2)
        TypefaceBinder.bindTypeface(this, "fonts/websymbols.otf", fontShapeButton3)
        TypefaceBinder.bindTypeface(this, "fonts/tombats.ttf", fontShapeButton4)
        TypefaceBinder.bindTypeface(this, "fonts/vehicular.ttf", fontShapeButton5)
        TypefaceBinder.bindTypeface(this, "fonts/october.ttf", fontShapeButton6)
        TypefaceBinder.bindTypeface(this, "fonts/october.ttf", fontShapeButton7)
        TypefaceBinder.bindTypeface(this, "fonts/october.ttf", fontShapeButton8)
        TypefaceBinder.bindTypeface(this, "fonts/efon.ttf", fontShapeButton9)
        TypefaceBinder.bindTypeface(this, "fonts/efon.ttf", fontShapeButton10)
        TypefaceBinder.bindTypeface(this, "fonts/efon.ttf", fontShapeButton11)
        TypefaceBinder.bindTypeface(this, "fonts/efon.ttf", fontShapeButton12)
        TypefaceBinder.bindTypeface(this, "fonts/efon.ttf", fontShapeButton13)
        TypefaceBinder.bindTypeface(this, "fonts/evilz.ttf", fontShapeButton14)
        TypefaceBinder.bindTypeface(this, "fonts/evilz.ttf", fontShapeButton15)
        TypefaceBinder.bindTypeface(this, "fonts/evilz.ttf", fontShapeButton16)
        TypefaceBinder.bindTypeface(this, "fonts/evilz.ttf", fontShapeButton17)
        TypefaceBinder.bindTypeface(this, "fonts/evilz.ttf", fontShapeButton18)
        TypefaceBinder.bindTypeface(this, "fonts/aqua.ttf", fontShapeButton19)
        TypefaceBinder.bindTypeface(this, "fonts/aqua.ttf", fontShapeButton20)
        TypefaceBinder.bindTypeface(this, "fonts/aqua.ttf", fontShapeButton21)
        TypefaceBinder.bindTypeface(this, "fonts/tropicana.ttf", fontShapeButton22)
        TypefaceBinder.bindTypeface(this, "fonts/wwfantasy.ttf", fontShapeButton23)
        TypefaceBinder.bindTypeface(this, "fonts/wwfantasy.ttf", fontShapeButton24)
        TypefaceBinder.bindTypeface(this, "fonts/my70s.ttf", fontShapeButton25)
        TypefaceBinder.bindTypeface(this, "fonts/sugar.ttf", fontShapeButton26)
        TypefaceBinder.bindTypeface(this, "fonts/retromoticons.ttf", fontShapeButton27)
        TypefaceBinder.bindTypeface(this, "fonts/symbols1.ttf", fontShapeIconButton1)
        TypefaceBinder.bindTypeface(this, "fonts/wwfreebie.ttf", fontShapeIconButton2)
        TypefaceBinder.bindTypeface(this, "fonts/donjoni.ttf", fontShapeIconButton3)
        TypefaceBinder.bindTypeface(this, "fonts/recreation.ttf", fontShapeIconButton4)
        TypefaceBinder.bindTypeface(this, "fonts/dingbats.ttf", fontShapeIconButton5)
        // Indexed in parallel with `filterButtons` in the styling loop below. Both need 14 entries
        // in the same order, or a button gets the wrong colour or the index runs past the end. A
        // null entry makes the `!!` there throw.
        paletteColors = arrayOf<Int?>(redColor, pinkColor, hotPinkColor, magentaColor, purpleColor, blueColor, skyColor, cyanColor, mintColor, greenColor, limeColor, yellowColor, orangeColor, redOrangeColor)
        // `ffMoreButton` stays in the list although it is hidden, so it is still rounded and is
        // still bound to `ImageClickBinder` code 22.
        ffButtons = arrayOf<ImageButton?>(ffStarterButton, ffMarsButton, ffForestButton, ffOceanButton, ffIndigoButton, ffUvButton, ffLimeButton, ffOrangeButton, ffBbButton, ffSunsetButton, ffDustButton, ffSkyButton, ffGrayButton, ffSnowButton, ffCustomButton, ffMoreButton)
        for (button in ffButtons) {
            // The arrays are typed nullable, so `!!` is needed to call the helper. Every element
            // is read from a `lateinit` field that is already set, so it never fires here.
            roundImageButtonCorners(button!!)
        }
        ffxButtons = arrayOf<ImageButton?>(ffxClearButton, ffxSmartButton, ffxFxButton, ffxGradientButton, ffxSolidButton, ffxTvButton, ffxGradientXButton, ffxSmartXButton, ffxAuroraButton)
        for (button in ffxButtons) {
            roundImageButtonCorners(button!!)
        }
        fTextButtons = arrayOf<ImageButton?>(fTextEffectButton, fTextBannerButton, fTextStrokeButton, fTextSolidButton, fTextWhiteButton, fTextGlowButton, fTextPlayerButton, fTextNotiButton)
        for (button in fTextButtons) {
            roundImageButtonCorners(button!!)
        }
        fShapeButtons = arrayOf<ImageButton?>(fShapeVectorButton, fShapeGlowButton, fShapeSolidButton, fShapeWhiteButton)
        for (button in fShapeButtons) {
            roundImageButtonCorners(button!!)
        }
        // Every button here gets an identical `EditorClickListener4(this, 0)`. The only thing
        // telling them apart is the clicked view, not the position in this array. The tutorial
        // button is included.
        fontShapeButtons = arrayOf<Button?>(fontShapeButton1, fontShapeButton2, fontShapeButton3, fontShapeIconButton1, fontShapeIconButton2, fontShapeIconButton3, fontShapeIconButton4, fontShapeIconButton5, fontShapeButton4, fontShapeButton5, fontShapeButton6, fontShapeButton7, fontShapeButton8, fontShapeButton9, fontShapeButton10, fontShapeButton11, fontShapeButton12, fontShapeButton13, fontShapeButton14, fontShapeButton15, fontShapeButton16, fontShapeButton17, fontShapeButton18, fontShapeButton19, fontShapeButton20, fontShapeButton21, fontShapeButton22, fontShapeButton23, fontShapeButton24, fontShapeButton25, fontShapeButton26, fontShapeButton27, fShapeTutorialButton)
        for (button in fontShapeButtons) {
            setButtonStroke(button!!)
            button.setOnClickListener(EditorClickListener4(this, 0))
        }
        styleButtons = arrayOf<Button?>(filterCsButton1, filterCsButton2, filterCsButton3, filterCsButton4, filterCsButton5, filterCsButton6, filterCsButton7, filterCsButton8, filterCsButton9)
        fxCsButtons = arrayOf<Button?>(fxCsButton1, fxCsButton2, fxCsButton3, fxCsButton4, fxCsButton5, fxCsButton6, fxCsButton7, fxCsButton8)
        filterButtons = arrayOf<Button?>(filterButton1, filterButton2, filterButton3, filterButton4, filterButton5, filterButton6, filterButton7, filterButton8, filterButton9, filterButton10, filterButton11, filterButton12, filterButton13, filterButton14)
        shapeCsButtons = arrayOf<Button?>(shapeCsButton1, shapeCsButton2, shapeCsButton3, shapeCsButton4, shapeCsButton5, shapeCsButton6, shapeCsButton7, shapeCsButton8, shapeCsButton9)
        // The array position is the index handed to the click binder, and 0 marks the shape group.
        // Reordering this array changes what each button does.
        for (i in shapeCsButtons.indices) {
            styleButton(shapeCsButtons[i]!!)
            IndexedClickBinder.bindIndexedClick(shapeCsButtons[i], this, i, 0)
        }
        // Pro fonts occupy positions 39–49 after the 39 regular fonts. Every button gets
        // `EditorClickListener3` with code 21, so the clicked view is what identifies the font.
        fontButtons = arrayOf<Button?>(fontButton1, fontButton2, fontButton3, fontButton4, fontButton5, fontButton6, fontButton7, fontButton8, fontButton9, fontButton10, fontButton11, fontButton12, fontButton13, fontButton14, fontButton15, fontButton16, fontButton17, fontButton18, fontButton19, fontButton20, fontButton21, fontButton22, fontButton23, fontButton24, fontButton25, fontButton26, fontButton27, fontButton28, fontButton29, fontButton30, fontButton31, fontButton32, fontButton33, fontButton34, fontButton35, fontButton36, fontButton37, fontButton38, fontButton39, fontProButton1, fontProButton2, fontProButton3, fontProButton4, fontProButton5, fontProButton6, fontProButton7, fontProButton8, fontProButton9, fontProButton10, fontProButton11)
        // These buttons are only styled here, and their clicks are bound one by one further down.
        // Position in this array does not decide the click code.
        brushButtons = arrayOf<ImageButton?>(eraserButton, brushEffectButton, brushPixelButton, brushBlurButton, brushSolidButton, brushWhiteButton, brushGlowButton, brushAurora1Button, brushAurora2Button, brushAurora3Button, brushAurora4Button, brushAurora5Button, brushAurora6Button, brushAurora7Button)
        for (button in brushButtons) {
            styleButton(button!!)
        }
        shapeButtons = arrayOf<ImageButton?>(shapeFrameButton, shapeLevelButton, shapeHalfButton, shapeOnelineButton, shapeEButton, shapeLinesButton, shapeLineButton, shapeXButton, shapeHeartButton, shapeRectButton, shapeRingButton, shapeTriangleButton, shapeSquareButton, shapePolyButton, shapeStarButton, shapeOvalButton, shapeWebButton, shapeWButton, shapeGridButton, shapeGrid2Button, shapeWaveTvButton, shapeWaveXButton, shapeWlButton, shapeWaveButton, shapeEqButton, shapeParticleButton, shapeRainButton, shapeRain2Button, shapeW2Button, shapeZButton)
        effectButtons = arrayOf<ImageButton?>(rotateButton, starButton, lengthButton, intervalButton, mirrorButton, highlightButton, strokeButton, countButton, radiusButton, inverseButton, generateButton, editTextButton, editText2Button, brushSizeButton, brushBlurIButton, clearBrushButton, cancelBrushButton, angleButton, brightnessButton, contrastButton, reverseButton, gridButton, glowModeButton)
        for (i in filterButtons.indices) {
            // Every filter button shares the background colour `darkColor` and takes its
            // own colour from the same index in `paletteColors`. The index is also the click code,
            // with 1 marking this group.
            styleFilterButton(filterButtons[i]!!, darkColor, paletteColors[i]!!)
            IndexedClickBinder.bindIndexedClick(filterButtons[i], this, i, 1)
        }
        for (i in fontButtons.indices) {
            styleButton(fontButtons[i]!!)
            // Code 21 is also used by `EditorToolbarClickListener` for `fxCsButton5` and by
            // `ImageClickBinder` for `brushEffectButton`. A code only has meaning together with
            // the class it is passed to.
            fontButtons[i]!!.setOnClickListener(EditorClickListener3(this, 21))
        }
        styleButton(openButton)
        styleButton(saveButton)
        styleButton(unlockButton)
        styleButton(unlockCustomButton)
        styleButton(unlockAuroraButton)
        styleButton(shapeTutorialButton)
        styleButton(brushTutorialButton)
        styleButton(bgButton)
        styleButton(likeButton)
        styleButton(layerButton)
        setLayoutCorners(mainLayout, false)
        setLayoutCorners(leftBar, true)
        setLayoutCorners(rightBar, true)
        setLayoutCorners(frameBar, true)
        setLayoutCorners(customBar, true)
        styleButton(ffTutorialButton)
        styleButton(ffxTutorialButton)
        styleButton(fTextTutorialButton)
        // The same intent is also handed to the open button's listener below.
        val intent = getIntent()
        // A shared image arrives in `Intent.EXTRA_STREAM`, and the `"imageUri"` extra is the
        // fallback. If neither is present, `!!` throws `NullPointerException`. If `"imageUri"`
        // holds another `Parcelable` type, the `as Uri` cast throws `ClassCastException`.
        var imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra<Parcelable>("imageUri")!! as Uri
        }
        setImageUri(imageUri)
        prepareEditor()
        if (!checkStoragePermission()) {
            finish()
            return
        }
        ImageLoadTask().execute()
        // `enablePendingPurchases()` is required by the Play Billing builder, which refuses to
        // build without it. `setListener(this)` makes this activity the receiver of purchase
        // updates, which is why it implements the billing listener interfaces.
        val newBuilder = BillingClient.newBuilder(this)
        newBuilder.enablePendingPurchases()
        newBuilder.setListener(this)
        val build = newBuilder.build()
        // Stored before `startConnection` so that the setup callback can read `billingClient`
        // through the activity.
        billingClient = build
        // The connection is asynchronous. `a` gets the setup result, and `b` is called if the
        // service disconnects later.
        build.startConnection(object : u0.c_2 {
            override fun a(billingResult: u0.e_2) {
                // Only a result of 0 goes on to query purchases and SKU details. Any other setup
                // result leaves the unlock flags and button texts as they were.
                if (billingResult.a == 0) {
                    Log.i(logTag, "Billing client successfully set up")
                    val activity = this@EditorActivity
                    if (!activity.billingClient.isReady) {
                        Log.e(activity.logTag, "queryPurchases: BillingClient is not ready")
                    }
                    // The query code below calls members of `BillingClientImpl` directly. This
                    // cast throws if the builder returns any other implementation.
                    val client = activity.billingClient as BillingClientImpl
                    val purchasesResult: Purchase.PurchasesResult
                    if (!client.isReady) {
                        purchasesResult = Purchase.PurchasesResult(l_2.l, null)
                    } else if (TextUtils.isEmpty("inapp")) {
                        v0.a_2.f("BillingClient", "Please provide a valid SKU type.")
                        purchasesResult = Purchase.PurchasesResult(l_2.f, null)
                    } else {
                        val future = client.h(com.android.billingclient.api.c_2(client, "inapp"), 5000L, null, client.c)
                        // Waits at most 5000 ms for the purchase query. A timeout or cancellation
                        // maps to `l_2.m`, and any other exception maps to `l_2.j`. Every fallback
                        // result is built with a null purchase list, which sends control to the
                        // "no existing purchases" branch below.
                        purchasesResult = try {
                            future.get(5000L, TimeUnit.MILLISECONDS) as Purchase.PurchasesResult
                        } catch (e: TimeoutException) {
                            Purchase.PurchasesResult(l_2.m, null)
                        } catch (e: CancellationException) {
                            Purchase.PurchasesResult(l_2.m, null)
                        } catch (e: Exception) {
                            Purchase.PurchasesResult(l_2.j, null)
                        }
                    }
                    val purchases = purchasesResult.a
                    // A null list and an empty list are treated the same. Both reset the three
                    // unlock buttons to their "unlock" texts instead of touching any unlock flag.
                    if (purchases != null && !purchases.isEmpty()) {
                        Log.i(activity.logTag, "Existing purchases: " + purchasesResult.a)
                        // A purchase is tested against the SKUs in a fixed order (aurora, custom,
                        // pro), and `continue` stops at the first match. So one purchase unlocks
                        // at most one feature, while several purchases can each unlock a different
                        // one. The flags are only ever set to true here, so unlocks add up and are
                        // never withdrawn.
                        for (purchase in purchasesResult.a!!) {
                            if (purchase.c().contains(activity.skuAurora)) {
                                activity.isAuroraUnlocked = true
                                activity.hideAuroraButton()
                                continue
                            }
                            if (purchase.c().contains(activity.skuCustom)) {
                                activity.isCustomUnlocked = true
                                activity.hideCustomButton()
                                continue
                            }
                            if (purchase.c().contains(activity.skuPlus)) {
                                activity.isProUnlocked = true
                                activity.hideUnlockButton()
                            }
                        }
                        // Constant conditions: these resets never run
                        if (1 == 0) {
                            activity.unlockButton.setText(R.string.unlock_pro)
                        }
                        if (1 == 0) {
                            activity.unlockCustomButton.setText(R.string.unlock_custom)
                        }
                        if (1 == 0) {
                            activity.unlockAuroraButton.setText(R.string.unlock_aurora)
                        }
                    } else {
                        Log.i(activity.logTag, "No existing in app purchases found.")
                        // Texts are reset only when no purchases are found. When purchases exist,
                        // unlocked features are handled by the `onXUnlocked` calls above, and the
                        // other buttons keep their current text.
                        activity.unlockButton.setText(R.string.unlock_pro)
                        activity.unlockCustomButton.setText(R.string.unlock_custom)
                        activity.unlockAuroraButton.setText(R.string.unlock_aurora)
                    }
                    val activity1 = this@EditorActivity
                    // The order is pro, custom, aurora.
                    val skuList = ArrayList<String>()
                    skuList.add(activity1.skuPlus)
                    skuList.add(activity1.skuCustom)
                    skuList.add(activity1.skuAurora)
                    val skus = ArrayList(skuList)
                    val listener = SkuDetailsListener(activity1)
                    val client1 = activity1.billingClient as BillingClientImpl
                    val result: u0.e_2
                    if (!client1.isReady) {
                        result = l_2.l
                    } else if (TextUtils.isEmpty("inapp")) {
                        v0.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.")
                        result = l_2.f
                    } else {
                        val skuParams = ArrayList<u0.m_2>()
                        for (sku in skus) {
                            // One empty SKU throws out of the setup callback and abandons the
                            // whole details query. That includes a `skuPlus`, `skuCustom` or
                            // `skuAurora` still holding an empty value.
                            if (TextUtils.isEmpty(sku)) {
                                throw IllegalArgumentException("SKU must be set.")
                            }
                            skuParams.add(u0.m_2(sku))
                        }
                        // A non-null return from `h` ends the callback here, with the SKU details
                        // query given 30000 ms. A null return falls through, and `client1.g()` is
                        // reported to the listener with no details.
                        if (client1.h(u0.p_2(client1, "inapp", skuParams, listener), 30000L, u0.i_2(listener), client1.e()) != null) {
                            return
                        }
                        result = client1.g()
                    }
                    // Reached on the not-ready path and on the fall-through path, so on both of
                    // them `SkuDetailsListener` hears exactly one direct result with null details.
                    listener.a(result, null)
                }
            }

            override fun b() {
                // Only logged; nothing here reconnects. After a disconnect, the `isReady` checks
                // in this class see a client that is not ready.
                Log.i(logTag, "Billing service disconnected")
            }
        })
        // Both detectors take this activity as their context, and their listeners are created
        // fresh here.
        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())
        gestureDetector = GestureDetector(this, GestureScrollListener())
        openButton.setOnClickListener(OptionClickListener(this, intent))
        // These numbers are not unique across listener classes: 26 appears here with
        // `EditorClickListener` and with `OverlayClickBinder` for `moveButton`. Changing a code
        // reassigns the action without any compile error.
        shapeTutorialButton.setOnClickListener(EditorClickListener2(this, 12))
        ffTutorialButton.setOnClickListener(EditorClickListener2(this, 23))
        ffxTutorialButton.setOnClickListener(EditorClickListener(this, 4))
        fTextTutorialButton.setOnClickListener(EditorClickListener(this, 15))
        fShapeTutorialButton.setOnClickListener(EditorClickListener(this, 26))
        brushTutorialButton.setOnClickListener(EditorClickListener4(this, 11))
        // The button was hidden in the lookup above but is still bound, so showing it again
        // restores its action without further wiring.
        ImageClickBinder.bindImageClick(this, 22, ffMoreButton)
        OverlayClickBinder.bindOverlayClick(this, 3, layerButton)
        OverlayClickBinder.bindOverlayClick(this, 14, hideBarButton)
        OverlayClickBinder.bindOverlayClick(this, 25, gestureButton)
        OverlayClickBinder.bindOverlayClick(this, 26, moveButton)
        OverlayClickBinder.bindOverlayClick(this, 27, bgButton)
        OverlayClickBinder.bindOverlayClick(this, 28, frameColor1Button)
        OverlayClickBinder.bindOverlayClick(this, 29, frameColor2Button)
        TextClickBinder.bindTextClick(this, 0, frameColor3Button)
        TextClickBinder.bindTextClick(this, 1, frameColor4Button)
        TextClickBinder.bindTextClick(this, 2, frameColor5Button)
        TextClickBinder.bindTextClick(this, 3, frameColor6Button)
        TextClickBinder.bindTextClick(this, 4, frameOkButton)
        TextClickBinder.bindTextClick(this, 5, customOkButton)
        redSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress change, including programmatic `setProgress` calls, because
            // `fromUser` is ignored. Progress must stay within 0–255: `Color.argb` packs the
            // channels by shifting, so a larger value spills into the neighbouring channel.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                colorRed = progress
                redValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                // The colour is applied only when the drag ends, so `RenderTask` starts once
                // per drag and not once per progress step. Example: red 255, green 128, blue 0
                // gives 0xFFFF8000.
                val argb = Color.argb(255, colorRed, colorGreen, colorBlue)
                // `colorTarget` selects what the colour is applied to. Any value other than
                // `"11"`, `"12"`, `"13"` or `"frame"` only clears `isLocked`.
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        // It is reset to black before `applyCustomColors()` every time one of the
                        // three custom colours changes.
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "frame" -> {
                        // Rebuilds the frame from the same three components as `argb` above. `!!`
                        // throws if `createColorBitmap` returns null, and in that case neither the
                        // image view nor `isLocked` is updated.
                        frameBitmap = createColorBitmap(Color.argb(255, colorRed, colorGreen, colorBlue))!!
                        mainImageView.setImageBitmap(frameBitmap)
                    }
                }
                // Cleared only after the apply step, so `isLocked` is true from touch start until
                // the new colour has been handed off. If anything above throws, it stays true.
                isLocked = false
            }
        })
        // Same stop-handling as the red bar, with only the channel changed. Any change to the
        // targets must be made in all three listeners or they will disagree.
        greenSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                colorGreen = progress
                greenValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                val argb = Color.argb(255, colorRed, colorGreen, colorBlue)
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "frame" -> {
                        frameBitmap = createColorBitmap(Color.argb(255, colorRed, colorGreen, colorBlue))!!
                        mainImageView.setImageBitmap(frameBitmap)
                    }
                }
                isLocked = false
            }
        })
        // Same stop-handling as the red and green bars, feeding the blue channel into
        // `colorBlue`.
        blueSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                colorBlue = progress
                blueValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                val argb = Color.argb(255, colorRed, colorGreen, colorBlue)
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        renderedAccentColor = Color.BLACK
                        applyCustomColors()
                        RenderTask().execute()
                    }
                    "frame" -> {
                        frameBitmap = createColorBitmap(Color.argb(255, colorRed, colorGreen, colorBlue))!!
                        mainImageView.setImageBitmap(frameBitmap)
                    }
                }
                isLocked = false
            }
        })
        // Codes 6–9 of `EditorClickListener3` drive the three unlock buttons and saving. Code 21
        // of the same class belongs to the font buttons.
        unlockButton.setOnClickListener(EditorClickListener3(this, 6))
        unlockCustomButton.setOnClickListener(EditorClickListener3(this, 7))
        unlockAuroraButton.setOnClickListener(EditorClickListener3(this, 8))
        saveButton.setOnClickListener(EditorClickListener3(this, 9))
        TextClickBinder.bindTextClick(this, 10, likeButton)
        TextClickBinder.bindTextClick(this, 11, colorButton)
        TextClickBinder.bindTextClick(this, 12, ffStarterButton)
        TextClickBinder.bindTextClick(this, 13, ffMarsButton)
        TextClickBinder.bindTextClick(this, 14, ffForestButton)
        TextClickBinder.bindTextClick(this, 15, ffOceanButton)
        TextClickBinder.bindTextClick(this, 16, ffIndigoButton)
        TextClickBinder.bindTextClick(this, 17, ffUvButton)
        TextClickBinder.bindTextClick(this, 18, ffLimeButton)
        TextClickBinder.bindTextClick(this, 19, ffOrangeButton)
        TextClickBinder.bindTextClick(this, 20, ffBbButton)
        // Code 21 is skipped in this run, and no button in this method is bound to it through
        // `TextClickBinder`.
        TextClickBinder.bindTextClick(this, 22, ffSunsetButton)
        TextClickBinder.bindTextClick(this, 23, ffDustButton)
        TextClickBinder.bindTextClick(this, 24, ffSkyButton)
        TextClickBinder.bindTextClick(this, 25, ffGrayButton)
        TextClickBinder.bindTextClick(this, 26, ffSnowButton)
        TextClickBinder.bindTextClick(this, 27, ffCustomButton)
        TextClickBinder.bindTextClick(this, 28, colorIndicator1)
        TextClickBinder.bindTextClick(this, 29, colorIndicator2)
        ToolbarClickBinder.bindToolbarClick(this, 0, colorIndicator3)
        ToolbarClickBinder.bindToolbarClick(this, 1, shapesButton)
        ToolbarClickBinder.bindToolbarClick(this, 2, fShapeVectorButton)
        ToolbarClickBinder.bindToolbarClick(this, 3, fShapeSolidButton)
        ToolbarClickBinder.bindToolbarClick(this, 4, fShapeWhiteButton)
        ToolbarClickBinder.bindToolbarClick(this, 5, fShapeGlowButton)
        ToolbarClickBinder.bindToolbarClick(this, 6, shapeFrameButton)
        ToolbarClickBinder.bindToolbarClick(this, 7, shapeLevelButton)
        ToolbarClickBinder.bindToolbarClick(this, 8, shapeHalfButton)
        ToolbarClickBinder.bindToolbarClick(this, 9, shapeLinesButton)
        ToolbarClickBinder.bindToolbarClick(this, 10, shapeOnelineButton)
        ToolbarClickBinder.bindToolbarClick(this, 11, shapeEButton)
        // Code 12 is skipped, as is 23 before `shapeWButton`. Neither is bound to a button through
        // `ToolbarClickBinder` in this method.
        ToolbarClickBinder.bindToolbarClick(this, 13, shapeLineButton)
        ToolbarClickBinder.bindToolbarClick(this, 14, shapeXButton)
        ToolbarClickBinder.bindToolbarClick(this, 15, shapeHeartButton)
        ToolbarClickBinder.bindToolbarClick(this, 16, shapeRectButton)
        ToolbarClickBinder.bindToolbarClick(this, 17, shapeRingButton)
        ToolbarClickBinder.bindToolbarClick(this, 18, shapeTriangleButton)
        ToolbarClickBinder.bindToolbarClick(this, 19, shapeSquareButton)
        ToolbarClickBinder.bindToolbarClick(this, 20, shapePolyButton)
        ToolbarClickBinder.bindToolbarClick(this, 21, shapeStarButton)
        ToolbarClickBinder.bindToolbarClick(this, 22, shapeOvalButton)
        ToolbarClickBinder.bindToolbarClick(this, 24, shapeWButton)
        ToolbarClickBinder.bindToolbarClick(this, 25, shapeGridButton)
        ToolbarClickBinder.bindToolbarClick(this, 26, shapeGrid2Button)
        ToolbarClickBinder.bindToolbarClick(this, 27, shapeWebButton)
        ToolbarClickBinder.bindToolbarClick(this, 28, shapeWaveTvButton)
        ToolbarClickBinder.bindToolbarClick(this, 29, shapeWaveXButton)
        EditorClickBinder.bindEditorClick(this, 0, shapeWlButton)
        EditorClickBinder.bindEditorClick(this, 1, shapeWaveButton)
        EditorClickBinder.bindEditorClick(this, 2, shapeEqButton)
        EditorClickBinder.bindEditorClick(this, 3, shapeParticleButton)
        // Codes 4 and 15 are skipped in this `EditorClickBinder` run. Neither is bound to a button
        // here.
        EditorClickBinder.bindEditorClick(this, 5, shapeRainButton)
        EditorClickBinder.bindEditorClick(this, 6, shapeRain2Button)
        EditorClickBinder.bindEditorClick(this, 7, shapeW2Button)
        EditorClickBinder.bindEditorClick(this, 8, shapeZButton)
        EditorClickBinder.bindEditorClick(this, 9, inverseButton)
        EditorClickBinder.bindEditorClick(this, 10, generateButton)
        EditorClickBinder.bindEditorClick(this, 11, radiusButton)
        EditorClickBinder.bindEditorClick(this, 12, strokeButton)
        EditorClickBinder.bindEditorClick(this, 13, rotateButton)
        EditorClickBinder.bindEditorClick(this, 14, countButton)
        EditorClickBinder.bindEditorClick(this, 16, intervalButton)
        EditorClickBinder.bindEditorClick(this, 17, lengthButton)
        EditorClickBinder.bindEditorClick(this, 18, starButton)
        EditorClickBinder.bindEditorClick(this, 19, sliderOkButton)
        EditorClickBinder.bindEditorClick(this, 20, brushSizeButton)
        EditorClickBinder.bindEditorClick(this, 21, brushBlurIButton)
        EditorClickBinder.bindEditorClick(this, 22, cancelBrushButton)
        EditorClickBinder.bindEditorClick(this, 23, clearBrushButton)
        EditorClickBinder.bindEditorClick(this, 24, brightnessButton)
        EditorClickBinder.bindEditorClick(this, 25, contrastButton)
        ImageClickBinder.bindImageClick(this, 1, reverseButton)
        ImageClickBinder.bindImageClick(this, 2, angleButton)
        ImageClickBinder.bindImageClick(this, 3, gridButton)
        ImageClickBinder.bindImageClick(this, 4, glowModeButton)
        ImageClickBinder.bindImageClick(this, 5, highlightButton)
        ImageClickBinder.bindImageClick(this, 6, mirrorButton)
        ImageClickBinder.bindImageClick(this, 7, editTextButton)
        ImageClickBinder.bindImageClick(this, 8, editText2Button)
        ImageClickBinder.bindImageClick(this, 9, textButton)
        ImageClickBinder.bindImageClick(this, 10, fTextEffectButton)
        ImageClickBinder.bindImageClick(this, 12, fTextBannerButton)
        ImageClickBinder.bindImageClick(this, 13, fTextStrokeButton)
        ImageClickBinder.bindImageClick(this, 14, fTextSolidButton)
        ImageClickBinder.bindImageClick(this, 15, fTextWhiteButton)
        ImageClickBinder.bindImageClick(this, 16, fTextGlowButton)
        ImageClickBinder.bindImageClick(this, 17, fTextPlayerButton)
        ImageClickBinder.bindImageClick(this, 18, fTextNotiButton)
        ImageClickBinder.bindImageClick(this, 19, brushButton)
        ImageClickBinder.bindImageClick(this, 20, eraserButton)
        ImageClickBinder.bindImageClick(this, 21, brushEffectButton)
        // Code 22 in this binder belongs to `ffMoreButton`, bound earlier, which is why the run
        // jumps from 21 to 23.
        ImageClickBinder.bindImageClick(this, 23, brushPixelButton)
        ImageClickBinder.bindImageClick(this, 24, brushBlurButton)
        ImageClickBinder.bindImageClick(this, 25, brushSolidButton)
        ImageClickBinder.bindImageClick(this, 26, brushWhiteButton)
        ImageClickBinder.bindImageClick(this, 27, brushGlowButton)
        ImageClickBinder.bindImageClick(this, 28, brushAurora1Button)
        ImageClickBinder.bindImageClick(this, 29, brushAurora2Button)
        OverlayClickBinder.bindOverlayClick(this, 0, brushAurora3Button)
        OverlayClickBinder.bindOverlayClick(this, 1, brushAurora4Button)
        OverlayClickBinder.bindOverlayClick(this, 2, brushAurora5Button)
        // Code 3 of `OverlayClickBinder` is `layerButton`, bound earlier, and 14 is
        // `hideBarButton`. Reusing either here would give two buttons the same action.
        OverlayClickBinder.bindOverlayClick(this, 4, brushAurora6Button)
        OverlayClickBinder.bindOverlayClick(this, 5, brushAurora7Button)
        OverlayClickBinder.bindOverlayClick(this, 6, fxButton)
        OverlayClickBinder.bindOverlayClick(this, 7, ffxClearButton)
        OverlayClickBinder.bindOverlayClick(this, 8, ffxFxButton)
        OverlayClickBinder.bindOverlayClick(this, 9, ffxGradientButton)
        OverlayClickBinder.bindOverlayClick(this, 10, ffxSmartButton)
        OverlayClickBinder.bindOverlayClick(this, 11, ffxSmartXButton)
        OverlayClickBinder.bindOverlayClick(this, 12, ffxGradientXButton)
        OverlayClickBinder.bindOverlayClick(this, 13, ffxSolidButton)
        OverlayClickBinder.bindOverlayClick(this, 15, ffxTvButton)
        OverlayClickBinder.bindOverlayClick(this, 16, ffxAuroraButton)
        // The code is N + 16 for `fxCsButtonN`: `fxCsButton1` is 17 and `fxCsButton8` is 24.
        // Adding a ninth button continues the pattern at 25.
        fxCsButton1.setOnClickListener(EditorToolbarClickListener(this, 17))
        fxCsButton2.setOnClickListener(EditorToolbarClickListener(this, 18))
        fxCsButton3.setOnClickListener(EditorToolbarClickListener(this, 19))
        fxCsButton4.setOnClickListener(EditorToolbarClickListener(this, 20))
        fxCsButton5.setOnClickListener(EditorToolbarClickListener(this, 21))
        fxCsButton6.setOnClickListener(EditorToolbarClickListener(this, 22))
        fxCsButton7.setOnClickListener(EditorToolbarClickListener(this, 23))
        fxCsButton8.setOnClickListener(EditorToolbarClickListener(this, 24))
    }



    var shapeSize = 0f
    var lineMode = 0



    var red = 0
    var green = 0
    var blue = 0



    /**
     * updateToolButtons only ever sets this to true and never back to false. An effect whose
     * branch does not touch it keeps the previous effect's value.
     */
    var canScroll = false


    // Returns the cached overlay if present, otherwise a grayscale copy of the bitmap
    fun desaturate(bitmap: Bitmap): Bitmap {
        val opaqueBitmap = this.overlayBitmap
        // A non-null overlay wins over the input bitmap, so the input is ignored until the overlay
        // is cleared.
        if (opaqueBitmap != null) return opaqueBitmap
        val bmpGrayScale = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            // On any other failure the original, still colored bitmap is returned.
            return bitmap
        }
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(colorMatrix)
        val paint = Paint()
        paint.setColorFilter(filter)
        val canvas = Canvas(bmpGrayScale)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bmpGrayScale
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Gestures and the re-render are skipped unless scrolling or controls are enabled, but the
        // event is still consumed.
        if (canScroll || controlsVisible) {
            when (ev.action) {
                // A render runs once per finger lift, not on every move.
                MotionEvent.ACTION_UP -> {
                    RenderTask().execute()
                }
            }
            gestureDetector.onTouchEvent(ev)
            scaleGestureDetector.onTouchEvent(ev)
        }
        return true
    }


    fun drawNotiBanner() {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        val size = strokeWidth2
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // RGB_565 has no alpha, so with this fallback the area outside the stroke is opaque
            // black instead of transparent.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        // Corners are rounded with a 100 px radius, so small shapes lose most of their straight
        // edges.
        paint.pathEffect = CornerPathEffect(100f)
        val path = Path()
        // Four points make a rectangle 6×size wide and 2×size tall, centered on the offset point;
        // size 10 gives 60×20.
        path.moveTo(centerX - size * 3, centerY - 1 * size) // точка Е
        path.lineTo(centerX + size * 3, centerY - 1 * size) // точка D
        path.lineTo(centerX + size * 3, centerY + 1 * size) // точка С
        path.lineTo(centerX - size * 3, centerY + 1 * size) // точка B
        path.close()
        // Rotation is in degrees around the shifted center, so the shape turns in place.
        if (rotation != 0f) {
            val rotateMatrix = Matrix()
            rotateMatrix.setRotate(rotation, centerX, centerY)
            path.transform(rotateMatrix)
        }
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    // Picks random channels and forces one of them to full intensity, cycling blue, red, green
    fun randomizeColor() {
        val rand = Random()
        // nextInt(255) yields 0..254, so only the forced channel reaches 255.
        red = rand.nextInt(255)
        green = rand.nextInt(255)
        blue = rand.nextInt(255)
        // Any phase outside 0..2 forces no channel and leaves the phase unchanged.
        when (colorPhase) {
            0 -> {
                blue = 255
                colorPhase = 1
            }
            1 -> {
                red = 255
                colorPhase = 2
            }
            2 -> {
                green = 255
                colorPhase = 0
            }
        }
    }

    fun createColorBitmap(color: Int): Bitmap? {
        val anotherLayer = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            // Null means the activity is already finishing, so callers should stop drawing.
            return null
        }
        val layerCanvas = Canvas(anotherLayer)
        layerCanvas.drawColor(color)
        return anotherLayer
    }

    fun drawPixelGuide() {
        // Centered on the view and not on the offset, unlike drawNotiBanner.
        val centerX = width / 2f
        val centerY = height / 2f
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = defaultStrokeWidth
        val path = Path()
        // Equal radii give four vertices at 90° steps; baseRadius 200 puts each 20 px from the
        // center.
        val outerRadius = baseRadius / 10
        val innerRadius = baseRadius / 10
        val startAngle = 0.0
        val angleStep = Math.PI / 2
        val numPoints = 4
        path.moveTo(
            centerX + outerRadius * cos(startAngle).toFloat(),
            centerY + outerRadius * sin(startAngle).toFloat()
        )
        // The last step lands on 360°, back on the start point.
        for (i in 1..numPoints) {
            val angle = startAngle + i * angleStep
            val x = centerX + innerRadius * cos(angle).toFloat()
            val y = centerY + innerRadius * sin(angle).toFloat()
            path.lineTo(x, y)
        }
        path.close()
        val rotateMatrix = Matrix()
        // The 45° turn makes the diamond an axis-aligned square.
        rotateMatrix.setRotate(45f, centerX, centerY)
        path.transform(rotateMatrix)
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }


    var stateFlag = false
    lateinit var generateButton: ImageButton
    lateinit var toolScrollView: HorizontalScrollView
    var currentKey = ""

    // Shows the tool buttons that apply to the selected effect.
    fun updateToolButtons() {
        // Must run before the when. Apart from moveButton, the branches below only switch buttons
        // on, so any button a branch does not name keeps the state this call left it in.
        hideEffectButtons()
        moveMode = 0
        // The move icon is restored on every effect change, before any branch decides whether
        // moveButton is shown.
        ButtonIconBinder.setIcon(this, R.drawable.ic_move_xy, moveButton)
        // Every branch sets moveButton to VISIBLE or GONE explicitly. A new effect needs its own
        // branch here, or it gets only hideBarButton, the left bar and the gesture icon update.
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
        // Runs for every effectName, matched or not, so the left-bar toggle is always visible after
        // an effect change.
        hideBarButton.visibility = View.VISIBLE
        // Called only after every visibility and both flags have been set for the new effect.
        showLeftBar()
        updateGestureIcon()
    }



    // ======================== Поля (Геометрия/Параметры Рисования) ========================

    val backgroundColor: Int = 0xFF0F0F0F.toInt()
    var extraInt = 0


    // ======================== Поля (Эффекты/Режимы) ========================

    var flag = false
    var secondFlag: Boolean = false
    var colorMode: Int = 1

    // ======================== Поля (Настройки Glow/Blur) ========================

    val pickImageRequestCode = 2
    val maxSize = 101

    // ======================== Поля (UI/Интерфейс) ========================


    var lastOptionIndex = -1
    lateinit var progressIndicator: ProgressBar
    lateinit var secondButton: Button
    lateinit var thirdButton: Button
    lateinit var fourthButton: Button
    lateinit var secondImageButton: ImageButton
    lateinit var thirdImageButton: ImageButton
    lateinit var fifthImageButton: ImageButton
    lateinit var sliderCancelButton: ImageButton

    // ======================== Поля (Цвета/Окружение) ========================

    var sliderAccentColor = 0xFF00C7BE.toInt()
    val lineColor: Int = Color.GREEN
    val glowColor = 0x80FFFF00.toInt()

    // ======================== Методы (Отрисовка/Генерация Фигур) ========================

    fun createNotiBannerBitmap(): Bitmap? {
        // 1) Определяем центр холста + смещения
        val centerX = width  / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // RGB_565 takes half the memory of ARGB_8888 but has no alpha channel, so pixels left
            // undrawn are opaque rather than transparent.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            // Any other failure, such as a zero or negative width or height, shows the error and
            // finishes the activity. It then returns null without drawing.
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)

        // 3) Подготавливаем Paint для заливки фиксированным цветом
        val paint = Paint().apply {
            setColor(color)
            pathEffect = CornerPathEffect(100f) // скруглённые углы
        }

        // 4) Если blurRadius != 0 и maskType != 3, включаем MaskFilter
        if (blurRadius != 0f && maskType != 3) {
            // SOLID keeps the filled shape opaque and adds the blur only outside its edge.
            // maskType 3 draws without it.
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        // 5) Формируем путь в форме прямоугольника
        val path = Path().apply {
            // The rectangle is 6 × strokeWidth2 wide and 2 × strokeWidth2 tall, centred on the
            // shifted centre. The default 150 gives 900 × 300 px before the corners are rounded
            // with radius 100.
            moveTo(centerX - 3 * strokeWidth2, centerY - 1 * strokeWidth2)
            lineTo(centerX + 3 * strokeWidth2, centerY - 1 * strokeWidth2)
            lineTo(centerX + 3 * strokeWidth2, centerY + 1 * strokeWidth2)
            lineTo(centerX - 3 * strokeWidth2, centerY + 1 * strokeWidth2)
            close()
        }

        // 6) Если задан угол rotation, поворачиваем фигуру
        if (rotation != 0f) {
            val m = Matrix().apply { setRotate(rotation, centerX, centerY) }
            path.transform(m)
        }

        // 7) Рисуем фигуру
        canvas.drawPath(path, paint)

        return bitmap
    }

    fun drawPolygonStroke() {
        // 1) Центр холста + смещения
        val centerX = width  / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для сплошной обводки
        val paint = Paint().apply {
            setColor(color)
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
            pathEffect = CornerPathEffect(100f)
        }

        // 4) Формируем путь (четырёхугольник)
        val path = Path().apply {
            // The five points lie at 0°, 90°, 180°, 270° and 360° on a circle of radius
            // strokeWidth2. The last repeats the first, and the shape is a square standing on a
            // corner.
            moveTo(
                centerX + strokeWidth2 * cos(0.0).toFloat(),
                centerY + strokeWidth2 * sin(0.0).toFloat()
            )
            for (i in 1..4) {
                lineTo(
                    centerX + strokeWidth2 * cos(i * PI / 2).toFloat(),
                    centerY + strokeWidth2 * sin(i * PI / 2).toFloat()
                )
            }
            close()
        }

        // 5) Поворачиваем с дополнительным сдвигом в 45°
        val totalRotation = 45f + rotation
        // The extra 45° turns the square upright, and with the default 150 each side is about 212
        // px. The transform is skipped only when rotation is -45.
        if (totalRotation != 0f) {
            val m = Matrix().apply { setRotate(totalRotation, centerX, centerY) }
            path.transform(m)
        }

        // 6) Рисуем результат
        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    // Перекрашивает пиксели по красному каналу в двухступенчатый градиент: start → mid (0..127) и mid → end (128..255)
    fun applyColorGradient(
        pixels: IntArray,
        startRed: Int,
        startGreen: Int,
        startBlue: Int,
        midRed: Int,
        midGreen: Int,
        midBlue: Int,
        endRed: Int,
        endGreen: Int,
        endBlue: Int
    ): IntArray {
        val midR = midRed.toFloat()
        val startR = startRed.toFloat()
        val lowRangeR = midR - startR
        val highRangeR = endRed - midR
        // The step is the change per unit of red, so value * step in the loop gives
        // value * range / 127. Example: start 0 and mid 254 give a step of 2, and red 127 maps to
        // 127 * 2 = 254, the mid value. start == mid gives a step of 0, which keeps start.
        val lowStepR = lowRangeR / 127f
        // The upper half divides by 128 because red 128..255 becomes 1..128 after 127 is
        // subtracted. Example: mid 100 and end 228 give a range of 128 and a step of 1, so red
        // 255 maps to 128 * 1 + 100 = 228.
        val highStepR = highRangeR / 128f

        val midG = midGreen.toFloat()
        val startG = startGreen.toFloat()
        val lowRangeG = midG - startG
        val highRangeG = endGreen - midG
        val lowStepG = lowRangeG / 127f
        val highStepG = highRangeG / 128f

        val midB = midBlue.toFloat()
        val startB = startBlue.toFloat()
        val lowRangeB = midB - startB
        val highRangeB = endBlue - midB
        val lowStepB = lowRangeB / 127f
        val highStepB = highRangeB / 128f

        val pixelCount = height * width
        // The range is inclusive, so it runs one past the last pixel, and the check below skips
        // that index. pixels must hold at least width * height entries. They are rewritten in
        // place, so the returned array is the argument itself.
        for (i in 0..pixelCount) {
            if (i != height * width) {
                var red = Color.red(pixels[i])
                if (red <= 127) {
                    val value = red.toFloat()
                    // Only the red channel of the input picks the output colour. Input green and
                    // blue are ignored, and alpha is always forced to 255.
                    pixels[i] = Color.argb(
                        255,
                        (value * lowStepR + startR).toInt(),
                        (value * lowStepG + startG).toInt(),
                        (value * lowStepB + startB).toInt()
                    )
                } else {
                    red -= 127
                    val value = red.toFloat()
                    pixels[i] = Color.argb(
                        255,
                        (value * highStepR + midR).toInt(),
                        (value * highStepG + midG).toInt(),
                        (value * highStepB + midB).toInt()
                    )
                }
            }
        }
        return pixels
    }

    fun createPolygonBitmap(): Bitmap? {
        // 1) Центр холста + смещения
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для заливки фиксированным цветом
        val paint = Paint().apply {
            setColor(color)
            pathEffect = CornerPathEffect(100f) // скруглённые углы
        }

        // 4) Если blurRadius != 0 и maskType != 3, включаем MaskFilter
        if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }

        // 5) Формируем путь (четырёхугольник) из (strokeWidth2 * cos/sin)
        val path = Path().apply {
            // This is the same square as in drawPolygonStroke, filled instead of outlined and with
            // the optional blur.
            moveTo(
                centerX + strokeWidth2 * cos(0.0).toFloat(),
                centerY + strokeWidth2 * sin(0.0).toFloat()
            )
            for (i in 1..4) {
                lineTo(
                    centerX + strokeWidth2 * cos(i * (PI / 2)).toFloat(),
                    centerY + strokeWidth2 * sin(i * (PI / 2)).toFloat()
                )
            }
            close()
        }

        // 6) Поворачиваем с учётом дополнительного сдвига в 45°
        val totalRotation = 45f + rotation
        if (totalRotation != 0f) {
            val m = Matrix().apply { setRotate(totalRotation, centerX, centerY) }
            path.transform(m)
        }

        // 7) Рисуем фигуру
        canvas.drawPath(path, paint)
        return bitmap
    }

    fun drawRadial() {
        // 1) Вычисляем центр с учётом смещений (fxOffsetX, fxOffsetY)
        val cx = width  / 2f + fxOffsetX
        val cy = height / 2f + fxOffsetY

        // 2) Создаём Bitmap и Canvas
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)

        // 3) Paint для обводки
        val paint = Paint().apply {
            color = this@EditorActivity.color  // текущий цвет
            style = Paint.Style.STROKE
            // A stroke width of 0 would draw a one-pixel hairline, so it falls back to
            // defaultStrokeWidth.
            strokeWidth = if (this@EditorActivity.strokeWidth == 0f) {
                this@EditorActivity.defaultStrokeWidth
            } else {
                this@EditorActivity.strokeWidth
            }
        }

        // 4) Рисуем окружность
        canvas.drawCircle(cx, cy, baseRadius / 4, paint)

        // 5) Отображаем результат
        effectView.setImageBitmap(bitmap)
    }

    // Отправляет намерение с инстаграммом профиля
    fun openInstagramProfile() {
        val uri = Uri.parse("https://instagram.com/_u/example_account")
        val instaIntent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage limits the view intent to that one app. If it is not installed, startActivity
        // throws ActivityNotFoundException and the web address is opened instead.
        instaIntent.setPackage("com.instagram.android")

        try {
            startActivity(instaIntent)
        } catch (e: ActivityNotFoundException) {
            // Если Instagram не установлен, открываем в браузере
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://instagram.com/example_account")
            )
            startActivity(webIntent)
        }
    }

    fun setupSlider(max: Int, vis: Int, tag: String, min: Int) {
        currentParam = tag

        // 1) Создаём новый SeekBar
        val slider = SeekBar(this@EditorActivity).apply {
            // A SeekBar here always starts at 0, so the range is shifted down by min. Example: min
            // 2, max 101 and vis 50 give max 99 and progress 48. The listener adds min back.
            this.max = max - min
            progress = vis - min
            // Inside apply, rotation is the SeekBar's own View rotation, not the activity field.
            // 270° turns the bar vertical with its low end at the bottom.
            rotation = 270f  // вращение на 270°
        }

        // Устанавливаем те же LayoutParams, что и у текущего mainSeekBar
        slider.layoutParams = mainSeekBar.layoutParams

        // 2) Получаем accentColor из поля
        val accentColor = this.sliderAccentColor

        // 3) Формируем ColorStateList с одним цветом для состояний enabled / disabled
        val stateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(accentColor, accentColor)
        )

        // 4) Applying the color state list to both the thumb and track (progress) components
        slider.setThumbTintList(stateList)
        slider.setProgressTintList(stateList)

        // 5) Вешаем слушатель изменения значений
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs on every change while dragging. "rotate" stores 180 minus the value, so 0
            // gives 180 and 180 gives 0. "contrast" stores a tenth, so 15 gives alpha 1.5.
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                // Приводим к исходному диапазону (progress + min)
                val finalProgress = progressValue + min

                // В зависимости от tag устанавливаем соответствующие поля
                when (tag) {
                    "glow_control" -> blurRadius = finalProgress.toFloat()
                    "length" -> scaleFactor = finalProgress.toFloat()
                    "stroke" -> {
                        strokeWidth = finalProgress.toFloat()
                        if (effectName == "x") {
                            // lineCount 1 to 4 maps to lineMode 3, 13, 123 and 1234. Any other
                            // count leaves lineMode unchanged, and nothing changes unless
                            // effectName is "x".
                            when (lineCount) {
                                1 -> lineMode = 3
                                2 -> lineMode = 13
                                3 -> lineMode = 123
                                4 -> lineMode = 1234
                            }
                        }
                    }
                    "radius" -> cornerRadius = finalProgress.toFloat()
                    "rotate" -> rotation = 180f - finalProgress
                    "count" -> {
                        lineCount = finalProgress
                        if (effectName == "x") {
                            when (lineCount) {
                                1 -> lineMode = 3
                                2 -> lineMode = 13
                                3 -> lineMode = 123
                                4 -> lineMode = 1234
                            }
                        }
                    }
                    "interval" -> spacing = finalProgress.toFloat()
                    "scale"    -> {
                        strokeWidth2 = finalProgress.toFloat()
                        // scaleSize follows the scale value, so the two stay equal after each
                        // change.
                        scaleSize = strokeWidth2
                    }
                    "istar" -> innerRadius = finalProgress.toFloat()
                    "brush_blur" -> brushBlur = finalProgress.toFloat()
                    "brush_stroke" -> brushStroke = finalProgress.toFloat()
                    "brightness" -> brightness = finalProgress.toFloat()
                    "contrast" -> contrast = finalProgress / 10f
                }

                // Применяем эффект в зависимости от tag
                when (tag) {
                    "brush_blur", "brush_stroke" -> {
                        // The brush preview is redrawn on every change. With brushStroke 120 and
                        // brushBlur 10 the fill has radius 115, and the 30 px outline at radius
                        // 120 covers 105 to 135.
                        val bmp = try {
                            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        } catch (oom: OutOfMemoryError) {
                            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showErrorAndFinish()
                            // This return leaves onProgressChanged only.
                            return
                        }
                        val c = Canvas(bmp)
                        val p = Paint().apply { color = this@EditorActivity.color }

                        // заливаем круг: внутренний радиус = brushStroke - brushBlur/2
                        c.drawCircle(
                            width  / 2f + offsetX,
                            height / 2f + offsetY,
                            brushStroke  - brushBlur / 2f,
                            p
                        )

                        // обводка: strokeWidth = defaultStrokeWidth, radius = brushStroke
                        p.style = Paint.Style.STROKE
                        p.strokeWidth = defaultStrokeWidth
                        c.drawCircle(
                            width  / 2f + offsetX,
                            height / 2f + offsetY,
                            brushStroke ,
                            p
                        )

                        effectView.setImageBitmap(bmp)
                    }
                    "brightness", "contrast" -> {
                        // Яркость и контраст применяются при отпускании ползунка
                    }
                    else -> {
                        // Для всех остальных случаев – стандартный применение эффекта
                        refreshEffect()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // isLocked stays true from touch down until the release handler has started its
                // render.
                isLocked = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Если brush_blur / brush_stroke – запускаем свой метод
                // Иначе стандартный RenderTask
                if (tag == "brush_blur" || tag == "brush_stroke") {
                    // On release the glow is built by applyGlowPaint and shown from resultBitmap,
                    // replacing the quick preview.
                    applyGlowPaint()
                    effectView.setImageBitmap(resultBitmap)
                } else if (tag == "brightness" || tag == "contrast") {
                    // Brightness and contrast do no work while dragging. renderedAccentColor is reset to
                    // -1 before the single render on release.
                    renderedAccentColor = -1
                    RenderTask().execute()
                } else {
                    RenderTask().execute()
                }
                isLocked = false
            }
        })

        // 6) Заменяем mainSeekBar на только что созданный SeekBar
        frameLayout.removeView(mainSeekBar)
        mainSeekBar = slider
        frameLayout.addView(mainSeekBar)

        // 7) Показываем правую панель и анимируем её появление
        rightBar.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(rightBar, "translationX", 0f).setDuration(100).start()

        // 8) Устанавливаем слушатель на кнопку sliderCloseButton
        sliderCloseButton.setOnClickListener(OptionClickListener(this, tag))
    }

    fun drawLinesBitmap() {
        val centerX = width  / 2f
        val centerY = height / 2f
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        var pop = spacing
        // Lines are pop / 10 * strokeWidth2 apart and strokeWidth2 wide. At spacing 10 the step
        // equals the line width, so neighbouring lines would merge into one solid area. 11 leaves
        // a gap of a tenth of the width.
        if (pop == 10f) pop = 11f

        val canvas = Canvas(bitmap)
        val paint  = Paint().apply {
            color       = this@EditorActivity.color
            style       = Paint.Style.STROKE
            strokeWidth = strokeWidth2
        }
        val path = Path()

        // rotation здесь задаёт направление линий (0–3)
        when (rotation) {
            0f -> {
                // The loop runs to width whatever the step. With spacing 20 and strokeWidth2 150
                // the lines are 300 px apart, and those past the right edge are clipped by the
                // canvas.
                for (i in 0..width) {
                    val xStart = (pop/10 * strokeWidth2) * i
                    path.moveTo(xStart, height.toFloat())
                    path.lineTo(xStart, height.toFloat() - centerY.toInt() + offsetY)
                }
            }
            1f -> {
                for (i in 0..height) {
                    val yStart = (pop/10 * strokeWidth2) * i
                    path.moveTo(0f, yStart)
                    path.lineTo(centerX + offsetX, (pop/10 * strokeWidth2) * i)
                }
            }
            2f -> {
                for (i in 0..width) {
                    val xStart = (pop/10 * strokeWidth2) * i
                    path.moveTo(xStart, 0f)
                    path.lineTo(xStart, centerY + offsetY)
                }
            }
            3f -> {
                for (i in 0..height) {
                    val yStart = (pop/10 * strokeWidth2) * i
                    path.moveTo(width.toFloat(), yStart)
                    path.lineTo(width.toFloat() - centerX.toInt() + offsetX, (pop/10 * strokeWidth2) * i)
                }
            }
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }
    var selectedImage : Bitmap? = null
    val customColorCode : Int
    var styleNameB : String = ""
    lateinit var filterCs1Button : Button
    lateinit var contrastButton : ImageButton
    lateinit var brightnessButton : ImageButton
    lateinit var angleButton : ImageButton
    lateinit var reverseButton : ImageButton
    var blurMaskType         : Int = 0

    fun applyStripes(bitmap: Bitmap): Bitmap {
        var stripeBitmap: Bitmap
        try{
            stripeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) {
            stripeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565) } catch (e: Exception) { e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }
        val stripePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = Color.BLACK
        }
        val stripePath = Path()
        if (orientation == 0) {
            var stepHor = 10
            var lineWidth = 10
            // Integer division buckets the offset by hundreds. fxOffsetX = -250 gives (2 + 1) * 10 =
            // 30. Start and end rows then climb at different rates, so the lines slant and fan
            // out. Equal steps give level stripes 10 px apart.
            if (fxOffsetX < 0) { lineWidth = (-fxOffsetX / 100 + 1) * 10 }
            if (fxOffsetX > 0) { stepHor = (fxOffsetX / 100 + 1) * 10 }
            // The loop emits one line per row plus one. Most of them fall outside the bitmap once
            // the step exceeds 1 px.
            for (x in 0..height) {
                stripePath.apply {
                    moveTo(0f, stepHor * x.toFloat())
                    lineTo(width.toFloat(), lineWidth * x.toFloat())
                }
            }
        } else {
            var stepVert = 10
            var lineWidth = 10
            if (fxOffsetY < 0) { lineWidth = (-fxOffsetY / 100 + 1) * 10 }
            if (fxOffsetY > 0) { stepVert = (fxOffsetY / 100 + 1) * 10 }
            for (x in 0..width) {
                stripePath.apply {
                    moveTo(stepVert * x.toFloat(), 0f)
                    lineTo(lineWidth * x.toFloat(), height.toFloat())
                }
            }
        }
        val stripeCanvas = Canvas(stripeBitmap)
        stripeCanvas.drawPath(stripePath, stripePaint)
        stripePaint.reset()
        // SRC_IN keeps the source image only where the stripes already put pixels, so the picture
        // shows through the stripe pattern alone.
        stripePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        stripeCanvas.drawBitmap(bitmap, 0f, 0f, stripePaint)
        return stripeBitmap
    }

    fun drawStrokeLines(): Bitmap? {
        var resultBitmap: Bitmap
        val horizontalCenter = width / 2f + offsetX
        val verticalCenter = height / 2f + offsetY
        try { resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val drawCanvas = Canvas(resultBitmap)
        val paint = Paint()
        if (eraseMode) {
            // In erase mode the layer is filled with the colour first. The CLEAR strokes then cut
            // transparent lines through it.
            drawCanvas.drawColor(customColorCode)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            // A blurMaskType of 3 never gets the blur mask, even when a radius is set.
            if (blurRadius != 0f && blurMaskType != 3) {
                paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
        }
        paint.color = customColorCode
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2

        val path = Path().apply {
            moveTo(horizontalCenter - scaleFactor * 10, verticalCenter)
            lineTo(horizontalCenter + scaleFactor * 10, verticalCenter)
        }

        if (rotation != 0f) {
            // Canvas.rotate takes degrees, so this value is applied as degrees around the stroke
            // centre.
            drawCanvas.rotate(rotation, horizontalCenter, verticalCenter)
        }
            drawCanvas.drawPath(path, paint)

        if (lineCount > 1) {
            val matrix = Matrix().apply { setTranslate(0f, spacing) }
            for (i in 0..lineCount - 1) {
                // The path is transformed in place, so the translations add up. With offsets 0,
                // -1, +2, -3, +4 the copies land at 0, -1, +1, -2, +2 times spacing, spreading
                // alternately above and below the centre line. The i = 0 pass draws the centre
                // line a second time.
                val offset = if ((i % 2) == 0) i.toFloat() else -i.toFloat()
                matrix.setTranslate(0f, spacing * offset)
                path.transform(matrix)
                drawCanvas.drawPath(path, paint)
            }
        }

        if (rotation != 0f) {
            // This undoes the rotation so that any later drawing on this canvas is unrotated.
            drawCanvas.rotate(-rotation, horizontalCenter, verticalCenter)
        }

        return resultBitmap
    }

    fun drawFrameBorder() {
        var frameBitmap: Bitmap
        val halfWidth = width / 2
        val halfHeight = height / 2
        try {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(frameBitmap)
        val paint = Paint().apply {
            color = customColorCode
            style = Paint.Style.STROKE
            // A brushSize of 0 falls back to defaultStrokeWidth.
            strokeWidth = if (brushSize == 0f) defaultStrokeWidth else brushSize
            if (cornerRadius != 0f) pathEffect = CornerPathEffect(cornerRadius)
        }
        // The frame is inset by strokeWidth2, not by the stroke width set above.
        val inset = strokeWidth2
        val framePath = Path().apply {
            moveTo(inset, inset)
            lineTo(width - inset, inset)
            lineTo(width - inset, height - inset)
            lineTo(inset, height - inset)
            close()
        }

        if (rotation != 0f) {
            val matrix = Matrix().apply {
                // setRotate works in degrees around the image centre.
                setRotate(rotation, halfWidth.toFloat(), halfHeight.toFloat())
            }
            framePath.transform(matrix)
        }

        canvas.drawPath(framePath, paint)
        effectView.setImageBitmap(frameBitmap)
    }

    fun applyStripesWithOverlay(bitmap: Bitmap): Bitmap {
        var additionalBackground: Bitmap
        var segments: Bitmap
        var finalResult: Bitmap

        try {
            segments = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            additionalBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            segments = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            additionalBackground = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val maskPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = Color.BLACK
        }

        val maskPath = Path()
        if (orientation == 0) {
            var step = 15
            var lineWidth = 15
            // This uses the same scheme as applyStripes but with a 15 px unit. fxOffsetX = 150 gives
            // step (1 + 1) * 15 = 30.
            if (fxOffsetX < 0) lineWidth = (-fxOffsetX / 100 + 1) * 15
            if (fxOffsetX > 0) step = (fxOffsetX / 100 + 1) * 15

            for (i in 0..height) {
                maskPath.moveTo(0f, step * i.toFloat())
                maskPath.lineTo(width.toFloat(), lineWidth * i.toFloat())
            }
        } else {
            var step = 15
            var lineWidth = 15
            if (fxOffsetY < 0) lineWidth = (-fxOffsetY / 100 + 1) * 15
            if (fxOffsetY > 0) step = (fxOffsetY / 100 + 1) * 15

            for (i in 0..width) {
                maskPath.moveTo(step * i.toFloat(), 0f)
                maskPath.lineTo(lineWidth * i.toFloat(), height.toFloat())
            }
        }

        Canvas(additionalBackground).apply {
            // This throws if overlayBitmap is null.
            drawBitmap(overlayBitmap!!, 0f, 0f, null)
            // DARKEN keeps the per-channel minimum. Against pure blue, red and green drop to 0 and
            // only the overlay's blue survives.
            drawColor(Color.BLUE, PorterDuff.Mode.DARKEN)
        }

        Canvas(segments).apply {
            drawPath(maskPath, maskPaint)
            maskPaint.reset()
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawBitmap(bitmap, 0f, 0f, maskPaint)
        }

        // The masked stripes go on top of the darkened overlay.
        Canvas(finalResult).apply {
            drawBitmap(additionalBackground, 0f, 0f, null)
            drawBitmap(segments, 0f, 0f, null)
        }

        return finalResult
    }

    fun drawRandomStrokes2(): Bitmap? {
        var strokeBitmap: Bitmap
        val maxWidth = width / 2f
        val maxHeight = height / 2f
        try {
            strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val drawCanvas = Canvas(strokeBitmap)
        val paint = Paint()
        if (eraseMode) {
            drawCanvas.drawColor(customColorCode)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && blurMaskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = customColorCode
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val random = Random()
        val path = Path()
        // The value is used as a direction code: 0 grows strokes up from the bottom edge, 1 right
        // from the left, 2 down from the top, and 3 left from the right. Any other value leaves
        // the path empty and returns a blank bitmap.
        when (rotation) {
            0f -> for (i in 0..width) {
                // Strokes are spaced spacing / 10 * strokeWidth2 apart. For example,
                // spacing 20 with brush 5 gives 10 px.
                path.moveTo(spacing / 10 * strokeWidth2 * i, height.toFloat())
                // nextInt requires a positive bound, so an image under 2 px on this axis throws.
                // Stroke lengths fall in [0, half the size) plus the offset. Random is unseeded,
                // so every call differs.
                path.lineTo(spacing / 10 * strokeWidth2 * i, height.toFloat() - random.nextInt(maxHeight.toInt()) + offsetY)
            }

            1f -> for (i in 0..height) {
                path.moveTo(0f, spacing / 10 * strokeWidth2 * i)
                path.lineTo(random.nextInt(maxWidth.toInt()) + offsetX.toFloat(), spacing / 10 * strokeWidth2 * i)
            }

            2f -> for (i in 0..width) {
                path.moveTo(spacing / 10 * strokeWidth2 * i, 0f)
                path.lineTo(spacing / 10 * strokeWidth2 * i, random.nextInt(maxHeight.toInt()) + offsetY.toFloat())
            }

            3f -> for (i in 0..height) {
                path.moveTo(width.toFloat(), spacing / 10 * strokeWidth2 * i)
                path.lineTo(width.toFloat() - random.nextInt(maxWidth.toInt()) + offsetX, spacing / 10 * strokeWidth2 * i)
            }
        }
        drawCanvas.drawPath(path, paint)
        return strokeBitmap
    }

    fun drawGrid() {
        var finalResult: Bitmap
        try {
            finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(finalResult)
        val paint = Paint().apply {
            color = customColorCode
            style = Paint.Style.STROKE
            strokeWidth = brushSize
        }
        val path = Path().apply { reset() }

        val baseStep = strokeWidth2
        var yStep = baseStep
        var xStep = baseStep
        if (offsetY > 0) {
            // Integer division makes the factor jump per hundred. offsetY = 150 gives baseStep *
            // 2. A positive offset tilts the start side and a negative one tilts the end side.
            yStep = baseStep * (offsetY / 100 + 1)
        } else if (offsetY < 0) {
            xStep = baseStep * (-offsetY / 100 + 1)
        }

        // Starting at 1 skips the line on the top edge. The same holds for the left edge below.
        for (y in 1 until height) {
            path.moveTo(0f, y * yStep)
            path.lineTo(width.toFloat(), y * xStep)
        }

        // The steps of the horizontal pass carry over into the vertical pass.
        if (offsetX > 0) {
            yStep = baseStep * (offsetX / 100 + 1)
        } else if (offsetX < 0) {
            xStep = baseStep * (-offsetX / 100 + 1)
        }

        for (x in 1 until width) {
            path.moveTo(x * xStep, 0f)
            path.lineTo(x * yStep, height.toFloat())
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(finalResult)
    }

    @Suppress("NAME_SHADOWING")
    fun showFilterMenu() {
        val lastIndex = styleButtons.size - 1
        // Labels are 1-based: the format followed by 1, 2, and so on.
        if (lastIndex >= 0) { for (i in 0..lastIndex) { styleButtons[i]!!.apply { text = styleGroup + (i + 1) } } }
        filterCustomScroll.apply { visibility = View.VISIBLE; smoothScrollTo(0, 0) }
        animateBar(filterCustomScroll)
        // These filter names are reset to "0" whenever the menu opens.
        if (filterName == "Smart" || filterName == "SmartPro" || filterName == "GradientPro") { filterName = "0"; styleNameB = "0" }
        if (selectedImage == null) { effectName = "0" }
        if (styleNameB.contains("urora")) { styleNameB = "0" }
        hideEffectButtons()
        // Type 2 is demoted to 1. Because of the else, white_text becomes solid_text only when the
        // type was not 2.
        if (blurMaskType == 2) blurMaskType = 1
        else if (effectName == "white_text") effectName = "solid_text"
        // The four adjustment buttons and the left bar appear only for type 0 with neither a solid
        // filter nor solid text.
        if (blurMaskType == 0 && filterName != "Solid" && effectName != "solid_text") {
            angleButton.visibility = View.VISIBLE
            brightnessButton.visibility = View.VISIBLE
            contrastButton.visibility = View.VISIBLE
            reverseButton.visibility = View.VISIBLE
            showLeftBar()
        }
        // This triggers the first filter button's click handler as if the user had tapped it.
        filterCsButton1.callOnClick()
    }
    var hasBlurApplied: Boolean = false
    var fillShapes: Boolean = false
    var modifierIndex: Int = 0
    var canvasIndex: Int = 0
    var lastFilter: String? = null
    var colorValues: Array<Int>? = null
    var colorPickerBackgroundIndex: Int = 0
    var colorRed: Int = 0
    var colorGreen: Int = 0
    var colorBlue: Int = 0

    /**
     * Draws a rectangle according to the current parameters and returns it.
     */
    fun renderRect(): Bitmap? {
        val centerX = width / 2
        val centerY = height / 2
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            // RGB_565 halves memory, using 2 bytes per pixel instead of 4. It has no alpha, so the
            // bitmap starts black and a CLEAR erase leaves black instead of transparency. An
            // OutOfMemoryError from this retry is not caught here.
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        // Erase mode inverts the result: the whole bitmap is flooded with color and the shape is
        // cut out as a transparent hole. Because this is an else-if, erase mode never gets the
        // blur mask. In the normal mode, maskType 3 turns blur off.
        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        // With strokeWidth 0 the paint keeps the default FILL style, so the rectangle is filled.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }
        if (cornerRadius != 0f) {
            paint.pathEffect = CornerPathEffect(cornerRadius)
        }
        // The rectangle is inset by strokeWidth2 on every side. On 1000x800 with strokeWidth2 20,
        // the corners are (20,20) and (980,780).
        val rectPath = Path().apply {
            moveTo(strokeWidth2, strokeWidth2)
            lineTo(width - strokeWidth2, strokeWidth2)
            lineTo(width - strokeWidth2, height - strokeWidth2)
            lineTo(strokeWidth2, height - strokeWidth2)
            close()
        }
        // The angle is in degrees about the bitmap center. The center uses integer division, so an
        // odd width puts it half a pixel left of the true center.
        if (rotation != 0f) {
            val transformMatrix = Matrix().apply {
                setRotate(rotation, centerX.toFloat(), centerY.toFloat())
            }
            rectPath.transform(transformMatrix)
        }
        canvas.drawPath(rectPath, paint)
        return renderedBitmap
    }

    fun drawEffectShape() {
        val midPoint = width / 2f
        val vertMid = height / 2f
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
        }
        val shapePath = Path()
        val rightM = width.toFloat()
        val bottomM = height.toFloat()
        val controlX3 = offsetX.toFloat()
        val controlY = offsetY.toFloat()
        // rotation is a variant number from 0 to 7 here, not an angle. Any other value leaves the
        // path empty, and a blank bitmap is shown.
        when (rotation) {
            0f -> {
                shapePath.moveTo(0f, 0f)
                // The quad control point is offsetX, offsetY in absolute bitmap pixels, not
                // relative to the center.
                shapePath.quadTo(controlX3, controlY, rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            1f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(midPoint, 0f)
                shapePath.quadTo(controlX3, controlY, midPoint, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            2f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.quadTo(controlX3, controlY, 0f, bottomM)
            }
            3f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.lineTo(rightM, vertMid)
                shapePath.quadTo(controlX3, controlY, 0f, vertMid)
            }
            4f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX3, controlY, rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            5f -> {
                shapePath.moveTo(midPoint, 0f)
                shapePath.quadTo(controlX3, controlY, midPoint, bottomM)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            6f -> {
                shapePath.moveTo(rightM, 0f)
                shapePath.quadTo(controlX3, controlY, 0f, bottomM)
                shapePath.lineTo(rightM, bottomM)
            }
            7f -> {
                shapePath.moveTo(0f, vertMid)
                shapePath.quadTo(controlX3, controlY, rightM, vertMid)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
        }
        shapePath.close()
        canvas.drawPath(shapePath, paint)
        effectView.setImageBitmap(renderedBitmap)
    }


    /**
     * Shows a dialog offering to unlock the pro version.
     */
    fun showUnlockDialog() {
        PositiveButtonBinder.addPositiveButton(this, 2,
            MessageBuilderHelper.applyMessage(this, R.string.unlock_all,
                AlertDialog.Builder(this).setTitle(getString(R.string.unlock_pro)),
                false), getString(R.string.yes))
            .setNegativeButton(getString(R.string.no), EditorDialogListener(this, 3))
            .show()
    }


    /**
     * Draws the grid.
     */
    fun renderGrid(): Bitmap? {
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = color

        val path = Path()
        path.reset()
        val countY = height
        var multiplier = strokeWidth2
        var incrementY: Float
        if (offsetY > 0) {
            // Integer division makes the spacing factor step only at whole hundreds. offsetY 250
            // gives 250/100+1 = 3, so left ends are spaced 3*strokeWidth2 while right ends keep
            // strokeWidth2, which slants the lines. Offsets from 1 to 99 give factor 1 and change
            // nothing.
            incrementY = multiplier * ((offsetY / 100) + 1)
        } else if (offsetY < 0) {
            incrementY = multiplier
            // A negative offset scales the right-end spacing instead. offsetY -150 gives
            // multiplier = 2*strokeWidth2, so the lines fan the other way.
            multiplier = multiplier * ((-offsetY / 100) + 1)
        } else {
            incrementY = multiplier
        }
        // Draw horizontal lines.

        for (i in 1 until countY) {
            path.moveTo(0f, i * incrementY)
            path.lineTo(width.toFloat(), i * multiplier)
        }
        // The spacings left by the horizontal pass carry over unless the horizontal offset replaces them.
        var incrementX = incrementY
        // Example: offsetY -150 with offsetX 0 leaves multiplier at 2*strokeWidth2 and incrementX
        // at strokeWidth2. The vertical lines are then spaced twice as wide at the top as at the
        // bottom.
        if (offsetX > 0) {
            incrementX = strokeWidth2 * ((offsetX / 100) + 1)
        } else if (offsetX < 0) {
            multiplier = strokeWidth2 * ((-offsetX / 100) + 1)
        }
        val countX = width
        // Draw vertical lines.
        for (i in 1 until countX) {
            path.moveTo(i * multiplier, 0f)
            path.lineTo(i * incrementX, height.toFloat())
        }
        canvas.drawPath(path, paint)
        return renderedBitmap
    }

    /**
     * Draws a heart shape.
     */
    fun renderHeart() {
        // The heart center follows the offsets, and rotation pivots around this shifted center, so
        // the heart turns in place.
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        var overlayBitmap: Bitmap
        try {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(overlayBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            // This falls back to defaultStrokeWidth when strokeWidth is 0, so this heart is always
            // an outline. renderHeartBitmap fills in that case.
            strokeWidth = if (this@EditorActivity.strokeWidth != 0f) this@EditorActivity.strokeWidth else defaultStrokeWidth
        }
        val heartPath = Path()
        // strokeWidth2 scales the heart. With 100, the bottom tip sits 200 px below the center and
        // the top notch 145 px above it. The side control points reach 220 px to either side.
        val pointsToPixels = strokeWidth2
        heartPath.moveTo(centerX, centerY + pointsToPixels * 2f)
        heartPath.quadTo(centerX - pointsToPixels * 2.2f, centerY + pointsToPixels * 1f, centerX - pointsToPixels * 2f, centerY - pointsToPixels * 0.8f)
        heartPath.quadTo(centerX - pointsToPixels * 1.6f, centerY - pointsToPixels * 2.5f, centerX, centerY - pointsToPixels * 1.45f)
        heartPath.quadTo(centerX + pointsToPixels * 1.6f, centerY - pointsToPixels * 2.5f, centerX + pointsToPixels * 2f, centerY - pointsToPixels * 0.8f)
        heartPath.quadTo(centerX + pointsToPixels * 2.2f, centerY + pointsToPixels * 1f, centerX, centerY + pointsToPixels * 2f)
        heartPath.close()

        if (rotation != 0f) {
            val transformMatrix = Matrix().apply {
                setRotate(rotation, centerX, centerY)
            }
            heartPath.transform(transformMatrix)
        }
        canvas.drawPath(heartPath, paint)
        effectView.setImageBitmap(overlayBitmap)
    }

    fun applyCustomColors() {
        setButtonBackgroundColor(colorIndicator1, customColor1)
        setButtonBackgroundColor(colorIndicator2, customColor2)
        setButtonBackgroundColor(colorIndicator3, customColor3)
        // accentColor must be set before the stroke call, which reads it.
        accentColor = customColor3
        styleButton(colorButton, accentColor)
    }

    /**
     * Draws a filled curved shape whose variant is chosen by the current rotation value.
     */
    fun renderShapeBitmap(): Bitmap? {
        val centerX = width / 2f
        val centerY = height / 2f
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint().apply {
            // Erase mode is not applied here, only the blur mask. The default FILL style makes
            // this a filled form of the drawEffectShape variants.
            if (blurRadius != 0f && maskType != 3) {
                maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            }
            color = this@EditorActivity.color
        }
        val shapePath = Path()
        val rightM = width.toFloat()
        val bottomM = height.toFloat()
        val controlX = offsetX.toFloat()
        val controlY = offsetY.toFloat()
        // Variants 0 to 7 match drawEffectShape. Any other rotation value returns a blank bitmap.
        when {
            rotation == 0f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX, controlY, rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            rotation == 1f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(centerX, 0f)
                shapePath.quadTo(controlX, controlY, centerX, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
            rotation == 2f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.quadTo(controlX, controlY, 0f, bottomM)
            }
            rotation == 3f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.lineTo(rightM, 0f)
                shapePath.lineTo(rightM, centerY)
                shapePath.quadTo(controlX, controlY, 0f, centerY)
            }
            rotation == 4f -> {
                shapePath.moveTo(0f, 0f)
                shapePath.quadTo(controlX, controlY, rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            rotation == 5f -> {
                shapePath.moveTo(centerX, 0f)
                shapePath.quadTo(controlX, controlY, centerX, bottomM)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(rightM, 0f)
            }
            rotation == 6f -> {
                shapePath.moveTo(rightM, 0f)
                shapePath.quadTo(controlX, controlY, 0f, bottomM)
                shapePath.lineTo(rightM, bottomM)
            }
            rotation == 7f -> {
                shapePath.moveTo(0f, centerY)
                shapePath.quadTo(controlX, controlY, rightM, centerY)
                shapePath.lineTo(rightM, bottomM)
                shapePath.lineTo(0f, bottomM)
            }
        }
        shapePath.close()
        canvas.drawPath(shapePath, paint)
        return renderedBitmap
    }

    fun renderOutlineShape() {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        var canvasBitmap: Bitmap
        try {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(canvasBitmap)
        val paint = Paint().apply {
            color = this@EditorActivity.color
            style = Paint.Style.STROKE
            strokeWidth = defaultStrokeWidth
        }
        val outlinePath = Path()
        // rotation picks which part of the split bitmap is outlined: 0 left, 1 top, 2 right, 3
        // bottom. The split line follows the offsets, so width 1000 with offsetX 100 splits at x
        // = 600. Other values draw nothing.
        when {
            rotation == 0f -> {
                outlinePath.moveTo(0f, 0f)
                outlinePath.lineTo(centerX, 0f)
                outlinePath.lineTo(centerX, height.toFloat())
                outlinePath.lineTo(0f, height.toFloat())
            }
            rotation == 1f -> {
                outlinePath.moveTo(0f, 0f)
                outlinePath.lineTo(width.toFloat(), 0f)
                outlinePath.lineTo(width.toFloat(), centerY)
                outlinePath.lineTo(0f, centerY)
            }
            rotation == 2f -> {
                outlinePath.moveTo(centerX, 0f)
                outlinePath.lineTo(centerX, height.toFloat())
                outlinePath.lineTo(width.toFloat(), height.toFloat())
                outlinePath.lineTo(width.toFloat(), 0f)
            }
            rotation == 3f -> {
                outlinePath.moveTo(0f, centerY)
                outlinePath.lineTo(width.toFloat(), centerY)
                outlinePath.lineTo(width.toFloat(), height.toFloat())
                outlinePath.lineTo(0f, height.toFloat())
            }
        }
        outlinePath.close()
        canvas.drawPath(outlinePath, paint)
        effectView.setImageBitmap(canvasBitmap)
    }

    /**
     * Configures the brush paint and its blur mask filter.
     */
    fun applyGlowPaint() {
        with(brushPaint) {
            color = this@EditorActivity.color
            isAntiAlias = true
            isDither = true
            alpha = 255
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = brushStroke

            // This writes the field. Once a nonzero drawMode has set brushBlur to 100, it stays
            // 100 after drawMode returns to 0, until something else resets it.
            if (brushBlur == 0f && drawMode != 0) {
                brushBlur = 100f
            }

            // brushBlur takes precedence, and blurRadius is used only when brushBlur is 0 and
            // brushStyle is not "glow". NORMAL blurs both sides of the stroke edge. SOLID keeps
            // the inside opaque and blurs only outward.
            maskFilter = when {
                brushBlur != 0f -> BlurMaskFilter(brushBlur, BlurMaskFilter.Blur.NORMAL)
                blurRadius != 0f && brushStyle != "glow" -> BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                else -> null
            }
        }
    }

    fun renderHeartBitmap(): Bitmap? {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        var renderedBitmap: Bitmap
        try {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (oom: OutOfMemoryError) {
            renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return null
        }
        val canvas = Canvas(renderedBitmap)
        val paint = Paint()

        if (eraseMode) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else if (blurRadius != 0f && maskType != 3) {
            paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
        }
        paint.color = color
        // The heart is filled when strokeWidth is 0 and stroked otherwise.
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
        }

        val heartPath = Path()
        val pxOffset = strokeWidth2
        heartPath.moveTo(centerX, centerY + pxOffset * 2f)
        heartPath.quadTo(centerX - pxOffset * 2.2f, centerY + pxOffset * 1f, centerX - pxOffset * 2f, centerY - pxOffset * 0.8f)
        heartPath.quadTo(centerX - pxOffset * 1.6f, centerY - pxOffset * 2.5f, centerX, centerY - pxOffset * 1.45f)
        heartPath.quadTo(centerX + pxOffset * 1.6f, centerY - pxOffset * 2.5f, centerX + pxOffset * 2f, centerY - pxOffset * 0.8f)
        heartPath.quadTo(centerX + pxOffset * 2.2f, centerY + pxOffset * 1f, centerX, centerY + pxOffset * 2f)
        heartPath.close()
        if (rotation != 0f) {
            val transformMatrix = Matrix().apply { setRotate(rotation, centerX, centerY) }
            heartPath.transform(transformMatrix)
        }
        canvas.drawPath(heartPath, paint)
        return renderedBitmap
    }

    var counter = 0
    var isUiLocked = false
    var number: Int = 0


    var effect: Int = 0

    /**
     * Draws one stroke from the top-right corner to the bottom-left corner. It is rotated about
     * the view centre shifted by offsetX/offsetY; for 400x200 with zero offsets the pivot is (200,
     * 100).
     */
    fun drawAngledLine() {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY

        // Falls back to RGB_565 when there is not enough memory for ARGB_8888
        var bitmap: Bitmap
        // RGB_565 has no alpha channel, so the fallback bitmap is fully opaque.
        try {bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }catch (e: OutOfMemoryError) {bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }catch (e: Exception) {e.printStackTrace();showErrorAndFinish();return}

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = highlightColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        val path = Path()
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())

        if (rotation != 0f) {
			val matrix = Matrix()
            // The angle is in degrees, and the path is rotated after it is built, so both
            // endpoints move about the same pivot.
            matrix.setRotate(rotation, centerX, centerY)
            path.transform(matrix)
        }

        canvas.drawPath(path, paint)
        effectView.setImageBitmap(bitmap)
    }

    /**
     * Zero width or height makes createBitmap throw, and srcBitmap is then returned unchanged
     * after showErrorAndFinish().
     */
    fun applyRandomStripes(srcBitmap: Bitmap): Bitmap {
        var destBitmap: Bitmap
        var colorStripes: Bitmap
        var maskBitmap: Bitmap
        try {destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
			colorStripes = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		}catch (e: OutOfMemoryError) {destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
			colorStripes = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }catch (e: Exception) {e.printStackTrace();showErrorAndFinish();return srcBitmap}

        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.color = Color.BLACK

        val random = Random()
        var yR1 = random.nextInt(height).toFloat()
        var xR1 = random.nextInt(width).toFloat()

        val yR2 = random.nextInt(height).toFloat()
        val xR2 = random.nextInt(width).toFloat()

        val yR3 = random.nextInt(height).toFloat()
        val xR3 = random.nextInt(width).toFloat()

        val yR4 = random.nextInt(height).toFloat()
        val xR4 = random.nextInt(width).toFloat()

        // Parallel cubic curves, 15 px apart, covering the whole image
        val pathStripes = Path()

        if (orientation == 0) {
            var yL: Float
            var yU: Float
            // All four y values are shifted by -max(yR1, yR2), so each stripe starts at or above
            // the top edge and the 15 px steps reach the bottom.
            if (yR1 < yR2) {yU = -yR2
                yL = yR1 - yR2
                yR1 = yR2
            } else {yL = -yR1
                yU = yR2 - yR1
            }
            var cLReC = yR3 - yR1
            var cUReC = yR4 - yR1

            var i = 0
            // Gives ceil((height + yR1) / 15) stripes; for height 300 and yR1 100 that is 27.
            while (i < height + yR1) {pathStripes.moveTo(0f, yL)
                pathStripes.cubicTo(xR3, cLReC, xR4, cUReC, width.toFloat(), yU)
                i += 15
                yL += 15f
                yU += 15f
                cLReC += 15f
                cUReC += 15f
            }
        } else {
            var xL: Float
            var xU: Float
            if (xR1 < xR2) {xU = -xR2
                xL = xR1 - xR2
                xR1 = xR2
            } else {xL = -xR1
                xU = xR2 - xR1
            }
            var cLReC = xR3 - xR1
            var cUReC = xR4 - xR1

            var i = 0
            while (i < width + xR1) {pathStripes.moveTo(xL, 0f)
                pathStripes.cubicTo(cLReC, yR3, cUReC, yR4, xU, height.toFloat())
                i += 15
                cLReC += 15f
                cUReC += 15f
                xL += 15f
                xU += 15f
            }
        }

        run {
            val fillCanvas = Canvas(colorStripes)
            // This throws if overlayBitmap is null. DARKEN with opaque blue zeroes red and green
            // and keeps the overlay's blue channel.
            fillCanvas.drawBitmap(overlayBitmap!!, 0f, 0f, null)
            fillCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DARKEN)
        }

        val stripeCanvas = Canvas(maskBitmap)
        stripeCanvas.drawPath(pathStripes, paint)

        paint.reset()
        // SRC_IN keeps source pixels only where the 5 px stripes were drawn into the mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        stripeCanvas.drawBitmap(srcBitmap, 0f, 0f, paint)

        val finalCanvas = Canvas(destBitmap)
        // The blue-only overlay goes underneath, so it shows between the stripes of the source
        // image.
        finalCanvas.drawBitmap(colorStripes, 0f, 0f, null)
        finalCanvas.drawBitmap(maskBitmap, 0f, 0f, null)

        return destBitmap
    }



    var desaturatedBitmap: Bitmap? = null
    var baseBitmap: Bitmap? = null
    var backgroundBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var backgroundBitmap2: Bitmap? = null
    var displayMode: Int = 0
    /**
     * Its meaning depends on the effect: degrees for custom and portal, and a direction code from
     * 0 to 3 for the line and wave effects.
     */
    var rotation = 0f
    var isLocked2: Boolean = false
        get() = repeatText    // the text grid flag, which the listeners set as repeatText
    var isLocked3: Boolean = false
    var colorButton1: ImageButton? = null
    var isLocked4: Boolean = false
    var toolbarScroll: HorizontalScrollView? = null
    var isLocked5: Boolean = false
    var latestImagePath: String? = null
    var aspectRatio: Float = 0f
    /**
     * This is the text size for custom, the stroke width for the line effects, the oval height for
     * portal and the exclusive upper bound of random widths for web.
     */
    var strokeWidth2: Float = 999f
    var verticalOffset: Float = 0f
    lateinit var text2: String
    var effectColor: Int = 0

    // inner class accesses outer state
    inner class RenderTask : AsyncTask<Void, Any?, Any?>() {

        override fun onPostExecute(result: Any?) {

            super.onPostExecute(result)

            if (resultBitmap != null) effectView.setImageBitmap(resultBitmap)

            taskActive = false

            progressBar.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()

            // A busy editor only skips the loader here; the render still runs, as the slider
            // release starts it before clearing isLocked.
            if (isBusy()) return

            taskActive = true

            // Effect "0" resets the picture offsets to the origin.
            if (effectName == "0") {
                offsetX = 0
                offsetY = 0
            }

            updateGestureIcon()

            progressBar.visibility = View.VISIBLE
        }

        /**
         * Builds the mask for effectName, composites it and stores the result. It always returns
         * null; the output is left in resultBitmap or passed to setCurrentBitmap.
         */
        public override fun doInBackground(vararg params: Void): Any? {
            // Regenerates the desaturated copy on every run. sourceBitmap must be non-null here or
            // the !! throws.
            overlayBitmap = desaturate(sourceBitmap!!)
            renderEffect()
            lateinit var newCanvas: Bitmap
            // ARGB_8888 is tried first and RGB_565 is the fallback on OutOfMemoryError. At
            // 1080x1920 that is 8,294,400 bytes against 4,147,200, but RGB_565 has no alpha
            // channel, so anything drawn onto it is opaque.
            try {
                newCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                newCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorAndFinish()
                return null
            }

            // Each branch below either draws the mask in place or delegates to a helper that
            // returns it.
            var maskCanvas: Bitmap? = null
            when (effectName) {
                "custom" -> {
                    // The split further down skips exactly one character after each separator. It
                    // therefore relies on a one-character separator, which "\n" on Android is, and
                    // that matches the "\n" added by the repeat loop.
                    val lineSeparator = System.getProperty("line.separator")
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return null
                    }

                    val textCanvas = Canvas(maskCanvas!!)
                    val textPaint = Paint()
                    // Erase mode fills the whole mask and then draws with CLEAR, so the text
                    // becomes a hole in a solid layer instead of the visible shape.
                    if (eraseMode) {
                        textCanvas.drawColor(color)
                        textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        textPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    textPaint.color = color
                    // In this branch strokeWidth2 is the text size, while strokeWidth, when
                    // nonzero, switches to outlined glyphs.
                    textPaint.textSize = strokeWidth2
                    textPaint.typeface = typeface
                    if (strokeWidth != 0f) {
                        textPaint.style = Paint.Style.STROKE
                        textPaint.strokeWidth = strokeWidth
                    }
                    var text = this@EditorActivity.text
                    // These four fonts get a single space between repeats, all others three
                    val separator: String
                    if (!TypefaceComparator.isSameTypeface(this@EditorActivity, "fonts/efon.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this@EditorActivity, "fonts/donjoni.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this@EditorActivity, "fonts/recreation.ttf", typeface) &&
                        !TypefaceComparator.isSameTypeface(this@EditorActivity, "fonts/dingbats.ttf", typeface)
                    ) {
                        separator = "   "
                    } else {
                        separator = " "
                    }
                    if (repeatText) {
                        // 200 repeats, 10 per line; every new line puts the separator on the other side
                        text = ""
                        var shifted = 0
                        for (i in 1 until 201) {
                            val builder = StringBuilder(text)
                            if (shifted == 0) {
                                builder.append(separator)
                                builder.append(this@EditorActivity.text)
                            } else {
                                builder.append(this@EditorActivity.text)
                                builder.append(separator)
                            }
                            text = builder.toString()
                            if (i % 10 == 0) {
                                text += "\n"
                                shifted = shifted xor 1
                            }
                        }
                    }
                    val lines = ArrayList<String>()
                    var lastLine: Int
                    // lastLine counts the separators, which makes it the index of the last entry
                    // in lines. Without a separator, lines stays empty and the single-line path
                    // uses text directly.
                    if (text.contains(lineSeparator.toString())) {
                        lastLine = 0
                        while (text.contains(lineSeparator)) {
                            val line = text.substring(0, text.indexOf(lineSeparator))
                            lines.add(line)
                            text = text.substring(text.indexOf(lineSeparator) + 1)
                            lastLine++
                        }
                        lines.add(text)
                    } else {
                        lastLine = 0
                    }
                    val descent = textPaint.descent()
                    // ascent() is negative, so textHeight is usually negative. With ascent -28 and
                    // descent 7, textHeight is -21 and baselineY is centerY + 10.5, which centres
                    // the glyph body on centerY.
                    val textHeight = textPaint.ascent() + descent
                    val halfHeight = textHeight / 2f
                    val baselineY = centerY - halfHeight
                    textCanvas.save()
                    // The mirror is applied before the rotation, and the two pivot on different y
                    // values: baselineY for the mirror and centerY for the rotation.
                    if (mirrored) {
                        textCanvas.scale(-1.0f, 1.0f, centerX, baselineY)
                    }
                    val bounds = Rect()
                    textCanvas.rotate(rotation, centerX, centerY)
                    if (lastLine != 0) {
                        // The line pitch is twice textHeight, and both values are negative. With
                        // textHeight -21 and three lines, blockHeight is -126 and the first lineY
                        // is centerY - 31.5. The next lines fall at centerY + 10.5 and centerY +
                        // 52.5.
                        val blockHeight = (lastLine + 1) * 2 * textHeight.toInt()
                        var maxWidth = 0f
                        for (i in 0..lastLine) {
                            textPaint.getTextBounds(lines[i], 0, lines[i].length, bounds)
                            if (bounds.width() > maxWidth) {
                                maxWidth = bounds.width().toFloat()
                            }
                        }
                        // Every line starts at the left edge of the widest line, 30 px left of the
                        // centred position. The single-line path below uses the same 30 px shift.
                        val startX = centerX - maxWidth / 2f - 30.0f
                        var lineY = centerY + blockHeight / 2 - textHeight - halfHeight
                        for (i in 0..lastLine) {
                            textCanvas.drawText(lines[i], startX, lineY, textPaint)
                            lineY -= textHeight * 2f
                        }
                    } else {
                        textPaint.getTextBounds(text, 0, text.length, bounds)
                        textCanvas.drawText(text, centerX - bounds.width() / 2 - 30.0f, baselineY, textPaint)
                    }
                    textCanvas.restore()
                }

                "e" -> {
                    maskCanvas = drawStrokeLines()
                }

                "oneline", "lines" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return null
                    }

                    val cx = width / 2f + offsetX
                    val cy = height / 2f + offsetY
                    val maskCanvasObj = Canvas(maskCanvas!!)
                    val maskPaint = Paint()
                    if (eraseMode) {
                        maskCanvasObj.drawColor(color)
                        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        maskPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    maskPaint.color = color
                    maskPaint.style = Paint.Style.STROKE
                    maskPaint.strokeWidth = strokeWidth2
                    val linePath = Path()
                    var stepX = 0f
                    var stepY = 0f
                    // Here rotation is a direction code, not degrees: 0 is the diagonal from
                    // top-left, 1 is vertical through cx, 2 is the diagonal from top-right and 3
                    // is horizontal through cy. Any other value leaves the path empty and both
                    // steps at zero.
                    if (rotation == 0f) {
                        linePath.moveTo(0f, 0f)
                        linePath.lineTo(width.toFloat(), height.toFloat())
                        stepX = -spacing
                        stepY = spacing
                    } else if (rotation == 1f) {
                        linePath.moveTo(cx, 0f)
                        linePath.lineTo(cx, height.toFloat())
                        stepX = spacing
                        stepY = 0f
                    } else if (rotation == 2f) {
                        linePath.moveTo(width.toFloat(), 0f)
                        linePath.lineTo(0f, height.toFloat())
                        stepX = spacing
                        stepY = spacing
                    } else if (rotation == 3f) {
                        linePath.moveTo(0f, cy)
                        linePath.lineTo(width.toFloat(), cy)
                        stepX = 0f
                        stepY = spacing
                    }
                    maskCanvasObj.drawPath(linePath, maskPaint)
                    // Path.transform is cumulative, so the alternating translations of 0, -1, +2,
                    // -3 steps land at offsets 0, -1, +1, -2 from the first line. With rotation 1,
                    // spacing 20 and lineCount 4, the x offsets from cx are 0, -20, +20 and -40.
                    if (lineCount > 1) {
                        val translateMatrix = Matrix()
                        translateMatrix.setTranslate(stepX, stepY)
                        for (i in 0 until lineCount - 1 + 1) {
                            var sign = i.toFloat()
                            if (i % 2 != 0) {
                                sign = -(i.toFloat())
                            }
                            translateMatrix.setTranslate(sign * stepX, sign * stepY)
                            linePath.transform(translateMatrix)
                            maskCanvasObj.drawPath(linePath, maskPaint)
                        }
                    }
                }

                "portal" -> {
                    val centerX = width / 2f + offsetX
                    val centerY = height / 2f + offsetY
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return null
                    }

                    val portalCanvas = Canvas(maskCanvas!!)
                    val portalPaint = Paint()
                    if (eraseMode) {
                        portalCanvas.drawColor(color)
                        portalPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else if (blurRadius != 0f && maskType != 3) {
                        portalPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    portalPaint.color = color
                    if (strokeWidth != 0f) {
                        portalPaint.style = Paint.Style.STROKE
                        portalPaint.strokeWidth = strokeWidth
                    }
                    if (cornerRadius != 0f) {
                        portalPaint.pathEffect = CornerPathEffect(cornerRadius)
                    }
                    val portalPath = Path()
                    val size = strokeWidth2
                    // scaleFactor 10 gives a circle. With strokeWidth2 200 and scaleFactor 15, the
                    // oval is 300 wide and 200 tall.
                    val halfWidth = scaleFactor / 10 * size / 2f
                    val halfHeight = size / 2f
                    portalPath.addOval(
                        RectF(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, halfHeight + centerY),
                        Path.Direction.CCW
                    )
                    portalPath.close()
                    // Unlike the line effects, rotation here is in degrees around the oval centre.
                    if (rotation != 0f) {
                        val rotateMatrix = Matrix()
                        rotateMatrix.setRotate(rotation, centerX, centerY)
                        portalPath.transform(rotateMatrix)
                    }
                    portalCanvas.drawPath(portalPath, portalPaint)
                }

                "square", "poly", "star", "triangle" -> {
                    maskCanvas = createStar()
                }

                "wavetv", "wavex" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return null
                    }

                    val waveCanvas = Canvas(maskCanvas!!)
                    val waveSection = Paint()
                    if (blurRadius != 0f && maskType != 3) {
                        waveSection.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    waveSection.color = color
                    waveSection.style = Paint.Style.STROKE
                    waveSection.strokeWidth = strokeWidth
                    val random = Random()
                    var y1 = random.nextInt(height).toFloat()
                    var x1 = random.nextInt(width).toFloat()
                    var y2 = random.nextInt(height).toFloat()
                    var x2 = random.nextInt(width).toFloat()
                    var ctrl1Y = random.nextInt(height).toFloat()
                    var ctrl1X = random.nextInt(width).toFloat()
                    var ctrl2Y = random.nextInt(height).toFloat()
                    var ctrl2X = random.nextInt(width).toFloat()
                    val wavePath = Path()
                    if (rotation == 0f) {
                        var startY: Float
                        // Both endpoints are shifted up by the smaller of y1 and y2, so one of
                        // them starts at or above the top edge. For y1 = 100 and y2 = 300, startY
                        // is -200 and y2 stays 300. The stacked copies then step down from there.
                        if (y1 < y2) {
                            startY = y1 - y2
                            y1 = y2
                        } else {
                            y2 -= y1
                            startY = y1
                        }
                        // wavetv moves the control points along with each copy, which keeps the
                        // curves parallel. wavex keeps them fixed, so every copy bends toward the
                        // same points.
                        if (effectName == "wavetv") {
                            ctrl1Y -= y1
                            ctrl2Y -= y1
                        }
                        var x = 0
                        while (x < width) {
                            wavePath.moveTo(0f, startY)
                            wavePath.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, width.toFloat(), y2)
                            // The loop step is the integer part of spacing, so spacing must be at
                            // least 1.
                            x += spacing.toInt()
                            startY += spacing
                            y2 += spacing
                            if (effectName == "wavetv") {
                                ctrl1Y += spacing
                                ctrl2Y += spacing
                            }
                        }
                    } else if (rotation == 1f) {
                        var startX: Float
                        if (x1 < x2) {
                            startX = x1 - x2
                            x1 = x2
                        } else {
                            x2 -= x1
                            startX = x1
                        }
                        if (effectName == "wavetv") {
                            ctrl1X -= x1
                            ctrl2X -= x1
                        }
                        var x = 0
                        while (x < height) {
                            wavePath.moveTo(startX, 0f)
                            wavePath.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, height.toFloat())
                            x += spacing.toInt()
                            startX += spacing
                            x2 += spacing
                            if (effectName == "wavetv") {
                                ctrl1X += spacing
                                ctrl2X += spacing
                            }
                        }
                    }
                    waveCanvas.drawPath(wavePath, waveSection)
                }

                "web" -> {
                    try {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    } catch (e: OutOfMemoryError) {
                        maskCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorAndFinish()
                        return null
                    }

                    val webCanvas = Canvas(maskCanvas!!)
                    val webPaint = Paint()
                    val random = Random()
                    if (blurRadius != 0f && maskType != 3) {
                        webPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
                    }
                    webPaint.color = color
                    webPaint.style = Paint.Style.STROKE
                    val webPath = Path()
                    // This draws lineCount + 1 lines, with even indices vertical and odd indices
                    // horizontal.
                    for (w in 0 until lineCount + 1) {
                        // Under the "NEON" label, each line gets its own alpha from 50 to 255.
                        if (appVariant == "NEON") {
                            webPaint.alpha = (50..255).random()
                        }
                        // nextInt needs a positive bound, so strokeWidth2 must be at least 1. The
                        // widths fall in [0, strokeWidth2).
                        webPaint.strokeWidth = random.nextInt(strokeWidth2.toInt()).toFloat()
                        val isVertical = w % 2 == 0
                        var lineStartX: Float
                        var lineStartY: Float
                        var lineEndX: Float
                        var lineEndY: Float
                        if (isVertical) {
                            lineStartX = random.nextInt(width).toFloat()
                            // The endpoints reach strokeWidth2 past the edges so that a thick
                            // stroke's end cap stays off-canvas.
                            lineStartY = -strokeWidth2
                            lineEndX = random.nextInt(width).toFloat()
                            lineEndY = height.toFloat() + strokeWidth2
                        } else {
                            lineStartX = -strokeWidth2
                            lineStartY = random.nextInt(height).toFloat()
                            lineEndX = width.toFloat() + strokeWidth2
                            lineEndY = random.nextInt(height).toFloat()
                        }
                        webCanvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, webPaint)
                    }
                    webCanvas.drawPath(webPath, webPaint)
                }

                "text", "white_text", "glow_text", "solid_text" -> {
                    maskCanvas = renderText()
                }

                "half" -> {
                    maskCanvas = renderShapeBitmap()
                }

                "line" -> {
                    maskCanvas = drawDiagonalLine()
                }

                "rect" -> {
                    maskCanvas = createRectangleBitmap()
                }

                "heart" -> {
                    maskCanvas = renderHeartBitmap()
                }

                "frame" -> {
                    maskCanvas = renderRect()
                }

                "level" -> {
                    maskCanvas = makeHalfMask()
                }

                "grid", "grid2" -> {
                    maskCanvas = renderGrid()
                }

                "rain" -> {
                    maskCanvas = drawRandomLines()
                }

                "rain2" -> {
                    maskCanvas = drawRandomStrokes()
                }

                "particle" -> {
                    maskCanvas = drawRandomDots()
                }

                "ring" -> {
                    maskCanvas = createCircleBitmap()
                }

                "wave" -> {
                    maskCanvas = createShapeBitmap()
                }

                "player_text" -> {
                    maskCanvas = drawStrokeLines()
                }

                "noti_text" -> {
                    maskCanvas = createNotiBannerBitmap()
                }
                "w" -> {
                    maskCanvas = createWaveBitmap()
                }

                "x" -> {
                    maskCanvas = renderLines()
                }

                "z" -> {
                    maskCanvas = renderScribble()
                }

                "eq" -> {
                    maskCanvas = drawRandomStrokes2()
                }

                "w2" -> {
                    maskCanvas = createNoisyWaveBitmap()
                }

                "wl" -> {
                    maskCanvas = createZigzagBitmap()
                }

                else -> {
                    // Unknown effect names fall back to baseBitmap2 as the mask.
                    maskCanvas = baseBitmap2
                }
            }

            val pen = Canvas(newCanvas)
            val paint = Paint()
            // solid_text and white_text skip compositing, and the mask goes straight onto the
            // background. maskType 2 does the same for every effect.
            if (effectName.contains("solid_text") || effectName.contains("white_text")) {
                resultBitmap = overlayOnBackground(maskCanvas!!)
                return null
            }
            if (maskType == 2) {
                resultBitmap = overlayOnBackground(maskCanvas!!)
                return null
            }
            // SRC_IN keeps the mask's alpha and replaces its colour with accentColor. Text effects
            // are excluded and fall through to the branches below.
            if (maskType == 1 && !effectName.contains("text")) {
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null)
                pen.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
            } else if (maskType == 3 || effectName.contains("glow_text")) {
                pen.drawBitmap(blurBitmap(blurBitmap(maskCanvas!!)), 0f, 0f, paint)
                pen.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null)
            } else {
                pen.drawBitmap(maskCanvas!!, 0f, 0f, null)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                pen.drawBitmap(maskBitmap!!, 0f, 0f, paint)
                var result = newCanvas
                // The caption overlays are added only in this default path, after the stencil
                // step.
                if (effectName == "player_text") {
                    result = drawCaptionWatermark(newCanvas)
                } else if (getFillMode() == "noti_text") {
                    result = drawTwoLineWatermark(newCanvas)
                }
                setCurrentBitmap(overlayOnBackground(result))
                return null
            }
            resultBitmap = overlayOnBackground(newCanvas)
            return null
        }
    }

    var taskActive: Boolean = false    // Task active

    var eraserMode: Boolean = false           // Eraser mode
    var panelOpened: Boolean = false    // Panel opened

    var firstSkuDetails: SkuDetails? = null
    var secondSkuDetails: SkuDetails? = null
    var thirdSkuDetails: SkuDetails? = null


    var currentText: String? = null


    var currentValue: Float = 0f


    var extraValue: Int = 0



    /**
     * Renders the chosen effect off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so the loader and taskActive are only touched there.
     */
    inner class EffectRenderTask : AsyncTask<Void, Void, Void>() {

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (resultBitmap != null) {
                effectView.setImageBitmap(resultBitmap)
            }
            // Clearing taskActive here lets the next render start once this one has shown its
            // result.
            taskActive = false
            progressBar.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (isBusy()) {
                cancel(true)
                return
            }
            taskActive = true
            progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Void? {
            overlayBitmap = desaturate(sourceBitmap!!)

            // In gesture mode an existing result is reused, and the effect is applied only when
            // there is no result yet.
            if (resultBitmap == null || !eraserMode) {
                renderEffect()
                if (eraserMode) resultBitmap = currentBitmap
            }

            var newResultBitmap: Bitmap

            // On OutOfMemoryError this falls back to RGB_565, which drops alpha and halves memory.
            // At 1000x1000 that is 2 MB instead of 4 MB. Non-positive width or height makes
            // createBitmap throw IllegalArgumentException, which goes to the Exception branch.
            try {
                newResultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (oomException: OutOfMemoryError) {
                newResultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorAndFinish()
                return null
            }

            val canvasResult = Canvas(newResultBitmap)
            val paint = Paint()

            if (eraserMode) {
                canvasResult.drawBitmap(baseBitmap!!, 0f, 0f, null)
                // SRC_OUT keeps resultBitmap only where baseBitmap is transparent and clears the
                // base pixels it covers.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                canvasResult.drawBitmap(resultBitmap!!, 0f, 0f, paint)
            } else {

                var newImageBitmap: Bitmap

                try {
                    newImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                } catch (oomException: OutOfMemoryError) {
                    newImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorAndFinish()
                    return null
                }

                val imageCanvas = Canvas(newImageBitmap)

                // The background is cached and rebuilt only when the effect alias changes or
                // nothing is cached. Aliases not listed keep currentBitmap as the background.
                if (brushStyle != appliedEffectName || backgroundBitmap2 == null) {
                    backgroundBitmap2 = currentBitmap
                    when (brushStyle) {
                        "solid" -> backgroundBitmap2 = createColorBitmap(accentColor)
                        "pixel" -> backgroundBitmap2 = applyMosaic(currentBitmap!!, 15f)
                        "blur" -> backgroundBitmap2 = blurBitmap(blurBitmap(currentBitmap!!))
                    }
                    appliedEffectName = brushStyle
                }

                when (brushStyle) {
                    "glow" -> {
                        imageCanvas.drawBitmap(blurBitmap(blurBitmap(baseBitmap!!)), 0f, 0f, paint)
                        // SRC_IN keeps the blurred alpha but replaces its colour with accentColor,
                        // giving a tinted halo under the sharp base drawn next.
                        imageCanvas.drawColor(accentColor, PorterDuff.Mode.SRC_IN)
                        imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                    }
                    "white" -> imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                    "aurora" -> imageCanvas.drawBitmap(blurBitmap(blurBitmap(baseBitmap!!)), 0f, 0f, null)
                    else -> {
                        imageCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                        // SRC_IN uses baseBitmap's alpha as a mask, so the background shows only
                        // inside the base shape.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        imageCanvas.drawBitmap(backgroundBitmap2!!, 0f, 0f, paint)
                    }
                }

                // A previous result is kept underneath and the new image is layered over it.
                // Without one, the image becomes the result and the bitmap allocated above is
                // dropped.
                if (resultBitmap != null) {
                    canvasResult.drawBitmap(resultBitmap!!, 0f, 0f, null)
                    canvasResult.drawBitmap(newImageBitmap, 0f, 0f, null)
                } else {
                    newResultBitmap = newImageBitmap
                }
            }

            resultBitmap = newResultBitmap

            return null
        }
    }


    var canvasHeight = 0
    var firstFlag = false
    var textSize = 0
    var start = 0
    var instagramOpened = false
    var label: String? = null
    var secondLabel: String? = null
    var indexPrefKey: String? = null
    var flagPrefKey: String? = null
    var currentFilter: String? = null
    var paintMode: String? = null

    inner class GestureScrollListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true consumes the gesture even when scrolling is disabled.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!this@EditorActivity.canScroll) {
                return true
            }
            if (this@EditorActivity.editMode == 2) {
                // GestureDetector reports distance as the previous position minus the current one.
                // Subtracting it therefore moves the content with the finger.
                this@EditorActivity.fxOffsetX -= Math.round(distanceX)
                this@EditorActivity.fxOffsetY -= Math.round(distanceY)
            } else {
                // moveMode limits the drag: 0 moves both axes, 1 moves only horizontally, 2 moves
                // only vertically, and 3 only shows a message.
                when (this@EditorActivity.moveMode) {
                    0 -> {
                        this@EditorActivity.offsetX -= Math.round(distanceX)
                        this@EditorActivity.offsetY -= Math.round(distanceY)
                    }
                    1 -> this@EditorActivity.offsetX -= Math.round(distanceX)
                    2 -> this@EditorActivity.offsetY -= Math.round(distanceY)
                    3 -> ToastHelper.showToast(this@EditorActivity, R.string.move3, applicationContext, Toast.LENGTH_SHORT)
                }
            }
            // The effect is redrawn after every scroll step, so this runs for each move event.
            this@EditorActivity.refreshEffect()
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
            isPickingImage = true
            progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Void? {
            // This opens the same file as the default shared preferences. Reading it here keeps
            // disk access off the UI thread.
            prefs = baseContext.getSharedPreferences(
                "${baseContext.packageName}_preferences", android.content.Context.MODE_PRIVATE
            )
            brushIndex = prefs.getInt(indexPrefKey, 0)
            instagramOpened = prefs.getBoolean(flagPrefKey, false)
            rated = this@EditorActivity.prefs.getBoolean(currentFilter, false)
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
                            sourceBitmap = BitmapFactory.decodeStream(applicationContext.contentResolver.openInputStream(getImageUri()), null, loadOpts)
                        }
                    } else {
                        sourceBitmap = BitmapFactory.decodeStream(stream, null, loadOpts)
                    }
                } else {
                    sourceBitmap = BitmapFactory.decodeStream(stream)
                }
                stream!!.close()

                val path = getPathFromUri(applicationContext, getImageUri())
                val exif = ExifInterface(path)
                val orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                // A missing or unparseable Orientation tag counts as no rotation.
                val orientation = if (orientationTag != null) {
                    try {
                        orientationTag.toInt()
                    } catch (e: NumberFormatException) {
                        ExifInterface.ORIENTATION_NORMAL
                    }
                } else {
                    ExifInterface.ORIENTATION_NORMAL
                }
                // Mirrored values and all others are left as decoded.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 180)
                    ExifInterface.ORIENTATION_ROTATE_90 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 90)
                    ExifInterface.ORIENTATION_ROTATE_270 -> sourceBitmap = rotateBitmap(sourceBitmap!!, 270)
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
            // offsetY2 is the vertical one.
            if (isCanvasReady) {
                // Only the dimension that falls short is matched. For example, with a 1000x1000
                // canvas, an 800x1200 image scales by 1.25 to 1000x1500, and offsetY2 = -250
                // centres it vertically.
                if (canvasWidth > width) {
                    val scale = (canvasWidth.toFloat() / width)
                    width = canvasWidth
                    height = (height * scale).toInt()
                    offsetY2 = -((height - canvasHeight) / 2).toFloat()
                    offsetX2 = 0.0f
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap!!, width, height, true)
                } else if (canvasHeight > height) {
                    val scale = (canvasHeight.toFloat() / height)
                    height = canvasHeight
                    width = (width * scale).toInt()
                    offsetY2 = 0.0f
                    offsetX2 = -((width - canvasWidth) / 2).toFloat()
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap!!, width, height, true)
                } else if (canvasWidth < width) {
                    offsetX2 = -((width - canvasWidth) / 2).toFloat()
                } else if (canvasHeight < height) {
                    offsetY2 = -((height - canvasHeight) / 2).toFloat()
                } else {
                    offsetY2 = 0.0f
                    offsetX2 = 0.0f
                }
                val cropped = try {
                    // If ARGB_8888 does not fit in memory, RGB_565 uses half the memory but drops
                    // transparency.
                    Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
                } catch (e: OutOfMemoryError) {
                    Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorAndFinish()
                    return null
                }
                val canvas = Canvas(cropped)
                canvas.drawBitmap(sourceBitmap!!, offsetX2, offsetY2, null)
                sourceBitmap = cropped
                width = canvasWidth
                height = canvasHeight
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
                    ToastHelper.showToast(this@EditorActivity, R.string.aspect_ratio_not, applicationContext, Toast.LENGTH_SHORT)
                    this@EditorActivity.finish()
                } else {
                    width = sourceBitmap!!.width
                    height = sourceBitmap!!.height
                    // The effect previews read the canvas size under these names.
                    width2 = width
                    height2 = height
                }
                resultBitmap = null
                // Only on a first load does the canvas take the image's size. Later loads with
                // isCanvasReady set are cropped to these canvasWidth and canvasHeight values.
                if (!isCanvasReady) {
                    effectView.setImageBitmap(null)
                    mainImageView.setImageBitmap(baseBitmap2)
                    backgroundBitmap = null
                    lastOptionIndex = 1
                    selectFilter("F1")
                    accentColor = Color.RED
                    canvasHeight = height
                    canvasWidth = width
                }
                backgroundBitmap2 = null
                overlayBitmap = null
                ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_gest, this@EditorActivity.gestureButton)
                contrast = 1.0f
                brightness = 0.0f
                blurRadius = 0.0f
                // The NEON preset starts with a blur radius of 150 and brightness 100. Its icon,
                // colour and label are set only on a first load.
                if (appVariant == "NEON") {
                    blurRadius = 150.0f
                    brightness = 100.0f
                    if (!isCanvasReady) {
                        ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_brush_bright, this@EditorActivity.bgButton)
                        accentColor = Color.argb(255, 26, 134, 0)
                        selectFilter("A7")
                    }
                }
                // All transform and move counters reset to zero, so a new image starts unmoved and
                // unrotated.
                renderedAccentColor = -1
                changeFxEffect("0")
                changeShapeType("0")
                setFilterName("0")
                maskType = 0
                offsetX = 0
                offsetY = 0
                scaleSize = 250.0f
                fxOffsetX = 0
                fxOffsetY = 0
                moveMode = 0
                upsideDown = false
                reverseColors = false
                ButtonIconBinder.setIcon(this@EditorActivity, R.drawable.ic_move_xy, this@EditorActivity.moveButton)
                rotation = 0.0f
                editMode = 0
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                text = appVariant
                hideUnlockButton()
                // Each tool strip slides 100 pixels down over 100 ms, so no tool panel stays open
                // on a fresh image.
                AnimationHelper.animate(this@EditorActivity.folderFilterScroll, "translationY", floatArrayOf(100.0f), 100L)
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
                hideAllBars()
                // The picker flag is cleared only after the defaults are applied, so the load counts as
                // finished only then.
                isPickingImage = false
                // The canvas flag is cleared before the programmatic click, so the next load
                // starts as a first load again.
                if (isCanvasReady) {
                    isCanvasReady = false
                    editMode = 3
                    this@EditorActivity.fShapeVectorButton.callOnClick()
                } else if (!isFinishing) RenderTask().execute()
            }
            // The progress bar is hidden in both branches, including after an error.
            progressBar.visibility = View.GONE
        }
    }
    var startColor: Int? = null
    var endColor: Int? = null
    private var m_width = 0
    private var m_height = 0
    private var animStep = 0
    private var thirdFlag = false
    private lateinit var fifthButton: Button
    private lateinit var sixthButton: Button
    private lateinit var seventhButton: Button
    private var firstNumber = 0
    private var secondNumber = 0
    private var thirdNumber = 0
    private var fourthNumber = 0
    private var fifthNumber = 0

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling is ignored while controls are hidden. Returning true still consumes the
            // gesture.
            if (!controlsVisible) return true

            // Pinch scale maps linearly onto brush size. For example, a scaleFactor of 1.05 adds
            // 50 and 0.98 subtracts 20, then the result is clamped below.
            scaleSize += ((detector.scaleFactor - 1) * 1000)

            var minVal = 1f
            var maxVal = 1500f

            // Per-effect bounds. Effects not listed keep the default range of 1 to 1500.
            when (effectName) {
                "z", "rain", "rain2" -> maxVal = 100f
                "web", "frame", "particle" -> maxVal = 500f
                "heart" -> {
                    maxVal = 700f
                    minVal = 5f
                }
                "star", "text", "glow_text", "white_text", "solid_text" -> maxVal = 1999f
            }

            if (editMode == 2) {
                // The pixel filter uses a larger lower bound
                var radiusMin = minVal
                when (effectName2) {
                    "mirror", "mirror2" -> maxVal = 499f
                    "pixel" -> radiusMin = 100f
                }
                // Strict comparisons mean a value exactly at a bound is only clamped. In that case
                // baseRadius keeps its previous value.
                if (scaleSize > radiusMin && scaleSize < maxVal) {
                    baseRadius = scaleSize
                } else if (scaleSize <= radiusMin) {
                    scaleSize = radiusMin
                } else {
                    scaleSize = maxVal
                }
            } else {
                if (scaleSize > minVal && scaleSize < maxVal) {
                    // The frame effect inverts the size, so scaleSize 100 gives a width of 400. Its
                    // 500 cap keeps this from going negative.
                    strokeWidth2 = if (effectName == "frame") 500 - scaleSize else scaleSize
                } else if (scaleSize <= minVal) {
                    scaleSize = minVal
                } else {
                    scaleSize = maxVal
                }
            }

            // Re-applied on every scale event, including ones that only clamped scaleSize.
            refreshEffect()
            return true
        }
    }

    // Custom Drawing View
    inner class DrawingView(c1: Context) : View(c1) {

        internal var context: Context = c1
        private val strokePath = Path()
        private val touchSlop = 4f

        init {
            applyGlowPaint()
        }

        fun finishStroke() {
            // Closes the smoothed path at the last accepted point, which ACTION_MOVE left as a
            // midpoint.
            strokePath.lineTo(lastX, lastY)
            strokeCanvas!!.drawPath(strokePath, brushPaint)
            strokePath.reset()

            // Update Background
            val newBitmap = try {
                // RGB_565 is the fallback on out-of-memory. It uses half the bytes but has no
                // alpha.
                Bitmap.createBitmap(this@EditorActivity.width, this@EditorActivity.height, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                Bitmap.createBitmap(this@EditorActivity.width, this@EditorActivity.height, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                // The stroke is already on strokeCanvas, so returning here leaves it there without
                // updating baseBitmap.
                return
            }

            // Height of strokeBitmap once scaled to the image width with the aspect ratio kept. For
            // example, 1000x2000 scaled to width 500 gives 1000.
            val scaledHeight = strokeBitmap!!.height * (this@EditorActivity.width.toFloat() / strokeBitmap!!.width)
            // Centers the scaled strokes vertically. With a scaled height of 1000 and an image
            // height of 800, the offset is -100, which crops 100 px top and bottom.
            val yOffset = -((scaledHeight.toInt() - this@EditorActivity.height) / 2)
            strokeBitmap =
                Bitmap.createScaledBitmap(strokeBitmap!!, this@EditorActivity.width, scaledHeight.toInt(), true)

            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(strokeBitmap!!, 0f, yOffset.toFloat(), null)

            baseBitmap = newBitmap
            // Started only after baseBitmap has been replaced with the merged strokes.
            EffectRenderTask().execute()

            // A fresh, empty stroke layer at view size, from the sizes stored in onSizeChanged.
            try {
                strokeBitmap =
                    Bitmap.createBitmap(strokeLayerWidth, strokeLayerHeight, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                strokeBitmap = Bitmap.createBitmap(
                    strokeLayerWidth, strokeLayerHeight,
                    Bitmap.Config.RGB_565
                )
            } catch (e: Exception) {
                showErrorAndFinish()
            }
            strokeCanvas = Canvas(strokeBitmap!!)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    strokePath.reset()
                    strokePath.moveTo(x, y)
                    lastX = x
                    lastY = y

                    // Mode 1 needs no setup here because onDraw re-randomizes every frame.
                    when (drawMode) {
                        0 -> { // RANDOM
                            randomizeColor()
                            // Counts strokes so that mode 0 in onDraw alternates between endColor
                            // and startColor.
                            strokeCount++
                        }
                        2 -> { // TURQUOISE
                            red = 0; green = 255; blue = 128
                        }
                        3 -> { // PURPLE
                            red = 128; green = 0; blue = 255
                        }
                        4 -> { // BLUE
                            red = 0; green = 0; blue = 255
                        }
                        5 -> { // RED
                            red = 255; green = 0; blue = 0
                        }
                        6 -> { // RGB
                            animStep = 1
                            red = 255; green = 0; blue = 0
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = Math.abs(x - lastX)
                    val moveY = Math.abs(y - lastY)
                    // Moves under 4 px on both axes are ignored to filter jitter. lastX/lastY then
                    // stay at the last accepted point.
                    if (moveX >= touchSlop || moveY >= touchSlop) {
                        // The previous point becomes the control point and the midpoint becomes
                        // the end point, which gives a smooth curve through the samples.
                        strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                        lastX = x
                        lastY = y
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> finishStroke()

                else -> return true
            }

            invalidate()
            return true
        }

        override fun onDraw(b_canvas: Canvas) {
            super.onDraw(b_canvas)
            val colorVal: Int

            when (drawMode) {
                1 -> {
                    randomizeColor()
                    colorVal = Color.argb(255, red, green, blue)
                }
                2 -> { // Turquoise -> Violet
                    // Runs from turquoise (0,255,128) for 127 frames to (127,1,255), staying
                    // within 0..255.
                    if (red < 127) {
                        red++
                        green -= 2
                        blue++
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                3 -> { // Purple -> Magenta
                    if (red < 255) {
                        red = (red + 1)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                4 -> { // Blue -> Turquoise
                    // Stops at 254, since it steps from 252 to 254.
                    if (green < 254) {
                        green = (green + 2)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                5 -> { // Red -> Yellow
                    if (green < 254) {
                        green = (green + 2)
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                6 -> { // RGB Cycle
                    // Six phases of 15-unit steps. Because 255 is 17×15, values land exactly on 0
                    // and 255, and each phase lasts 18 frames. The order is red → magenta → blue →
                    // cyan → green → yellow → red.
                    when (animStep) {
                        1 -> {
                            if (blue < 255) blue += 15 else {
                                blue = 255; animStep++
                            }
                        }

                        2 -> {
                            if (red > 0) red -= 15 else {
                                red = 0; animStep++
                            }
                        }

                        3 -> {
                            if (green < 255) green += 15 else {
                                green = 255; animStep++
                            }
                        }

                        4 -> {
                            if (blue > 0) blue -= 15 else {
                                blue = 0; animStep++
                            }
                        }

                        5 -> {
                            if (red < 255) red += 15 else {
                                red = 255; animStep++
                            }
                        }

                        6 -> {
                            if (green > 0) green -= 15 else {
                                green = 0; animStep = 1
                            }
                        }
                    }
                    colorVal = Color.argb(255, red, green, blue)
                }
                // With no startColor, the color comes from red/green/blue as set on touch-down.
                0 -> { // Alternates between the two chosen colors per stroke
                    colorVal = if (startColor != null) {
                        if (endColor != null && strokeCount % 2 == 0) endColor!! else startColor!!
                    } else {
                        Color.argb(255, red, green, blue)
                    }
                }
                else -> colorVal = Color.CYAN
            }

            // The computed color only reaches the paint for the aurora filter. Alpha 125 is about
            // half opacity.
            if (brushStyle == "aurora") {
                brushPaint.setColor(colorVal)
                brushPaint.setAlpha(125)
            }

            // In animated modes each frame's segment is baked into strokeBitmap and the path
            // restarts at the last point, so every segment keeps the color it had when drawn. Mode
            // 0 draws the live path and commits it once in finishStroke.
            if (drawMode != 0) {
                strokeCanvas!!.drawPath(strokePath, brushPaint)
                b_canvas.drawBitmap(strokeBitmap!!, 0f, 0f, null)
                strokePath.reset()
                strokePath.moveTo(lastX, lastY)
            } else {
                b_canvas.drawPath(strokePath, brushPaint)
            }
        }

        override fun onSizeChanged(width2: Int, height2: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(width2, height2, oldw, oldh)
            // The view size is kept here so finishStroke can recreate the stroke layer at the same
            // dimensions.
            strokeLayerWidth = width2
            strokeLayerHeight = height2

            try {
                strokeBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
            } catch (o: OutOfMemoryError) {
                strokeBitmap = Bitmap.createBitmap(strokeLayerWidth, strokeLayerHeight, Bitmap.Config.RGB_565)
            } catch (e: Exception) {
                showErrorAndFinish()
            }
            strokeCanvas = Canvas(strokeBitmap!!)
        }


        private var strokeBitmap: Bitmap? = null
        private var lastX = 0f
        private var lastY = 0f
        private var strokeCanvas: Canvas? = null
    }
    // Fields that onCreate looks up or fills.
    lateinit var blueSeekBar: SeekBar
    lateinit var redValueText: TextView
    lateinit var greenValueText: TextView
    lateinit var filterButton5: Button
    lateinit var filterButton6: Button
    lateinit var filterButton7: Button
    lateinit var filterButton8: Button
    lateinit var filterButton9: Button
    lateinit var filterButton10: Button
    lateinit var filterButton11: Button
    lateinit var filterButton12: Button
    lateinit var filterButton13: Button
    lateinit var filterButton14: Button
    lateinit var fontButton1: Button
    lateinit var fontButton2: Button
    lateinit var fontButton3: Button
    lateinit var fontButton4: Button
    lateinit var fontButton5: Button
    lateinit var fontButton6: Button
    lateinit var fontProButton4: Button
    lateinit var fontProButton5: Button
    lateinit var fontProButton6: Button
    lateinit var fontProButton7: Button
    lateinit var fontProButton8: Button
    lateinit var fontProButton9: Button
    lateinit var fontProButton10: Button
    lateinit var fontProButton11: Button
    lateinit var fontShapeButton4: Button
    lateinit var fontShapeButton5: Button
    lateinit var fontShapeButton6: Button
    lateinit var fontShapeButton7: Button
    lateinit var fontShapeButton8: Button
    lateinit var fontShapeButton9: Button
    lateinit var fontShapeButton10: Button
    lateinit var fontShapeButton11: Button
    lateinit var fontShapeButton12: Button
    lateinit var fontShapeButton13: Button
    lateinit var fontShapeButton14: Button
    lateinit var fontShapeButton15: Button
    lateinit var fontShapeButton16: Button
    lateinit var fontShapeButton17: Button
    lateinit var fontShapeButton18: Button
    lateinit var fontShapeButton19: Button
    lateinit var fontShapeButton20: Button
    lateinit var ffStarterButton: ImageButton
    lateinit var ffMarsButton: ImageButton
    lateinit var ffForestButton: ImageButton
    lateinit var ffOceanButton: ImageButton
    lateinit var ffIndigoButton: ImageButton
    lateinit var ffUvButton: ImageButton
    lateinit var ffLimeButton: ImageButton
    lateinit var ffOrangeButton: ImageButton
    lateinit var brushBlurButton: ImageButton
    lateinit var brushSolidButton: ImageButton
    lateinit var brushWhiteButton: ImageButton
    lateinit var brushGlowButton: ImageButton
    lateinit var brushAurora1Button: ImageButton
    lateinit var brushAurora2Button: ImageButton
    lateinit var brushAurora3Button: ImageButton
    lateinit var brushAurora4Button: ImageButton
    lateinit var brushAurora5Button: ImageButton
    lateinit var brushAurora6Button: ImageButton
    lateinit var brushAurora7Button: ImageButton
    lateinit var brushTutorialButton: Button
    lateinit var shapeFrameButton: ImageButton
    lateinit var shapeLevelButton: ImageButton
    lateinit var shapeHalfButton: ImageButton
    lateinit var shapeOnelineButton: ImageButton
    lateinit var shapeEButton: ImageButton
    lateinit var editText2Button: ImageButton
    lateinit var brushSizeButton: ImageButton
    lateinit var brushBlurIButton: ImageButton
    lateinit var clearBrushButton: ImageButton
    lateinit var cancelBrushButton: ImageButton
    lateinit var glowModeButton: ImageButton
    var ffButtons: Array<ImageButton?> = arrayOfNulls(16)
    var ffxButtons: Array<ImageButton?> = arrayOfNulls(9)
    var fTextButtons: Array<ImageButton?> = arrayOfNulls(8)
    var fShapeButtons: Array<ImageButton?> = arrayOfNulls(4)
    var fontShapeButtons: Array<Button?> = arrayOfNulls(33)
    var fxCsButtons: Array<Button?> = arrayOfNulls(8)
    var shapeCsButtons: Array<Button?> = arrayOfNulls(9)
    var brushButtons: Array<ImageButton?> = arrayOfNulls(14)
    /**
     * What the RGB sliders colour: "11", "12" and "13" are the three custom colours, "frame" the
     * frame colour. "0" is none.
     */
    var colorTarget: String = "0"

    // These vals are declared without a value; they are set once here.
    // customColorCode is the colour of the "e", "eq" and "player_text" masks and of the frame and grid
    // previews: the same `color` the other masks use.
    init {
        logTag = "EditorActivity"
        storagePermissionRequestCode = 1
        customColorCode = color
    }

    /**
     * The "auroraRS", "auroraTV" and "auroraWave" effects: the picture is blurred twice with
     * RenderScript and kept only inside the soft aurora strokes of applyAuroraStrokes. Mode 1 adds the TV
     * stripes and mode 2 the wave strokes, as the "tv" and "wave" effects draw them.
     */
    fun applyAurora(bitmap: Bitmap, mode: Int = 0): Bitmap {
        // The RenderScript context is created on first need, as the FX presets do.
        if (renderScript == null) {
            renderScript = RenderScript.create(this)
        }
        val blurred = blurBitmap(blurBitmap(bitmap))
        return when (mode) {
            1 -> applyAuroraStrokes(blurred, 1)
            2 -> applyAuroraStrokes(blurred, 4)
            else -> applyAuroraStrokes(blurred, 0)
        }
    }

    /**
     * The "auroraC1".."auroraC5" effects: count soft bands cross the picture along random curves.
     * Style 1 keeps the picture only inside the bands, style 2 cuts the bands out of it.
     */
    fun applyStrokeEffect(bitmap: Bitmap, style: Int, count: Int): Bitmap {
        val strokesBitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return bitmap
        }

        val canvas = Canvas(strokesBitmap)
        val paint = Paint()
        // The blur softens the band edges, as in applyAuroraStrokes, so the picture fades out at them.
        paint.maskFilter = BlurMaskFilter(100f, BlurMaskFilter.Blur.NORMAL)
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        // Fewer bands are wider: 2 bands are a quarter of the width each, 5 bands a tenth.
        paint.strokeWidth = width / (2f * count)

        val random = Random()
        for (i in 0 until count) {
            // Each band runs from the left edge to the right edge; width and height must be at
            // least 1, because nextInt rejects a bound of 0.
            val path = Path()
            path.moveTo(0f, random.nextInt(height).toFloat())
            path.quadTo(
                random.nextInt(width).toFloat(), random.nextInt(height).toFloat(),
                width.toFloat(), random.nextInt(height).toFloat()
            )
            canvas.drawPath(path, paint)
        }

        paint.reset()
        // SRC_IN keeps the picture where the bands are drawn, SRC_OUT where they are not.
        paint.xfermode = PorterDuffXfermode(if (style == 1) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.SRC_OUT)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return strokesBitmap
    }


    // Slides the left bar back in. It is the mirror of hideLeftBar.
    fun showLeftBar() {
        leftBar.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(leftBar, "translationX", 0f).apply {
            duration = 100
            start()
        }
    }

    /**
     * Starts the purchase of one pack, from the unlock dialogs' "Yes". The answer comes back to
     * `handlePurchases`, this activity being the billing client's listener (`setListener(this)`
     * in onCreate); nothing is unlocked here.
     */
    fun purchase(skuDetails: SkuDetails) {
        billingClient.launchBillingFlow(this, skuDetails)
    }

    // With the defaults the stroke takes the background colour, which is the plain look. A
    // highlight colour draws a visible stroke that marks the button as selected.
    fun styleButton(button: ImageButton, lineColor: Int = backgroundColor, lineWidth: Int = 4) {
        setImageButtonStroke(button, lineWidth, lineColor)
    }

    // Preview for "web": one vertical and one horizontal strand through the centre, drawn at
    // strokeWidth2, the widest a strand of the web can get. The strands of the render itself
    // are placed at random.
    fun drawWeb() {
        val cX: Float = width / 2f
        val cY: Float = height / 2f
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        canvas.drawLine(cX, 0f, cX, height.toFloat(), paint)
        canvas.drawLine(0f, cY, width.toFloat(), cY, paint)
        effectView.setImageBitmap(bitmap)
    }

    // Preview for "player_text": the line of its mask, scaleFactor × 20 px long at the offset
    // centre, with lineCount copies spacing apart and turned by rotation, under the player
    // caption.
    fun drawPlayerText() {
        val centerX = width / 2f + offsetX
        val centerY = height / 2f + offsetY
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth2
        val path = Path()
        path.moveTo(centerX - scaleFactor * 10, centerY)
        path.lineTo(scaleFactor * 10 + centerX, centerY)
        if (rotation != 0f) {
            canvas.rotate(rotation, centerX, centerY)
        }
        canvas.drawPath(path, paint)
        if (lineCount > 1) {
            val matrix = Matrix()
            for (i in 0 until lineCount) {
                // The translations add up on the same path, so the copies alternate above and
                // below the first line at growing distance.
                matrix.setTranslate(0f, (if (i % 2 == 0) i.toFloat() else (-i).toFloat()) * spacing)
                path.transform(matrix)
                canvas.drawPath(path, paint)
            }
        }
        if (rotation != 0f) {
            canvas.rotate(-rotation, centerX, centerY)
        }
        effectView.setImageBitmap(drawCaptionWatermark(bitmap))
    }

    // onCreate looks up every view of activity_editor into a non-null field. The platform marks
    // findViewById @Nullable, so the lookup is narrowed here to a view that must be in the layout.
    override fun <T : View> findViewById(id: Int): T {
        return super.findViewById<T>(id)!!
    }

    // Opens the preference file before anything reads it, so getPrefs() already answers while the
    // first picture is still loading. ImageLoadTask reopens the same file in the background.
    fun prepareEditor() {
        prefs = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
    }

    // The Button form of styleButton. With the defaults the stroke takes the background colour,
    // which is the plain look; a highlight colour marks the button as selected.
    fun styleButton(button: Button, lineColor: Int = backgroundColor, lineWidth: Int = 4) {
        setButtonStroke(button, lineWidth, lineColor)
    }

    // A colour filter button: rounded like the other buttons, on the shared background colour,
    // with its label in the button's own colour.
    fun styleFilterButton(button: Button, backgroundColor: Int, color: Int) {
        val buttonBackground = GradientDrawable()
        buttonBackground.cornerRadius = button.layoutParams.height / 4f
        buttonBackground.setColor(backgroundColor)
        button.background = buttonBackground
        button.setTextColor(color)
    }

    // Vertical offset of a new image cropped into an existing canvas (ImageLoadTask); offsetX2 is
    // the horizontal one.
    var offsetY2: Float = 0f

    // Puts a finished effect over the layers merged so far (backgroundBitmap) and returns the
    // result. Without a layer the effect itself is the result.
    fun overlayOnBackground(layer: Bitmap): Bitmap {
        if (backgroundBitmap == null) {
            return layer
        }
        var result: Bitmap
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorAndFinish()
            return layer
        }
        val canvas = Canvas(result)
        canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, null)
        canvas.drawBitmap(layer, 0f, 0f, null)
        return result
    }

    // Sets the FX effect name. A new image passes "0" (no FX effect), next to changeShapeType("0")
    // for the shape and setFilterName("0") for the filter.
    fun changeFxEffect(value: String) {
        effectName2 = value
    }


    // Resets every brush button, then highlights the chosen one.
    fun selectBrushButton(button: ImageButton) {
        for (index in 0 until brushButtons.size) {
            styleButton(brushButtons[index]!!)
        }
        // The highlight comes after the reset so the loop cannot overwrite it.
        styleButton(button, highlightColor)
    }

    // A colour preset resets brightness and contrast; -1 makes the next render rerun the filter
    // stage even when the picked colour equals the last one.
    fun forceFilterRerun() {
        renderedAccentColor = -1
    }

    // Restyles the filter buttons with their palette colours after a filter colour is picked.
    fun refreshPalette() {
        for (i in filterButtons.indices) {
            styleFilterButton(filterButtons[i]!!, darkColor, paletteColors[i]!!)
        }
    }

    // Rebuilds the brush paint and shows the layer again, as the brush sliders do on release.
    fun redrawBrush() {
        applyGlowPaint()
        effectView.setImageBitmap(resultBitmap)
    }

    // True from the moment a text dialog's field takes the focus until its Cancel button closes
    // it; the OK buttons leave it as it is.
    var dialogOpen: Boolean = false

    // The layers made so far, counting the picture itself; "clear layers" puts it back to 1.
    var layerCount: Int = 1

    // The gesture in progress on the picture. Opening the brush tool drops it; nothing else reads
    // it.
    var activeGesture: Any? = null

    // Puts back the shape settings a preset does not set itself, so that no value of the previous
    // shape is carried over. The same reset as resetImageSelection, without touching the buttons.
    fun clearState() {
        offsetX = 0
        offsetY = 0
        eraseMode = false

        rotation = 0.0f
        strokeWidth = rotation
        cornerRadius = rotation
        spacing = rotation
        innerRadius = rotation
    }

    // Puts the effect back where the gestures found it: no move offset and no locked axis.
    fun resetGestures() {
        moveMode = 0
        offsetX = 0
        offsetY = 0
    }

    // The tutorial buttons at the end of the tool bars (FX, text, shape fonts, shapes, colour
    // folders, brush). The tutorials are on the app's profile page, so each of them opens it, as
    // the tutorial button of the launch screen does.
    fun openTutorial() {
        openInstagramProfile()
    }

    // The like button: it takes the user to the app's profile page.
    fun openLikePage() {
        openInstagramProfile()
    }

    // Resets every font button, then highlights the chosen one.
    fun selectFont(button: Button) {
        for (index in 0 until fontButtons.size) {
            styleButton(fontButtons[index]!!)
        }
        // The highlight comes after the reset so the loop cannot overwrite it.
        styleButton(button, highlightColor)
    }

    // Told when a new layer is refused for the layer limit, which needs PRO. The limit is switched
    // off in EditorDialogListener, so nothing reaches this.
    fun showLayerLimit() {
        Toast.makeText(applicationContext, getString(R.string.lockbypro), Toast.LENGTH_SHORT).show()
    }

    // The merged layers, as they become the layer under a newly picked picture. overlayOnBackground
    // already gives them as the screen shows them, so they are kept as they are.
    fun applyLayerFilter(bitmap: Bitmap): Bitmap {
        return bitmap
    }
}
