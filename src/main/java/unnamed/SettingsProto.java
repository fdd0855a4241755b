package unnamed;

public final class SettingsProto extends fj6 {
    private static final SettingsProto DEFAULT_INSTANCE;
    private boolean enabled;
    private Object fields;
    private int bitField0_;
    private int count = 0;

    static {
        SettingsProto settingsProto = new SettingsProto();
        DEFAULT_INSTANCE = settingsProto;
        k(SettingsProto.class, settingsProto);
    }

    @Override
    public final Object dynamicMethod(int i) {
        Object newMessageInfo;
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                newMessageInfo = new Object[]{"", "", "", "", ee6.class, he6.class};
                SettingsProto settingsProto = DEFAULT_INSTANCE;
                return new pk6(settingsProto, "", newMessageInfo);

            case 3:
                return new SettingsProto();

            case 4:
                return new fy5(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                throw null;
        }
    }
}
