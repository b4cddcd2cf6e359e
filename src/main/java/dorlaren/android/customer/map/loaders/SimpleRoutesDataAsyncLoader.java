package dorlaren.android.customer.map.loaders;

import android.content.Context;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.SimpleRoute;

/**
 * Loads the simple routes for one map id. The map id and key are fixed per instance, so a
 * different map needs a new loader.
 */
public class SimpleRoutesDataAsyncLoader extends ExceptionHandlingAsyncLoader {

    private SimpleRoute[] mSimpleRoutes;
    private final Long mapId;
    private final String publicKey;
    private Throwable error = null;


    public SimpleRoutesDataAsyncLoader(Context context, String publicKey, Long mapId) {
        super(context);
        this.publicKey = publicKey;
        this.mapId = mapId;
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public SimpleRoute[] loadInBackground() {
        // Null is returned when the call throws. The exception is kept in error, and a success
        // clears it.
        SimpleRoute[] simpleRoutes = null;
        try {
            simpleRoutes = ScheduleData.getSimpleRoutesByMapId(mapId, publicKey);
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return simpleRoutes;
    }

     /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(Object simpleRoutes) {
        if (isReset()) {
            return;
        }

         // A result that is not a SimpleRoute[] throws ClassCastException here. The cache is set
         // even when stopped.
         mSimpleRoutes = (SimpleRoute[])simpleRoutes;

        if (isStarted()) {
             super.deliverResult(simpleRoutes);
        }

     }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (mSimpleRoutes != null) {
            deliverResult(mSimpleRoutes);
        }
        // Cached routes are delivered first. A reload follows only if content changed or nothing
        // is cached.
        if (takeContentChanged() || mSimpleRoutes == null) {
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

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data

        if (mSimpleRoutes != null) {
             // Cleared so the next start reloads.
             mSimpleRoutes = null;
        }

     }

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
