/*
 * Binds an array of FormattedStopSchedule entries, paired by position with a parallel array of
 * route names, to rows of the stop_time_row layout for a list. getView inflates a row once, caches
 * its child views in a ViewHolder stored as the row's tag, and then on every bind fills the route
 * name. It then shows or collapses four optional blocks: next departure, full schedule, a
 * countdown to the next departure produced by formatSeconds, and a departing-towards line. Rows
 * are recycled, so every optional block is set to visible or hidden on each bind.
 */
package dorlaren.android.customer.map.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlaren.android.customer.map.R;
import dorlaren.android.customer.map.shared.FormattedStopSchedule;

class StopTimeAdapter extends ArrayAdapter<FormattedStopSchedule> {
    /**
     * The same array is handed to ArrayAdapter, and getView indexes it directly by position.
     */
    private final FormattedStopSchedule[] items;
    private final Activity context;
    /**
     * Parallel to items: routeNames[i] labels items[i], so it needs at least as many entries as
     * items.
     */
    private final String routeNames[];

    public StopTimeAdapter(Activity context, int textViewResourceId, String[] routeNames, FormattedStopSchedule[] items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.routeNames = routeNames;
        this.context = context;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated, not
     * each time it is recycled.
     */
    static class ViewHolder {
        public TextView stopTimeRouteNameTv;
        public TextView stopTimeNextDepartureTv;
        public TextView stopTimeNextDepartureInTv;
        public TextView stopTimeDepartureTimesTv;
        public TextView stopTimeDirectionTv;
        public TextView stopTimeDepartingTowards;
        public TextView stopTimeDepartingTowardsLabel;

        public LinearLayout stopTimeNextDepartureLL;
        public LinearLayout stopTimeNextDepartureInLL;
        public LinearLayout stopTimeDepartureTimesLL;
        public LinearLayout stopTimeDepartingTowardsLL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        final FormattedStopSchedule formattedStopSchedule;
        final String routeName;
        ViewHolder holder;

        rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            // With a null parent the inflated row is returned unattached, and the list attaches it
            // later.
            rowView = inflater.inflate(R.layout.stop_time_row, null, true);
            // configure view holder
            holder = new ViewHolder();

            holder.stopTimeRouteNameTv = (TextView) rowView.findViewById(R.id.stopTimeRouteName);
            holder.stopTimeNextDepartureTv = (TextView) rowView.findViewById(R.id.stopTimeNextDeparture);
            holder.stopTimeNextDepartureInTv = (TextView) rowView.findViewById(R.id.stopTimeNextDepartureIn);
            holder.stopTimeDepartureTimesTv = (TextView) rowView.findViewById(R.id.stopTimeDepartureTimes);
            // Uses the same view id as stopTimeDepartingTowards below, so both holder fields refer
            // to one TextView; the headsign branch and the next-stop branch write into that same
            // view.
            holder.stopTimeDirectionTv = (TextView) rowView.findViewById(R.id.stopTimeDepartingTowards);

            holder.stopTimeNextDepartureLL = (LinearLayout) rowView.findViewById(R.id.stopTimeNextDepartureLL);
            holder.stopTimeNextDepartureInLL = (LinearLayout) rowView.findViewById(R.id.stopTimeNextDepartureInLL);
            holder.stopTimeDepartureTimesLL = (LinearLayout) rowView.findViewById(R.id.stopTimeDepartureTimesLL);
            holder.stopTimeDepartingTowardsLL = (LinearLayout) rowView.findViewById(R.id.stopTimeDepartingTowardsLL);

            holder.stopTimeDepartingTowardsLabel = (TextView) rowView.findViewById(R.id.stopTimeDepartingTowardsLabel);
            holder.stopTimeDepartingTowards = (TextView) rowView.findViewById(R.id.stopTimeDepartingTowards);

            // Stored as the tag so the else branch can recover the cached views from a recycled
            // row.
            rowView.setTag(holder);

        } else {
            // recover holder from view
            holder = (ViewHolder) rowView.getTag();
        }

        // fill data
        formattedStopSchedule = items[position];
        routeName = routeNames[position];

        holder.stopTimeRouteNameTv.setText(routeName);

        // only show next departure when set
        if (formattedStopSchedule.getFormattedNextStopTime() != null && !formattedStopSchedule.getFormattedNextStopTime().equals("")) {
            holder.stopTimeNextDepartureTv.setText(formattedStopSchedule.getFormattedNextStopTime());
            holder.stopTimeNextDepartureLL.setVisibility(View.VISIBLE);
            // Layout params are restored on the visible path because a recycled row may still
            // carry the 0x0 params set when a previous item hid this block.
            holder.stopTimeNextDepartureLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            holder.stopTimeNextDepartureLL.setVisibility(View.INVISIBLE);
            // INVISIBLE alone would keep the block's space; shrinking it to 0x0 collapses it so
            // the row closes up around it.
            holder.stopTimeNextDepartureLL.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

        // only show schedule when used
        if (formattedStopSchedule.getFormattedSchedule() != null) {
            holder.stopTimeDepartureTimesLL.setVisibility(View.VISIBLE);
            holder.stopTimeDepartureTimesTv.setText(formattedStopSchedule.getFormattedSchedule());
            holder.stopTimeDepartureTimesLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            holder.stopTimeDepartureTimesLL.setVisibility(View.INVISIBLE);
            holder.stopTimeDepartureTimesLL.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

        // only show time until next departure when set
        if (formattedStopSchedule.getNextStopTime() != null) {
            // Milliseconds until the next departure divided by 1000 gives whole seconds, and a
            // departure already past yields zero or less, which formatSeconds shows as --. The
            // value is computed at bind time, so it changes only when the row is rebound.
            holder.stopTimeNextDepartureInTv.setText(this.formatSeconds((formattedStopSchedule.getNextStopTime().getTime() - System.currentTimeMillis()) / 1000));
            holder.stopTimeNextDepartureInLL.setVisibility(View.VISIBLE);
            holder.stopTimeNextDepartureInLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            holder.stopTimeNextDepartureInLL.setVisibility(View.INVISIBLE);
            holder.stopTimeNextDepartureInLL.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

        // show next stop if known, otherwise the headsign, otherwise nothing
        if (formattedStopSchedule.getNextStopName() != null) {
            holder.stopTimeDepartingTowardsLL.setVisibility(View.VISIBLE);
            holder.stopTimeDepartingTowardsLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            // Label and text are both reset here because a recycled row may still hold the
            // headsign label from the branch below.
            holder.stopTimeDepartingTowardsLabel.setText(this.getContext().getString(R.string.departingTowardsLabel));

            String departingTowards = formattedStopSchedule.getNextStopName();
            // A headsign of ANY counts as no headsign; otherwise it is appended in parentheses,
            // e.g. next stop A with headsign B shows A (B).
            if (formattedStopSchedule.getNextStopHeadsign() != null && !formattedStopSchedule.getNextStopHeadsign().equals("ANY")) {
                departingTowards = departingTowards + " (" + formattedStopSchedule.getNextStopHeadsign() + ")";
            }

            holder.stopTimeDepartingTowards.setText(departingTowards);
        } else if (formattedStopSchedule.getHeadsign() != null && !formattedStopSchedule.getHeadsign().equals("ANY")) {
            // Writes to the same TextView as the next-stop branch, because both holder fields
            // share one view id, but with a different label.
            holder.stopTimeDirectionTv.setText(formattedStopSchedule.getHeadsign());
            holder.stopTimeDepartingTowardsLL.setVisibility(View.VISIBLE);
            holder.stopTimeDepartingTowardsLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            holder.stopTimeDepartingTowardsLabel.setText(this.getContext().getString(R.string.headsignOnlyLabel));
        } else {
            holder.stopTimeDepartingTowardsLL.setVisibility(View.INVISIBLE);
            holder.stopTimeDepartingTowardsLL.setLayoutParams(new LinearLayout.LayoutParams(0,0));

        }

        return rowView;
    }

    /**
     * Turns a count of seconds into short text. Zero, negative or null gives --. Above one day it
     * shows a truncated count: whole days when over two days, otherwise whole hours, e.g. 90000
     * gives > 25 hours and 200000 gives > 2 days. Up to one day it splits into hours and minutes,
     * rounding any leftover seconds up to a full minute.
     */
    private String formatSeconds(Long noOfSeconds)  {

        String retVal;
        try {

            retVal = "";
            if (noOfSeconds == null || noOfSeconds <= 0)  {
                retVal = "--";
            } else {

                if (noOfSeconds > 86400)  { // more than a day away: show whole days beyond 2 days, otherwise whole hours
                    if (noOfSeconds > 86400 * 2) {
                        // Dividing the long by an int already truncates to a whole number, so
                        // floor leaves the value as it is.
                        retVal = "> " + (int) Math.floor(noOfSeconds / 86400) + " days";
                    } else {
                        retVal = "> " + (int) Math.floor(noOfSeconds / 3600) + " hours";
                    }
                } else {

                    long hours = (long)Math.floor(noOfSeconds / 3600);
                    noOfSeconds = noOfSeconds % 3600;

                    long minutes = (long)Math.floor(noOfSeconds / 60);
                    noOfSeconds = noOfSeconds % 60;

                    // round up for seconds
                    if (noOfSeconds > 0)
                        minutes = minutes + 1;

                    // Worked example: 3725 seconds gives 1 hour with 125 left, which is 2 minutes
                    // and 5 seconds, rounded up to 3 minutes, so the text is 1 hr and 3 mins. 3599
                    // seconds rounds up to 60 mins, and exactly 86400 gives 24 hrs.
                    String hourText = null;
                    String minutesText = null;

                    if (hours > 0) {
                        if (hours > 1) {
                            hourText = hours + " hrs";
                        } else {
                            hourText = hours + " hr";
                        }
                    }

                    if (minutes > 0) {
                        if (minutes > 1) {
                            minutesText = minutes + " mins";
                        } else {
                            minutesText = minutes + " min";
                        }
                    }
                    // Any positive input reaches here with at least one part set, because a
                    // remainder under an hour always rounds up to at least one minute.
                    if (hourText != null && minutesText != null) {
                        retVal = hourText + " and " + minutesText;
                    } else if (hourText != null) {
                        retVal = hourText;
                    } else if (minutesText != null) {
                        retVal = minutesText;
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the raw second count is returned as plain digits.
            retVal = noOfSeconds.toString();
        }
        return retVal;
    }
}
