package com.alrelin.maxsaturation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import com.android.billingclient.api.SkuDetails
import kotlin.random.Random
import app.editor.m_2

/**
 * Holds the editor state; renderEffect turns overlayBitmap into currentBitmap (filter stage) and
 * then into maskBitmap (effect stage).
 */
class EditorActivity() : Activity(), u0.f_2, u0.b_2 {
  var sourceBitmap: Bitmap? = null

  var overlayBitmap: Bitmap? = null

  var currentBitmap: Bitmap? = null

  var maskBitmap: Bitmap? = null

  var brushBitmap: Bitmap? = null

  var width: Int = 0

  var height: Int = 0

  var pendingCount: Int = 0

  var gammaLevel: Int = 0

  var editMode: Int = 0

  var orientation: Int = 0

  var isLeftBarShown: Boolean = false

  var isAdFree: Boolean = false

  var flagE: Boolean = false

  var flagF: Boolean = false

  var progressBar: ProgressBar? = null

  var firstButton: Button? = null

  var cancelButton: Button? = null

  var firstImageButton: ImageButton? = null

  var flagG: Boolean = false

  var customUnlocked: Boolean = false

  var flagI: Boolean = false

  var seekBar: SeekBar? = null

  var applyButton: Button? = null

  var applyButton2: Button? = null

  var resetButton: Button? = null

  var undoButton: ImageButton? = null

  var radiusButton: ImageButton? = null

  var flagJ: Boolean = false

  var firstScrollView: HorizontalScrollView? = null

  var applyButton3: Button? = null

  var applyButton4: Button? = null

  var alignButton: Button? = null

  var fourthImageButton: ImageButton? = null

  var editTextButton: ImageButton? = null

  var countA: Int = 0

  var countB: Int = 0

  var skuDetails2: SkuDetails? = null

  var fullSku: SkuDetails? = null

  var filterScroll: HorizontalScrollView? = null

  var brightness: Float = 0.0f

  val firstLabel: String

  val secondLabel: String

  var effectName: String = "shift"

  val fixedCount: Int

  var strokeWidth2: Float = 0.0f

  var baseRadius: Float = 420.0f

  var brushMax: Float = 420.0f

  var alpha: Float = 0.0f

  var effectName2: String = "gradient"

  var colorCodeC: String = "A1"

  /**
   * Differs from the initial effectName2, so the first render runs the effect stage.
   */
  var colorCodeD: String = "z"

  var filterName: String = "Smart"

  var accentColor: Int = -1

  /**
   * Both start at -1 (opaque white as a color int), so while accentColor stays unchanged the
   * filter stage is skipped.
   */
  var pendingIndex: Int = -1

  val firstPresetValue: Int

  val secondPresetValue: Int

  val thirdPresetValue: Int

  val fourthPresetValue: Int

  val fifthPresetValue: Int

  val sixthPresetValue: Int

  var storedValue: Int = 0

  var alphaValue: Int = 255

  // Rebuilds the preview bitmaps for the current filter and effect.
  fun renderEffect() {
    var result: Bitmap
    // "Solid" ignores the cache and overlayBitmap and rebuilds currentBitmap from accentColor on
    // every call.
    if(filterName == "Solid") {
      result = createColorBitmap(accentColor)
      currentBitmap = result
    } else {
      // The filter stage reruns only when accentColor differs from the value stored at the end of
      // the last render.
      if(accentColor != pendingIndex) {
        // With unit gain, zero offset, no inversion and no rotation the matrix would be an
        // identity, so overlayBitmap is used as is and nothing is allocated.
        val intermediate = if(alpha == 1.0f
        && brightness == 0.0f
        && !isLeftBarShown
        && !isAdFree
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
              alpha, 0.0f, 0.0f, 0.0f, brightness,
              0.0f, alpha, 0.0f, 0.0f, brightness,
              0.0f, 0.0f, alpha, 0.0f, brightness,
              0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
          if(isLeftBarShown) {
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
          if(isAdFree) {
            base = rotateBitmap(base, 180)
          }
          base
        }
        result = applyPresetFilter(intermediate)
        currentBitmap = result
      }
    }
    if(colorCodeD != effectName2 || pendingIndex != accentColor) {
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
            // The center is offset from the middle by countA and countB; for a width of 1080 and
            // countA of 100, cx0 is 640.
            val cx0 = width / 2 + countA
            val cy0 = height / 2 + countB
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
            val cx0 = width / 2 + countA
            val cy0 = height / 2 + countB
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
          applyAuroraPreset(source!!, 0)
        }
        "tvAu" -> {
          applyAuroraPreset(source!!, 1)
        }
        "tv2Au" -> {
          applyAuroraPreset(source!!, 2)
        }
        "waveAu" -> {
          applyAuroraPreset(source!!, 3)
        }
        "wave2Au" -> {
          applyAuroraPreset(source!!, 4)
        }
        "auroraRS" -> {
          applyAurora(this, source!!, 0, 0, 6)
        }
        "auroraTV" -> {
          applyAurora(this, source!!, 1, 0, 4)
        }
        "auroraWave" -> {
          applyAurora(this, source!!, 2, 0, 4)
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
          val cx0 = width / 2 + countA
          val cy0 = height / 2 + countB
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
              // Values "1" to "8" select a code; any other value keeps the previous colorCodeC.
              // The effect is then forced to "gradient" in every case.
              when(effectName2) {
                "1" -> {
                  colorCodeC = "M3"
                }
                "2" -> {
                  colorCodeC = "O7"
                }
                "3" -> {
                  colorCodeC = "L1"
                }
                "4" -> {
                  colorCodeC = "U9"
                }
                "5" -> {
                  colorCodeC = "OR7"
                }
                "6" -> {
                  colorCodeC = "U9"
                }
                "7" -> {
                  colorCodeC = "O1"
                }
                "8" -> {
                  colorCodeC = "OR7"
                }
              }
              effectName2 = "gradient"
              baseRadius = 999.0f
            } else {
              val list = arrayOf<String>("M",
                  "A",
                  "O",
                  "IN")
              val random = Random.Default
              val index = IntRange(0, 3).random(random)
              val num = IntRange(1, 9).random(random)
              // Combines a random prefix with a digit from 1 to 9, such as "O7".
              colorCodeC = "${list[index]}$num"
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
                val indexP = m_2.a(0, 12, random)
                val numP = IntRange(1, 9).random(random)
                colorCodeC = "${listP[indexP]}$numP"
              }
              baseRadius = 999.0f
              orientation = m_2.a(0, 7, random)
              // Resetting colorCodeD to "z" makes it differ from effectName2 (unless that is "z"),
              // so the nested call re-runs the effect stage.
              colorCodeD = "z"
            }
            brushBitmap = maskBitmap
            // Setting pendingIndex to Color.BLACK makes the nested call see a changed accent, so
            // it rebuilds both stages with the new colorCodeC. This holds unless accentColor is
            // itself Color.BLACK.
            pendingIndex = Color.BLACK
            // brushMax keeps the 999 radius chosen for this pass.
            brushMax = baseRadius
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
    colorCodeD = effectName2
    pendingIndex = accentColor
  }
}
