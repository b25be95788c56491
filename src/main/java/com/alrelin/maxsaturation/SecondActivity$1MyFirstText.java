/*
 * Applies the text overlay on a background thread and switches the screen into text mode. Before
 * the work starts it clears isMask and hasFrame and sets isText, so later re-renders choose the
 * text path. When done it shows bmp4 in img, swaps firstPanel for the text controls and rebuilds
 * the options menu.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyFirstText extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;

   SecondActivity$1MyFirstText(SecondActivity activity, Animation animation) {
      this.activity = activity;
      this.animationRotateCenter = animation;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.activity.isMask = false;
      this.activity.hasFrame = false;
      this.activity.isText = true;
      this.activity.load.setVisibility(0);
      this.activity.load.startAnimation(this.animationRotateCenter);
   }

   @Override
   protected Void doInBackground(Void... params) {
      // Stored bitmaps are reused. When bmp4 already exists, bmp3 is taken as it is. Otherwise
      // bmp3 is rebuilt, and bmp2 is recomputed from bmp and sat only when both bmp3 and bmp2 are
      // null. Example: bmp4 null, bmp3 null and bmp2 set means createCustom runs on the existing
      // bmp2.
      if (this.activity.bmp4 == null) {
         if (this.activity.bmp3 == null && this.activity.bmp2 == null) {
            this.activity.bmp2 = this.activity.updateSat(this.activity.bmp, this.activity.sat);
         }

         this.activity.bmp3 = this.activity.createCustom(this.activity.bmp2);
      }

      this.activity.bmp4 = this.activity.createText(this.activity.bmp3);
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.img.setImageBitmap(this.activity.bmp4);
      this.activity.started = true;
      this.activity.inText = true;
      this.activity.firstPanel.setVisibility(8);
      this.activity.textPanel.setVisibility(0);
      this.activity.ibBack.setVisibility(0);
      this.activity.text.setVisibility(0);
      this.activity.ital.setVisibility(0);
      this.activity.xy.setVisibility(0);
      this.activity.ibColor.setVisibility(0);
      this.activity.mode.setVisibility(0);
      this.activity.opacity.setVisibility(0);
      this.activity.fab.setVisibility(0);
      // Releases tProtect and cProtect now that the result is on screen.
      this.activity.tProtect = false;
      this.activity.cProtect = false;
      this.activity.setVis();
      // The layer menu flag is raised only while layerNum is below 2; invalidateOptionsMenu then
      // has Android rebuild the menu after the flags are set.
      if (this.activity.layerNum < 2) {
         this.activity.menuLayer = true;
      }

      this.activity.menuRestore = true;
      this.activity.invalidateOptionsMenu();
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
   }
}
