package unnamed;

/** Stand-in for the toolkit's one-argument function type (kotlin Function1); the root of its merged names. */
public interface UnaryCallback extends kotlin.jvm.functions.Function1<Object, Object> {
}
