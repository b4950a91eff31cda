// Stand-in for the ad service's SDK, which no registry here serves: a banner that serves a blank ad
// for every request, loaded once the current main-thread work is done.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
   private AdListener adListener;

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setAdListener(AdListener adListener) {
      this.adListener = adListener;
   }

   public void loadAd(AdRequest request) {
      // Every load succeeds in this stub; the real SDK can report onAdFailedToLoad to the listener
      // instead.
      new Handler(Looper.getMainLooper()).post(() -> {
         if(adListener != null) {
            adListener.onAdLoaded();
         }
      });
   }
}
