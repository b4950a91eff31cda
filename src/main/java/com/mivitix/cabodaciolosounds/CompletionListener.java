/*
 * Runs after each sound finishes: it resets the player. Once the adapter's play count is above 5,
 * a coin flip decides whether to request an interstitial ad. The AdCloseListener attached to that
 * ad shows it and sets the count back to zero.
 */
package com.mivitix.cabodaciolosounds;

import android.media.MediaPlayer;

import com.google.android.gms.ads.AdRequest;

import kotlin.random.Random;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
   final ItemClickListener clickListener;

   CompletionListener(ItemClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      player.reset();
      // Depois de mais de 5 reproduções, sorteia se carrega um anúncio intersticial
      if(SoundAdapter.getPlayCount(this.clickListener.holder.adapter) > 5 && Random.Default.nextBoolean()) {
         // Definição da requisição do anúncio
         AdRequest request = (new AdRequest.Builder()).build();
         // A count of 5 requests nothing, and 6 passes the check. Until an ad is shown, every
         // later completion flips again.
         SoundAdapter.getInterstitialAd(this.clickListener.holder.adapter).loadAd(request);
         SoundAdapter.getInterstitialAd(this.clickListener.holder.adapter).setAdListener(new AdCloseListener(this));
      }

   }
}
