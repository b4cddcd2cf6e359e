package dorlaren.android.customer.map.loaders;

import android.content.Context;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.CustomerMapInitializationData;

/**
 * Loads the map initialization data once and caches it between starts. A failed load gives null
 * and keeps the exception in error, so callers must check the error accessors instead of catching
 * an exception.
 */
public class CustomerMapInitializationAsyncLoader extends ExceptionHandlingAsyncLoader {

    private CustomerMapInitializationData mCustomerMapInitializationData;
    private final Long companyLocationId;
    private final Long mapId;
    private Throwable error = null;


    public CustomerMapInitializationAsyncLoader( Context context,Long companyLocationId, Long mapId){
        super(context);
        this.companyLocationId = companyLocationId;
        this.mapId = mapId;
    }


    /**
     * Runs off the UI thread. Any Exception is caught, the result is then null and error holds the
     * exception. A successful load clears an earlier error.
     */
    @Override
    public CustomerMapInitializationData loadInBackground() {
        CustomerMapInitializationData customerMapInitializationData = null;
        try {
            customerMapInitializationData = ScheduleData.getCustomerMapInitializationData(companyLocationId,mapId);
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return customerMapInitializationData;
    }

    /**
     * A reset loader drops the result. Otherwise the result is cached even while stopped, so the
     * next start can deliver it without reloading.
     */
    @Override
    public void deliverResult(Object customerMapInitializationData) {
        if (isReset()) {
            // The Loader has been reset; ignore the result.
            return;
        }

        this.mCustomerMapInitializationData = (CustomerMapInitializationData)customerMapInitializationData;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(customerMapInitializationData);
        }

     }


    /**
     * Starts an asynchronous load of the loader's data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        if (mCustomerMapInitializationData != null) {
            deliverResult(mCustomerMapInitializationData);
        }
        // A null cache, including one left by a failed load, always triggers a new load.
        if (takeContentChanged() || mCustomerMapInitializationData == null) {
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
        if (mCustomerMapInitializationData != null) {
             mCustomerMapInitializationData = null;
        }

     }

    /**
     * Only a JSONException counts as fatal. Failures that are neither this nor
     * HTTPForbiddenAccessException are reported by neither check.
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
