package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Selects the routes to include in the map
 */
public class RouteListDialogFragment extends DialogFragment {
    /* The list of all route names*/
    private String[] routeNames;

    /* The dialogs list of route selections */
    private boolean[] routeSelections;

    /* The dialog's creator needs to implement this interface. */
    public interface RouteListListener {

        void onRouteSelectionCanceled();

        /**
         * originalSelections are the selections passed in, and newSelections is the edited copy.
         * Both line up index for index with the route names.
         */
        void onRouteSelectionOKButtonPressed(boolean[] originalSelections, boolean[] newSelections);
    }

    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private RouteListListener mListener;

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (RouteListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RouteListListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onRouteSelectionCanceled();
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
            routeSelections = args.getBooleanArray("routeSelections");

        } else if (null != savedInstanceState) {
            routeNames = savedInstanceState.getStringArray("routeNames");
            routeSelections = savedInstanceState.getBooleanArray("routeSelections");
        }

        // Create multi choice routes dialog
        assert routeSelections != null;
        // The dialog edits a clone so routeSelections keeps the starting state for the OK
        // comparison, and Cancel leaves it untouched. routeSelections must be non-null and as long
        // as routeNames.
        final boolean[] selections = routeSelections.clone();
        return new AlertDialog.Builder(getActivity())
            .setTitle("Select routes")
            .setMultiChoiceItems(routeNames, selections, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                    // position indexes routeNames and selections alike.
                    selections[position] = isChecked;
                }
            })
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // For example, starting with {true, false} and ticking the second route
                    // reports {true, false} and {true, true}.
                    mListener.onRouteSelectionOKButtonPressed(routeSelections, selections);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    mListener.onRouteSelectionCanceled();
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

        // Keep track of the route names and selections so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putStringArray("routeNames", routeNames);
        // Only the starting selections are stored. The edited copy exists only inside this dialog
        // instance.
        savedInstanceState.putBooleanArray("routeSelections", routeSelections);
    }
}
