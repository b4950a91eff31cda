/*
 * Ad listener for SettingsActivity. When an ad finishes loading, it finds R.id.adView through the
 * activity's findCachedViewById and makes the banner visible; the tests expect it to stay GONE
 * until then.
 */
package com.mivitix.cabodaciolosounds;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class SettingsAdLoadedListener extends AdListener {
   final SettingsActivity activity;

   SettingsAdLoadedListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAdLoaded() {
      // Torna o banner visível
      AdView adView = (AdView)this.activity.findCachedViewById(R.id.adView);
      adView.setVisibility(View.VISIBLE);
   }
}
