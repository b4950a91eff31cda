/*
 * Forwards every click, whatever view it came from, to rateApp on the SettingsActivity given at
 * construction.
 */
package com.mivitix.cabodaciolosounds;

import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
   final SettingsActivity activity;

   RateAppClickListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.rateApp();
   }
}
