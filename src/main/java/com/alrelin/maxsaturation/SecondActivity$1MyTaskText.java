/*
 * Draws the text onto the current bmp3 with createText and shows the result, without recomputing
 * saturation or color. isText is set first so later re-renders by MyTaskSeek or MyTaskColor keep
 * the text overlay, unless isMask is set, since those tasks check it first.
 */
package com.alrelin.maxsaturation;

import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskText extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;

   SecondActivity$1MyTaskText(SecondActivity activity, Animation animation) {
      this.activity = activity;
      this.animationRotateCenter = animation;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.activity.isText = true;
      this.activity.load.setVisibility(0);
      this.activity.load.startAnimation(this.animationRotateCenter);
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.activity.bmp4 = this.activity.createText(this.activity.bmp3);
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
