/*
 * Robolectric tests that drive PunchActivity and HistoryActivity against an in-memory API server.
 * The server starts once for the class on a free port, and its URL is published as the system
 * property dlinepay.base_url. Before each test the stored punches are cleared and the signed-in
 * employee's preferences are written. Tests click buttons, then poll with waitFor while draining
 * the main looper. This is needed because requests run on background threads and post their
 * results back to the main thread.
 */
package com.taldeza.dlinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final ApiServer api = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and the real port is read back from the bound
        // address. The trailing slash matters because the app appends file names such as
        // "history.php".
        System.setProperty("dlinepay.base_url", "http://127.0.0.1:" + api.start(0).getAddress().getPort() + "/");
    }

    @Before
    public void signIn() {
        // The server and its punch list are static and shared by all tests, so clearing keeps
        // lookups such as punches.get(0) local to one test.
        api.punches.clear();
        // commit() writes synchronously, so the values are in place before the activity reads
        // them.
        getApplication().getSharedPreferences("dlinepay_pref", 0).edit()
                .putString("empid", "E1").putString("empname", "Asha").putString("companyregno", "CR-77").commit();
    }

    /**
     * With gpsFix, this grants fine location and sets a GPS last-known fix at 26.9124, 75.7873.
     * The stub location client returns that fix. Without gpsFix there is neither permission nor
     * location.
     */
    private static PunchActivity start(boolean gpsFix) {
        if (gpsFix) {
            shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(26.9124);
            location.setLongitude(75.7873);
            shadowOf(getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(PunchActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 500 rounds of 10 ms, about 5 seconds. On timeout it returns silently, leaving
     * callers to assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs queued main-thread work such as runOnUiThread callbacks. Without this,
            // background results would never be applied.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Checks that History stays disabled while a punch is in flight, waits until both punch
     * buttons are enabled again, then compares the latest toast.
     */
    private static void punch(PunchActivity activity, int button, String message) throws InterruptedException {
        // Clears earlier toasts so an older message cannot satisfy the check.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        assertFalse(activity.findViewById(R.id.btnHistory).isEnabled());
        waitFor(() -> activity.findViewById(R.id.btnIn).isEnabled() && activity.findViewById(R.id.btnOut).isEnabled());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsTheSignedInEmployee() {
        View screen = start(false).getWindow().getDecorView();
        assertEquals("Welcome, Asha", text(screen, R.id.tvWelcome));
        assertEquals("Company Reg No: CR-77", text(screen, R.id.tvCompReg));
    }

    @Test
    public void punchWithoutPermissionOrGpsFixSendsNothing() {
        PunchActivity activity = start(false);
        activity.findViewById(R.id.btnOut).performClick();
        // The first click without permission must request ACCESS_FINE_LOCATION.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // With permission granted but no location set, the click must show the GPS message and
        // send nothing to the server.
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.btnIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aapka GPS location fix nahi pakad raha hai. Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btnIn).isEnabled() && api.punches.isEmpty());
    }

    @Test
    public void punchInAndOutSendTheGpsFixAndShowInHistory() throws Exception {
        PunchActivity activity = start(true);
        punch(activity, R.id.btnIn, "Punch In successful");
        punch(activity, R.id.btnOut, "Punch Out successful");
        activity.findViewById(R.id.btnHistory).performClick();
        // Builds HistoryActivity from the intent that the History button fired.
        RecyclerView rv = Robolectric.buildActivity(HistoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.rvHistory);
        // Rows appear only after the history thread returns and the looper is idled.
        waitFor(() -> rv.getChildCount() >= 2);
        assertEquals(2, rv.getChildCount());
        for (int i = 0; i < 2; i++) {
            Map<String, String> p = api.punches.get(i);
            // Expects, for example, "In E1 CR-77 26.9124 75.7873": the form fields the server
            // recorded for the first punch.
            assertEquals((i == 0 ? "In" : "Out") + " E1 CR-77 26.9124 75.7873",
                    p.get("inouttype") + " " + p.get("empid") + " " + p.get("companyregno") + " " + p.get("empletlocation") + " " + p.get("emploglocation"));
            View row = rv.getChildAt(i);
            // Each row must echo the date and time the server stamped on that punch, plus the
            // stub's fixed "Success" status.
            assertEquals(p.get("date") + " " + p.get("time") + " " + p.get("inouttype") + " Success",
                    text(row, R.id.tvDate) + " " + text(row, R.id.tvTime) + " " + text(row, R.id.tvType) + " " + text(row, R.id.tvStatus));
        }
        // Two failing targets: a path the stub server has no handler for, which gets a 404, and
        // port 1, where nothing is expected to listen. Both must give the failure toast.
        for (String url : new String[]{Constants.BASE_URL + "nothing.php", "http://127.0.0.1:1/"}) {
            // Points the private punchApiUrl field at the failing target for the next punch.
            ReflectionHelpers.setField(activity, "punchApiUrl", url);
            punch(activity, R.id.btnIn, "Punch failed. Please try again!");
        }
    }
}
