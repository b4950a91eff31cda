/*
 * Robolectric tests of SettingsActivity: its version label, the banner that appears once the main
 * looper runs the posted ad load, the home button, and the intents started by the rate, developer
 * and share actions. handled() registers a made-up installed app for an intent so the package
 * manager can resolve it; the rate fallback and the share chooser need this. Started intents are
 * read back from the activity's shadow.
 */
package com.mivitix.cabodaciolosounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
   /** An installed app that handles the intent. */
   static void handled(Intent intent) {
      // Any package and class name will do, since only the existence of a resolvable match for the
      // intent is checked.
      ResolveInfo handler = new ResolveInfo();
      handler.activityInfo = new ActivityInfo();
      handler.activityInfo.packageName = "handler";
      handler.activityInfo.name = "Handler";
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
   }

   @Test
   public void showsVersionAndBannerAndGoesBack() {
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
      assertEquals("Versão 1.0.3", ((TextView)activity.findViewById(R.id.version)).getText().toString());
      // create() alone leaves the ad load posted, so the banner starts GONE and turns VISIBLE
      // after idle().
      assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
      // The action bar's home item finishes the activity.
      shadowOf(activity).clickMenuItem(android.R.id.home);
      assertTrue(activity.isFinishing());
   }

   @Test
   public void rateAppOpensTheStoreOrElseItsWebPage() {
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      activity.findViewById(R.id.rate_app).performClick();
      // By default the shadow starts any intent without checking for a handler, so the first click
      // records the market intent.
      assertEquals("market://details?id=com.mivitix.cabodaciolosounds", shadowOf(activity).getNextStartedActivity().getDataString());

      String web = "https://play.google.com/store/apps/details?id=com.mivitix.cabodaciolosounds";
      handled(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
      // With activity checks on, starting an intent that nothing resolves throws. Only the web URL
      // has a handler, so the second click records the web page instead of the market URI.
      shadowOf(activity.getApplication()).checkActivities(true);
      activity.findViewById(R.id.rate_app).performClick();
      assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
   }

   @Test
   public void developerOpensTheDeveloperPage() {
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      activity.findViewById(R.id.btn_developer).performClick();
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https://play.google.com/store/apps/developer?id=Mivitix", intent.getDataString());
   }

   @Test
   public void shareAppStartsATextChooser() {
      // Registered before the activity is built, so a text/plain sender can be resolved when the
      // share item runs.
      handled(new Intent(Intent.ACTION_SEND).setType("text/plain"));
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      shadowOf(activity).clickMenuItem(R.id.action_share_app);
      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      // The chooser wraps the send intent in EXTRA_INTENT, and the shared text is read from there.
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals("Glória a Deus! Baixe o app do Cabo Daciolo: http://link.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
   }
}
