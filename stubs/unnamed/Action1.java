package unnamed;

/** Stand-in: the one-argument function type under the name the player screen uses. */
public interface Action1 extends UnaryCallback {
}
