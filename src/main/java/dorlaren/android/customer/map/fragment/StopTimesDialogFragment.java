/*
 * Builds a dialog listing departures for one stop: a header with the stop name and a ListView
 * whose rows come from StopTimeAdapter, fed by route names and FormattedStopSchedule entries
 * paired by position. The data is read from the fragment arguments or, failing that, from the
 * saved state that onSaveInstanceState writes under the same keys. The host activity, bound as the
 * listener in onAttach, is told when the user cancels or asks for directions. The directions
 * button appears only when the googleNavigationInstalled flag is true.
 */
package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import dorlaren.android.customer.map.R;
import dorlaren.android.customer.map.shared.FormattedStopSchedule;

public class StopTimesDialogFragment extends DialogFragment {

    public interface StopTimesDialogListener {
        public void onStopTimesCanceled();
        public void onStopTimesNavigationSelected(int stopOffset);
    }

    private String[] routeNames;
    private String stopName;
    /**
     * Passed back unchanged to the host on a directions request, so the host can tell which stop
     * the dialog shows.
     */
    private int stopOffset;
    private boolean googleNavigationInstalled;
    /**
     * Set in onAttach, and every button and cancel path calls it, so the dialog depends on a host
     * activity that implements the interface.
     */
    private StopTimesDialogListener mListener;
    private FormattedStopSchedule[] stopSchedules;

    // Override the Fragment.onAttach() method to instantiate the StopTimesDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the StopTimesDialogListener so we can send events to the host
            mListener = (StopTimesDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement StopTimesDialogListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or a touch outside cancels the dialog and lands here; the Cancel button
        // reports through its own listener instead.
        mListener.onStopTimesCanceled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // see if we have arguments
        Bundle args = this.getArguments();

        // Arguments take precedence, and saved state is read only when the fragment has no
        // arguments.
        if (args != null) {
            this.routeNames = args.getStringArray("routeNames");
            this.stopName = args.getString("stopName");
            // Missing keys fall back to 0 and false, so without the flag no directions button is
            // added.
            this.stopOffset = args.getInt("stopOffset");
            this.googleNavigationInstalled = args.getBoolean("googleNavigationInstalled");

            Parcelable[] stopScheduleParcelables  = args.getParcelableArray("stopSchedules");
            if (stopScheduleParcelables != null) {
                // getParcelableArray returns a Parcelable[], which cannot be cast to
                // FormattedStopSchedule[]. Copying into a new array of that type converts it, and
                // an element of any other type would throw ArrayStoreException.
                this.stopSchedules = Arrays.copyOf(stopScheduleParcelables, stopScheduleParcelables.length, FormattedStopSchedule[].class);
            }
        } else {
            // and if we don't, try the state saved instance
            if (savedInstanceState != null) {
                this.stopOffset = savedInstanceState.getInt("stopOffset");
                this.stopName = savedInstanceState.getString("stopName");
                this.routeNames = savedInstanceState.getStringArray("routeNames");
                Parcelable[] savedStopScheduleParcelables = savedInstanceState.getParcelableArray("stopSchedules");
                this.stopSchedules = savedStopScheduleParcelables == null ? null
                        : Arrays.copyOf(savedStopScheduleParcelables, savedStopScheduleParcelables.length, FormattedStopSchedule[].class);
                this.googleNavigationInstalled =  savedInstanceState.getBoolean("googleNavigationInstalled");
            }
        }

        View v =  getActivity().getLayoutInflater().inflate(R.layout.stop_times, null);

        TextView stopNameTitle = (TextView) v.findViewById(R.id.stopTimeStopName);
        // String.valueOf turns a null name into the text null instead of throwing.
        stopNameTitle.setText(String.valueOf(this.stopName));

        ListView tripList = (ListView) v.findViewById(R.id.trip_list);

        // simple_list_item_1 only satisfies the ArrayAdapter constructor; the rows come from the
        // layout that StopTimeAdapter inflates itself.
        StopTimeAdapter adapter = new StopTimeAdapter(getActivity(),
                android.R.layout.simple_list_item_1,
                this.routeNames,
                this.stopSchedules);

        tripList.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogSlideAnim);
        builder.setView(v);

        if (this.googleNavigationInstalled) {
            builder.setPositiveButton("Directions to Stop", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Reads the field when the button is clicked, after onCreateDialog has set it.
                    mListener.onStopTimesNavigationSelected(stopOffset);
                }
            });

        }

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mListener.onStopTimesCanceled();
            }
        });

        return builder.create();

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // These keys must match the ones read back in onCreateDialog.
        savedInstanceState.putStringArray("routeNames", this.routeNames);
        savedInstanceState.putParcelableArray("stopSchedules", this.stopSchedules);
        savedInstanceState.putString("stopName",this.stopName);
        savedInstanceState.putInt("stopOffset",this.stopOffset);
        savedInstanceState.putBoolean("googleNavigationInstalled",this.googleNavigationInstalled);
    }
}
