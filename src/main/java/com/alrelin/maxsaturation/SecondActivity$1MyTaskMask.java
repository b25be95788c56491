/*
 * Loads the mask drawable given by maskId and scales it to a square. createMask applies it to the
 * colored bmp3 and writes the result to bmp4. On completion the task shows the result and turns
 * off isText, so re-renders use the mask. It also shows the rotate button, and shows frame only
 * when hasFrame is set.
 */
package com.alrelin.maxsaturation;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskMask extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;
   final int h1;
   final int sh1;
   final int sw1;
   final int w1;

   SecondActivity$1MyTaskMask(SecondActivity activity, Animation animation, int w1, int h1, int sw1, int sh1) {
      this.activity = activity;
      this.animationRotateCenter = animation;
      this.w1 = w1;
      this.h1 = h1;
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
      // The square side is the larger of w1 and h1. For example, w1 2000 and h1 1500 give a 2000
      // by 2000 mask.
      if (this.w1 > this.h1) {
         this.activity.bmpMask = Bitmap.createScaledBitmap(this.activity.loadBitmapSafety(this.activity.maskId, 1), this.w1, this.w1, false);
      } else {
         this.activity.bmpMask = Bitmap.createScaledBitmap(this.activity.loadBitmapSafety(this.activity.maskId, 1), this.h1, this.h1, false);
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
      this.activity.isText = false;
      this.activity.rotate.setVisibility(0);
      if (this.activity.hasFrame) {
         this.activity.frame.setVisibility(0);
      } else {
         this.activity.frame.setVisibility(8);
      }

      // Releases mProtect so MyTaskSeek can claim it again.
      this.activity.mProtect = false;
   }
}
