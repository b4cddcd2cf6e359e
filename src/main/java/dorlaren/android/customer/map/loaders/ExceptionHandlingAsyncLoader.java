package dorlaren.android.customer.map.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * The base of the app's loaders. A load that fails delivers its result with the error kept, so one
 * caller can ask any of them what went wrong.
 */
public abstract class ExceptionHandlingAsyncLoader extends AsyncTaskLoader<Object> {

    public ExceptionHandlingAsyncLoader(Context context) {
        super(context);
    }

    public abstract boolean hasFatalException();

    public abstract boolean hasAuthorizationException();

    public abstract Throwable getError();
}
