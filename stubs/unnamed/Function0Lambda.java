package unnamed;

/** Stand-in: the no-argument function type that every no-argument lambda implements. */
public interface Function0Lambda extends Callback, nn0 {
}
