package unnamed;

/** Stand-in for a navigation destination body: (animated scope, back-stack entry, composer, changed). */
public interface ComposableFunction4 {
    Object compose(Object scope, Object entry, Object composer, Object changed);
}
