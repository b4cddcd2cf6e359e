package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog that lists stop names and reports the chosen index to the host activity, which must
 * implement StopListListener.
 */
public class StopListDialogFragment extends DialogFragment {

    private String[] stopNames;
    public interface StopListListener {
        public void onStopListStopSelected(int position);
        public void onStopListCanceled();
    }

    // Use this instance of the interface to deliver action events
    private StopListListener mListener;

    // Override the Fragment.onAttach() method to instantiate the StopListListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the StopListListener so we can send events to the host
            mListener = (StopListListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement StopListListener");
        }
    }

    /**
     * Back or a touch outside cancels the dialog and lands here. The Cancel button dismisses
     * instead of cancelling, so the listener hears about each close once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onStopListCanceled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // see if we have arguments
        Bundle args = this.getArguments();

        // Arguments win over saved state when both exist. With neither, stopNames stays null.
        if (args != null) {
            this.stopNames = args.getStringArray("stopNames");
        } else {
            // and if we don't, try the state saved instance
            if (savedInstanceState != null) {
                this.stopNames = savedInstanceState.getStringArray("stopNames");
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle("Select a stop")
                .setItems(stopNames, new DialogInterface.OnClickListener() {
                    // position is the index into stopNames, so the host must keep the same array
                    // order to map it back to a stop.
                    public void onClick(DialogInterface myDialog, int position) {
                        mListener.onStopListStopSelected(position);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mListener.onStopListCanceled();
                    }
                })
                .create();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putStringArray("stopNames", this.stopNames);
    }

}
