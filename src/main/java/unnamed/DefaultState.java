package unnamed;

public final class DefaultState {
    public static final StackTraceHolder holder;

    static {
        StackTraceHolder stackTraceHolder = new StackTraceHolder((byte) 2, false);
        stackTraceHolder.captured = ee0.k != null ? stackTraceHolder.capture() : null;
        holder = stackTraceHolder;
    }
}
