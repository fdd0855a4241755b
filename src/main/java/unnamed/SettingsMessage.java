/*
 * Message holding a settings payload, a timestamp, an int version and a bit field, with a default
 * instance registered when the class loads; dynamicMethod supplies its schema, new instances,
 * builders and that default instance.
 */
package unnamed;

public final class SettingsMessage extends ProtoMessage {
    private static final SettingsMessage defaultInstance;

    static {
        defaultInstance = new SettingsMessage();
        ProtoMessage.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }

    private int bitField;
    private SettingsPayload settings_;
    private TimestampMessage timestamp_;
    private int version_;

    @Override
    public final Object dynamicMethod(int i) {
        // Shifting by one maps i = 1 to case 0, which returns byte 1.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(defaultInstance, "", new Object[]{"", "", "", EnumVerifierHolder.VERIFIER, ""});
            case 3:
                return new SettingsMessage();
            case 4:
                return new SettingsMessageBuilder(defaultInstance);
            case 5:
                return SettingsMessage.defaultInstance;
        }
        throw null;
    }
}
