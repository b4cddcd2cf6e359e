package dorlaren.android.customer.map.loaders;

import android.content.Context;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.RequiredVersion;

/**
 * Fetches the required version for a bundle identifier and user, and caches the result between
 * starts.
 */
public class VersionCheckAsyncLoader extends ExceptionHandlingAsyncLoader {

    private RequiredVersion mRequiredVersion;
    private final String bundleIdentifier;
    private final String tdsUser;
    private Throwable error = null;

    public VersionCheckAsyncLoader( Context context, String bundleIdentifier, String tdsUser) {
        super(context);
        this.bundleIdentifier = bundleIdentifier;
        this.tdsUser = tdsUser;

    }


    @Override public RequiredVersion loadInBackground() {
        // Null on any exception, with the exception kept in error. A success clears error.
        RequiredVersion requiredVersion = null;
        try {
            requiredVersion  = ScheduleData.getRequiredVersion(bundleIdentifier, tdsUser);
            error = null;
        } catch (Exception e) {
            error = e;
        }

        return requiredVersion;
    }

    @Override  public void deliverResult(Object requiredVersion) {
        if (isReset()) {
            return;
        }

         // Cached even while stopped, so the next start can hand it over without a new request.
         mRequiredVersion = (RequiredVersion)requiredVersion;

        if (isStarted()) {
             super.deliverResult(requiredVersion);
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
        if (mRequiredVersion != null) {
            deliverResult(mRequiredVersion);
        }
        // A failed check leaves the cache null, so every start retries until a check succeeds.
        if (takeContentChanged() || mRequiredVersion == null) {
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
        if (mRequiredVersion != null) {
             // Cleared so a later start checks again.
             mRequiredVersion = null;
        }

     }

    /**
     * Only JSONException is fatal. Other failures show up only through getError.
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
