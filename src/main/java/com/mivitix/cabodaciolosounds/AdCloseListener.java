package com.mivitix.cabodaciolosounds;

import com.google.android.gms.ads.AdListener;

/**
 * Set on the interstitial when one is requested. It resets the counter to 0 only when isLoaded() is true;
 * otherwise the count keeps growing.
 */
public final class AdCloseListener extends AdListener {
   final CompletionListener completionListener;

   AdCloseListener(CompletionListener completionListener) {
      this.completionListener = completionListener;
   }

   @Override
   public void onAdLoaded() {
      if(SoundAdapter.getInterstitialAd(this.completionListener.clickListener.holder.adapter).isLoaded()) {
         // Se o anúncio estiver pronto, zera o contador de reproduções e exibe o anúncio
         SoundAdapter.setPlayCount(this.completionListener.clickListener.holder.adapter, 0);
         SoundAdapter.getInterstitialAd(this.completionListener.clickListener.holder.adapter).show();
      }

   }
}
