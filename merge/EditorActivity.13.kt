package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.android.billingclient.api.Purchase
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import u0.l_2

/**
 * The editor screen. It wires every tool button to a numbered click code, applies colour changes
 * from three RGB seek bars, and restores in-app unlocks through the billing client. It implements
 * `u0.f_2` and `u0.b_2` so that it can be passed to the billing builder as its listener.
 */
class EditorActivity : Activity(), u0.f_2, u0.b_2 {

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
    lateinit var unlockButton: Button
    lateinit var fontButton10: Button
    lateinit var ffSkyButton: ImageButton
    lateinit var fontShapeButton24: Button
    lateinit var shapeHeartButton: ImageButton
    lateinit var unlockCustomButton: Button
    lateinit var fontButton11: Button
    lateinit var ffGrayButton: ImageButton
    lateinit var fontShapeButton25: Button
    lateinit var shapeRectButton: ImageButton
    lateinit var unlockAuroraButton: Button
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
    /**
     * True from the moment a drag starts on any of the three colour seek bars until its stop
     * handler has applied the colour.
     */
    var isLocked = false
    lateinit var fxCsButton6: Button
    lateinit var fontButton27: Button
    lateinit var fTextBannerButton: ImageButton
    lateinit var customOkButton: ImageButton
    lateinit var shapeParticleButton: ImageButton
    var isDragging = false
    lateinit var fxCsButton7: Button
    lateinit var fontButton28: Button
    lateinit var fTextStrokeButton: ImageButton
    lateinit var colorButton: ImageButton
    lateinit var shapeRainButton: ImageButton
    var isScaling = false
    lateinit var fxCsButton8: Button
    lateinit var fontButton29: Button
    lateinit var fTextSolidButton: ImageButton
    lateinit var fxButton: ImageButton
    lateinit var shapeRain2Button: ImageButton
    var isMoving = false
    lateinit var shapeCsButton1: Button
    lateinit var fontButton30: Button
    lateinit var fTextWhiteButton: ImageButton
    lateinit var shapesButton: ImageButton
    lateinit var shapeW2Button: ImageButton
    lateinit var mainLayout: LinearLayout
    lateinit var shapeCsButton2: Button
    lateinit var fontButton31: Button
    lateinit var fTextGlowButton: ImageButton
    lateinit var textButton: ImageButton
    lateinit var shapeZButton: ImageButton
    var savedOffsetX = 0f
    lateinit var drawContainer: ConstraintLayout
    lateinit var shapeCsButton3: Button
    lateinit var fontButton32: Button
    lateinit var fTextPlayerButton: ImageButton
    lateinit var brushButton: ImageButton
    lateinit var shapeTutorialButton: Button
    var isDrawing = false
    lateinit var leftBar: LinearLayout
    lateinit var shapeCsButton4: Button
    lateinit var fontButton33: Button
    lateinit var fTextNotiButton: ImageButton
    lateinit var bgButton: ImageButton
    lateinit var rotateButton: ImageButton
    var savedOffsetY = 0f
    lateinit var rightBar: LinearLayout
    lateinit var shapeCsButton5: Button
    lateinit var fontButton34: Button
    lateinit var fTextTutorialButton: Button
    lateinit var gestureButton: ImageButton
    lateinit var starButton: ImageButton
    lateinit var frameBar: LinearLayout
    lateinit var shapeCsButton6: Button
    lateinit var fontButton35: Button
    lateinit var fShapeVectorButton: ImageButton
    lateinit var hideBarButton: ImageButton
    lateinit var lengthButton: ImageButton
    lateinit var customBar: LinearLayout
    lateinit var shapeCsButton7: Button
    lateinit var fontButton36: Button
    lateinit var fShapeGlowButton: ImageButton
    lateinit var moveButton: ImageButton
    lateinit var intervalButton: ImageButton
    /**
     * Set only from existing purchases that contain `proSku`, in the billing setup callback. It is
     * never reset to false there.
     */
    var isProUnlocked = false
    lateinit var frameLayout: FrameLayout
    lateinit var shapeCsButton8: Button
    lateinit var fontButton37: Button
    lateinit var fShapeSolidButton: ImageButton
    lateinit var likeButton: ImageButton
    lateinit var mirrorButton: ImageButton
    var proPurchasePending = false
    lateinit var progressBar: ProgressBar
    lateinit var shapeCsButton9: Button
    lateinit var fontButton38: Button
    lateinit var fShapeWhiteButton: ImageButton
    lateinit var layerButton: ImageButton
    lateinit var highlightButton: ImageButton
    /**
     * Set only from existing purchases that contain `customSku`, and only if the same purchase did
     * not already match `auroraSku`.
     */
    var isCustomUnlocked = false
    lateinit var drawController: DrawController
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
    var isAuroraUnlocked = false
    lateinit var seekBar: SeekBar
    lateinit var filterButton3: Button
    lateinit var fontProButton2: Button
    lateinit var fontShapeButton3: Button
    lateinit var brushPixelButton: ImageButton
    lateinit var radiusButton: ImageButton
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
        drawController = DrawController(this)
        mainSeekBar = findViewById(R.id.s_main)
        seekBar = findViewById(R.id.s_color_red)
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
        // The second argument is the style: 0 is `Typeface.NORMAL` and 1 is `Typeface.BOLD`. These
        // four use system families, so no font file is loaded for them.
        fontButton1.typeface = Typeface.create("sans-serif-thin", 0)
        fontButton2.typeface = Typeface.create("sans-serif", 0)
        fontButton3.typeface = Typeface.create("sans-serif", 1)
        fontButton4.typeface = Typeface.create("sans-serif-black", 0)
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
        filterColors = arrayOf<Int?>(filterColor1, filterColor2, filterColor3, filterColor4, filterColor5, filterColor6, filterColor7, filterColor8, filterColor9, filterColor10, filterColor11, filterColor12, filterColor13, filterColor14)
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
        filterCsButtons = arrayOf<Button?>(filterCsButton1, filterCsButton2, filterCsButton3, filterCsButton4, filterCsButton5, filterCsButton6, filterCsButton7, filterCsButton8, filterCsButton9)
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
            styleImageButton(button!!)
        }
        shapeButtons = arrayOf<ImageButton?>(shapeFrameButton, shapeLevelButton, shapeHalfButton, shapeOnelineButton, shapeEButton, shapeLinesButton, shapeLineButton, shapeXButton, shapeHeartButton, shapeRectButton, shapeRingButton, shapeTriangleButton, shapeSquareButton, shapePolyButton, shapeStarButton, shapeOvalButton, shapeWebButton, shapeWButton, shapeGridButton, shapeGrid2Button, shapeWaveTvButton, shapeWaveXButton, shapeWlButton, shapeWaveButton, shapeEqButton, shapeParticleButton, shapeRainButton, shapeRain2Button, shapeW2Button, shapeZButton)
        optionButtons = arrayOf<ImageButton?>(rotateButton, starButton, lengthButton, intervalButton, mirrorButton, highlightButton, strokeButton, countButton, radiusButton, inverseButton, generateButton, editTextButton, editText2Button, brushSizeButton, brushBlurIButton, clearBrushButton, cancelBrushButton, angleButton, brightnessButton, contrastButton, reverseButton, gridButton, glowModeButton)
        for (i in filterButtons.indices) {
            // Every filter button shares the background colour `filterButtonColor` and takes its
            // own colour from the same index in `filterColors`. The index is also the click code,
            // with 1 marking this group.
            styleFilterButton(filterButtons[i]!!, this.filterButtonColor, filterColors[i]!!)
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
        styleImageButton(bgButton)
        styleImageButton(likeButton)
        styleImageButton(layerButton)
        styleLayout(mainLayout)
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
        var imageUri = intent.getParcelableExtra<Uri>("android.intent.extra.STREAM")
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra<Parcelable>("imageUri")!! as Uri
        }
        loadImageUri(imageUri)
        prepareEditor()
        if (!checkStoragePermission()) {
            finish()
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
                            if (purchase.c().contains(activity.auroraSku)) {
                                activity.isAuroraUnlocked = true
                                activity.onAuroraUnlocked()
                                continue
                            }
                            if (purchase.c().contains(activity.customSku)) {
                                activity.isCustomUnlocked = true
                                activity.onCustomUnlocked()
                                continue
                            }
                            if (purchase.c().contains(activity.proSku)) {
                                activity.isProUnlocked = true
                                activity.onProUnlocked()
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
                    // The order is pro, custom, aurora. Reading any of these `lateinit` SKUs
                    // before it is assigned throws `UninitializedPropertyAccessException` inside
                    // the billing callback.
                    val skuList = ArrayList<String>()
                    skuList.add(activity1.proSku)
                    skuList.add(activity1.customSku)
                    skuList.add(activity1.auroraSku)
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
                            // whole details query. That includes a `proSku`, `customSku` or
                            // `auroraSku` still holding an empty value.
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
        setScaleGestureDetector(ScaleGestureDetector(this, ScaleListener()))
        setGestureDetector(GestureDetector(this, GestureScrollListener()))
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
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress change, including programmatic `setProgress` calls, because
            // `fromUser` is ignored. Progress must stay within 0–255: `Color.argb` packs the
            // channels by shifting, so a larger value spills into the neighbouring channel.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                colorIndex1 = progress
                redValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                // The colour is applied only when the drag ends, so `ColorApplyTask` starts once
                // per drag and not once per progress step. Example: red 255, green 128, blue 0
                // gives 0xFFFF8000.
                val argb = Color.argb(255, colorIndex1, colorIndex2, colorIndex3)
                // `colorTarget` selects what the colour is applied to. Any value other than
                // `"11"`, `"12"`, `"13"` or `"frame"` only clears `isLocked`.
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        // -16777216 is 0xFF000000, opaque black. It is reset before
                        // `applyCustomColors()` every time one of the three custom colours
                        // changes.
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "frame" -> {
                        // Rebuilds the frame from the same three components as `argb` above. `!!`
                        // throws if `createFrameBitmap` returns null, and in that case neither the
                        // image view nor `isLocked` is updated.
                        frameBitmap = createFrameBitmap(Color.argb(255, colorIndex1, colorIndex2, colorIndex3))!!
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
                colorIndex2 = progress
                greenValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                val argb = Color.argb(255, colorIndex1, colorIndex2, colorIndex3)
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "frame" -> {
                        frameBitmap = createFrameBitmap(Color.argb(255, colorIndex1, colorIndex2, colorIndex3))!!
                        mainImageView.setImageBitmap(frameBitmap)
                    }
                }
                isLocked = false
            }
        })
        // Same stop-handling as the red and green bars, feeding the blue channel into
        // `colorIndex3`.
        blueSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                colorIndex3 = progress
                blueValueText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                isLocked = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                val argb = Color.argb(255, colorIndex1, colorIndex2, colorIndex3)
                when (colorTarget) {
                    "11" -> {
                        customColor1 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "12" -> {
                        customColor2 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "13" -> {
                        customColor3 = argb
                        overlayColor = -16777216
                        applyCustomColors()
                        ColorApplyTask().execute()
                    }
                    "frame" -> {
                        frameBitmap = createFrameBitmap(Color.argb(255, colorIndex1, colorIndex2, colorIndex3))!!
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
}
