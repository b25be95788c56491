/*
 * Builds a brightness-changed bitmap in the background and shows it in img2, a view separate from
 * the main preview img. tProtect is held from start to finish, which stops MyTaskSeek from
 * starting the spinner or claiming mProtect in the meantime.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskExp extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;

   SecondActivity$1MyTaskExp(SecondActivity activity, Animation animation) {
      this.activity = activity;
      this.animationRotateCenter = animation;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.activity.tProtect = true;
      this.activity.load.setVisibility(0);
      this.activity.load.startAnimation(this.animationRotateCenter);
   }

   @Override
   protected Void doInBackground(Void... params) {
      // Works from the original bmp, not the saturated bmp2.
      this.activity.bmp5 = this.activity.changeBright(this.activity.bmp);
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.img2.setImageBitmap(this.activity.bmp5);
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
      this.activity.tProtect = false;
   }
}
