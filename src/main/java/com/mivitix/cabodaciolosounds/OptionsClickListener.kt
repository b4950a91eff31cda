/*
 * Handles taps on a row's options button: if the holder still has a list position, it makes sure
 * write access to external storage is granted on Android M and later, then passes the row's sound
 * to the adapter's exportSound.
 */
package com.mivitix.cabodaciolosounds

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

internal class OptionsClickListener(private val holder: SoundAdapter.SoundViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (holder.adapter.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(holder.adapter.context as Activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            SoundAdapter.PERMISSION_RESULT)
                    // When the permission is missing, this tap only sends the request, tagged with
                    // PERMISSION_RESULT, and returns without exporting.
                    return
                }
            }
            val sound = holder.adapter.sounds[position]
            holder.adapter.exportSound(sound)
        }
    }
}
