package unnamed;

/** Stand-in: the no-argument function type under its obfuscated name. */
public interface nn0 extends ValueProducer {
}
