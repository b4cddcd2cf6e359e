package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import dorlaren.android.customer.map.CustomerMapActivity;
import dorlaren.android.customer.map.R;

/**
 * Informs the user there is a connection failure with appropriate retry options
 *
 */
public class ServerConnectionFailureDialogFragment extends DialogFragment {

    // The bundle values are for both retry button presses and loader
    private int routeId = 0;
    /**
     * These defaults remain when no bundle supplies the keys. getLong and getInt also return 0 for
     * a missing key.
     */
    private Long stopId = 0L;
    private int stopOffset = 0;
    private String clientName = null;

    // The id of the loader - 77 for a stop's schedule
    private int loader = 0;

    /* The dialog's creator needs to implement this interface. */
    public interface ServerConnectionFailureButtonListener {

        /**
         * Receives the loader id so the host knows which load is being abandoned.
         */
        void onServerConnectionFailureCancelSelected(int loader);

        /**
         * The bundle always holds "loader". The other keys depend on its value.
         */
        void onServerConnectionFailureTryAgainSelected(Bundle restartLoaderBundle);
    }

    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private ServerConnectionFailureButtonListener mListener;

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (ServerConnectionFailureButtonListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ServerConnectionFailureButtonListener");
        }
    }

    /**
     * Creates the initial dialog or sets member data if recreating
     * because Android rotated the device
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Check for arguments to create the data for the first time.
        // If not and a saved instance state exists set up the data members
        // Note, the all or nothing of data members are protected by setting
        // them all at once here or all from the saved instance state.
        Bundle args = getArguments();
        // Arguments win over saved state. All five values come from one source so they always
        // belong together.
        if (null != args) {

            // Initialize things from the passed in argument list
            routeId = args.getInt("routeId");
            stopId = args.getLong("stopId");
            stopOffset = args.getInt("stopOffset");
            loader = args.getInt("loader");
            clientName = args.getString("clientName");

        } else if (null != savedInstanceState) {
            routeId = savedInstanceState.getInt("routeId");
            stopId = savedInstanceState.getLong("stopId");
            stopOffset = savedInstanceState.getInt("stopOffset");
            loader = savedInstanceState.getInt("loader");
            clientName = savedInstanceState.getString("clientName");
        }

        /* The alert dialog is non-cancelable so the user has to choose
        * cancel or try again. */
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.server_connection_error_title))
                .setCancelable(false)
                .setMessage(getString(R.string.server_connection_error_message))
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // The positive button carries the cancel label, and the negative button
                    // carries the try-again label.
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Processed by the listener
                        mListener.onServerConnectionFailureCancelSelected(loader);
                    }
                })
                .setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Collect up the bundle arguments and send them on to be processed
                        Bundle restartLoaderBundle = new Bundle();
                        restartLoaderBundle.putInt("loader", loader);
                        // For loader 77 the route id, stop id and stop offset are sent, and for
                        // any other loader only the client name. For example, loader 77 yields
                        // loader, routeId, stopId and stopOffset, while loader 5 yields loader and
                        // clientName.
                        if(loader == CustomerMapActivity.STOP_SCHEDULE_LOADER) {
                            restartLoaderBundle.putInt("routeId",routeId);
                            restartLoaderBundle.putLong("stopId",stopId);
                            restartLoaderBundle.putInt("stopOffset",stopOffset);
                        } else {
                            restartLoaderBundle.putString("clientName", clientName);
                        }

                        // Processed by the listener
                        mListener.onServerConnectionFailureTryAgainSelected(restartLoaderBundle);
                    }
                })
                .create();

        // Make sure they don't cancel in any way
        setCancelable(false);

        // Both the builder and the fragment are non-cancelable, so back and outside touches do
        // nothing and the two buttons are the only way out.
        return alertDialog;
    }

    /**
     * Saves the data model for rotation of the device
     *
     * @param savedInstanceState The Bundle for storing data
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

        // Keep track of the members so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putInt("routeId", routeId);
        // stopId is a Long unboxed here. It is never null because every assignment comes from
        // getLong.
        savedInstanceState.putLong("stopId", stopId);
        savedInstanceState.putInt("stopOffset", stopOffset);
        savedInstanceState.putInt("loader", loader);
        savedInstanceState.putString("clientName", clientName);

    }
}
