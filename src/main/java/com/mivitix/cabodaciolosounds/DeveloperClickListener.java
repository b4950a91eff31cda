/*
 * Click listener bound to the SettingsActivity it was built with. Every click, whatever its view,
 * passes a fixed Play Store developer-page URL to SettingsActivity.openUrl.
 */
package com.mivitix.cabodaciolosounds;

import android.view.View;

final class DeveloperClickListener implements View.OnClickListener {
   final SettingsActivity activity;

   DeveloperClickListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Abre a página do desenvolvedor na Google Play Store
      SettingsActivity.openUrl(this.activity, "https://play.google.com/store/apps/developer?id=Mivitix");
   }
}
