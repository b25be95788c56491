/*
 * Runs the first full render: bmp is saturated by sat into bmp2, then recolored by createCustom
 * into bmp3, and shown as bmp4 with no mask or text. When done it hides firstPanel and shows the
 * scroll bars and editing controls. It also calls toBold(0), rebuilds the menu and clears mProtect
 * and cProtect.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskFirst extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;

   SecondActivity$1MyTaskFirst(SecondActivity activity, Animation animation) {
      this.activity = activity;
      this.animationRotateCenter = animation;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.activity.inText = false;
      this.activity.load.setVisibility(0);
      this.activity.load.startAnimation(this.animationRotateCenter);
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.activity.bmp2 = this.activity.updateSat(this.activity.bmp, this.activity.sat);
      this.activity.bmp3 = this.activity.createCustom(this.activity.bmp2);
      // No overlay is applied on this first pass, so bmp4 and bmp3 refer to the same bitmap.
      this.activity.bmp4 = this.activity.bmp3;
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.img.setImageBitmap(this.activity.bmp4);
      this.activity.firstPanel.setVisibility(8);
      this.activity.started = true;
      this.activity.setVis();
      this.activity.horizontalScrollText.setVisibility(0);
      this.activity.horizontalScrollType.setVisibility(0);
      this.activity.ibBack.setVisibility(0);
      this.activity.ibColor.setVisibility(0);
      this.activity.mode.setVisibility(0);
      this.activity.opacity.setVisibility(0);
      this.activity.fab.setVisibility(0);
      this.activity.toBold(0);
      // The layer menu flag is raised only while layerNum is below 2; invalidateOptionsMenu then
      // has the menu rebuilt.
      if (this.activity.layerNum < 2) {
         this.activity.menuLayer = true;
      }

      this.activity.menuRestore = true;
      this.activity.invalidateOptionsMenu();
      this.activity.mProtect = false;
      this.activity.cProtect = false;
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
   }
}
