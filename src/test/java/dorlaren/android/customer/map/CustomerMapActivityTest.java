/*
 * Runs CustomerMapActivity end to end against TransitServer, whose JSON data the tests edit in
 * place to change what the app loads next. Each test starts the activity through MapTestSupport,
 * with or without a remembered map in the default shared preferences. Loading runs in the
 * background, so each test then runs the main looper until the map shows the expected number of
 * markers. The checks cover remembering the chosen map, route colours and merged stops, hiding a
 * deselected route, moving vehicles, retrying or leaving after a failed load, and switching maps.
 */
package dorlaren.android.customer.map;

import static dorlaren.android.customer.map.MapTestSupport.chooseMap;
import static dorlaren.android.customer.map.MapTestSupport.dialog;
import static dorlaren.android.customer.map.MapTestSupport.map;
import static dorlaren.android.customer.map.MapTestSupport.marker;
import static dorlaren.android.customer.map.MapTestSupport.start;
import static dorlaren.android.customer.map.MapTestSupport.waitFor;
import static dorlaren.android.customer.map.MapTestSupport.waitForMarkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorlaren.android.customer.map.art.ColorPicker;
import transit.TransitServer;

/** The map, its routes, stops and vehicles from the app's start, against the transit server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMapActivityTest {
    // Riverside: 4 stops; Bus 12 and Bus 7 with two markers each.
    private static final int RIVERSIDE_MARKERS = 8;
    /**
     * Kept so tests can reach server.data(), the JSON tree that later requests from the app are
     * answered from.
     */
    private TransitServer server;

    @Before
    public void startServer() throws Exception {
        server = TransitServer.shared();
    }

    @Test
    public void chosenMapIsRememberedAndShownAgainWithoutAsking() {
        // A mapId of 0 stores nothing, so the activity has no remembered map and opens the
        // chooser, which chooseMap answers with a lower-case name.
        CustomerMapActivity activity = start(null, 0);
        chooseMap(activity, "riverside");
        waitForMarkers(activity, RIVERSIDE_MARKERS);
        assertEquals("Riverside", activity.getTitle().toString());
        // Choosing Riverside stores its mapId, 10, under "mapId", the key that
        // MapTestSupport.start also writes.
        assertEquals(10L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("mapId", 0));

        CustomerMapActivity again = start(null, 0);
        waitForMarkers(again, RIVERSIDE_MARKERS);
        // No chooser was started: the stored mapId alone led back to the Riverside map.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals("Riverside", again.getTitle().toString());
    }

    @Test
    public void routesAreDrawnInTheirColoursAndSharedStopsMerged() {
        CustomerMapActivity activity = start("Riverside", 10);
        waitForMarkers(activity, RIVERSIDE_MARKERS);
        GoogleMap map = map(activity);
        // Three lines are drawn. The first takes its colour from its alpha, red, green and blue
        // parts and has three points, while the third got alpha 0 from the server, so its colour
        // comes from ColorPicker.getColor(1, 2).
        assertEquals(3, map.getPolylines().size());
        assertEquals(Color.argb(255, 200, 30, 30), map.getPolylines().get(0).getColor());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals("no colour from the server", ColorPicker.getColor(1, 2), map.getPolylines().get(2).getColor());
        // A stop served by more than one route gets one marker, so Central Station is counted
        // once.
        assertEquals(1, map.getMarkers().stream().filter(m -> "Central Station".equals(m.getTitle())).count());
        assertNull("not shown on the map", marker(activity, "Depot Yard"));
    }

    @Test
    public void deselectedRouteHidesItsLinesStopsAndVehicles() {
        CustomerMapActivity activity = start("Riverside", 10);
        waitForMarkers(activity, RIVERSIDE_MARKERS);
        // The routes menu opens the dialog tagged "routeList"; clicking item 1 deselects a route,
        // and the positive button applies the change.
        shadowOf(activity).clickMenuItem(R.id.menu_routes);
        AlertDialog routeList = (AlertDialog) dialog(activity, "routeList");
        shadowOf(routeList.getListView()).performItemClick(1);
        routeList.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = map(activity);
        // Only the deselected route's line hides. A stop it shares with another route stays
        // visible, while a stop only it serves hides.
        assertTrue(map.getPolylines().get(0).isVisible());
        assertFalse(map.getPolylines().get(2).isVisible());
        assertTrue("Red Line still serves it", marker(activity, "Central Station").isVisible());
        assertFalse(marker(activity, "University").isVisible());
        // Vehicle markers go away asynchronously, so the test waits for the count to drop by Bus
        // 7's two markers instead of checking at once.
        waitForMarkers(activity, RIVERSIDE_MARKERS - 2);
        assertNull(marker(activity, "Bus 7"));
    }

    @Test
    public void movedVehicleIsAnimatedToItsNewPosition() {
        CustomerMapActivity activity = start("Riverside", 10);
        waitForMarkers(activity, RIVERSIDE_MARKERS);
        // Editing the first vehicle in the server data changes the answer to the app's next
        // vehicle request. Advancing the looper clock 10 seconds lets that request happen.
        ObjectNode bus12 = (ObjectNode) server.data().path("vehicles").get(0);
        bus12.put("lat", 45.512).put("lon", -73.558).put("course", 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The marker moves by animation, so each check advances 500 ms until its latitude equals
        // the new value exactly.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return marker(activity, "Bus 12").getPosition().latitude == 45.512;
        });
        // Both of Bus 12's markers moved. Index 0 hides and index 1 shows at the new longitude,
        // because course 200 selects the down marker.
        Marker[] both = map(activity).getMarkers().stream().filter(m -> "Bus 12".equals(m.getTitle())).toArray(Marker[]::new);
        assertEquals(2, both.length);
        assertEquals(-73.558, both[1].getPosition().longitude, 1e-9);
        assertFalse("course 200 shows the down marker", both[0].isVisible());
        assertTrue(both[1].isVisible());
    }

    @Test
    public void failedRoutesLoadOffersTryAgainAndCancelLeaves() {
        // A string in routeNumber, which SimpleRoute holds as an Integer, cannot be read by
        // Jackson, so the routes load fails and the failure dialog appears.
        ObjectNode red = (ObjectNode) server.data().path("routes").path("10").get(0);
        red.put("routeNumber", "not a number");
        CustomerMapActivity activity = start("Riverside", 10);
        AlertDialog failure = (AlertDialog) dialog(activity, "serverConnectionFailure");
        // The data is repaired before the negative button is pressed, so that button acts as the
        // retry and the map then loads fully.
        red.put("routeNumber", 1);
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForMarkers(activity, RIVERSIDE_MARKERS);

        // The data is left broken for the second activity so the failure dialog shows again.
        red.put("routeNumber", "not a number");
        CustomerMapActivity failing = start("Riverside", 10);
        ((AlertDialog) dialog(failing, "serverConnectionFailure")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent fin = shadowOf(failing).getNextStartedActivity();
        assertEquals(FinActivity.class.getName(), fin.getComponent().getClassName());
        assertTrue((fin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changedMapReplacesTheOldOne() {
        CustomerMapActivity activity = start("Riverside", 10);
        waitForMarkers(activity, RIVERSIDE_MARKERS);
        shadowOf(activity).clickMenuItem(R.id.menu_change_map);
        // The upper-case "HILL TOWN" still finds Hill Town, and the Riverside lines and stops are
        // removed, leaving one polyline and four markers.
        chooseMap(activity, "HILL TOWN");
        // Hill Top and Valley, and Bus 30's two markers.
        waitForMarkers(activity, 4);
        assertEquals("Hill Town", activity.getTitle().toString());
        assertEquals(1, map(activity).getPolylines().size());
        assertNull(marker(activity, "Central Station"));
    }
}
