package dorlaren.android.customer.map.loaders;

import android.content.Context;

import java.util.List;

import org.json.JSONException;

import dorlaren.android.customer.map.data.ScheduleData;
import dorlaren.android.customer.map.remote.HTTPForbiddenAccessException;
import dorlaren.android.customer.map.shared.NotificationMessage;

/**
 * Fetches notification messages for appId and tdsUser, and caches the last list between starts.
 */
public class GetNotificationsAsyncLoader extends ExceptionHandlingAsyncLoader {

    private List<NotificationMessage> mNotifications;
    private final String tdsUser;
    private final Long appId;
    private Throwable error = null;


    public GetNotificationsAsyncLoader( Context context,Long appId, String tdsUser){
        super(context);
        this.appId = appId;
        this.tdsUser = tdsUser;
    }


    @Override
    public List<NotificationMessage> loadInBackground() {
        // Null means the fetch threw, and error then holds the exception. A successful fetch
        // clears error.
        List<NotificationMessage> newNotifications = null;
        try {
            newNotifications  = ScheduleData.getNotifications(appId,tdsUser);
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return newNotifications;
    }

    @Override
    public void deliverResult(Object newNotifications) {
        if (isReset()) {
            return;
        }

         // Unchecked cast, so the element types of the list are not checked here. The list is
         // cached even when the loader is stopped.
         mNotifications = (List<NotificationMessage>)newNotifications;

        if (isStarted()) {
             super.deliverResult(newNotifications);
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
        if (mNotifications != null) {
            deliverResult(mNotifications);
        }
        // Reloads when content changed or nothing is cached, so a failed fetch is retried on the
        // next start.
        if (takeContentChanged() || mNotifications == null) {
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


    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(Object resultIgnored) {
        // Only defers to the superclass. The cached list is left as it is.
        super.onCanceled(resultIgnored);

    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        if (mNotifications != null) {
             // Cleared so a later start fetches again.
             mNotifications = null;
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
