/*
 * Checks ClientLocationActivity, the chooser that receives ClientMap entries in the "clientMaps"
 * extra, opened the way CustomerMapActivity opens it. Each test builds the activity through
 * Robolectric, types a name or taps a public map, then runs the main looper so posted work
 * finishes before the result code, result intent and finishing state are read. A name matches
 * whatever its case, an unknown name leaves the activity open with a message, and the public list
 * holds only public maps, in the order given.
 */
package dorlaren.android.customer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dorlaren.android.customer.map.shared.ClientMap;

/** The map chooser as CustomerMapActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ClientLocationActivityTest {

    /**
     * Builds a ClientMap through its setters, so the tests need no JSON or Parcel to make one.
     */
    static ClientMap map(long id, String name, boolean publicMap) {
        ClientMap clientMap = new ClientMap();
        clientMap.setMapId(id);
        clientMap.setName(name);
        clientMap.setPublicMap(publicMap);
        return clientMap;
    }

    private static ActivityController<ClientLocationActivity> build(ClientMap... maps) {
        // The "clientMaps" key must match what the activity reads. setup() runs the lifecycle
        // through resume, so the views exist before the tests touch them.
        Intent intent = new Intent().putParcelableArrayListExtra("clientMaps", new ArrayList<>(java.util.Arrays.asList(maps)));
        return Robolectric.buildActivity(ClientLocationActivity.class, intent).setup();
    }

    private static ClientLocationActivity start(ClientMap... maps) {
        return build(maps).get();
    }

    private static void type(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.client_name)).setText(name);
        activity.findViewById(R.id.ok).performClick();
        // The click may post work to the main looper; idling it lets the result be set and the
        // finish happen before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNameInAnyCaseReturnsStoredNameAndMapId() {
        ClientLocationActivity activity = start(map(7, "Green Valley", false), map(9, "Hill Town", false));
        // The mixed case "hILL toWN" still matches map 9, and the result carries the stored
        // spelling "Hill Town", not the typed one.
        type(activity, "hILL toWN");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hill Town", result.getStringExtra(activity.getString(R.string.prefs_client_name)));
        assertEquals(9L, result.getLongExtra("mapId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNameShowsNotFoundAndStays() {
        // A rotation brings back the one entry form, not a second one beside it.
        ClientLocationActivity activity = build(map(7, "Green Valley", false)).recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.clientLocationEntryViewHolder)).getChildCount());
        type(activity, "Nowhere");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getText(R.string.login_activity_loginfail_text_both).toString(),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // Map 7 is not public, so the public_clients view is absent from the layout rather than
        // hidden.
        assertNull("no public map, no public button", activity.findViewById(R.id.public_clients));
    }

    @Test
    public void publicListOffersPublicNamesInOrderAndTapReturnsThatMap() {
        // Maps 3 and 5 are public and map 4 is not, so the dialog lists two names, and Zeta comes
        // before Alpha because the input order is kept, not sorted.
        ClientLocationActivity activity = start(map(3, "Zeta", true), map(4, "Private", false), map(5, "Alpha", true));
        activity.findViewById(R.id.public_clients).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Zeta", list.getAdapter().getItem(0));
        assertEquals("Alpha", list.getAdapter().getItem(1));
        // Item 1 is Alpha, whose mapId is 5; tapping it returns that map with no typing or ok
        // press.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5L, shadowOf(activity).getResultIntent().getLongExtra("mapId", 0));
    }
}
