package dorlaren.android.customer.map.remote;

/**
 * The server refused the mobile key (HTTP 403).
 */
public class HTTPForbiddenAccessException extends Exception {

    public HTTPForbiddenAccessException() {
        super("Access forbidden by the server");
    }
}
