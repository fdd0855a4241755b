/*
 * Protobuf-style message with three int fields: a plain count and two enum-coded values.
 * Everything is built around one default instance, which is registered when the class loads.
 */
package unnamed;

public final class ConfigMessage extends ProtoMessage {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int count_;
    private int kind_;
    private int mode_;

    static {
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        // Registration is done in the static initializer, so the default instance exists before
        // newBuilder or getDefaultInstance can run.
        ProtoMessage.registerDefaultInstance(ConfigMessage.class, configMessage);
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage arg1) {
        // Maps the method code to an ordinal. Ordinal 2 returns schema info for the default
        // instance, 3 returns a new empty message, and 4 returns a builder seeded with the default
        // instance; any other ordinal returns null.
        int kind = MethodKinds.ordinal(methodToInvoke);
        if (kind != 2) {
            if (kind != 3) {
                if (kind != 4) {
                    return null;
                }
                return new ConfigMessageBuilder(DEFAULT_INSTANCE);
            }
            return new ConfigMessage();
        }
        Object[] messageInfo = {"", "", ""};
        ConfigMessage configMessage = DEFAULT_INSTANCE;
        return new MessageSchemaInfo(configMessage, "", messageInfo);
    }

    public final int getCount() {
        return this.count_;
    }

    public final EventKind getKind() {
        EventKind value = EventKind.forNumber(this.kind_);
        // A stored number with no matching EventKind reads back as UNRECOGNIZED, so callers never
        // receive null.
        return value == null ? EventKind.UNRECOGNIZED : value;
    }

    public final EventKind getMode() {
        EventKind value = EventKind.forNumber(this.mode_);
        return value == null ? EventKind.UNRECOGNIZED : value;
    }

    public final void setCount(int count) {
        this.count_ = count;
    }

    public final void setKind(EventKind kind) {
        // Only the enum's number is stored; passing a null kind throws here.
        this.kind_ = kind.getNumber();
    }

    public final void setMode(EventKind mode) {
        this.mode_ = mode.getNumber();
    }
}
