// Stand-in for the ad service's SDK, which no registry here serves: onAdLoaded() runs once an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
   public void onAdLoaded() {}
}
