package com.mivitix.cabodaciolosounds;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * The banner becomes visible only through onAdLoaded(). Other ad events leave its visibility unchanged.
 */
public final class AdLoadedListener extends AdListener {
   final MainActivity activity;

   AdLoadedListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAdLoaded() {
      // Torna o banner visível
      AdView adView = (AdView)this.activity.findCachedViewById(R.id.adView);
      adView.setVisibility(View.VISIBLE);
   }
}
