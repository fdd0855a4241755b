/*
 * Holds two flags and two untyped slots, expiry and config, whose contents depend on how the
 * object is used. The slots can hold cipher-suite and TLS-version name arrays read by snapshot, a
 * pending request and its future, or the event state and hub read by onResult. setUsingCleartext
 * also stamps a Date into expiry and can notify registered sessions. Every reader casts the slots,
 * so each object must keep to one of these uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class ConnectionSpecBuilder implements StateListener, ResultCallback {
    /**
     * Shared instance built by the int constructor, so both flags are false and expiry stays null,
     * with config holding a DefaultConfig.
     */
    public static final ConnectionSpecBuilder DEFAULT;
    public boolean cleartextPermitted;
    public boolean secure;
    public Object expiry;
    public Object config;

    static {
        DefaultConfig configValue = new DefaultConfig();
        ConnectionSpecBuilder defaultSpec = new ConnectionSpecBuilder(0);
        defaultSpec.config = configValue;
        DEFAULT = defaultSpec;
    }

    /**
     * Keeps the request in expiry and a future in config: the dispatch result is transformed by a
     * TransformLambda, and any Exception is handled by a FallbackLambda, both on request.executor.
     */
    public ConnectionSpecBuilder(CallScope scope, RequestOwner owner, PendingRequest request) {
        this.cleartextPermitted = false;
        this.secure = false;
        this.expiry = request;
        ServiceBinding target = request.target;
        RequestSource source = request.source;
        FutureResult pending = owner.client.dispatch(target, source, null);
        TransformLambda callback = new TransformLambda(this, owner, scope, request, (byte) 6);
        BackgroundExecutor executor = request.executor;
        this.config = FutureUtils.catching(FutureUtils.transform(pending, callback, executor), Exception.class, new FallbackLambda(this, owner), executor);
    }

    /**
     * Expects expiry and config to hold the String arrays stored by setCipherSuites and
     * setTlsVersions; any other contents make the casts throw ClassCastException.
     */
    public final TlsSpec snapshot() {
        return new TlsSpec(this.cleartextPermitted, this.secure, (String[]) this.expiry, (String[]) this.config);
    }

    @Override
    public final void setUsingCleartext(boolean enabled) {
        // A Date is stamped only when turning on while not yet secure, and it replaces expiry only
        // if none is stored or the new one is later; with cleartextPermitted set, each registered
        // session listener gets a clone, so no listener can change the stored Date.
        if (!this.secure && enabled) {
            Date date = new Date();
            Date previous = (Date) this.expiry;
            if (previous == null || date.after(previous)) {
                this.expiry = date;
                if (this.cleartextPermitted) {
                    for (Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.sessions).iterator(); iterator.hasNext();) {
                        Session entry = (Session) iterator.next();
                        TimeListener sink = entry.listener;
                        Date current = (Date) this.expiry;
                        sink.onTimeChanged(current != null ? (Date) current.clone() : null);
                    }
                }
            }
        }
        this.secure = enabled;
    }

    /**
     * Accepted only while cleartextPermitted is true, as the no-arg constructor sets it; each
     * entry's javaName is copied into expiry, so two suites become a String[2], and an empty list
     * is reported instead of stored.
     */
    public final void setCipherSuites(CipherSuiteEntry... suites) {
        if (this.cleartextPermitted) {
            ArrayList list = new ArrayList<>(suites.length);
            for (CipherSuiteEntry suite : suites) {
                list.add(suite.javaName);
            }
            String[] names = (String[]) list.toArray(new String[0]);
            String[] copy = Arrays.copyOf(names, names.length);
            if (this.cleartextPermitted) {
                if (copy.length != 0) {
                    this.expiry = Arrays.copyOf(copy, copy.length);
                } else {
                    Logger.illegalArgument("At least one cipher suite is required");
                }
            } else {
                Logger.illegalArgument("no cipher suites for cleartext connections");
            }
            return;
        }
        Logger.illegalArgument("no cipher suites for cleartext connections");
    }

    /**
     * Mirrors setCipherSuites but stores the version names in config.
     */
    public final void setTlsVersions(TlsVersionEntry... versions) {
        if (this.cleartextPermitted) {
            ArrayList list = new ArrayList<>(versions.length);
            for (TlsVersionEntry version : versions) {
                list.add(version.javaName);
            }
            String[] names = (String[]) list.toArray(new String[0]);
            String[] copy = Arrays.copyOf(names, names.length);
            if (this.cleartextPermitted) {
                if (copy.length != 0) {
                    this.config = Arrays.copyOf(copy, copy.length);
                } else {
                    Logger.illegalArgument("At least one TLS version is required");
                }
            } else {
                Logger.illegalArgument("no TLS versions for cleartext connections");
            }
            return;
        }
        Logger.illegalArgument("no TLS versions for cleartext connections");
    }

    @Override
    public final void onResult(Object event) {
        UpdateEvent update = (UpdateEvent) event;
        // Reads the worker from config and the state from expiry; the task then runs directly on
        // the calling thread with the current flags.
        Worker worker = ((EventHub) this.config).worker;
        EventState state = (EventState) this.expiry;
        boolean cleartext = this.cleartextPermitted;
        boolean secureFlag = this.secure;
        UpdateTask task = new UpdateTask(this, update, cleartext, secureFlag, state);
        worker.getClass();
        task.run();
    }

    @Override
    public final void onFailure(Throwable th) {
    }

    public ConnectionSpecBuilder() {
        this.cleartextPermitted = true;
    }

    public ConnectionSpecBuilder(int marker) {
    }
}
