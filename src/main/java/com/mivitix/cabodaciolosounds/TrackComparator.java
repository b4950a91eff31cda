package com.mivitix.cabodaciolosounds;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackComparator implements Comparator<Sound> {
   @Override
   public final int compare(Sound first, Sound second) {
      // Sorts ascending by track number.
      return ComparisonsKt.compareValues(first.getTrackNumber(), second.getTrackNumber());
   }
}
