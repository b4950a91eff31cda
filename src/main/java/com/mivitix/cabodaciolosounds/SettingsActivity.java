/*
 * Settings screen. onCreate installs the toolbar with an up button, attaches click listeners to
 * the rate and developer rows, fills the version label and loads the banner ad. rateApp builds a
 * Google Play link from the package name and falls back from the market scheme to the web page
 * when no app handles it. openUrl is a static public entry to the private viewUrl, and the options
 * menu shares a text link.
 */
package com.mivitix.cabodaciolosounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity {
   /**
    * Lazily built map from view id to view. Found views stay cached for the activity's life, while
    * null results are stored but searched again on each call.
    */
   private HashMap findViewCache;

   /**
    * NO_HISTORY keeps the opened screen off the back stack once the user leaves it. NEW_DOCUMENT
    * with MULTIPLE_TASK opens it as a separate task each time. Nothing checks for a handler, so an
    * unhandled URL raises ActivityNotFoundException to the caller.
    */
   private final void viewUrl(String url) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      this.startActivity(intent);
   }

   private final Intent createStoreIntent(String storeUrl) {
      String url = String.format("%s?id=%s", storeUrl, this.getPackageName());
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      return intent;
   }

   public static final void openUrl(SettingsActivity activity, String url) {
      activity.viewUrl(url);
   }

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
      ((AdView)this.findCachedViewById(R.id.adView)).setAdListener(new SettingsAdLoadedListener(this));
   }

   /**
    * Only the market attempt is guarded. If the browser fallback also finds no handler, its
    * ActivityNotFoundException propagates.
    */
   public final void rateApp() {
      try {
         // Tenta abrir a Google Play Store num intent
         Intent storeIntent = this.createStoreIntent("market://details");
         this.startActivity(storeIntent);
      } catch (ActivityNotFoundException e) {
         // Em caso de falha, abre a Google Play Store no Browser num intent
         Intent webIntent = this.createStoreIntent("https://play.google.com/store/apps/details");
         this.startActivity(webIntent);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_settings);
      // Installing the toolbar first lets getSupportActionBar below return a bar that wraps it.
      this.setSupportActionBar((Toolbar)this.findCachedViewById(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      // Habilita o botão voltar na barra do topo
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // Carrega o anúncio do banner
      ((AdView)this.findViewById(R.id.adView)).loadAd((new AdRequest.Builder()).build());
      TextView rateAppView = this.findViewById(R.id.rate_app);
      TextView developerView = this.findViewById(R.id.btn_developer);
      // Associa a cada view o seu evento de clique
      rateAppView.setOnClickListener(new RateAppClickListener(this));
      developerView.setOnClickListener(new DeveloperClickListener(this));
      // Pega o identificador "version" e coloca a versão no layout
      TextView versionView = this.findViewById(R.id.version);
      versionView.setText("Versão 1.0.3");
      this.loadAd();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_settings, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         // This is the up button enabled in onCreate. It is handled as back, and returning true
         // marks the event consumed.
         case android.R.id.home:
            this.onBackPressed();
            return true;
         case R.id.action_share_app:
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.putExtra("android.intent.extra.TEXT", "Glória a Deus! Baixe o app do Cabo Daciolo: http://link.example/app");
            sendIntent.setType("text/plain");
            Intent chooser = Intent.createChooser(sendIntent, "Indique aos amigos");
            // The chooser starts only when some activity accepts plain-text SEND, so with no such
            // app the tap does nothing.
            if(sendIntent.resolveActivity(this.getPackageManager()) != null) {
               this.startActivity(chooser);
            }

            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }
}
