/*
 * Fetches vehicles on the selected routes off the UI thread and keeps the last result so it can be
 * handed out again. loadInBackground calls ScheduleData.getVehicleRoutes with the route ids, user,
 * company location and display-schedule options, and stores any exception in error instead of
 * throwing. deliverResult caches each result and forwards it only while the loader is started.
 * onStartLoading replays the cache and reloads when content changed or nothing is cached, and
 * onReset cancels the load and drops the cache.
 */
package dorlaren.android.customer.map.loaders;

import android.content.Context;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.VehicleOnRoute;

public class VehiclePositionAsyncLoader extends ExceptionHandlingAsyncLoader {

    private VehicleOnRoute[] mVehicles;
    private final Long companyLocationId;
    private final long[] selectedRoutes;
    private final String tdsUser;
    private Throwable error = null;

    //Display Schedule support
    private boolean displayScheduleAsMinutes = false;
    private boolean noPredictionsInDisplaySchedule = false;
    private int displayScheduleLength = 3;



    public VehiclePositionAsyncLoader( Context context, long[] selectedRoutes, String tdsUser,Long companyLocationId,
                                       boolean displayScheduleAsMinutes, boolean noPredictionsInDisplaySchedule, int displayScheduleLength){
        super(context);
        this.selectedRoutes = selectedRoutes;
        this.companyLocationId = companyLocationId;
        this.tdsUser = tdsUser;
        this.displayScheduleAsMinutes = displayScheduleAsMinutes;
        this.noPredictionsInDisplaySchedule = noPredictionsInDisplaySchedule;
        this.displayScheduleLength = displayScheduleLength;

    }


    @Override
    public VehicleOnRoute[] loadInBackground() {
        // Starting from an empty array means an empty route selection, or a call that throws,
        // yields a zero-length array rather than null.
        VehicleOnRoute[] newVehicles = {};
        try {
            // A null selectedRoutes throws here and is caught, so it surfaces only through error.
            int numberOfRoutes = selectedRoutes.length;
            if(numberOfRoutes > 0){
                newVehicles = ScheduleData.getVehicleRoutes(selectedRoutes, tdsUser, noPredictionsInDisplaySchedule, displayScheduleAsMinutes, displayScheduleLength, companyLocationId);
            }
            // Cleared on success so a failure from an earlier load is not reported with newer
            // data.
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return newVehicles;
    }

    @Override
    public void deliverResult(Object newVehicles) {
        if (isReset()) {
            return;
        }

         // Cached even when not started, so a later onStartLoading can replay it.
         mVehicles = (VehicleOnRoute[])newVehicles;

        if (isStarted()) {
             super.deliverResult(newVehicles);
         }
    }


    @Override
    protected void onStartLoading() {
        if (mVehicles != null) {
            deliverResult(mVehicles);
        }
        // loadInBackground never returns null, so once a result is cached, later starts reload
        // only when takeContentChanged reports a change.
        if (takeContentChanged() || mVehicles == null) {
             forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        if (mVehicles != null) {
             mVehicles = null;
        }

     }

    /**
     * Only a JSONException counts as fatal; any other exception is visible just through getError.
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

    public void setError(Throwable error) {
        this.error = error;
    }
}
