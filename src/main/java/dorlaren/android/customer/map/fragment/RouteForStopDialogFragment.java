package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Selects the route for a stop
 */
public class RouteForStopDialogFragment extends DialogFragment {
    /* The list of all stop route names*/
    private String[] routeNames;

    /* The offset to the stop that is being modified if any */
    private int selectedStopOffset;

    /* The dialog's creator needs to implement this interface. */
    public interface RouteForStopListListener {

        void onRouteForStopListCanceled();

        /**
         * stopOffset is passed through unchanged from the arguments. routeIndex and routeName
         * refer to the tapped row.
         */
        void onRouteForStopListRouteSelected(int stopOffset, int routeIndex, String routeName);
    }

    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private RouteForStopListListener mListener;

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (RouteForStopListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RouteForStopListListener");
        }
    }

    /**
     * The dialog has no Cancel button. Back or an outside touch is the only way to cancel, and it
     * reports here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onRouteForStopListCanceled();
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
        if (null != args) {
            // Initialize things from the passed in argument list
            routeNames = args.getStringArray("routeNames");
            // A missing "selectedStopOffset" reads as 0.
            selectedStopOffset = args.getInt("selectedStopOffset");

        } else if (null != savedInstanceState) {
            routeNames = savedInstanceState.getStringArray("routeNames");
            selectedStopOffset = savedInstanceState.getInt("selectedStopOffset");
        }

        // Create routes dialog for stop route
        return new AlertDialog.Builder(getActivity())
            .setTitle("Select a route")
            .setItems(routeNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface myDialog, int position) {
                    // position indexes the same array shown by setItems. For example, tapping the
                    // third row with offset 4 reports (4, 2, routeNames[2]).
                    mListener.onRouteForStopListRouteSelected(selectedStopOffset, position, routeNames[position]);
                }
            })
            .create();
    }

    /**
     * Saves the data model for rotation of the device
     *
     * @param savedInstanceState The Bundle for storing data
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

        // Keep track of the route names and stop offset so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putStringArray("routeNames", routeNames);
        // Saved under the same keys that onCreateDialog reads back.
        savedInstanceState.putInt("selectedStopOffset", selectedStopOffset);
    }
}
