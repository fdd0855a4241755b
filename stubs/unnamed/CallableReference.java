package unnamed;

/** Stand-in for Kotlin's bound function-reference base: keeps the bound receiver. */
public abstract class CallableReference {
    public final Object receiver;

    public CallableReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }
}
