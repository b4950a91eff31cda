package com.mivitix.cabodaciolosounds;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
   final ItemClickListener clickListener;

   ErrorListener(ItemClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      // Em caso de erro, reseta e libera o player e inicializa um novo
      player.reset();
      player.release();
      SoundAdapter.setPlayer(this.clickListener.holder.adapter, new MediaPlayer());
      // Returning true marks the error as handled, so MediaPlayer does not then call the
      // completion listener.
      return true;
   }
}
