package com.mivitix.cabodaciolosounds;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

/**
 * Each click stops and releases the adapter's player and replaces it with a new MediaPlayer, so all
 * items share one current player.
 */
final class ItemClickListener implements View.OnClickListener {
   final SoundAdapter.SoundViewHolder holder;

   ItemClickListener(SoundAdapter.SoundViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      int position = this.holder.getAdapterPosition();
      // A click that finds NO_POSITION is dropped before any player is created.
      if(position != RecyclerView.NO_POSITION) {
         if(SoundAdapter.getPlayer(this.holder.adapter).isPlaying()) {
            SoundAdapter.getPlayer(this.holder.adapter).stop();
         }

         // Libera o player anterior antes de substituí-lo
         SoundAdapter.getPlayer(this.holder.adapter).release();
         // Instancia um novo player para o item clicado da lista
         SoundAdapter.setPlayer(this.holder.adapter, new MediaPlayer());
         AssetFileDescriptor descriptor = null;

         try {
            // Abre o audio do diretório raw como AssetFileDescriptor
            Sound sound = SoundAdapter.getSounds(this.holder.adapter).get(position);
            // The raw file is found again by the name stored in Sound, so that name must match a
            // field of R.raw.
            int resourceId = SoundAdapter.getContext(this.holder.adapter).getResources().getIdentifier(sound.getName(), "raw", SoundAdapter.getContext(this.holder.adapter).getPackageName());
            descriptor = SoundAdapter.getContext(this.holder.adapter).getResources().openRawResourceFd(resourceId);

            SoundAdapter.getPlayer(this.holder.adapter).reset();
            // Toca o audio quando o player estiver preparado
            SoundAdapter.getPlayer(this.holder.adapter).setOnPreparedListener(new PreparedListener(this));
            // Se der erro, recria o player
            SoundAdapter.getPlayer(this.holder.adapter).setOnErrorListener(new ErrorListener(this));
            // Quando o player termina a execução de um audio
            SoundAdapter.getPlayer(this.holder.adapter).setOnCompletionListener(new CompletionListener(this));
            // setAudioAttributes exists since API 21, but the switch is made at 24, so APIs 21 to
            // 23 use the stream type.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               // A partir da API 24 define os atributos de audio
               SoundAdapter.getPlayer(this.holder.adapter).setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            } else {
               // Abaixo da API 24 define o tipo de stream
               SoundAdapter.getPlayer(this.holder.adapter).setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            // Usa o descritor, o deslocamento e o tamanho do recurso dentro do Afd
            SoundAdapter.getPlayer(this.holder.adapter).setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // Prepara o player pra começar a tocar o audio
            SoundAdapter.getPlayer(this.holder.adapter).prepareAsync();
         } catch (IOException e) {
            // Se capturar o erro não para a execução do programa mas mostra a mensagem
            e.printStackTrace();
         } finally {
            if(descriptor != null) {
               try {
                  // Tenta fechar o Afd
                  descriptor.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }
      }

   }
}
