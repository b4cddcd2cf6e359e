/*
 * Calls ScheduleData's static methods directly, with no activity, against TransitServer and checks
 * what they decode. The cases are location data merged with a map's display settings, routes with
 * colours, decoded paths and only the stops shown on the map, and vehicles of the asked routes.
 * Further cases are one stop's schedule, reuse of the mobile key, and a refused key surfacing as
 * HTTPForbiddenAccessException and as the loader's authorization flag.
 */
package dorlaren.android.customer.map.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorlaren.android.customer.map.loaders.VehiclePositionAsyncLoader;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.CustomerMapInitializationData;
import dorlaren.android.customer.map.shared.FormattedStopSchedule;
import dorlaren.android.customer.map.shared.SimpleRoute;
import dorlaren.android.customer.map.shared.VehicleOnRoute;
import transit.TransitServer;

/** ScheduleData's calls against the transit server stand-in and its sample data. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDataTest {
    private TransitServer server;

    @Before
    public void startServer() throws Exception {
        // Reloads the sample data; the issued time texts are not reset by it.
        server = TransitServer.shared();
    }

    @Test
    public void initializationDataHoldsTheLocationsMapsAndTheMapsSettings() throws Exception {
        // Location 1 with map 20: the answer carries the location's maps plus map 20's display
        // settings.
        CustomerMapInitializationData data = ScheduleData.getCustomerMapInitializationData(1L, 20L);
        assertEquals(2, data.getClientMaps().size());
        assertEquals("Riverside", data.getClientMaps().get(0).getName());
        assertTrue(data.getClientMaps().get(0).isPublicMap());
        assertEquals(20L, data.getClientMaps().get(1).getMapId());
        assertFalse(data.isDisplayScheduleAsMinutes());
        assertEquals(2, data.getDisplayScheduleLength());
        assertNull("unknown location: empty answer", ScheduleData.getCustomerMapInitializationData(99L, null));
    }

    @Test
    public void routesDecodeBackToTheDataPointsAndKeepOnlyMapStops() throws Exception {
        // The key must equal publicKey in the sample data, or the server answers 403.
        SimpleRoute[] routes = ScheduleData.getSimpleRoutesByMapId(10L, "YOUR_PUBLIC_KEY");
        assertEquals(2, routes.length);
        SimpleRoute red = routes[0];
        assertEquals(101L, red.getOid());
        assertEquals(200, red.getRed());
        assertEquals(255, red.getAlpha());
        assertEquals(2, red.getLinksList().size());
        // Exact equality holds because points with five decimals survive the server's rounding to
        // 1e-5 degrees before encoding.
        assertEquals(java.util.Arrays.asList(45.5, -73.57, 45.505, -73.565, 45.51, -73.56), red.getLinksList().get(0));
        assertEquals(0, routes[1].getAlpha());
        assertEquals("the stop not shown on the map is left out", 2, routes[1].getStops().size());
        assertEquals(7013L, routes[1].getStops().get(1).getExternalSystemId());
        assertEquals(45.49, routes[1].getStops().get(1).getLat(), 1e-9);
    }

    @Test
    public void vehiclesOfTheAskedRoutesOnlyAndOneStopsSchedule() throws Exception {
        VehicleOnRoute[] vehicles = ScheduleData.getVehicleRoutes(new long[]{102}, "mapuser", false, true, 3, 1L);
        assertEquals(1, vehicles.length);
        assertEquals("Bus 7", vehicles[0].getAssetName());
        assertEquals("Blue Line", vehicles[0].getRouteName());
        assertEquals(225f, vehicles[0].getCourse(), 0);

        // 101 and 7002 pick the route and the stop's originalId; the server gives one schedule, or
        // none for an unknown pair.
        FormattedStopSchedule[] schedule = ScheduleData.getFormattedStopInfoForSingleStop(101, 7002L, "mapuser", 1L);
        assertEquals(1, schedule.length);
        assertEquals(7002L, (long) schedule[0].getStopId());
        assertEquals("River Park", schedule[0].getNextStopName());
        assertNotNull(schedule[0].getNextStopTime());
        // The server only sends departures not before its own now; the minute of slack covers the
        // time passed since.
        assertTrue(schedule[0].getNextStopTime().getTime() >= System.currentTimeMillis() - 60000);
    }

    @Test
    public void mobileKeyIsFetchedOnceAndReused() throws Exception {
        ScheduleData.getVehicleRoutes(new long[]{101}, "mapuser", false, true, 3, 1L);
        // Each gettime.do call adds a time text, and a mobile key is made from one.
        int issued = server.issuedTimes().size();
        assertTrue(issued >= 1);
        ScheduleData.getNotifications(5L, "mapuser");
        ScheduleData.getRequiredVersion("dorlaren.android.customer.map", "mapuser");
        // No new time text means the two later calls reused the key.
        assertEquals(issued, server.issuedTimes().size());
    }

    @Test
    public void refusedKeyEndsInForbiddenAndTheLoadersAuthorizationError() throws Exception {
        // With no users no key is accepted, so keyed calls get 403.
        server.data().putArray("users");
        try {
            ScheduleData.getVehicleRoutes(new long[]{101}, "mapuser", false, true, 3, 1L);
            fail("the server refused the key");
        } catch (HTTPForbiddenAccessException expected) {
        }
        VehiclePositionAsyncLoader loader = new VehiclePositionAsyncLoader(RuntimeEnvironment.getApplication(),
                new long[]{101}, "mapuser", 1L, true, false, 3);
        // The loader returns an empty array and sets its flag instead of throwing.
        assertEquals(0, loader.loadInBackground().length);
        assertTrue(loader.hasAuthorizationException());
    }
}
