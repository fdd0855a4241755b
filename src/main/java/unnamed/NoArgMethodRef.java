/*
 * Calls a bound method on the receiver stored by CallableReference, choosing the method by tag.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Bound references: tag 1 is PlaybackViewModel::togglePlayPause, tag 2 ContentViewModel::refresh. */
public final class NoArgMethodRef extends CallableReference implements Function0 {
    public final byte tag;

    public NoArgMethodRef(int arity, Object receiver, Class owner, String name, String signature, int flags, byte tag) {
        super(arity, receiver, owner, name, signature, flags);
        this.tag = tag;
    }

    @Override
    public Object invoke() {
        // Any tag other than 1 casts the receiver to ContentViewModel, so the tag must match the
        // receiver's type or the cast throws.
        if (tag == 1) {
            ((PlaybackViewModel) receiver).togglePlayPause();
        } else {
            ((ContentViewModel) receiver).refresh();
        }
        return kotlin.Unit.INSTANCE;
    }
}
