package webpage;

/**
 * The trace (where the page was opened from) a web page reports; hosts that know it give it to
 * the bridge.
 */
public interface TraceProvider {

    String getTrace();
}
