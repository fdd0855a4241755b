/*
 * Builds one object per create call, choosing what to build by variant and combining a value
 * fetched from source with the instance held by dependency. Variants 0 to 7 each name a fixed
 * combination, variant 8 delegates to ContextServices.create, and any other value builds a
 * QueueWorker. The two constructors differ only in parameter order.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class ServiceFactory implements InstanceProvider {
    public final byte variant;
    public final LazyProvider source;
    public final InstanceHolder dependency;

    public ServiceFactory(LazyProvider source, InstanceHolder dependency, byte variant) {
        this.variant = variant;
        this.source = source;
        this.dependency = dependency;
    }

    @Override
    public final Object create() {
        byte variant = this.variant;
        LazyProvider source = this.source;
        InstanceHolder dependency = this.dependency;
        switch (variant) {
            case 0: {
                ServiceContext dep = (ServiceContext) dependency.instance;
                // source.get() runs on every call, while dependency.instance is read as a field at
                // that moment; the casts throw ClassCastException when the variant does not match
                // the stored types.
                Object value = source.get();
                return new ServiceBinding(dep, (ServiceConfig) value, (byte) 2);
            }
            case 1: {
                InputSource input = (InputSource) source.get();
                OutputSink dep = (OutputSink) dependency.instance;
                return new StreamPipeline(input, dep);
            }
            case 2: {
                TaskSource taskSource = (TaskSource) source.get();
                TaskOptions dep = (TaskOptions) dependency.instance;
                return new TaskRunner(taskSource, dep);
            }
            case 3: {
                Context context = (Context) source.get();
                ClientOptions dep = (ClientOptions) dependency.instance;
                BackgroundExecutor executor = ExecutorPool.DEFAULT;
                // The shared executor is checked for null before ClientService receives it.
                MediaUtils.checkProvidesNotNull(executor);
                return new ClientService(context, dep, executor, (byte) 0);
            }
            case 4: {
                Context context = (Context) source.get();
                ClientOptions dep = (ClientOptions) dependency.instance;
                // Variants 4, 6 and 7 all build a ClientConnector from an options object of a
                // different type, passing 0, 1 or 2 as its final byte.
                return new ClientConnector(context, dep, (byte) 0);
            }
            case 5: {
                Context context = (Context) source.get();
                ConnectorOptions dep = (ConnectorOptions) dependency.instance;
                return new ConnectorService(context, dep);
            }
            case 6: {
                Context context = (Context) source.get();
                AuthOptions dep = (AuthOptions) dependency.instance;
                return new ClientConnector(context, dep, (byte) 1);
            }
            case 7: {
                Context context = (Context) source.get();
                SyncOptions dep = (SyncOptions) dependency.instance;
                return new ClientConnector(context, dep, (byte) 2);
            }
            case 8: {
                // Here the dependency supplies the Context and the source supplies the settings,
                // the reverse of variants 3 to 7.
                return ContextServices.create((Context) dependency.instance, (ServiceSettings) source.get());
            }
            default: {
                ExecutorService dep = (ExecutorService) dependency.instance;
                WorkQueue queue = (WorkQueue) source.get();
                return new QueueWorker(dep, queue);
            }
        }
    }

    public ServiceFactory(InstanceHolder dependency, LazyProvider source, byte variant) {
        this.variant = variant;
        this.dependency = dependency;
        this.source = source;
    }
}
