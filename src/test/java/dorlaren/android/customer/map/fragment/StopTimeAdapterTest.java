/*
 * Builds single StopTimeAdapter rows from hand-made FormattedStopSchedule objects and checks the
 * time-until text, which sections hide when a field is unset, and which text and label the
 * direction line shows.
 */
package dorlaren.android.customer.map.fragment;

import static dorlaren.android.customer.map.MapTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorlaren.android.customer.map.R;
import dorlaren.android.customer.map.shared.FormattedStopSchedule;

/** The row rules the stop schedule rests on. */
@RunWith(RobolectricTestRunner.class)
public class StopTimeAdapterTest {

    private Activity activity;

    @Before
    public void startActivity() {
        // Started before any departure time is set, so its slow first start does not eat into them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * One route name and one schedule; getView with no view to reuse inflates a fresh row.
     */
    private View row(FormattedStopSchedule schedule) {
        return new StopTimeAdapter(activity, android.R.layout.simple_list_item_1, new String[]{"Red Line"},
                new FormattedStopSchedule[]{schedule}).getView(0, null, null);
    }

    @Test
    public void timeUntilHiddenSectionsAndHeadsignFallBack() {
        FormattedStopSchedule soon = new FormattedStopSchedule();
        // 3,690,000 ms is 61.5 minutes, a little less by the time the row is built; the expected 1
        // hr and 2 mins counts the part minute as a whole one.
        soon.setNextStopTime(new Date(System.currentTimeMillis() + 3690_000));
        soon.setHeadsign("Downtown");
        View row = row(soon);
        assertEquals("1 hr and 2 mins", text(row, R.id.stopTimeNextDepartureIn));
        // No formatted time or schedule was set, so both sections are hidden but keep their space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, row.findViewById(R.id.stopTimeNextDepartureLL).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.stopTimeDepartureTimesLL).getVisibility());
        assertEquals("Direction:", text(row, R.id.stopTimeDepartingTowardsLabel));
        assertEquals("Downtown", text(row, R.id.stopTimeDepartingTowards));

        FormattedStopSchedule past = new FormattedStopSchedule();
        past.setNextStopTime(new Date(System.currentTimeMillis() - 1000));
        past.setFormattedSchedule("");
        // With headsign ANY and no next stop name, the direction section is hidden.
        past.setHeadsign("ANY");
        row = row(past);
        assertEquals("--", text(row, R.id.stopTimeNextDepartureIn));
        assertEquals("an empty schedule still shows", View.VISIBLE, row.findViewById(R.id.stopTimeDepartureTimesLL).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.stopTimeDepartingTowardsLL).getVisibility());

        FormattedStopSchedule days = new FormattedStopSchedule();
        // About 200,000 seconds, over two days and seven hours.
        days.setNextStopTime(new Date(System.currentTimeMillis() + 200000_500L));
        days.setNextStopName("Main St");
        // Without a headsign the line falls back to the next stop's name under the other label.
        days.setNextStopHeadsign("ANY");
        row = row(days);
        assertEquals("> 2 days", text(row, R.id.stopTimeNextDepartureIn));
        assertEquals("Main St", text(row, R.id.stopTimeDepartingTowards));
        assertEquals("Departing towards:", text(row, R.id.stopTimeDepartingTowardsLabel));
    }
}
