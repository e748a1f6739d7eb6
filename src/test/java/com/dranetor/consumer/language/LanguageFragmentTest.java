/*
 * Checks that the language picked on LanguageFragment is stored in AppPreferences and then sent by
 * requests as the Accept-Language header.
 */
package com.dranetor.consumer.language;

import static org.junit.Assert.assertEquals;

import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.request2.VersionCheckRequest;
import com.dranetor.consumer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

/** The app language picked on LanguageFragment is stored and sent with every later request. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pickedLanguageGoesOutAsAcceptLanguage() throws Exception {
        LanguagePreference hindi = new LanguagePreference();
        hindi.locale = "hi";
        // The listener's onResult stores the picked locale.
        new LanguageFragment.LanguageSelectListener().onResult(hindi);
        assertEquals("hi", AppPreferences.getInstance().getAppLanguage());

        // getHeaders is reached by reflection on BaseRequest and called on a VersionCheckRequest,
        // a BaseRequest subclass, to read the headers it would send.
        Method headers = BaseRequest.class.getDeclaredMethod("getHeaders");
        headers.setAccessible(true);
        Map<String, String> sent = (Map<String, String>) headers.invoke(new VersionCheckRequest("42", null));
        assertEquals("hi", sent.get("Accept-Language"));
    }
}
