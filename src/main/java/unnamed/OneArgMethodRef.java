package unnamed;

import kotlin.jvm.functions.Function1;

/** Bound reference PlaybackViewModel::seekTo (tag 1); the argument is the position in ms. */
public final class OneArgMethodRef extends CallableReference implements Function1 {
    public OneArgMethodRef(int arity, Object receiver, Class owner, String name, String signature, int flags, byte tag) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public Object invoke(Object position) {
        ((PlaybackViewModel) receiver).seekTo(((Number) position).longValue());
        return kotlin.Unit.INSTANCE;
    }
}
