/*
 * Adds one to the adapter's play count when a sound is prepared, then starts it.
 * CompletionListener's ad check therefore counts only sounds that reached playback.
 */
package com.mivitix.cabodaciolosounds;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
   final ItemClickListener clickListener;

   PreparedListener(ItemClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      // Soma 1 ao contador de reproduções
      SoundAdapter adapter = this.clickListener.holder.adapter;
      SoundAdapter.setPlayCount(adapter, SoundAdapter.getPlayCount(adapter) + 1);
      // Toca o audio
      player.start();
   }
}
