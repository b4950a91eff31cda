package com.mivitix.cabodaciolosounds;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.Time;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class MainActivity extends AppCompatActivity {
   private HashMap findViewCache;

   /**
    * Caches each view by id. A null result is stored but looked up again on the next call, since a
    * stored null and a missing entry read the same.
    */
   public View findCachedViewById(int id) {
      if(this.findViewCache == null) {
         this.findViewCache = new HashMap();
      }

      View cached = (View)this.findViewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         view = this.findViewById(id);
         this.findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public final void loadAd() {
      // Monta a requisição de anúncio do AdMob
      AdRequest request = (new AdRequest.Builder()).build();
      // Carrega o banner que tem id adView
      ((AdView)this.findCachedViewById(R.id.adView)).loadAd(request);
      ((AdView)this.findCachedViewById(R.id.adView)).setAdListener(new AdLoadedListener(this));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      // Every field of R.raw is treated as a sound, so the list follows whatever is in the raw
      // folder.
      Field[] fields = R.raw.class.getFields();
      ArrayList<Sound> sounds = new ArrayList<>();
      int count = fields.length;

      // Para cada arquivo do diretório raw, lê o título e o número da faixa nos metadados
      for(int index = 0; index < count; ++index) {
         // The id is resolved by name at runtime. Every name here comes from R.raw itself.
         int resourceId = this.getResources().getIdentifier(fields[index].getName(), "raw", this.getPackageName());
         Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + resourceId);
         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
         retriever.setDataSource(this, uri);
         // Files without a track number are skipped. It must be a plain integer, or parseInt
         // throws out of onCreate.
         if(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER) != null) {
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String name = fields[index].getName();
            int trackNumber = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));
            sounds.add(new Sound(title, name, trackNumber));
         }

         try {
            retriever.release();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // Sorts by track number, ascending. Sounds with equal numbers keep their relative order,
      // because the sort is stable.
      if(sounds.size() > 1) {
         CollectionsKt.sortWith(sounds, new TrackComparator());
      }

      // Passa a lista dos arquivos de áudio do diretório raw para o adaptador
      SoundAdapter adapter = new SoundAdapter(sounds, this);
      // Pega a listagem que tem o id recycler_view e define o adaptador
      RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.recycler_view);
      recyclerView.setAdapter(adapter);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      // This must come after setContentView, because it looks up adView in the inflated layout.
      this.loadAd();
      // Configura o pedido de avaliação do app
      AppRate rateReminder = AppRate.with(this);
      rateReminder.setLaunchTimes((byte)3);
      rateReminder.setTimeToWait(Time.DAY, (short)3);
      rateReminder.setRemindLaunchesNumber((byte)2);
      rateReminder.monitor();
      // Mostra o pedido de avaliação quando as condições forem atendidas
      AppRate.showRateDialogIfMeetsConditions(this);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The result of super is returned even after starting settings.
      if(item.getItemId() == R.id.action_settings) {
         this.startActivity(new Intent(this, SettingsActivity.class));
      }

      return super.onOptionsItemSelected(item);
   }
}
