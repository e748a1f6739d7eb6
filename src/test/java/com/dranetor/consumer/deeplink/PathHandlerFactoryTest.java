/*
 * Checks that PathHandlerFactory.Companion.create maps a link's authority and path to the right
 * handler, and returns null for routes it does not know. forLink splits a URI string into those
 * two parts. open drives a handler with a collecting listener and reports the first fragment it
 * delivers, so each assertion can check either the handler's type or the screen it would open.
 */
package com.dranetor.consumer.deeplink;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.growthchart.KnowMyBodyFragment;
import com.dranetor.consumer.rating.RatingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** A deep link's path picks the Home/Service/Order handler; an unknown route gives none. */
@RunWith(RobolectricTestRunner.class)
public class PathHandlerFactoryTest {
    private static PathHandler forLink(String link) throws Exception {
        // as helpers.DashboardNavigationKt routes a link: authority and path of the URI
        URI uri = new URI(link);
        return PathHandlerFactory.Companion.create(uri.getAuthority(), uri.getPath());
    }

    private static BaseFragment open(PathHandler handler) {
        List<BaseFragment> opened = new ArrayList<>();
        handler.setListener(new PathListener() {
            @Override public void onResult(BaseFragment fragment) { opened.add(fragment); }
            @Override public void onError(ResponseException e) { }
        });
        handler.handle();
        // The list is read right after handle() returns, so only a fragment delivered during that
        // call counts. Errors are dropped, so an error and no result both come back as null.
        return opened.isEmpty() ? null : opened.get(0);
    }

    @Test
    public void linkPathPicksTheHandler() throws Exception {
        assertTrue(forLink("app://launch/home/onboard") instanceof HomeDeepLinkHandler);
        assertTrue(forLink("app://launch/service/calendar") instanceof ServiceDeepLinkHandler);
        assertTrue(forLink("app://launch/order/orderId/4711") instanceof OrderDeepLinkHandler);
        // route carried as the authority
        assertTrue(forLink("app://order/orderId/4711") instanceof OrderDeepLinkHandler);

        assertTrue(open(forLink("app://launch/home/onboard")) instanceof KnowMyBodyFragment);
        assertTrue(open(forLink("app://launch/order/orderId/4711")) instanceof RatingFragment);
        // a known route with an unknown page opens nothing
        assertNull(open(forLink("app://launch/order/invoice/4711")));
    }

    @Test
    public void unknownRouteGivesNoHandler() throws Exception {
        assertNull(forLink("app://launch/wallet/history"));
        // This URI has an authority and no path, so the factory gets only "launch".
        assertNull(forLink("app://launch"));
        assertNull(PathHandlerFactory.Companion.create(null, null));
    }
}
