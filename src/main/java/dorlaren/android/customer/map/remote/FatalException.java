package dorlaren.android.customer.map.remote;

/**
 * A failure the app can't recover from by asking again, such as a bad URL or no mobile key.
 */
public class FatalException extends Exception {

    public FatalException(Throwable cause) {
        super(cause);
    }
}
