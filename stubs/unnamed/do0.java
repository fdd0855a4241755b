package unnamed;

/** Stand-in: a composable body under its obfuscated name, called as j(composer, changed). */
public interface do0 extends ComposableContent {
    Object j(Object composer, Object changed);

    @Override
    default Object invoke(Object composer, Object changed) {
        return j(composer, changed);
    }
}
