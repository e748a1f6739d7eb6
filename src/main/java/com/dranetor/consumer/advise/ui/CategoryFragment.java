/*
 * Uses InPersonDoctorFragment for a category listing: the Factory passes the title as the
 * health-service type along with a CategoryItemResponse, and back navigation calls
 * popBackStackTo(1).
 */
package com.dranetor.consumer.advise.ui;

import android.view.View;

import com.dranetor.consumer.consultation.history.InPersonDoctorFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CategoryFragment extends InPersonDoctorFragment {
   public static final CategoryFragment.Factory factory = new CategoryFragment.Factory((DefaultConstructorMarker)null);
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The cache is cleared only after the parent has finished its own teardown.
      this.clearViewCache();
   }

   @Override
   public void goBackOrDismiss() {
      this.popBackStackTo(1);
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Both values are set before the fragment is attached, so the parent has them when it builds
       * its view.
       */
      public final CategoryFragment create(String title, CategoryItemResponse item) {
         CategoryFragment fragment = new CategoryFragment();
         fragment.setHealthServiceType(title);
         fragment.setCategoryItem(item);
         return fragment;
      }
   }
}
