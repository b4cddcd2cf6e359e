package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import dorlaren.android.customer.map.R;
import dorlaren.android.customer.map.shared.NotificationMessage;

/**
 * Used for general notifications
 */
public class NotificationsDialogFragment extends DialogFragment {
    /* Our reference to our containing activity.
       The containing activity implements our interface so we can report back to it and so it knows we are gone*/
    private NotificationsListener mListener;

    /* The messages*/
    private ArrayList<NotificationMessage> messages;

    /**
     * The host activity implements this. It is called both on cancel and on the Close button, so
     * the host hears that the dialog is gone either way.
     */
    public interface NotificationsListener {

        void onNotificationsCanceled();
    }

    /* On fragment attached */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mListener = (NotificationsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NotificationsListener");
        }
    }

    /* On fragment cancel */
    @Override
    public void onCancel(DialogInterface dialog) {
        mListener.onNotificationsCanceled();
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
        if (null == savedInstanceState) {
            // First creation requires arguments that hold a "messages" list. A missing bundle or
            // list ends in a NullPointerException at the isEmpty call.
            Bundle args = getArguments();
            messages = args.getParcelableArrayList("messages");
            // Without a "mapId" argument the id is -1. In that case every message tied to a map is
            // dropped, unless its data id equals -1.
            Long mapId = args.getLong("mapId", -1L);

            // Remove the messages for all map ids that are not this map
            if (!messages.isEmpty()) {
                // The walk uses the iterator so messages can be removed during it without a
                // ConcurrentModificationException.
                Iterator<NotificationMessage> messagesIterator = messages.iterator();
                while (messagesIterator.hasNext()) {
                    NotificationMessage notificationMessage = messagesIterator.next();
                    // A message stays when its data specifier is "none" or its data id equals
                    // mapId. Everything else is removed.
                    if (!notificationMessage.getDataSpecifier().equals("none")
                            && !mapId.equals(notificationMessage.getDataId())) {
                        messagesIterator.remove();
                    }
                }
            }
        } else {
            // Recreation reuses the list saved after filtering, so the filter runs only on first
            // creation.
            messages = savedInstanceState.getParcelableArrayList("messages");
        }

        View v = getActivity().getLayoutInflater().inflate(R.layout.notifications, null);

        // If we have notifications to post add them to the list layout otherwise just tell them
        // that there are no notifications
        ViewGroup notificationList = (ViewGroup) v.findViewById(R.id.message_list);
        // When the filtered list is empty, one row with the no-messages text is shown instead of a
        // blank dialog.
        if (!messages.isEmpty()) {
            View notificationView;
            for (NotificationMessage notificationMessage : messages) {
                // Rows are inflated against the list with attachToRoot false so they get its
                // layout params. Each row is then added explicitly.
                notificationView = getActivity().getLayoutInflater().inflate(R.layout.notification_row, notificationList, false);
                // Update the text
                ((TextView) notificationView.findViewById(R.id.message)).setText(notificationMessage.getMessage());
                notificationList.addView(notificationView);
            }
        } else {
            View notificationView = getActivity().getLayoutInflater().inflate(R.layout.notification_row, notificationList, false);
            // Update the text
            ((TextView) notificationView.findViewById(R.id.message)).setText(getString(R.string.notification_no_messages));
            notificationList.addView(notificationView);
        }


        // Create the ALERT
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        builder.setView(v);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Close reports through the same callback as onCancel.
                mListener.onNotificationsCanceled();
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
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

        // Keep track of the messages so we can recreate ourself if
        // Android rotates our world
        savedInstanceState.putParcelableArrayList("messages", messages);
    }
}
