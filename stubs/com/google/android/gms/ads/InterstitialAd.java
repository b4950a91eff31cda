// Stand-in for the ad service's SDK, which no registry here serves: a full-screen ad that serves a
// blank ad for every request, loaded once the current main-thread work is done; showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
   private String adUnitId;
   private AdListener adListener;
   private boolean loaded;

   public InterstitialAd(Context context) {}

   public String getAdUnitId() {
      return adUnitId;
   }

   public void setAdUnitId(String adUnitId) {
      this.adUnitId = adUnitId;
   }

   /** Loads an ad for the request. */
   public void loadAd(AdRequest request) {
      new Handler(Looper.getMainLooper()).post(() -> {
         loaded = true;
         if(adListener != null) {
            adListener.onAdLoaded();
         }
      });
   }

   /** Sets the listener whose onAdLoaded() runs once an ad has loaded. */
   public void setAdListener(AdListener adListener) {
      this.adListener = adListener;
   }

   /** Whether an ad is loaded and ready to show. */
   public boolean isLoaded() {
      return loaded;
   }

   /** Shows the loaded ad. */
   public void show() {
      // This stub only marks the ad as used and displays nothing; the real show() opens a
      // full-screen ad and reports onAdOpened and onAdClosed.
      loaded = false;
   }
}
