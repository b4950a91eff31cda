package com.mivitix.cabodaciolosounds

/** A raw file of the app: its title tag (absent when the file has none), its R.raw name and its track number. */
class Sound(val title: String?, val name: String, val trackNumber: Int)
