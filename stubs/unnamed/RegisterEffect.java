package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the launcher registration effect: registers the contract under the key when
 * remembered, delivers results to the latest callback, and unregisters when disposed.
 */
public final class RegisterEffect implements Function1, DisposableResult {
    private final LauncherHolder holder;
    private final ResultRegistry registry;
    private final String key;
    private final ContractLambda contract;
    private final UpdatedState callback;

    public RegisterEffect(LauncherHolder holder, ResultRegistry registry, String key, ContractLambda contract, UpdatedState callback, byte tag) {
        this.holder = holder;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object scope) {
        holder.launcher = registry.register(key, contract, result -> ((Function1) callback.getValue()).invoke(result));
        return this;
    }

    @Override
    public void dispose() {
        holder.launcher.unregister();
    }
}
