/*
 * Opens an advice result in AdviseType1DetailFragment, either from an already loaded
 * AdviseDetailsResponse or from an advice id alone, and makes back navigation call
 * popBackStackTo(1) instead of the parent's behaviour.
 */
package com.dranetor.consumer.advise.ui;

import android.view.View;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdviceResultFragment extends AdviseType1DetailFragment {
   public static final AdviceResultFragment.Factory factory = new AdviceResultFragment.Factory((DefaultConstructorMarker)null);
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The cache is cleared after the parent has torn down the view.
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
       * Bit 2 of mask resets advice to null, so a defaulted call builds the fragment from adviceId
       * only; marker is not read.
       */
      public static AdviceResultFragment create$default(AdviceResultFragment.Factory factory, long adviceId, AdviseDetailsResponse advice, int mask, Object marker) {
         if ((mask & 2) != 0) {
            advice = null;
         }

         return factory.create(adviceId, advice);
      }

      /**
       * A non-null advice wins over advisedId, so create(0, response) takes its id from
       * response.adviceId and the 0 is dropped.
       */
      public final AdviceResultFragment create(long advisedId, AdviseDetailsResponse advice) {
         AdviceResultFragment fragment = new AdviceResultFragment();
         if (advice != null) {
            fragment.setAdvise(advice);
            fragment.setAdviseId(advice.adviceId);
         } else {
            fragment.setAdviseId(advisedId);
         }

         return fragment;
      }
   }
}
