package unnamed;

/** Stand-in: a composable body called as render(composer, changed). */
public interface Renderer extends ComposableContent {
    Object render(Object composer, Object changed);

    @Override
    default Object invoke(Object composer, Object changed) {
        return render(composer, changed);
    }
}
