package dorlaren.android.customer.map.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dorlaren.android.customer.map.R;

/**
 * Used for marker notifications
 */
public class NotificationDialogFragment extends DialogFragment {

    /* The message*/
    private String message;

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
        // Arguments win over saved state. Arguments are kept across recreation, so the saved
        // message is used only when no arguments were ever set.
        if (null != args) {
            message = args.getString("message");
        }
        else if (null != savedInstanceState){
            message = savedInstanceState.getString("message");
        }

        // Inflated with a null parent because the dialog, not a container, holds the view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.notification, null);

        // Update the text
        ((TextView) v.findViewById(R.id.message)).setText(message);


        // Create the ALERT
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        builder.setView(v);
        // The Close handler is empty. Pressing it only dismisses the dialog, as AlertDialog does
        // for its buttons.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });


        return builder.create();
    }

    /**
     * Saves the data model for rotation of the device
     *
     * @param savedInstanceState The Bundle for storing data
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Keep track of the message so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putString("message", message);

        // Saved under the same key that onCreateDialog reads back.
        super.onSaveInstanceState(savedInstanceState);
    }
}
