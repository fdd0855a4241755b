package unnamed;

/** Stand-in: a snapshot read or write observer, a one-argument function. */
public interface ObserverFunction extends UnaryCallback {
}
