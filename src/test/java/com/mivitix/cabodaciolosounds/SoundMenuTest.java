/*
 * Robolectric tests of the per-sound menu opened from a list item's options view. Opening it asks
 * for storage permissions one at a time, copies the sound's raw file to external storage, and only
 * then shows the MenuFragment under the tag "tag"; choosing any item closes it. The tests drive
 * the items through the NavigationView's menu and set the write-settings app op. For the set-as
 * items, they swap in MediaDatabase as the "media" provider to check which rows the app deletes
 * and inserts and which row becomes the default sound.
 */
package com.mivitix.cabodaciolosounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundMenuTest {
   /**
    * The file that opening tom_c's menu is expected to write, under the public external storage
    * directory.
    */
   private final File exported = new File(Environment.getExternalStorageDirectory(), "CaboDacioloSounds/Audios/tom_c.mp3");

   @Before
   public void newProcess() throws ReflectiveOperationException {
      // Same static reset as MainActivityTest, since these tests also start MainActivity and share
      // through FileProvider.
      new MainActivityTest().newProcess();
   }

   /** Opens the menu of the first listed sound, "Tom grave" (tom_c), with storage permissions granted. */
   private MainActivity openMenu() {
      MainActivity activity = MainActivityTest.start();
      // Both permissions are granted after the list is built but before the click, so the options
      // handler finds them and goes on to export.
      shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
      MainActivityTest.item(activity, 0).itemView.findViewById(R.id.options).performClick();
      // Idling lets the fragment transaction and any posted work finish before the menu is looked
      // up.
      shadowOf(Looper.getMainLooper()).idle();
      return activity;
   }

   /** The write-settings access that the user gives the app in the system settings. */
   private static void writeSettings(int mode) {
      Context app = RuntimeEnvironment.getApplication();
      // The shadow AppOpsManager answers write-settings checks for this uid and package with the
      // given mode.
      shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
   }

   private NavigationView menu(MainActivity activity) {
      return ((MenuFragment)activity.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.navigation);
   }

   private MainActivity choose(int itemId) {
      MainActivity activity = openMenu();
      // Runs the item as if tapped, with no flags.
      menu(activity).getMenu().performIdentifierAction(itemId, 0);
      shadowOf(Looper.getMainLooper()).idle();
      // Every chosen item must also close the menu.
      assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tag"));
      return activity;
   }

   @Test
   public void optionsOpenNoMenuWithoutAccessOrAnExportedFile() {
      MainActivity activity = MainActivityTest.start();
      View options = MainActivityTest.item(activity, 0).itemView.findViewById(R.id.options);
      options.performClick();
      // With nothing granted, the click only requests write access and exports nothing.
      assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
      assertFalse(exported.exists());

      shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      options.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // With write access granted, read access is requested next, and the menu still stays closed.
      assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
      assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tag"));

      // A folder in the way of the file makes the copy fail.
      shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
      exported.delete();
      // Deleting first clears any earlier file; mkdirs then turns the export path itself into a
      // directory.
      exported.mkdirs();
      options.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("Não foi possível salvar o áudio", ShadowToast.getTextOfLatestToast());
      assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tag"));
   }

   @Test
   public void optionsExportTheSoundAndOpenTheMenu() throws Exception {
      MainActivity activity = openMenu();
      try(InputStream raw = activity.getResources().openRawResource(R.raw.tom_c)) {
         // The export must be a byte-for-byte copy of the raw resource.
         assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(exported.toPath()));
      }
      assertEquals(3, menu(activity).getMenu().size());
   }

   @Test
   public void shareStartsAChooserWithTheExportedSound() throws Exception {
      SettingsActivityTest.handled(new Intent(Intent.ACTION_SEND).setType("audio/*"));
      MainActivity activity = choose(R.id.share_sound);
      Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals("audio/*", send.getType());
      Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
      // The stream URI uses the app's FileProvider authority, and reading it through the resolver
      // gives back the exported file's bytes.
      assertEquals("com.mivitix.cabodaciolosounds.provider", uri.getAuthority());
      try(InputStream shared = activity.getContentResolver().openInputStream(uri)) {
         assertArrayEquals(Files.readAllBytes(exported.toPath()), shared.readAllBytes());
      }
   }

   @Test
   public void ringtoneWithoutWriteSettingsAsksForAccess() {
      // MODE_ERRORED makes the write-settings check fail. Choosing the ringtone item then shows a
      // toast and opens the system access screen for this package.
      writeSettings(AppOpsManager.MODE_ERRORED);
      MainActivity activity = choose(R.id.set_ringtone);
      assertEquals("O aplicativo precisa de permissão para alterar o toque", ShadowToast.getTextOfLatestToast());
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", intent.getAction());
      assertEquals("package:com.mivitix.cabodaciolosounds", intent.getDataString());
   }

   /** The device's media database, as the app's MediaStore calls use it: rows by id, deleted by a "column=?" match. */
   static final class MediaDatabase extends ContentProvider {
      /**
       * Rows keyed by id, kept in insertion order.
       */
      final Map<Long, ContentValues> rows = new LinkedHashMap<>();
      /**
       * Ids start at 1, so the first insert gets 1 and the second gets 2.
       */
      private long nextId = 1;

      @Override public boolean onCreate() { return true; }
      /**
       * query always gives null, and update changes no row.
       */
      @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
      @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

      @Override
      public Uri insert(Uri uri, ContentValues values) {
         // Stores a copy, so later changes to the caller's values leave the row as it was
         // inserted.
         rows.put(nextId, new ContentValues(values));
         // Returns the given URI with the current id appended, then advances the id.
         return ContentUris.withAppendedId(uri, nextId++);
      }

      @Override
      public int delete(Uri uri, String selection, String[] args) {
         // Takes the column from the text before '=': "_data = ?" gives "_data". The selection
         // must contain '=', and only args[0] is matched.
         String column = selection.substring(0, selection.indexOf('=')).trim();
         int before = rows.size();
         // Removes every row whose value equals args[0]; a row lacking the column gives null and
         // stays.
         rows.values().removeIf(row -> args[0].equals(row.getAsString(column)));
         // Returns how many rows were removed, 0 when none matched.
         return before - rows.size();
      }

      @Override
      public String getType(Uri uri) {
         // parseId reads the id at the end of the URI; an unknown id gives a null type.
         ContentValues row = rows.get(ContentUris.parseId(uri));
         return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
      }
   }

   /**
    * Chooses a set-as item with write-settings access, over a media database that already has a row
    * for the file: that row gives way to a new one, which the default sound of the type points at.
    */
   private void setAsDefault(int itemId, int type, String column, String toast) {
      writeSettings(AppOpsManager.MODE_ALLOWED);
      MediaDatabase media = new MediaDatabase();
      ContentValues older = new ContentValues();
      older.put(MediaStore.MediaColumns.DATA, exported.getAbsolutePath());
      // Seeds row 1 with the export path; insert uses the URI only to append the id.
      media.insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, older);
      // Registered under the authority that MediaStore's URIs use, so the app's media calls reach
      // this database.
      ShadowContentResolver.registerProviderInternal("media", media);
      MainActivity activity = choose(itemId);
      // One row is left and it has id 2: the seeded row 1 was deleted, and a new row was inserted
      // with the type's flag set.
      assertEquals(1, media.rows.size());
      ContentValues row = media.rows.get(2L);
      assertEquals(exported.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
      assertTrue(row.getAsBoolean(column));
      assertEquals(toast, ShadowToast.getTextOfLatestToast());
      // The type's default sound must point at row 2.
      assertEquals(2, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(activity, type)));
   }

   @Test
   public void ringtoneBecomesTheNewMediaRow() {
      setAsDefault(R.id.set_ringtone, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, "Toque definido com sucesso!");
   }

   @Test
   public void notificationSoundBecomesTheNewMediaRow() {
      setAsDefault(R.id.set_notification, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION, "Toque de notificação definido com sucesso!");
   }
}
