/*
 * Shows a read-only dialog about one vehicle: its name and route, plus the next stop and next stop
 * time when those are non-empty. The four strings come from the fragment arguments or, if there
 * are none, from the saved state that onSaveInstanceState writes. Its only action is Cancel, which
 * is reported to the host activity bound in onAttach, as a system cancel is.
 */
package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class VehicleInfoDialogFragment extends DialogFragment {

    /**
     * Set in onAttach; both the Cancel button and onCancel call it.
     */
    private VehicleInfoDialogListener mListener;

    private String routeName;
    private String assetName;
    private String nextStopTime;
    private String nextStopName;

    public interface VehicleInfoDialogListener {
        public void onVehicleInfoCanceled();
    }

    // Override the Fragment.onAttach() method to instantiate the VehicleInfoDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the VehicleInfoDialogListener so we can send events to the host
            mListener = (VehicleInfoDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement VehicleInfoDialogListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached by system cancels such as a back press; the Cancel button calls the listener
        // through its own click handler.
        mListener.onVehicleInfoCanceled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // see if we have arguments
        Bundle args = this.getArguments();

        // Saved state is read only when no arguments exist.
        if (args != null) {
            this.routeName = args.getString("routeName");
            this.assetName = args.getString("assetName");
            this.nextStopTime = args.getString("nextStopTime");
            this.nextStopName = args.getString("nextStopName");


        } else {
            // and if we don't, try the state saved instance
            if (savedInstanceState != null) {
                this.routeName = savedInstanceState.getString("routeName");
                this.assetName = savedInstanceState.getString("assetName");
                this.nextStopTime = savedInstanceState.getString("nextStopTime");
                this.nextStopName = savedInstanceState.getString("nextStopName");
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Vehicle Info");

        // String concatenation prints a null name or route as the text null. The two optional
        // sections below are skipped when null or empty, e.g. with no next stop data the message
        // holds only the Name and Route sections.
        String message = "Name:\n" + this.assetName + "\n\nRoute:\n" + this.routeName;
        if (nextStopName != null && !nextStopName.equals("")) {
            message = message + "\n\nNext Stop:\n" + this.nextStopName;
        }
        if (nextStopTime != null && !nextStopTime.equals("")) {
            message = message + "\n\nNext Stop Time:\n" + this.nextStopTime;
        }
        builder.setMessage(message);

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mListener.onVehicleInfoCanceled();
            }
        });
        return builder.create();

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Uses the same keys as onCreateDialog reads, and all four values are strings, so null
        // values are stored as null.
        savedInstanceState.putString("routeName", this.routeName);
        savedInstanceState.putString("assetName", this.assetName);
        savedInstanceState.putString("nextStopTime", this.nextStopTime);
        savedInstanceState.putString("nextStopName", this.nextStopName);

    }
}
