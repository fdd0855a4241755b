package unnamed;

/** readyFlag: the consent-style request answered that privacy options are required. */
public final class GlobalFlags {
    public static final MutableStateHolder readyFlag = new MutableStateHolder(false);
}
