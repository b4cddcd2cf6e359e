package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class WalkingOrDrivingDirectionsListDialogFragment extends DialogFragment {

    /**
     * The host receives the index into this array as type: 0 for walking, 1 for driving.
     * Reordering the array changes what each type means.
     */
    private final String[] directionTypes = {"Walking", "Driving"};
    private int stopOffset;

    public interface WalkingOrDrivingDirectionsListener {
        /**
         * stopOffset is handed back unchanged from the arguments.
         */
        public void onDirectionsListenerTypeSelected(int stopOffset, int type);
        public void onDirectionsListenerSelectionCanceled();
    }

    // Use this instance of the interface to deliver action events
    private WalkingOrDrivingDirectionsListener mListener;

    // Override the Fragment.onAttach() method to instantiate the WalkingOrDrivingDirectionsListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the WalkingOrDrivingDirectionsListener so we can send events to the host
            mListener = (WalkingOrDrivingDirectionsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement WalkingOrDrivingDirectionsListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onDirectionsListenerSelectionCanceled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // see if we have arguments
        Bundle args = this.getArguments();
        // Arguments win over saved state. With neither, stopOffset stays 0.
        if (args != null) {
            this.stopOffset = args.getInt("stopOffset");
        } else {
            // and if we don't, try the state saved instance
            if (savedInstanceState != null) {
                this.stopOffset = savedInstanceState.getInt("stopOffset");
            }
        }

        // There is no Cancel button; closing by back or an outside touch reaches onCancel.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Would you like walking or driving directions?")
                .setItems(directionTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface myDialog, int position) {
                        mListener.onDirectionsListenerTypeSelected(stopOffset, position);
                    }
                })
                .create();

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        savedInstanceState.putInt("stopOffset",this.stopOffset);
    }
}
