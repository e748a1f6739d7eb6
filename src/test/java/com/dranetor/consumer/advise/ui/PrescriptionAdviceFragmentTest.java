package com.dranetor.consumer.advise.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.os.Bundle;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 43 (tick doses day by day): the prescription screen, given the advice details its repository
 * delivers, lists the days and shows each chosen day's doses.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionAdviceFragmentTest {

    /** A plain screen host: the app's activity layout with its container, without the log-in screen. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    private static String dose(int id, long time) {
        return "{\"id\":" + id + ",\"sessionType\":0,\"timestamp\":" + time + ",\"followupResponse\":1,"
                + "\"originalAdvice\":{\"pharmacyList\":[{\"productName\":\"crocin\",\"medicineStrength\":\"500mg\","
                + "\"doses\":[{\"consumeTime\":0,\"doseQuantity\":1.0,\"shouldConsume\":true}]}]}}";
    }

    @Test
    public void daysAreListedAndEachDayShowsItsOwnDoses() {
        // A known user (so no log-in screen is added) whose session flag is off, so the screen does not
        // fetch the advice itself; the details are handed to it below as its repository would.
        AppPreferences.getInstance().setUserId("11");
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        PrescriptionAdviceFragment fragment = PrescriptionAdviceFragment.FACTORY.newInstance(7001L);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        long day1 = 1_700_000_000_000L;
        long day2 = day1 + 86_400_000L;
        String json = "{\"adviceId\":7001,\"adviceSubType\":1,\"status\":1,\"displayText\":\"Self\",\"fName\":\"Asha\","
                + "\"pharmacyAdviceList\":[{\"id\":55,\"startDate\":" + day1 + ",\"endDate\":" + day2 + ",\"days\":["
                + "{\"id\":1,\"timestamp\":" + day1 + ",\"times\":[" + dose(11, day1) + "," + dose(12, day1 + 3600_000L) + "]},"
                + "{\"id\":2,\"timestamp\":" + day2 + ",\"times\":[" + dose(21, day2) + "]}]}]}";
        fragment.onSuccess(new Gson().fromJson(json, AdviseDetailsResponse.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2" + activity.getString(R.string.lbl_days), fragment.getTextViewDetails().getText().toString());
        assertEquals(2, fragment.getDayAdapter().getItemCount());
        // The first day is chosen on load.
        assertEquals(2, PrescriptionAdviceFragment.access$getAdapter(fragment).getItemCount());
        // Choosing the second day shows that day's single dose.
        fragment.selectDay(1);
        assertEquals(1, PrescriptionAdviceFragment.access$getAdapter(fragment).getItemCount());
    }
}
