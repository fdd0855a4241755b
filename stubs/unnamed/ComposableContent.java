package unnamed;

/** Stand-in for a composable body taking (composer, changed flags); the root of its merged names. */
public interface ComposableContent extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
