/*
 * Runs the customer map activity under Robolectric against the shared TransitServer and checks
 * three flows. The notifications dialog must survive saving the activity's state and shows a
 * no-messages row when no message is current. The required-version dialog appears only when the
 * server asks for more than the app's version. OAuth sign-in keeps a code only from the expected
 * redirect carrying this request's state.
 */
package dorlaren.android.customer.map;

import static dorlaren.android.customer.map.MapTestSupport.dialog;
import static dorlaren.android.customer.map.MapTestSupport.start;
import static dorlaren.android.customer.map.MapTestSupport.startController;
import static dorlaren.android.customer.map.MapTestSupport.waitFor;
import static dorlaren.android.customer.map.MapTestSupport.waitForMarkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import transit.TransitServer;

/** Notifications, the required version and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsVersionSignInTest {
    private TransitServer server;

    @Before
    public void startServer() throws Exception {
        // shared() reloads the sample data on every call, so edits made by an earlier test do not
        // carry over.
        server = TransitServer.shared();
    }

    /**
     * Joins the text of each row's R.id.message view, each followed by '|', so rows A and B give
     * "A|B|" and an empty list gives ""; a row without that view ends in a NullPointerException.
     */
    private static String rows(Dialog dialog) {
        ViewGroup list = dialog.findViewById(R.id.message_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void notificationsOfThisMapAndGeneralOnesOrNone() {
        ActivityController<CustomerMapActivity> controller = startController("Riverside", 10);
        CustomerMapActivity activity = controller.get();
        waitForMarkers(activity, 8);
        shadowOf(activity).clickMenuItem(R.id.menu_notifications);
        // Order is checked too: the message tied to this map comes before the general one.
        assertEquals("Riverside: Market Square stop moved across the street.|Holiday service on all lines.|",
                rows(dialog(activity, "notifications")));
        // Leaving the app writes its state, with the general one that has no dataId, to a Parcel.
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        // The platform refuses a saved state whose messages claim to hold file descriptors.
        for (Parcelable message : activity.getFragmentManager().findFragmentByTag("notifications").getArguments().getParcelableArrayList("messages")) {
            assertEquals(0, message.describeContents());
        }
        // writeBundle flattens every value in the saved state, so a message that cannot be written
        // throws here; the Parcel serves only this check.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.recycle();
        controller.restart().resume();
        dialog(activity, "notifications").dismiss();
        // Runs the dismissal's pending work on the main looper, so the old dialog is not the one
        // found after the next click.
        shadowOf(Looper.getMainLooper()).idle();

        server.data().putArray("announcements");
        shadowOf(activity).clickMenuItem(R.id.menu_notifications);
        // Polled through waitFor, since the rows now come from a fresh server answer with an empty
        // data list.
        waitFor(() -> rows(dialog(activity, "notifications")).equals("There are no messages.|"));
    }

    @Test
    public void higherRequiredVersionShowsItsMessageAndEqualShowsNone() throws Exception {
        ((ObjectNode) server.data().path("requiredVersions").get(0)).put("requiredVersion", "1.0.1");
        Activity old = start("Riverside", 10);
        assertEquals("This version of the app is no longer supported. Please update it.",
                ((TextView) dialog(old, "requiredVersion").findViewById(R.id.message)).getText().toString());

        // Reloading the sample data undoes the raised version.
        TransitServer.shared();
        Activity current = start("Riverside", 10);
        waitForMarkers(current, 8);
        // The pause and idle give the version check time to answer and post its result, so the
        // null check does not pass only because no answer had come yet.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(current.getFragmentManager().findFragmentByTag("requiredVersion"));
    }

    @Test
    public void signInKeepsTheCodeOrTellsOfTheDenial() {
        CustomerMapActivity activity = start("Riverside", 10);
        shadowOf(activity).clickMenuItem(R.id.menu_sign_in);
        WebView webView = (WebView) ((ViewGroup) dialog(activity, "oAuth").findViewById(R.id.webv)).getChildAt(0);
        // The state query parameter of the URL the sign-in page was loaded with; the redirects
        // below must carry it back.
        String state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");
        // Another page, or the redirect without this request's state, signs nobody in.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://other.example/oauth?code=bad&state=" + state);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://map.transit.example/oauth?code=bad");
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("oAuthCode", null));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://map.transit.example/oauth?code=abc123&state=" + state);
        assertEquals("abc123", PreferenceManager.getDefaultSharedPreferences(activity).getString("oAuthCode", null));
        assertEquals("You are signed in.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        shadowOf(activity).clickMenuItem(R.id.menu_sign_in);
        // The second dialog fragment is added later, so the test waits until it exists and is
        // added before reading its web view.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("oAuth") != null
                && activity.getFragmentManager().findFragmentByTag("oAuth").isAdded());
        webView = (WebView) ((ViewGroup) dialog(activity, "oAuth").findViewById(R.id.webv)).getChildAt(0);
        state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://map.transit.example/oauth?error=access_denied&state=" + state);
        assertEquals("Sign-in was refused.", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("oAuthCode", null));
    }
}
