/*
 * Sends dashboard taps and deep links to screens by adding fragments to the R.id.rlayout_container
 * view of the given fragment or activity. For a dashboard item, it saves the coupon in preferences
 * and logs an event, then opens the link. An http(s) link goes to ConsumerUtils.openUrl. Any other
 * valid URI has its authority and path passed to PathHandlerFactory, and the chosen PathHandler
 * reports back through a listener that adds the resulting fragment or shows the error as a toast.
 * Categories pick the listing or service screen from their home-collections value, or let the user
 * choose in a dialog.
 */
package com.dranetor.consumer.helpers;

import android.widget.Toast;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.deeplink.PathHandler;
import com.dranetor.consumer.deeplink.PathHandlerFactory;
import com.dranetor.consumer.deeplink.PathListener;
import com.dranetor.consumer.diagnostic.fragment.BookingOptionDialogFragment;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticListingFragment;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticServiceFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;

import java.net.URI;

public final class DashboardNavigationKt {
   public static final void openDashboardItem(BaseFragment currentFragment, NewDashboardItem item, String eventAction) {
      try {
         if (currentFragment != null && item != null) {
            // The coupon is stored before any link is checked, so it is written (possibly as null)
            // even when the item has no usable link.
            AppPreferences.getInstance().setCoupon(item.getCouponCode());
            if (eventAction == null) {
               eventAction = "Item Click";
            }

            currentFragment.logEvent(eventAction, "Button Click", item.getHeader());
            String deepLink = item.getDeepLink();
            if (deepLink != null) {
               // The return keeps http and https links from also going through URI parsing and the
               // path handlers below.
               if (StringUtilsKt.isHttpUrl(deepLink)) {
                  ConsumerUtils.openUrl(currentFragment.requireContext(), deepLink);
                  return;
               }

               if (StringUtilsKt.isValidUri(deepLink)) {
                  URI uri = new URI(deepLink);
                  PathHandlerFactory.Companion factory = PathHandlerFactory.Companion;
                  String authority = uri.getAuthority();
                  PathHandler handler = factory.create(authority, uri.getPath());
                  if (handler != null) {
                     handler.setListener(new PathListener() {
                        @Override
                        public void onError(ResponseException exception) {
                           UIExtensionsKt.showToast(exception.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResult(BaseFragment fragment) {
                           currentFragment.addFragment(R.id.rlayout_container, fragment);
                        }
                     });
                     // The listener is attached first so that any result or error handle() reports
                     // has a receiver.
                     handler.handle();
                  }
               }
            }
         }
      } catch (Throwable throwable) {
         // The checked URISyntaxException from new URI, like anything else thrown here, is
         // rethrown unchanged through sneakyThrow rather than wrapped.
         throw sneakyThrow(throwable);
      }
   }

   // Default-argument bridge: bit 2 of the mask leaves the event action unset.
   public static void openDashboardItem$default(BaseFragment currentFragment, NewDashboardItem item, String eventAction, int mask, Object marker) {
      openDashboardItem(currentFragment, item, (mask & 2) != 0 ? null : eventAction);
   }

   public static final void openCategory(BaseFragment currentFragment, CategoryItemResponse categoryItem, Long categoryId) {
      if (currentFragment != null) {
         BaseFragment target;
         // Only currentFragment is null-checked, so categoryItem must be non-null. Value 0 opens
         // the listing screen and 2 the service screen. Any other value shows the dialog, and the
         // return after it skips the shared addFragment call.
         switch (categoryItem.getHomeCollections()) {
            case 0:
               target = DiagnosticListingFragment.Companion.newInstance(null, categoryItem, categoryId);
               break;
            case 2:
               target = DiagnosticServiceFragment.FACTORY.createInstance(null, categoryItem, categoryId);
               break;
            default:
               // Any other collection type lets the user choose between both booking screens.
               BookingOptionDialogFragment.FACTORY.newInstance(new BookingOptionDialogFragment.OptionSelectedListener() {
                  @Override
                  public void onOptionSelected(int option) {
                     BaseFragment selected;
                     // Option 0 gives the listing screen and any other option the service screen,
                     // mirroring cases 0 and 2 of the switch.
                     if (option == 0) {
                        selected = DiagnosticListingFragment.Companion.newInstance(null, categoryItem, categoryId);
                     } else {
                        selected = DiagnosticServiceFragment.FACTORY.createInstance(null, categoryItem, categoryId);
                     }

                     currentFragment.addFragment(R.id.rlayout_container, selected);
                  }
               }).show(currentFragment.getChildFragmentManager(), BookingOptionDialogFragment.class.getSimpleName());
               return;
         }

         currentFragment.addFragment(R.id.rlayout_container, target);
      }
   }

   // Default-argument bridge: bit 2 of the mask makes the category id 0.
   public static void openCategory$default(BaseFragment currentFragment, CategoryItemResponse categoryItem, Long categoryId, int mask, Object marker) {
      openCategory(currentFragment, categoryItem, (mask & 2) != 0 ? Long.valueOf(0L) : categoryId);
   }

   public static final void openDeepLink(BaseActivity activity, String link, String label) {
      try {
         if (activity != null && link != null) {
            if (StringUtilsKt.isValidUri(link)) {
               // Validity is checked on the whole link, but only the part after the last
               // occurrence of the delimiter is parsed, or the whole link if it does not occur; a
               // parse failure here is rethrown unchecked.
               URI uri = new URI(StringUtilsKt.substringAfterLast(link, "\\?"));
               PathHandlerFactory.Companion factory = PathHandlerFactory.Companion;
               String authority = uri.getAuthority();
               PathHandler handler = factory.create(authority, uri.getPath());
               if (handler != null) {
                  handler.setListener(new PathListener() {
                     @Override
                     public void onError(ResponseException exception) {
                        UIExtensionsKt.showToast(exception.getMessage(), Toast.LENGTH_SHORT);
                     }

                     @Override
                     public void onResult(BaseFragment fragment) {
                        // Handler results are stacked in the activity's container rather than a
                        // fragment's.
                        activity.addFragment(R.id.rlayout_container, fragment);
                     }
                  });
                  handler.handle();
               }
            }
         }
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates as is; the
      // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
      throw (T) throwable;
   }
}
