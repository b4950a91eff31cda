/*
 * Robolectric tests of the main screen, driven through the real MainActivity with shadow metadata,
 * shadow media players and the main looper. Each test first wipes library static state. Then
 * start() tags the three raw files and builds the activity to the resumed state, and item() and
 * adapter() reach into its RecyclerView. After a click, the tests idle the main looper so that
 * posted work, such as the ad loads, runs before the assertions. They read SoundAdapter's player
 * and play counter through its static accessors.
 */
package com.mivitix.cabodaciolosounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vorlonsoft.android.rate.AppRate;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   /** Each test is a new process: the libraries' static state (AppRate's settings, FileProvider's roots) starts empty. */
   @Before
   public void newProcess() throws ReflectiveOperationException {
      // Nulling AppRate's private static singleton drops the instance left by an earlier test. If
      // the library renames the field, getDeclaredField throws NoSuchFieldException and every test
      // fails here.
      Field singleton = AppRate.class.getDeclaredField("singleton");
      singleton.setAccessible(true);
      singleton.set(null, null);
      // FileProvider's static sCache gets a new empty map, so no roots read in an earlier test
      // carry over; a field rename would throw NoSuchFieldException.
      Field roots = FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      roots.set(null, new HashMap<>());
   }

   /** Gives the decoder's reading of a raw file's tags: its title and, unless null, its track number. */
   static void tag(int id, String title, String track) {
      Context context = RuntimeEnvironment.getApplication();
      // The shadow retriever matches metadata by data source, so this key must equal what the
      // app's retriever is given for the raw id: an android.resource URI built from the package
      // name and the numeric id.
      DataSource source = DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
      ShadowMediaMetadataRetriever.addMetadata(source, 7, title);
      // A null track stores no track entry at all; the listing test uses this for a file whose
      // track is unknown.
      if(track != null) {
         ShadowMediaMetadataRetriever.addMetadata(source, 0, track);
      }
   }

   /** Starts MainActivity with the tags that the raw files hold and media info for the player. */
   static MainActivity start() {
      tag(R.raw.tom_a, "Tom médio", "2");
      tag(R.raw.tom_b, "Tom agudo", "3");
      tag(R.raw.tom_c, "Tom grave", "1");
      // Every source reports a 400 ms duration and a zero preparation delay. Prepare therefore
      // finishes without waiting, and a started sound completes once the looper has advanced 400
      // ms.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
      // setup() takes the activity through create, start and resume and lays out the list, so item
      // holders exist when the tests look them up.
      return Robolectric.buildActivity(MainActivity.class).setup().get();
   }

   static RecyclerView.ViewHolder item(MainActivity activity, int position) {
      // Gives null for a position with no laid-out holder, so callers must pass positions that are
      // on screen.
      return ((RecyclerView)activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
   }

   static SoundAdapter adapter(MainActivity activity) {
      return (SoundAdapter)((RecyclerView)activity.findViewById(R.id.recycler_view)).getAdapter();
   }

   @Test
   public void appStartsWithItsApplicationAndMainActivity() {
      assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
      assertTrue(start().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
   }

   @Test
   public void listsTaggedSoundsByTitleInTrackOrder() {
      tag(R.raw.tom_a, "Tom médio", "2");
      tag(R.raw.tom_b, "Tom agudo", null);
      tag(R.raw.tom_c, "Tom grave", "1");
      // tom_b has a title but no track, so the adapter holds 2 items: tom_c (track 1) first, then
      // tom_a (track 2).
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      assertEquals(2, adapter(activity).getItemCount());
      assertEquals("Tom grave", ((TextView)item(activity, 0).itemView.findViewById(R.id.name)).getText().toString());
      assertEquals("Tom médio", ((TextView)item(activity, 1).itemView.findViewById(R.id.name)).getText().toString());
   }

   @Test
   public void bannerShowsOnceItsAdHasLoaded() {
      tag(R.raw.tom_a, "Tom médio", "2");
      // create() alone stops before the looper runs, so the banner is still GONE. idle() then runs
      // the posted ad load, and its listener shows the banner.
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
      View adView = activity.findViewById(R.id.adView);
      assertEquals(View.GONE, adView.getVisibility());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.VISIBLE, adView.getVisibility());
   }

   @Test
   public void tapPlaysTheSoundAndCountsIt() throws Exception {
      // A player's source is told by the raw file's place in the app's package.
      DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
      MainActivity activity = start();
      SoundAdapter adapter = adapter(activity);
      item(activity, 1).itemView.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      MediaPlayer player = SoundAdapter.getPlayer(adapter);
      // Item 1 is tom_a, because tom_c (track 1) sorts first. The expected source is rebuilt from
      // tom_a's start offset inside the package.
      try(AssetFileDescriptor raw = activity.getResources().openRawResourceFd(R.raw.tom_a)) {
         assertEquals(DataSource.toDataSource("raw@" + raw.getStartOffset()), shadowOf(player).getDataSource());
      }
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
      assertEquals(1, SoundAdapter.getPlayCount(adapter));

      // A tap on another sound while this one plays stops and releases it.
      item(activity, 0).itemView.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // END is the shadow state after release(), so the first player was released, not only
      // stopped.
      assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
      player = SoundAdapter.getPlayer(adapter);
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

      // Once the player's error listener fires, the adapter no longer holds that same player.
      shadowOf(player).invokeErrorListener(1, 0);
      assertNotSame(player, SoundAdapter.getPlayer(adapter));

      // A holder at NO_POSITION drops the click before any player is made.
      player = SoundAdapter.getPlayer(adapter);
      // A holder made straight from onCreateViewHolder was never bound or attached, so its adapter
      // position is NO_POSITION.
      adapter.onCreateViewHolder((ViewGroup)activity.findViewById(R.id.recycler_view), 0).itemView.performClick();
      assertSame(player, SoundAdapter.getPlayer(adapter));
   }

   @Test
   public void interstitialAfterMorePlaysResetsTheCounter() {
      MainActivity activity = start();
      SoundAdapter adapter = adapter(activity);
      // The count starts at 6, and each click adds one until the interstitial resets the counter.
      // Idling 500 ms per click outlasts the 400 ms duration, so each sound finishes. The 40-click
      // bound ends the loop if no reset ever comes, leaving the assertion to fail.
      SoundAdapter.setPlayCount(adapter, 6);
      for(int i = 0; i < 40 && SoundAdapter.getPlayCount(adapter) != 0; i++) {
         item(activity, 0).itemView.performClick();
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      }
      assertEquals(0, SoundAdapter.getPlayCount(adapter));
   }

   @Test
   public void settingsItemOpensSettings() {
      MainActivity activity = start();
      shadowOf(activity).clickMenuItem(R.id.action_settings);
      // clickMenuItem runs the options item, and the activity it starts is read back from the
      // shadow's queue.
      assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
   }

   @Test
   public void rateDialogShowsAfterThreeLaunchesAndDays() {
      start();
      assertNull(ShadowDialog.getLatestDialog());
      // commit() writes at once, so the next start reads an install date 4 days back. Counting the
      // first start, the third start is expected to show the rating dialog.
      RuntimeEnvironment.getApplication().getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE).edit()
            .putLong("androidrate_install_date", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
      start();
      start();
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
   }
}
