// Stand-in for the ad service's SDK, which no registry here serves: it lets the app's code run and
// serves no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
   private MobileAds() {}

   /**
    * Empty here; the real call starts the SDK.
    */
   public static void initialize(Context context, String applicationId) {}
}
