/*
 * Specializes DiagnosticDetailsFragment so that its navigateNext step dismisses or pops this
 * fragment, and keeps a view cache map that is emptied whenever the view is destroyed; a companion
 * factory fills new instances through the parent's setters.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.view.View;

import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceDetailsFragment3 extends DiagnosticDetailsFragment {
   public static final ServiceDetailsFragment3.Companion Companion = new ServiceDetailsFragment3.Companion();
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Ends the flow here by dismissing or popping this fragment rather than opening another screen.
    */
   @Override
   protected void navigateNext() {
      this.dismissOrPop();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Fills the new instance through the setters inherited from DiagnosticDetailsFragment, so
       * the values live in the parent's state.
       */
      public final ServiceDetailsFragment3 newInstance(int serviceId, String serviceName, WellBeingServiceResponse wellBeingService) {
         ServiceDetailsFragment3 fragment = new ServiceDetailsFragment3();
         fragment.setServiceId(serviceId);
         fragment.setServiceName(serviceName);
         fragment.setWellBeingService(wellBeingService);
         return fragment;
      }
   }
}
