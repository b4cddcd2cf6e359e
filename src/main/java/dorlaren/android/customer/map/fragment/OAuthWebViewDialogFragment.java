package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.UUID;

import dorlaren.android.customer.map.R;

/**
 * A full-screen dialog that runs an OAuth authorization-code sign-in in a WebView. It reports a
 * code, a denial or a cancel to the host activity.
 */
public class OAuthWebViewDialogFragment extends DialogFragment {

    // Authentication values
    private String oAuthRequestURL;
    private String oAuthRedirectURI;
    private String oAuthClientId;
    private String oAuthScope;

    /* The dialog's creator needs to implement this interface. */
    public interface OAuthDialogListener {

        void oAuthDialogWebViewOpen(WebView webView);

        void oAuthAuthenticationSuccess(String authorizationCode);

        void oAuthAuthenticationFailed();

        void oAuthAuthenticationCancelled();
    }

    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private OAuthDialogListener mListener;

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (OAuthDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OAuthDialogListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // dismiss() after success or denial does not reach onCancel. Only a user cancel reports
        // oAuthAuthenticationCancelled.
        mListener.oAuthAuthenticationCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Check for arguments to create the data for the first time.
        // If not and a saved instance state exists set up the data members
        // Note, the all or nothing of data members are protected by setting
        // them all at once here or all from the saved instance state.
        Bundle args = getArguments();
        // Arguments win over saved state. All four values come from one source so they always
        // belong together.
        if (null != args) {
            oAuthRequestURL = args.getString("oAuthRequestURL");
            oAuthRedirectURI = args.getString("oAuthRedirectURI");
            oAuthClientId = args.getString("oAuthClientId");
            oAuthScope = args.getString("oAuthScope");
        } else if (null != savedInstanceState) {
            oAuthRequestURL = savedInstanceState.getString("oAuthRequestURL");
            oAuthRedirectURI = savedInstanceState.getString("oAuthRedirectURI");
            oAuthClientId = savedInstanceState.getString("oAuthClientId");
            oAuthScope = savedInstanceState.getString("oAuthScope");
        }

        // Get the authentication web view
        View view = getActivity().getLayoutInflater().inflate(R.layout.auth_dialog, null);
        // The overrides below make the WebView always act as focused and count as a text editor,
        // so the soft keyboard is offered for its page.
        final WebView webView = new WebView(getActivity()) {

            boolean layoutChangedOnce = false;

            // Only lay out the web view once
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // Only the first layout pass is applied. Later passes, such as a window resize,
                // keep the first size and position.
                if (!layoutChangedOnce) {
                    super.onLayout(changed, l, t, r, b);
                    layoutChangedOnce = true;
                }
            }

            // Always report the view as focused
            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                // Passes true whatever the real focus change was.
                super.onFocusChanged(true, direction, previouslyFocusedRect);
            }

            // Allow input because viewer is editable even though no content is being set
            @Override
            public boolean onCheckIsTextEditor() {
                return true;
            }
        };

        ViewGroup webViewFrame = (ViewGroup) view.findViewById(R.id.webv);
        webViewFrame.addView(webView);

        // Tell the listener the web view is open
        mListener.oAuthDialogWebViewOpen(webView);

        final Resources resources = getResources();
        // Sized to the full display in pixels. The layout params exist only because the view was
        // added to the frame above.
        webView.getLayoutParams().height = resources.getDisplayMetrics().heightPixels;
        webView.getLayoutParams().width = resources.getDisplayMetrics().widthPixels;

        // Add in the details for it to work on the server
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // The value is a percentage, so 190 starts the page at 190% zoom.
        webView.setInitialScale(190);
        // The query is joined as plain text with no encoding. The redirect URI, client id and
        // scope must already be in URL-encoded form. The state is new for each request, and only
        // a redirect that carries it back ends the sign-in.
        final String state = UUID.randomUUID().toString();
        webView.loadUrl(oAuthRequestURL +
                "?redirect_uri=" + oAuthRedirectURI +
                "&response_type=code" +
                "&client_id=" + oAuthClientId +
                "&scope=" + oAuthScope +
                "&state=" + state);

        // Set up the handler that will catch the all is good vs I am going to mess you up
        webView.setWebViewClient(new WebViewClient() {

            // authComplete stops a second success report if a page holding the code finishes
            // loading again.
            String authCode;
            boolean authComplete = false;
            Intent resultIntent = new Intent();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Everything has to be from OAuth redirect
                // or they might want to leave
                view.loadUrl(url);

                // Loaded above, so the WebView must not load it a second time.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the redirect URI with this request's state counts, from no other page.
                boolean fromRedirect = url.startsWith(Uri.decode(oAuthRedirectURI) + "?")
                        && state.equals(Uri.parse(url).getQueryParameter("state"));
                // Only a URL with "?code=" matches, so the code must be the first query parameter.
                // For example, ".../cb?code=abc&state=x" yields "abc", but
                // ".../cb?state=x&code=abc" does not match.
                if (fromRedirect && url.contains("?code=") && !authComplete) {

                    // Get the code
                    Uri uri = Uri.parse(url);
                    authCode = uri.getQueryParameter("code");
                    Log.i("", "CODE received");

                    authComplete = true;

                    // Tell the activity - we are done..
                    mListener.oAuthAuthenticationSuccess(authCode);

                    // Get us out of here
                    dismiss();

                } else if (fromRedirect && url.contains("error=access_denied")) {

                    // A denial is matched anywhere in the redirect's query and is not guarded by
                    // authComplete.
                    Log.i("", "ACCESS_DENIED_HERE");

                    authComplete = true;

                    // didn't work - decline the shoutout
                    mListener.oAuthAuthenticationFailed();

                    // Get us out of here
                    dismiss();
                }
            }
        });

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen);
        builder.setView(view);
        // Back or an outside touch cancels the dialog, which reaches onCancel and is reported as
        // cancelled.
        builder.setCancelable(true);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

        // Keep track of the members so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putString("oAuthRequestURL", oAuthRequestURL);
        // Saved under the same keys that onCreateDialog reads back.
        savedInstanceState.putString("oAuthRedirectURI", oAuthRedirectURI);
        savedInstanceState.putString("oAuthClientId", oAuthClientId);
        savedInstanceState.putString("oAuthScope", oAuthScope);
    }

}
