/*
 * Defines a message type that the runtime reaches through dynamicMethod. The static block creates
 * the shared default instance and registers it under this class before any use.
 */
package unnamed;

public final class SettingsProto extends ProtoMessage {
    private static final SettingsProto DEFAULT_INSTANCE;
    private boolean enabled;
    private Object fields;
    private int bitField0_;
    private int count = 0;

    static {
        SettingsProto settingsProto = new SettingsProto();
        DEFAULT_INSTANCE = settingsProto;
        registerDefaultInstance(SettingsProto.class, settingsProto);
    }

    @Override
    public final Object dynamicMethod(int i) {
        Object newMessageInfo;
        // Dispatches on i - 1: 0 returns the byte 1, 2 returns schema info built around the
        // default instance, 3 a new empty message, 4 a builder over the default instance, and 5
        // the default instance itself.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                newMessageInfo = new Object[]{"", "", "", "", ee6.class, he6.class};
                SettingsProto settingsProto = DEFAULT_INSTANCE;
                return new LiteMessageSchemaInfo(settingsProto, "", newMessageInfo);

            case 3:
                return new SettingsProto();

            case 4:
                return new SettingsProtoBuilder(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                throw null;
        }
    }
}
