/*
 * Abstract bottom-sheet dialog fragment that adds only one duty: each subclass must implement
 * clearFindViewByIdCache.
 */
package com.mivitix.cabodaciolosounds;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The bottom sheet that the per-sound menu opens in. */
public abstract class BaseMenuFragment extends BottomSheetDialogFragment {
   public abstract void clearFindViewByIdCache();
}
