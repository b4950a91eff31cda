/*
 * Lists the app's sounds in a RecyclerView and carries out each row's actions. Binding shows each
 * sound's title. The options button copies the sound's raw resource to a file in external storage
 * and opens a MenuFragment, with a ShareMenuListener, for that file. The adapter also holds a
 * MediaPlayer, a play counter and an interstitial ad for the listeners, and exposes them, along
 * with setAsDefaultSound, through static companion functions.
 */
package com.mivitix.cabodaciolosounds

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.InterstitialAd
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class SoundAdapter(val sounds: MutableList<Sound>, val context: Context) : RecyclerView.Adapter<SoundAdapter.SoundViewHolder>() {

    internal var playCount: Int = 0
    internal var player: MediaPlayer = MediaPlayer()
    internal val interstitialAd: InterstitialAd

    companion object {

        /**
         * Request code used for both the write request in OptionsClickListener and the read
         * request in exportSound.
         */
        internal const val PERMISSION_RESULT = 1

        // Static accessors for the Java listeners
        @JvmStatic fun getSounds(adapter: SoundAdapter): List<Sound> = adapter.sounds
        @JvmStatic fun getContext(adapter: SoundAdapter): Context = adapter.context
        @JvmStatic fun getPlayer(adapter: SoundAdapter): MediaPlayer = adapter.player
        @JvmStatic fun setPlayer(adapter: SoundAdapter, player: MediaPlayer) { adapter.player = player }
        @JvmStatic fun getPlayCount(adapter: SoundAdapter): Int = adapter.playCount
        @JvmStatic fun setPlayCount(adapter: SoundAdapter, playCount: Int) { adapter.playCount = playCount }
        @JvmStatic fun getInterstitialAd(adapter: SoundAdapter): InterstitialAd = adapter.interstitialAd
        @JvmStatic fun setAsDefaultSound(adapter: SoundAdapter, isRingtone: Boolean, path: String, title: String) =
                adapter.setAsDefaultSound(isRingtone, path, title)
    }

    /**
     * The ad is only created here and given its unit id from resources; it is bound to the
     * adapter's context.
     */
    init {
        this.interstitialAd = InterstitialAd(context)
        this.interstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, and overwrites any existing
     * file. For example, a 2500-byte resource is written as 1024, 1024 and 452 bytes. Both streams
     * are closed at the end.
     */
    @Throws(IOException::class)
    private fun copyStream(stream: InputStream, file: File) {
        val fos = FileOutputStream(file)
        val buffer = ByteArray(1024)
        var count: Int
        while (true) {
            count = stream.read(buffer)
            if (count == -1) {
                break
            }
            fos.write(buffer, 0, count)
        }
        stream.close()
        fos.close()
    }

    /**
     * Records the file in MediaStore with its absolute path, title, byte length, audio MIME type
     * and duration in milliseconds. It flags the file as either a ringtone or a notification,
     * never as an alarm or music, and sets the new URI as the system default of that type.
     */
    internal fun setAsDefaultSound(isRingtone: Boolean, path: String, title: String) {
        val ringtoneFile = File(path)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length())
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(ringtoneFile.absolutePath)
        // extractMetadata can return null, and the safe call then stores a null duration.
        values.put(MediaStore.Audio.Media.DURATION, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong())
        retriever.release()
        if (isRingtone) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        } else {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        }
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)
        val uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.absolutePath)
        // Deleting any row already stored for this absolute path before inserting means that
        // setting the same file twice leaves one row, and that row's URI becomes the default.
        context.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(ringtoneFile.absolutePath))
        val newUri = context.contentResolver.insert(uri, values)
        val message: String
        if (isRingtone) {
            RingtoneManager.setActualDefaultRingtoneUri(context.applicationContext, RingtoneManager.TYPE_RINGTONE, newUri)
            message = "Toque definido com sucesso!"
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context.applicationContext, RingtoneManager.TYPE_NOTIFICATION, newUri)
            message = "Toque de notificação definido com sucesso!"
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun getItemCount(): Int {
        return this.sounds.size
    }

    override fun onBindViewHolder(holder: SoundViewHolder, position: Int) {
        val sound = this.sounds[position]
        holder.nameView.text = sound.title
    }

    /**
     * Row taps go to ItemClickListener and options taps go to OptionsClickListener; both reach the
     * adapter through the adapter field.
     */
    inner class SoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name)
        private val optionsButton: ImageButton = view.findViewById(R.id.options)
        @JvmField val adapter: SoundAdapter = this@SoundAdapter
        init {
            itemView.setOnClickListener(ItemClickListener(this))
            optionsButton.setOnClickListener(OptionsClickListener(this))
        }
    }

    /**
     * Copies the raw resource to CaboDacioloSounds/Audios in external storage, creating the
     * folders if needed and naming the file after the sound with an .mp3 extension, then opens the
     * share menu. The context must be a MainActivity, because both the permission request and the
     * menu cast it.
     */
    fun exportSound(sound: Sound) {
        val path = Environment.getExternalStorageDirectory().toString() + "/CaboDacioloSounds/Audios"
        val directory = File(path)
        directory.mkdirs()
        val file = File(directory, sound.name + ".mp3")
        var inputStream: InputStream? = null
        var resourceID: Int
        try {
            // The resource is looked up by sound.name in this package's raw folder, so each sound
            // name must match a raw resource.
            resourceID = context.resources.getIdentifier(sound.name, "raw", context.packageName)
            inputStream = context.resources.openRawResource(resourceID)
            copyStream(inputStream, file)
        } catch (ex: IOException) {
            ex.printStackTrace()
            // Without the whole file there is nothing to share or set, so the menu stays closed.
            Toast.makeText(context, "Não foi possível salvar o áudio", Toast.LENGTH_SHORT).show()
            return
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        var uri: Uri? = null
        // Above Android M, with read access, the file is shared as a content URI through the
        // FileProvider authority; on M and below, a plain file URI is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                uri = FileProvider.getUriForFile(context, "com.mivitix.cabodaciolosounds.provider", file)
            } else {
                // Without read access this click only asks for it; the menu opens on a later click.
                ActivityCompat.requestPermissions(context as Activity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        SoundAdapter.PERMISSION_RESULT)
                return
            }
        } else {
            uri = Uri.fromFile(file)
        }
        // The listener receives this export's file, URI and sound along with the fragment, so menu
        // choices can act on them.
        val menuFragment = MenuFragment()
        val shareMenuListener = ShareMenuListener(this, uri, file, sound, menuFragment)
        menuFragment.setNavListener(shareMenuListener)
        menuFragment.show((context as MainActivity).supportFragmentManager, "tag")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundViewHolder {
        return SoundViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item, parent, false))
    }
}
