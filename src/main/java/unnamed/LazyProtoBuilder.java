/*
 * Builder holder that only passes the message it wraps on to its superclass.
 */
package unnamed;

public final class LazyProtoBuilder extends ProtoBuilderHolder {
    public LazyProtoBuilder(ProtoMessage message) {
        super(message);
    }
}
