package unnamed;

/** Stand-in: the one-argument function type under its obfuscated name. */
public interface pn0 extends UnaryCallback {
}
