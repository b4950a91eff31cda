package com.mivitix.cabodaciolosounds;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Objects;

/**
 * Handles the per-sound menu by comparing item titles to fixed strings. Changing a menu title in
 * resources breaks the match.
 */
final class ShareMenuListener implements NavigationView.OnNavigationItemSelectedListener {
   final SoundAdapter adapter;
   final Uri audioUri;
   final File audioFile;
   final Sound track;
   final MenuFragment menuFragment;

   ShareMenuListener(SoundAdapter adapter, Uri audioUri, File audioFile, Sound track, MenuFragment menuFragment) {
      this.adapter = adapter;
      this.audioUri = audioUri;
      this.audioFile = audioFile;
      this.track = track;
      this.menuFragment = menuFragment;
   }

   @Override
   public final boolean onNavigationItemSelected(MenuItem item) {
      // Built for every item but only sent for the share item.
      Intent shareIntent = new Intent("android.intent.action.SEND");
      // Objects.equals matches only when the title is a String with the same text. A styled
      // CharSequence does not match.
      if(Objects.equals(item.getTitle(), "Compartilhar áudio")) {
         // Define o filtro de arquivos a ser compartilhado
         shareIntent.setType("audio/*");
         // Anexa o audio ao compartilhamento
         shareIntent.putExtra("android.intent.extra.STREAM", this.audioUri);
      } else {
         Intent settingsIntent;
         // Se o título do navigation item for definir como toque
         if(Objects.equals(item.getTitle(), "Definir como toque")) {
            // Below API 23 no check is made. From 23 on, the app must hold write-settings access
            // before it can change the ringtone.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(SoundAdapter.getContext(this.adapter))) {
               // Se a versão for a 23 ou maior e não der pra escrever configs. do sistema...
               // Uma mensagem aparece na tela
               Toast.makeText(SoundAdapter.getContext(this.adapter), "O aplicativo precisa de permissão para alterar o toque", Toast.LENGTH_SHORT).show();
               // Abre a tela de permissão para alterar configurações do sistema
               settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
               // Aponta para o pacote do app
               settingsIntent.setData(Uri.parse("package:" + SoundAdapter.getContext(this.adapter).getPackageName()));
               SoundAdapter.getContext(this.adapter).startActivity(settingsIntent);
            } else {
               // Define o arquivo como toque
               SoundAdapter.setAsDefaultSound(this.adapter, true, this.audioFile.getAbsolutePath(), this.track.getTitle());
            }
         } else {
            // Se o título do navigation item for definir como notificação
            if(Objects.equals(item.getTitle(), "Definir como notificação")) {
               // Same permission path as the ringtone, but without the toast.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(SoundAdapter.getContext(this.adapter))) {
                  settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                  settingsIntent.setData(Uri.parse("package:" + SoundAdapter.getContext(this.adapter).getPackageName()));
                  SoundAdapter.getContext(this.adapter).startActivity(settingsIntent);
               } else {
                  // false selects the notification sound; the ringtone branch passes true.
                  SoundAdapter.setAsDefaultSound(this.adapter, false, this.audioFile.getAbsolutePath(), this.track.getTitle());
               }
            }
         }
      }

      if(Objects.equals(item.getTitle(), "Compartilhar áudio")) {
         // Abre o seletor para compartilhar o audio
         Intent chooser = Intent.createChooser(shareIntent, "Indique aos amigos");
         // If no app can receive the audio, nothing opens.
         if(shareIntent.resolveActivity(SoundAdapter.getContext(this.adapter).getPackageManager()) != null) {
            SoundAdapter.getContext(this.adapter).startActivity(chooser);
         }
      }

      // Fecha o menu
      this.menuFragment.dismiss();
      // Returning false leaves the item unselected in the navigation view.
      return false;
   }
}
