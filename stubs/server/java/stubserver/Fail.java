package stubserver;

/**
 * Thrown by an action to answer with a failure Result: code 0, the given msg, and status/error
 * (status 0 and error = msg unless given).
 */
public class Fail extends RuntimeException {
    public final int status;
    public final String error;

    public Fail(String msg) {
        this(0, msg, msg);
    }

    public Fail(int status, String msg, String error) {
        super(msg);
        this.status = status;
        this.error = error;
    }
}
