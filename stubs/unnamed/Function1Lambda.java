package unnamed;

/** Stand-in: the one-argument function type that every one-argument lambda implements. */
public interface Function1Lambda extends Action1, pn0 {
}
