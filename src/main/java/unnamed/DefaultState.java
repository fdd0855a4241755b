/*
 * Builds one shared StackTraceHolder at class load, and captures a trace only when
 * DebugFlags.captureStackTraces is non-null.
 */
package unnamed;

public final class DefaultState {
    public static final StackTraceHolder holder;

    static {
        StackTraceHolder stackTraceHolder = new StackTraceHolder((byte) 2, false);
        stackTraceHolder.captured = DebugFlags.captureStackTraces != null ? stackTraceHolder.capture() : null;
        holder = stackTraceHolder;
    }
}
