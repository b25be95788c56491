/*
 * Recolors the saturated bitmap after a color choice and redraws the preview. colorPos picks the
 * path: values from 10 up, except 99, blend bmp2 with a gradient bitmap through create2Colors.
 * Other values set newColor and rebuild bmp3 with createCustom. bmp4 then gets the mask or text
 * overlay when isMask or isText is set. The loading spinner runs for the whole task, and mProtect
 * is cleared at the end.
 */
package com.alrelin.maxsaturation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.animation.Animation;

class SecondActivity$1MyTaskColor extends AsyncTask<Void, Void, Void> {
   final Animation animationRotateCenter;
   final SecondActivity activity;
   final int h1;
   final int sh1;
   final int sw1;
   final int w1;

   SecondActivity$1MyTaskColor(SecondActivity activity, Animation animation, int w1, int h1, int sw1, int sh1) {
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
      // Gradients above 10 lock the result unless isPlus is set, hiding miniOk and showing
      // unlockBtn. Example: colorPos 12 with isPlus false locks. colorPos 10 or 99 does not lock,
      // since 10 fails the strict greater-than test.
      if (this.activity.colorPos > 10 && !this.activity.isPlus && this.activity.colorPos != 99) {
         this.activity.miniOk.setVisibility(8);
         this.activity.lockByColor = true;
         this.activity.unlockBtn.setVisibility(0);
      } else {
         this.activity.lockByColor = false;
         this.activity.unlockBtn.setVisibility(8);
         this.activity.miniOk.setVisibility(0);
      }

   }

   @Override
   protected Void doInBackground(Void... params) {
      if (this.activity.colorPos >= 10 && this.activity.colorPos != 99) {
         // Selecting the same gradient again rotates it instead of reloading it
         if (this.activity.gdCounter == this.activity.colorPos) {
            this.activity.toRotate = true;
         } else {
            this.activity.toRotate = false;
         }

         // Each gradient case stores its number in gdCounter, which the equality test above checks
         // on the next run, and puts its drawable name in g.
         switch(this.activity.colorPos) {
         case 11:
            this.activity.newColor = -16776961;
            this.activity.gdCounter = 11;
            this.activity.g = "g1";
            break;
         case 12:
            this.activity.newColor = -16711936;
            this.activity.gdCounter = 12;
            this.activity.g = "g2";
            break;
         case 13:
            this.activity.newColor = Color.parseColor("#ff0093");
            this.activity.gdCounter = 13;
            this.activity.g = "g3";
            break;
         case 14:
            this.activity.newColor = Color.parseColor("#ff0093");
            this.activity.gdCounter = 14;
            this.activity.g = "g4";
            break;
         case 15:
            this.activity.newColor = -65536;
            this.activity.gdCounter = 15;
            this.activity.g = "g5";
         }

         // Rotating turns the bmpColor already loaded by 90 degrees. Otherwise the drawable named
         // by g is looked up by name and loaded.
         if (this.activity.toRotate) {
            this.activity.bmpColor = SecondActivity.RotateBitmap(this.activity.bmpColor, 90.0F);
         } else {
            this.activity.colorId = this.activity.getApplicationContext().getResources().getIdentifier(this.activity.g, "drawable", this.activity.getApplicationContext().getPackageName());
            // The gradient is scaled to a square whose side is the larger of w1 and h1. For
            // example, w1 1080 and h1 1920 give a 1920 by 1920 bitmap.
            if (this.w1 > this.h1) {
               this.activity.bmpColor = Bitmap.createScaledBitmap(this.activity.loadBitmapSafety(this.activity.colorId, 1), this.w1, this.w1, false);
            } else {
               this.activity.bmpColor = Bitmap.createScaledBitmap(this.activity.loadBitmapSafety(this.activity.colorId, 1), this.h1, this.h1, false);
            }
         }

         this.activity.bmp3 = this.activity.create2Colors(this.activity.bmp2, this.activity.bmpColor, this.sw1, this.sh1);
      } else {
         // Solid choices only set newColor, and 99 copies newnewColor. A colorPos with no case
         // keeps the previous newColor. createCustom is given only bmp2, so newColor is set before
         // it runs.
         switch(this.activity.colorPos) {
         case 1:
            this.activity.newColor = -65536;
            break;
         case 2:
            this.activity.newColor = -16711936;
            break;
         case 3:
            this.activity.newColor = -16776961;
            break;
         case 4:
            this.activity.newColor = Color.parseColor("#ff0093");
            break;
         case 5:
            this.activity.newColor = -16711681;
            break;
         case 99:
            this.activity.newColor = this.activity.newnewColor;
         }

         this.activity.bmp3 = this.activity.createCustom(this.activity.bmp2);
      }

      // The mask takes priority over text; with neither, bmp4 is the same bitmap as bmp3.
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
      this.activity.load.clearAnimation();
      this.activity.load.setVisibility(8);
      // Without mask or text, bmp4 was set to bmp3, so both branches show the bitmap just built.
      if (!this.activity.isMask && !this.activity.isText) {
         this.activity.img.setImageBitmap(this.activity.bmp3);
      } else {
         this.activity.img.setImageBitmap(this.activity.bmp4);
      }

      this.activity.mProtect = false;
   }
}
