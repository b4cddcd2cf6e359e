package dorlaren.android.customer.map.loaders;

import android.content.Context;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.ForecastingUpdateResponse;

/**
 * Loads forecasting responses for the given routes. It caches the last result between starts and
 * keeps any failure in error instead of throwing.
 */
public class ForecastingUpdateRequestInfoAsyncLoader extends ExceptionHandlingAsyncLoader {

    private ForecastingUpdateResponse[] mForecastingUpdateResponses = null;
    /**
     * stopId and stopOffset are not sent with the request. They are only held and read back
     * through getStopId and getStopOffset.
     */
    private final Long stopId;
    private final int stopOffset;
    private final String tdsUser;
    private final long[] routeId;
    private final Long companyLocationId;
    private Throwable error = null;

    //Display Schedule support
    private boolean displayScheduleAsMinutes = false;
    private boolean noPredictionsInDisplaySchedule = false;
    private int displayScheduleLength = 3;

    public ForecastingUpdateRequestInfoAsyncLoader(Context context, long[] routeId, Long stopId, int stopOffset,
                                                   String tdsUser, Long companyLocationId, boolean displayScheduleAsMinutes, boolean noPredictionsInDisplaySchedule, int displayScheduleLength) {
        super(context);
        this.routeId = routeId;
        this.stopId = stopId;
        this.stopOffset = stopOffset;
        this.tdsUser = tdsUser;
        this.companyLocationId = companyLocationId;
        this.displayScheduleAsMinutes = displayScheduleAsMinutes;
        this.noPredictionsInDisplaySchedule = noPredictionsInDisplaySchedule;
        this.displayScheduleLength = displayScheduleLength;
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public ForecastingUpdateResponse[] loadInBackground() {
        // Stays null when the call throws. The exception goes to error, and a success clears any
        // earlier one.
        ForecastingUpdateResponse[] forecastingUpdateResponses = null;
        try {
            forecastingUpdateResponses = ScheduleData.getForecastingUpdateResponse(
                    routeId, noPredictionsInDisplaySchedule, displayScheduleAsMinutes, displayScheduleLength,
                    tdsUser, companyLocationId);
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return forecastingUpdateResponses;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(Object forecastingUpdateResponses) {
        if (isReset()) {
            return;
        }

        // Cached before the started check, so a result that arrives while stopped is kept for the
        // next start.
        mForecastingUpdateResponses = (ForecastingUpdateResponse[])forecastingUpdateResponses;

        if (isStarted()) {
             super.deliverResult(forecastingUpdateResponses);
        }
     }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // A cached schedule goes out at once. A fresh load still follows when content changed, so
        // the caller may receive two results.
        if (mForecastingUpdateResponses != null) {
            deliverResult(mForecastingUpdateResponses);
        }
        // A null cache, including one left by a failed load, forces a reload.
        if (takeContentChanged() || mForecastingUpdateResponses == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.

        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        if (mForecastingUpdateResponses != null) {
             // Dropping the cache makes the next start load again.
             mForecastingUpdateResponses = null;
        }

     }

    /**
     * Only JSONException is fatal. HTTPForbiddenAccessException is reported by
     * hasAuthorizationException, and other failures by neither.
     */
    public boolean hasFatalException() {
        return error != null && error instanceof JSONException;
    }

    public boolean hasAuthorizationException() {
        return error != null && error instanceof HTTPForbiddenAccessException;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Lets the caller clear or replace the stored error. The next load overwrites it either way.
     */
    public void setError(Throwable error) {
        this.error = error;
    }

    public int getStopOffset() {
        return stopOffset;
    }

    public Long getStopId() {
        return stopId;
    }

}
