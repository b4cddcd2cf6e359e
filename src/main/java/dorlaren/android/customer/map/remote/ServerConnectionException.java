package dorlaren.android.customer.map.remote;

/**
 * The server could not be reached, answered with a bad status or sent a body that can't be read.
 */
public class ServerConnectionException extends Exception {

    public ServerConnectionException(Throwable cause) {
        super(cause);
    }

    public ServerConnectionException(String message) {
        super(message);
    }
}
