/*
 * Re-renders the whole chain after sat changes. bmp2 is rebuilt from bmp and sat, and bmp3 from
 * either the gradient blend or createCustom. bmp4 then gets the mask or text overlay, by the same
 * rules as MyTaskColor. bmpColor and bmpMask are reused as already loaded rather than reloaded.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskSeek extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;
   final int sh1;
   final int sw1;

   SecondActivity$1MyTaskSeek(SecondActivity activity, Animation animation, int sw1, int sh1) {
      this.activity = activity;
      this.animationRotateCenter = animation;
      this.sw1 = sw1;
      this.sh1 = sh1;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      // The spinner starts and mProtect is claimed only when neither tProtect nor mProtect is
      // held; the render in doInBackground runs either way.
      if (!this.activity.tProtect && !this.activity.mProtect) {
         this.activity.mProtect = true;
         this.activity.load.setVisibility(0);
         this.activity.load.startAnimation(this.animationRotateCenter);
      }

   }

   @Override
   protected Void doInBackground(Void... params) {
      this.activity.bmp2 = this.activity.updateSat(this.activity.bmp, this.activity.sat);
      if (this.activity.colorPos >= 10 && this.activity.colorPos != 99) {
         this.activity.bmp3 = this.activity.create2Colors(this.activity.bmp2, this.activity.bmpColor, this.sw1, this.sh1);
      } else {
         this.activity.bmp3 = this.activity.createCustom(this.activity.bmp2);
      }

      if (this.activity.isMask) {
         this.activity.bmp4 = this.activity.createMask(this.activity.bmp3, this.activity.bmpMask, this.sw1, this.sh1);
      } else if (this.activity.isText) {
         this.activity.bmp4 = this.activity.createText(this.activity.bmp3);
      } else {
         this.activity.bmp4 = this.activity.bmp3;
      }

      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.img.setImageBitmap(this.activity.bmp4);
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
      // onPostExecute always stops the spinner and clears mProtect, whichever branch onPreExecute
      // took.
      this.activity.mProtect = false;
   }
}
