/*
 * Handles clicks on the launch screen. Action codes 0, 1 and 2 all open the activity's image
 * picker. Any other code opens a social profile page in its own app, or in a browser when that app
 * is not installed.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alrelin.maxsaturation.LaunchActivity;

public final class LaunchClickListener implements View.OnClickListener {
    /**
     * Fixed for each listener; any value other than 0, 1 or 2, negative ones included, reaches the
     * default branch.
     */
    public final int action;
    public final LaunchActivity activity;

    public LaunchClickListener(LaunchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                activity.openImagePicker();
                break;
            }
            case 1: {
                activity.openImagePicker();
                break;
            }
            case 2: {
                activity.openImagePicker();
                break;
            }
            default: {
                // open the profile in the Instagram app, falling back to the browser
                Uri page = Uri.parse("https://instagram.com/_u/sampleeffects");
                Intent instaIntent = new Intent(Intent.ACTION_VIEW, page);
                instaIntent.setPackage("com.instagram.android");
                try {
                    activity.startActivity(instaIntent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/sampleeffects")));
                }
                break;
            }
        }
    }
}
