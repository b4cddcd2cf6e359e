/*
 * Drives the customer map activity on the Riverside map against TransitServer's sample data. It
 * covers a stop's schedule opened from the stop list or a marker, the route choice for a stop on
 * two routes, and a retry after a refused schedule load. It also covers walking directions,
 * offered only when the navigation app is installed, and a tapped vehicle's details. Schedules
 * follow the clock, so next departures are checked against each stop's whole list.
 */
package dorlaren.android.customer.map;

import static dorlaren.android.customer.map.MapTestSupport.map;
import static dorlaren.android.customer.map.MapTestSupport.marker;
import static dorlaren.android.customer.map.MapTestSupport.start;
import static dorlaren.android.customer.map.MapTestSupport.text;
import static dorlaren.android.customer.map.MapTestSupport.waitFor;
import static dorlaren.android.customer.map.MapTestSupport.waitForMarkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transit.TransitServer;

/** Stop schedules, the route for a stop, directions and vehicle info. */
@RunWith(RobolectricTestRunner.class)
public class StopsAndVehiclesTest {
    /**
     * Daily departure times of Market Square on the Red Line and of Central Station on the Blue
     * Line; which one is next depends on when the test runs.
     */
    private static final List<String> MARKET_SQUARE = Arrays.asList("06:10", "08:40", "11:10", "13:40", "16:10", "18:40", "21:10");
    private static final List<String> CENTRAL_STATION_BLUE = Arrays.asList("07:00", "10:00", "13:00", "16:00", "19:00", "22:00");

    private CustomerMapActivity activity;

    @Before
    public void startOnRiverside() throws Exception {
        // Reloads the sample data, so users emptied by an earlier test are back.
        TransitServer.shared();
        activity = start("Riverside", 10);
        waitForMarkers(activity, 8);
    }

    /**
     * Casts the dialog of the fragment with this tag; a dialog of another kind gives a
     * ClassCastException.
     */
    private AlertDialog dialog(String tag) {
        return (AlertDialog) MapTestSupport.dialog(activity, tag);
    }

    /**
     * Idling the main looper lets the dialogs the click opens be shown before the next lookup.
     */
    private static void tap(AlertDialog dialog, int row) {
        shadowOf(dialog.getListView()).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the row straight from the adapter with no view to reuse, so it need not be on screen.
     */
    private View stopTimeRow(int row) {
        ListView trips = dialog("stopTimes").findViewById(R.id.trip_list);
        return trips.getAdapter().getView(row, null, trips);
    }

    @Test
    public void stopFromTheListShowsThatStopsSchedule() {
        shadowOf(activity).clickMenuItem(R.id.menu_stops);
        // Stops in name order: Central Station, Market Square, River Park, University.
        tap(dialog("stopList"), 1);
        AlertDialog stopTimes = dialog("stopTimes");
        assertEquals("Market Square", ((TextView) stopTimes.findViewById(R.id.stopTimeStopName)).getText().toString());
        assertEquals(1, ((ListView) stopTimes.findViewById(R.id.trip_list)).getAdapter().getCount());
        View row = stopTimeRow(0);
        assertEquals("Red Line", text(row, R.id.stopTimeRouteName));
        assertTrue(MARKET_SQUARE.contains(text(row, R.id.stopTimeNextDeparture)));
        // Riverside shows three following departures as minutes from now.
        assertTrue(text(row, R.id.stopTimeDepartureTimes).matches("\\d+ min, \\d+ min, \\d+ min"));
        assertEquals("River Park (River Park)", text(row, R.id.stopTimeDepartingTowards));
    }

    @Test
    public void stopOfTwoRoutesAsksForTheRouteAndShowsThatRoutesSchedule() {
        map(activity).click(marker(activity, "Central Station"));
        AlertDialog routeForStop = dialog("routeForStop");
        assertEquals("Red Line", routeForStop.getListView().getAdapter().getItem(0));
        // Row 1 picks the second route, the Blue Line.
        tap(routeForStop, 1);
        View row = stopTimeRow(0);
        assertEquals("Blue Line", text(row, R.id.stopTimeRouteName));
        assertTrue(CENTRAL_STATION_BLUE.contains(text(row, R.id.stopTimeNextDeparture)));
    }

    @Test
    public void refusedScheduleLoadTriesTheSameStopAgain() throws Exception {
        // With no users, every mobile key fails to decrypt to a known user, so keyed requests get
        // 403 and the schedule load fails.
        TransitServer.shared().data().putArray("users");
        map(activity).click(marker(activity, "River Park"));
        AlertDialog failure = dialog("serverConnectionFailure");
        // Reloading restores the users while the issued time texts are kept, so the key the app
        // already holds is accepted again on retry.
        TransitServer.shared();
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog stopTimes = dialog("stopTimes");
        assertEquals("River Park", ((TextView) stopTimes.findViewById(R.id.stopTimeStopName)).getText().toString());
        assertEquals("Red Line", text(stopTimeRow(0), R.id.stopTimeRouteName));
    }

    @Test
    public void directionsWalkToTheStopOnlyWithTheNavigationAppInstalled() {
        map(activity).click(marker(activity, "Market Square"));
        assertEquals(View.GONE, dialog("stopTimes").getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog("stopTimes").dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo navigation = new PackageInfo();
        navigation.packageName = "com.google.android.apps.maps";
        // Registers the navigation app's package name with Robolectric's package manager.
        shadowOf(activity.getPackageManager()).installPackage(navigation);
        map(activity).click(marker(activity, "Market Square"));
        AlertDialog stopTimes = dialog("stopTimes");
        assertEquals(View.VISIBLE, stopTimes.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        stopTimes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog("directions"), 0);
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // Walking mode to the stop's coordinates, sent only to that package.
        assertEquals("google.navigation:q=45.51,-73.56&mode=w", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }

    @Test
    public void tappedVehicleShowsItsNameRouteAndNextStop() {
        map(activity).click(marker(activity, "Bus 12"));
        String message = shadowOf(dialog("vehicleInfo")).getMessage().toString();
        assertEquals("Name:\nBus 12\n\nRoute:\nRed Line\n\nNext Stop:\nMarket Square\n\nNext Stop Time:\n08:40", message);
    }
}
