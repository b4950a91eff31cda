package com.mivitix.cabodaciolosounds;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      // Sorts ascending by track number. It casts to Sound, so any other element type throws
      // ClassCastException.
      return ComparisonsKt.compareValues(((Sound)first).getTrackNumber(), ((Sound)second).getTrackNumber());
   }
}
