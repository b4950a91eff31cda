/*
 * Fragment that inflates fragment_menu and hands a stored item-selected listener to its
 * NavigationView in onViewCreated, so a listener set after that does not reach the menu. Views are
 * found through a lazily built id-to-view map. onDestroyView empties the map, so the next view
 * hierarchy is looked up fresh.
 */
package com.mivitix.cabodaciolosounds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

public final class MenuFragment extends BaseMenuFragment {
   /**
    * Read only in onViewCreated. If it is still null there, the navigation view gets no selection
    * listener.
    */
   private NavigationView.OnNavigationItemSelectedListener navListener;
   /**
    * Maps Integer ids to views. A null lookup result is stored too, but get then returns null, so
    * that id is searched again on every call.
    */
   private HashMap findViewCache;

   @Override
   public void clearFindViewByIdCache() {
      if(this.findViewCache != null) {
         this.findViewCache.clear();
      }

   }

   /**
    * Returns null without caching while getView() returns null. Views that are found stay cached until
    * the cache is cleared.
    */
   public View findCachedViewById(int id) {
      if(this.findViewCache == null) {
         this.findViewCache = new HashMap();
      }

      View cached = (View)this.findViewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_menu, container, false);
   }

   @Override
   public void onDestroyView() {
      // Without this clear, cached views from the destroyed hierarchy would be returned after the
      // view is recreated.
      super.onDestroyView();
      // Limpa o cache de views
      this.clearFindViewByIdCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ((NavigationView)this.findCachedViewById(R.id.navigation)).setNavigationItemSelectedListener(this.navListener);
   }

   public final void setNavListener(NavigationView.OnNavigationItemSelectedListener navListener) {
      this.navListener = navListener;
   }
}
