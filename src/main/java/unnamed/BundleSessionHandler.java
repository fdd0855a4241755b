/*
 * Handles a session request by loading the session key, the argument bundle and a new listener
 * into the injected request state, then building a signal component around that state and running
 * the task it creates. The same request state object is reused on every call, so each call
 * overwrites the previous call's key, bundle and listener. The event sink is attached only when
 * the flag allows it; otherwise the field keeps whatever it held before.
 */
package unnamed;

import android.os.Bundle;

public final class BundleSessionHandler extends SessionHandlerBase {

    public final Injector injector;

    public final RequestState requestState;

    public final ComponentModule component;

    public final ListenerFactory listenerFactory;

    public final EventSink eventSink;

    public BundleSessionHandler(Injector injector, RequestState requestState, ComponentModule component, ListenerFactory listenerFactory, EventSink eventSink) {
        this.injector = injector;
        this.requestState = requestState;
        this.component = component;
        this.listenerFactory = listenerFactory;
        this.eventSink = eventSink;
    }

    @Override
    public final ListenableResult process(SessionKey sessionToken, Bundle args, SessionCallback cb, SessionState otherState) {
        // The state must be filled before it is wrapped in the module below, because the component
        // built from that module reads this call's values.
        RequestState state = this.requestState;
        state.sessionToken = sessionToken;
        state.args = args;
        state.listener = new SessionListener(otherState, cb, this.listenerFactory, (byte) 20);
        if (((Boolean) FlagProvider.instance.reader.read(Flags.attachEventSink)).booleanValue()) {
            state.eventSink = this.eventSink;
        }
        Injector parentInjector = this.injector.parent;
        RequestStateModule stateModule = new RequestStateModule(state);
        ComponentModule componentModule = this.component;
        MediaUtils.checkPropertySet(componentModule, ComponentModule.class);
        SignalComponent signalComponent = new SignalComponent(parentInjector, new ModuleStub((byte) 8), componentModule, stateModule, new TaggedProvider((byte) 26, false), null, null);
        SignalTask task = signalComponent.create();
        // The task's prepare result feeds straight into run, and run's result is returned to the
        // caller.
        return task.run(task.prepare());
    }
}
