package unnamed;

/** Stand-in: the no-argument function type under the name the player screen uses. */
public interface Callback extends ValueProducer {
}
