/*
 * Turns the current mask by 90 degrees and applies it again to bmp3, leaving the result in bmp4
 * and on img.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskRotate extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;
   final int sh1;
   final int sw1;

   SecondActivity$1MyTaskRotate(SecondActivity activity, Animation animation, int sw1, int sh1) {
      this.activity = activity;
      this.animationRotateCenter = animation;
      this.sw1 = sw1;
      this.sh1 = sh1;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.activity.load.setVisibility(0);
      this.activity.load.startAnimation(this.animationRotateCenter);
   }

   @Override
   protected Void doInBackground(Void... params) {
      // bmpMask is replaced by its rotated copy, so the turns add up: four runs bring it back to
      // its starting orientation. When isMask is false, the stored bmpMask is used without
      // turning.
      if (this.activity.isMask) {
         this.activity.bmpMask = SecondActivity.RotateBitmap(this.activity.bmpMask, 90.0F);
      }

      this.activity.bmp4 = this.activity.createMask(this.activity.bmp3, this.activity.bmpMask, this.sw1, this.sh1);
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.img.setImageBitmap(this.activity.bmp4);
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
   }
}
