/*
 * Shows the details of one diagnostic test and lets the user add it to or remove it from a
 * cart-like service object. A static factory stores the test item and an optional service on a new
 * instance. onCreateView finds the spinner and empty view, wires the cart button, then loads
 * details through a BookingSubmitter. On success the response's description entries fill a
 * vertical list; on error the message is shown with a retry. A button click toggles the item in
 * the service's list, reports the item to the listener and closes the screen.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.booking.BookingBuilder;
import com.dranetor.consumer.diagnostic.adapter.DiagnosticDescriptionAdapter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DiagnosticsTestDetailsFragment extends BaseFragment {
   public static final DiagnosticsTestDetailsFragment.Companion Companion = new DiagnosticsTestDetailsFragment.Companion();
   /**
    * Told about the item after each cart button click, whether or not a service is present; may
    * stay null, in which case no one is notified.
    */
   private ResultCallback<CategoryItemResponse> testListener;
   private String serviceName;
   private int collectionType;
   /**
    * The test being shown; every method here that reads it accepts null, which gives null ids, an
    * empty title and a click that does nothing.
    */
   private CategoryItemResponse categoryItem;
   /**
    * Holds the list the item is toggled in and a POC id preferred over the item's own; when null
    * the button shows the book-now label and clicks skip the toggle.
    */
   private WellBeingServiceResponse wellBeingService;
   /**
    * Both views are looked up in onCreateView before loadDetails runs, since loading sets their
    * visibility straight away.
    */
   private ProgressBar progressBar;
   private TEmptyView emptyView;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Resets the UI to loading (spinner on, empty view hidden) and asks the submitter for the
    * item's full details; ids are boxed so a missing item sends nulls rather than zeros.
    */
   private void loadDetails(final View mainView) {
      UIExtensionsKt.setVisibility(this.progressBar, View.VISIBLE);
      UIExtensionsKt.setVisibility(this.emptyView, View.GONE);
      BookingSubmitter submitter = new BookingSubmitter();
      Long parentServiceId = this.categoryItem == null ? null : Long.valueOf(this.categoryItem.getParentServiceId());
      Long serviceId = this.categoryItem == null ? null : Long.valueOf(this.categoryItem.getServiceId());
      // Example: a service with pocId 7 sends 7; a service with pocId 0, or no service, sends the
      // item's POC; with no item either, pocId stays null.
      Long pocId = null;
      // Prefer the POC of the selected service, otherwise fall back to the item's own POC.
      if ((this.wellBeingService == null ? 0L : this.wellBeingService.pocId) > 0L) {
         pocId = this.wellBeingService.pocId;
      } else if (this.categoryItem != null) {
         pocId = this.categoryItem.getPocId();
      }

      submitter.submit(parentServiceId, serviceId, pocId, this.collectionType, new BookingSubmitter.PackageLoadCallback() {
         @Override
         public void onSuccess(CategoryItemResponse response) {
            UIExtensionsKt.setVisibility(DiagnosticsTestDetailsFragment.this.progressBar, View.GONE);
            DiagnosticsTestDetailsFragment.this.showDetails(mainView, response);
         }

         @Override
         public void onError(ResponseException exception) {
            // The error branch touches the views only while the fragment is added to its activity;
            // otherwise the failure is dropped.
            if (DiagnosticsTestDetailsFragment.this.isAdded()) {
               UIExtensionsKt.setVisibility(DiagnosticsTestDetailsFragment.this.progressBar, View.GONE);
               EmptyViewController emptyViewController = DiagnosticsTestDetailsFragment.this.emptyView;
               String message = exception != null ? exception.getMessage() : null;
               // The retry action reruns the whole load with the same root view, which turns the
               // spinner back on and hides this message.
               emptyViewController.showMessage(message, view -> DiagnosticsTestDetailsFragment.this.loadDetails(mainView));
            }
         }
      });
   }

   /**
    * Picks the button label: remove-from-cart when the service already holds the item's service
    * id, add-to-cart when it does not, book-now when there is no service; returns null only when
    * no context is available.
    */
   private String getCartButtonText() {
      String text;
      Context context;
      Resources resources;
      if (this.wellBeingService != null && (context = this.getContext()) != null && (resources = context.getResources()) != null) {
         Long serviceId = this.categoryItem == null ? null : Long.valueOf(this.categoryItem.getServiceId());
         // serviceId is null when there is no item, and that null is handed to hasService as is.
         text = resources.getString(BookingBuilder.hasService(this.wellBeingService, serviceId)
                 ? R.string.lbl_remove_cart : R.string.lbl_add_to_cart);
      } else {
         text = null;
      }

      // Reached both when there is no service and when the context or resources are missing; in
      // the latter case the fallback is null too.
      if (text == null) {
         String fallback = null;
         Context fallbackContext = this.getContext();
         if (fallbackContext != null) {
            Resources fallbackResources = fallbackContext.getResources();
            if (fallbackResources != null) {
               fallback = fallbackResources.getString(R.string.lbl_book_now);
            }
         }

         text = fallback;
      }

      return text;
   }

   /**
    * Builds a new adapter on every call and binds the response's display description list to the
    * list view found in the given root.
    */
   private void showDetails(View view, CategoryItemResponse response) {
      DiagnosticDescriptionAdapter adapter = new DiagnosticDescriptionAdapter();
      RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerview_details_list);
      // Orientation 1 is vertical and the layout is not reversed; nested scrolling is turned off
      // so the list does not scroll on its own inside its parent.
      recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setAdapter(adapter);
      adapter.setItems(response.getDisplayDescriptionList());
   }

   /**
    * Does nothing without an item. With a service, removes it by service id if present, otherwise
    * appends the item itself to serviceList, then shows the matching toast; the listener call and
    * the close still run when the service is null.
    */
   private void onCartButtonClicked(View view) {
      CategoryItemResponse item = this.categoryItem;
      if (item != null) {
         WellBeingServiceResponse service = this.wellBeingService;
         if (service != null) {
            int messageRes;
            if (BookingBuilder.hasService(service, Long.valueOf(item.getServiceId()))) {
               BookingBuilder.removeService(service, Long.valueOf(item.getServiceId()));
               messageRes = R.string.msg_succ_remove_cart;
            } else {
               service.serviceList.add(item);
               messageRes = R.string.msg_succ_add_cart;
            }

            UIExtensionsKt.showToast(messageRes, 0);
         }

         ResultCallback<CategoryItemResponse> listener = this.testListener;
         if (listener != null) {
            listener.onResult(item);
         }

         // Closing comes after the listener call so the listener receives the item while this
         // fragment is still in place.
         this.dismissOrPop();
      }
   }

   /**
    * The label is computed once when the view is built; a click closes the screen, so it is not
    * refreshed afterwards.
    */
   private void setupCartButton(View view) {
      Button button = view.findViewById(com.dranetor.consumer.R.id.button_add_diagnostics_to_cart);
      button.setText(this.getCartButtonText());
      button.setOnClickListener(clicked -> this.onCartButtonClicked(clicked));
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Must be called before the button is clicked for the item to be delivered; passing null stops
    * notifications.
    */
   public final void setTestListener(ResultCallback<CategoryItemResponse> listener) {
      this.testListener = listener;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_diagnostics_test_details, container, false);
      this.progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_new_package_details);
      this.emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_new_package_details);
      this.setupCartButton(view);
      this.loadDetails(view);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      String title = "";
      if (this.categoryItem != null) {
         String name = this.categoryItem.getServiceName();
         if (name != null) {
            title = name;
         }
      }

      this.setActionBarTitleText(title);
   }

   /**
    * Static entry point that forwards its arguments unchanged to the companion factory.
    */
   public static DiagnosticsTestDetailsFragment newInstance(String serviceName, CategoryItemResponse categoryItem, WellBeingServiceResponse wellBeingService) {
      return Companion.newInstance(serviceName, categoryItem, wellBeingService);
   }

   public static final class Companion {
      private Companion() {
      }

      // Bit 0 of the mask drops serviceName, bit 2 drops wellBeingService.
      public static DiagnosticsTestDetailsFragment newInstance$default(DiagnosticsTestDetailsFragment.Companion companion, String serviceName, CategoryItemResponse categoryItem, WellBeingServiceResponse wellBeingService, int mask, Object marker) {
         return companion.newInstance((mask & 1) != 0 ? null : serviceName, categoryItem, (mask & 4) != 0 ? null : wellBeingService);
      }

      /**
       * Writes the three values straight into the new instance's fields; none of them is checked
       * for null.
       */
      public final DiagnosticsTestDetailsFragment newInstance(String serviceName, CategoryItemResponse categoryItem, WellBeingServiceResponse wellBeingService) {
         DiagnosticsTestDetailsFragment fragment = new DiagnosticsTestDetailsFragment();
         fragment.serviceName = serviceName;
         fragment.categoryItem = categoryItem;
         fragment.wellBeingService = wellBeingService;
         return fragment;
      }
   }
}
