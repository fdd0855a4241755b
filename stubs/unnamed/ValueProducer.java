package unnamed;

/** Stand-in for the toolkit's no-argument function type (kotlin Function0); the root of its merged names. */
public interface ValueProducer extends kotlin.jvm.functions.Function0<Object> {
}
