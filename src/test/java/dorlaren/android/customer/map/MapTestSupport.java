package dorlaren.android.customer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app from its start as a user would, against the transit server stand-in. */
public class MapTestSupport {

    /** Starts the launcher, with a remembered map when mapId is not 0. */
    public static CustomerMapActivity start(String clientName, long mapId) {
        return startController(clientName, mapId).get();
    }

    /** Starts the launcher as start does, and hands back its controller. */
    public static ActivityController<CustomerMapActivity> startController(String clientName, long mapId) {
        if (mapId != 0) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("clientName", clientName).putLong("mapId", mapId).commit();
        }
        return Robolectric.buildActivity(CustomerMapActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, while the loaders work in the background. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog of the fragment shown under that tag, once it is there. */
    public static Dialog dialog(Activity activity, String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Answers the map chooser that the activity opened by typing a name, and hands back its result. */
    public static void chooseMap(Activity activity, String typedName) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClientLocationActivity.class.getName(), chooser.getComponent().getClassName());
        ClientLocationActivity clientLocation = Robolectric.buildActivity(ClientLocationActivity.class, chooser).setup().get();
        ((EditText) clientLocation.findViewById(R.id.client_name)).setText(typedName);
        clientLocation.findViewById(R.id.ok).performClick();
        shadowOf(activity).receiveResult(chooser, shadowOf(clientLocation).getResultCode(), shadowOf(clientLocation).getResultIntent());
    }

    /** The first marker with that title. */
    public static Marker marker(Activity activity, String title) {
        for (Marker marker : map(activity).getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** Stops and vehicles are up: every stop of the map and an up and down marker per vehicle. */
    public static void waitForMarkers(Activity activity, int count) {
        waitFor(() -> map(activity).getMarkers().size() == count);
    }

    /** The text of the TextView with that id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
