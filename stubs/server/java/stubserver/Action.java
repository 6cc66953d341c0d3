package stubserver;

/**
 * One server action. It reads what it needs from the request and returns the value that goes into
 * the reply's "result" (null for none). To refuse, it throws {@link Fail}.
 */
public interface Action {
    Object run(Req req) throws Exception;
}
