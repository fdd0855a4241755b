package unnamed;

/** Stand-in: a composable body called as invoke(composer, changed). */
public interface ContentBlock extends ComposableContent {
}
