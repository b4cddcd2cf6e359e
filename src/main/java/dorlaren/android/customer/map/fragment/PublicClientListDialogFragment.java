package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Selects a public client
 */
public class PublicClientListDialogFragment extends DialogFragment {
    /* The list of public client names */
    private String[] publicClientNames;

    /* The dialog's creator needs to implement this interface. */
    public interface PublicClientListListListener {

        /**
         * Called for both the Cancel button and a back or outside-touch cancel. Neither path
         * triggers the other, so the host hears one cancel.
         */
        void onPublicClientListCanceled();

        /**
         * Receives the tapped name itself, not its index.
         */
        void onPublicClientSelected(String publicClientName);
    }

    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private PublicClientListListListener mListener;

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (PublicClientListListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PublicClientListListListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onPublicClientListCanceled();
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
        // Arguments win over saved state. The saved names are used only when no arguments were
        // ever set.
        if (null != args) {
            // Initialize things from the passed in argument list
            publicClientNames = args.getStringArray("publicClientNames");

        } else if (null != savedInstanceState) {
            publicClientNames = savedInstanceState.getStringArray("publicClientNames");
        }

        // Create the public client selection dialog
        return new AlertDialog.Builder(getActivity())
            .setTitle("Select a Public Client")
            .setItems(publicClientNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface myDialog, int position) {
                    // position indexes the same array passed to setItems, so the reported name is
                    // the row that was tapped.
                    mListener.onPublicClientSelected(publicClientNames[position]);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The button dismisses without calling onCancel, so this is the only cancel
                    // report for a button press.
                    mListener.onPublicClientListCanceled();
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

        // Keep track of the public client names so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putStringArray("publicClientNames", publicClientNames);
    }
}
