package unnamed;

/** Stand-in: a composable body passed to CenteredContent, called as j(composer, changed). */
public interface rv extends do0 {
}
