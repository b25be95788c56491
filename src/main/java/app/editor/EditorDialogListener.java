/*
 * Handles dialog button clicks for the editor screen, with the action code fixed at construction
 * choosing one case in onClick. The cases read and change state held by EditorActivity, such as
 * the result, background and source bitmaps, the layer count, the edit mode and the unlock flags.
 * Some cases open further dialogs whose buttons get new listeners with other codes: code 10 leads
 * to codes 12 and 13, and code 11 leads to code 14. Purchase codes pass loaded SkuDetails to the
 * activity. Unlock codes click the tool button for the current edit mode again once the matching
 * flag is set.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.alrelin.maxsaturation.EditorActivity;
import com.alrelin.maxsaturation.R;

import java.util.Objects;

/**
 * Dialog button handler for the editor; {@code action} selects what a click does.
 */
public final class EditorDialogListener implements DialogInterface.OnClickListener {
    /**
     * Read on every click; codes 0 through 13 have their own case, and any other value, such as
     * the 14 used by the clear-layers dialog, runs the default branch.
     */
    public final int action;
    /**
     * The activity whose state each case reads and writes; it also serves as the Context for
     * intents, toasts and dialogs.
     */
    public final EditorActivity activity;
    public EditorDialogListener(EditorActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    /**
     * The dialog and which-button arguments are ignored, so the behavior depends only on the
     * action code.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                // Code 0 ends the editor activity and changes no other state here.
                activity.finish();
                break;
            }
            case 1: {
                // Store link for the default app variant; the NEON variant swaps in its own store
                // page before the launch.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.red"));
                // Objects.equals does not throw on a null variant, and any variant other than NEON
                // keeps the default link.
                if (Objects.equals(activity.getAppVariant(), "NEON")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.maxsaturation"));
                }
                activity.startActivity(intent);
                // The rated flag is set and saved under the activity's rate-thanks key right after
                // the store opens, whether or not a rating follows; apply() writes the preference
                // in the background.
                activity.setRated(true);
                SharedPreferences.Editor edit = activity.getPrefs().edit();
                edit.putBoolean(activity.getRateThanksKey(), activity.getRated());
                edit.apply();
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.thanks) + " <3", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                EditorActivity editor = activity;
                // Code 2 starts the plus purchase only when its SKU details are already loaded in
                // the activity.
                SkuDetails skuDetails = editor.getPlusSkuDetails();
                if (skuDetails != null) {
                    editor.purchase(skuDetails);
                    break;
                } else {
                    // Nothing follows the switch, so this return ends the click just as a break
                    // would; without SKU details the click does nothing.
                    return;
                }
            }
            case 3: {
                EditorActivity editor = activity;
                // Code 3: when basic content is unlocked, the tool button for the current edit
                // mode is clicked again. For example, edit mode 3 clicks the shape frame button
                // and scrolls the shapes strip back to x = 0. Modes outside 1 to 5 click nothing.
                if (editor.getBasicUnlocked()) {
                    switch (editor.getEditMode()) {
                        case 1:
                            ImageButton colorButton = editor.getColorButton();
                            colorButton.callOnClick();
                            break;
                        case 2:
                            ImageButton fxButton = editor.getFxButton();
                            fxButton.callOnClick();
                            break;
                        case 3:
                            ImageButton shapeFrameButton = editor.getShapeFrameButton();
                            shapeFrameButton.callOnClick();
                            HorizontalScrollView shapesScroll = editor.getShapesScroll();
                            shapesScroll.smoothScrollTo(0, 0);
                            break;
                        case 4:
                            ImageButton textButton = editor.getTextButton();
                            textButton.callOnClick();
                            break;
                        case 5:
                            ImageButton brushEffectButton = editor.getBrushEffectButton();
                            brushEffectButton.callOnClick();
                            HorizontalScrollView brushScroll = editor.getBrushScroll();
                            brushScroll.smoothScrollTo(0, 0);
                            break;
                        default:
                            break;
                    }
                }
                // The progress bar is hidden whether or not the unlock check passed.
                ProgressBar loading = editor.getProgressBar();
                loading.setVisibility(View.GONE);
                break;
            }
            case 4: {
                EditorActivity editor = activity;
                // Code 4 follows the same pattern as code 2, using the aurora SKU details.
                SkuDetails skuDetails = editor.getAuroraSkuDetails();
                if (skuDetails != null) {
                    editor.purchase(skuDetails);
                    break;
                } else {
                    return;
                }
            }
            case 5: {
                EditorActivity editor = activity;
                // Code 5 repeats the mode replay of code 3, gated on the aurora unlock flag
                // instead.
                if (editor.getAuroraUnlocked()) {
                    switch (editor.getEditMode()) {
                        case 1:
                            ImageButton colorButton = editor.getColorButton();
                            colorButton.callOnClick();
                            break;
                        case 2:
                            ImageButton fxButton = editor.getFxButton();
                            fxButton.callOnClick();
                            break;
                        case 3:
                            ImageButton shapeFrameButton = editor.getShapeFrameButton();
                            shapeFrameButton.callOnClick();
                            HorizontalScrollView shapesScroll = editor.getShapesScroll();
                            shapesScroll.smoothScrollTo(0, 0);
                            break;
                        case 4:
                            ImageButton textButton = editor.getTextButton();
                            textButton.callOnClick();
                            break;
                        case 5:
                            ImageButton brushEffectButton = editor.getBrushEffectButton();
                            brushEffectButton.callOnClick();
                            HorizontalScrollView brushScroll = editor.getBrushScroll();
                            brushScroll.smoothScrollTo(0, 0);
                            break;
                        default:
                            break;
                    }
                }
                // Hidden whatever the aurora flag was.
                ProgressBar loading = editor.getProgressBar();
                loading.setVisibility(View.GONE);
                break;
            }
            case 6: {
                EditorActivity editor = activity;
                // Code 6 follows the same pattern as code 2, using the custom SKU details.
                SkuDetails skuDetails = editor.getCustomSkuDetails();
                if (skuDetails != null) {
                    editor.purchase(skuDetails);
                    break;
                } else {
                    return;
                }
            }
            case 7: {
                EditorActivity editor = activity;
                // Code 7 repeats the mode replay of code 3, gated on the custom unlock flag.
                if (editor.getCustomUnlocked()) {
                    switch (editor.getEditMode()) {
                        case 1:
                            ImageButton colorButton = editor.getColorButton();
                            colorButton.callOnClick();
                            break;
                        case 2:
                            ImageButton fxButton = editor.getFxButton();
                            fxButton.callOnClick();
                            break;
                        case 3:
                            ImageButton shapeFrameButton = editor.getShapeFrameButton();
                            shapeFrameButton.callOnClick();
                            HorizontalScrollView shapesScroll = editor.getShapesScroll();
                            shapesScroll.smoothScrollTo(0, 0);
                            break;
                        case 4:
                            ImageButton textButton = editor.getTextButton();
                            textButton.callOnClick();
                            break;
                        case 5:
                            ImageButton brushEffectButton = editor.getBrushEffectButton();
                            brushEffectButton.callOnClick();
                            HorizontalScrollView brushScroll = editor.getBrushScroll();
                            brushScroll.smoothScrollTo(0, 0);
                            break;
                        default:
                            break;
                    }
                }
                // Hidden whatever the custom flag was.
                ProgressBar loading = editor.getProgressBar();
                loading.setVisibility(View.GONE);
                break;
            }
            case 8: {
                // Code 8 creates a new RenderTask bound to the activity and starts it.
                activity.new RenderTask().execute();
                break;
            }
            case 9: {
                if (activity.getBackgroundBitmap() != null) {
                    // Both branches leave resultBitmap equal to backgroundBitmap, null included; the
                    // effect tag resets to "0".
                    activity.setResultBitmap(activity.getBackgroundBitmap());
                } else {
                    activity.setResultBitmap(null);
                }
                // The effect name resets to "0", the same reset value that code 12 uses for brush
                // mode.
                activity.setAppliedEffectName("0");
                ImageView effectView = activity.getEffectView();
                // The effect view now shows the result bitmap, which is either the background
                // layer or null.
                effectView.setImageBitmap(activity.getResultBitmap());
                break;
            }
            case 10: {
                // Code 10 shows a dialog that cannot be cancelled, so one of its two buttons must
                // be chosen. The positive button runs code 12 and the negative button runs code
                // 13, each through a new listener on the same activity.
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.new_image_alert)).setCancelable(false).setPositiveButton(activity.getString(R.string.no), new EditorDialogListener(activity, 12)).setNegativeButton(activity.getString(R.string.open_insta), new EditorDialogListener(activity, 13)).show();
                break;
            }
            case 11: {
                if (activity.getBackgroundBitmap() != null) {
                    // With a layer present, clearing needs confirmation. Yes runs code 14, which
                    // falls to the default branch. No has a null listener, so it only closes the
                    // dialog.
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.clear_all_layers)).setCancelable(false).setPositiveButton(activity.getString(R.string.yes), new EditorDialogListener(activity, 14)).setNegativeButton(activity.getString(R.string.no), null).show();
                } else {
                    // With no layer, only the effect is cleared and the activity state reset.
                    activity.setResultBitmap(null);
                    ImageView effectView = activity.getEffectView();
                    effectView.setImageBitmap(null);
                    activity.hideAllBars();
                }
                break;
            }
            case 12: {
                // Code 12 turns the current effect result into the new background layer. With no
                // result it only shows the empty-layer toast and changes nothing.
                if (activity.getResultBitmap() == null) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.empty_layer), Toast.LENGTH_SHORT).show();
                } else {
                    int count = activity.getLayerCount();
                    // constant condition: the layer limit is never enforced
                    if (count < 2 || 1 != 0) {
                        activity.setBackgroundBitmap(activity.getResultBitmap());
                        // The count rises by one, so a save made at count 1 reports "layer 2" in
                        // the toast below.
                        activity.setLayerCount(count + 1);
                        // Outside edit mode 5 the result bitmap is dropped. In mode 5 the result
                        // is kept, and only the brush style and effect name reset to "0".
                        if (activity.getEditMode() != 5) {
                            activity.setResultBitmap(null);
                        } else {
                            // Brush mode keeps its result bitmap, so only these two tags are
                            // cleared.
                            activity.setBrushStyle("0");
                            activity.setAppliedEffectName("0");
                        }
                        // The second background bitmap is cleared on every successful save.
                        activity.setBackgroundBitmap2(null);
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.layer) + " " + activity.getLayerCount(), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showLayerLimit();
                    }
                }
                break;
            }
            case 13: {
                // constant condition: the layer limit is never enforced
                if (activity.getLayerCount() < 2 || 1 != 0) {
                    // Without an effect the original image becomes the layer; otherwise the effect
                    // is merged through overlayOnBackground.
                    Bitmap bitmap = activity.getResultBitmap();
                    if (bitmap == null) {
                        bitmap = activity.getSourceBitmap();
                    } else {
                        // The previous layer is read before overlayOnBackground, so the filter
                        // step below runs only when a background already existed at that moment.
                        Bitmap previousLayer = activity.getBackgroundBitmap();
                        bitmap = activity.overlayOnBackground(bitmap);
                        if (previousLayer != null) {
                            // The merged bitmap is stored as the result, and applyLayerFilter then
                            // produces the bitmap that becomes the new background.
                            activity.setResultBitmap(bitmap);
                            bitmap = activity.applyLayerFilter(bitmap);
                        }
                    }
                    activity.setBackgroundBitmap(bitmap);
                    // The layer count and the canvas-ready flag are updated before the picker
                    // launches, so they stay set even if the picker never opens.
                    activity.setLayerCount(activity.getLayerCount() + 1);
                    activity.setCanvasReady(true);
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.layer) + " " + activity.getLayerCount(), Toast.LENGTH_SHORT).show();
                    // The picker opens only when checkStoragePermission() allows it; pickingImage is set
                    // before the launch.
                    if (activity.checkStoragePermission()) {
                        activity.setPickingImage(true);
                        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pickIntent.setType("image/*");
                        // resolveActivity returns null when no app can handle the get-content
                        // intent, and the launch is then skipped without notice.
                        if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
                            // The picked image comes back to the activity's onActivityResult under
                            // its pick-image request code.
                            activity.startActivityForResult(pickIntent, activity.getPickImageRequestCode());
                        }
                    }
                } else {
                    activity.showLayerLimit();
                }
                break;
            }
            // Any code without its own case, including 14, resets the layers: the background is
            // dropped, the main view shows the source image again and the count returns to 1.
            default: {
                activity.setBackgroundBitmap(null);
                ImageView mainView = activity.getMainImageView();
                mainView.setImageBitmap(activity.getSourceBitmap());
                activity.setLayerCount(1);
                // An existing effect outside brush mode 5 is rendered again by a new RenderTask.
                // Otherwise the effect is cleared from both the state and the view.
                if (activity.getResultBitmap() != null && activity.getEditMode() != 5) {
                    activity.new RenderTask().execute();
                    break;
                } else {
                    activity.setResultBitmap(null);
                    ImageView effectView = activity.getEffectView();
                    effectView.setImageBitmap(null);
                    break;
                }
            }
        }
    }
}
