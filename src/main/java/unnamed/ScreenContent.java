/*
 * Renders one of two destinations chosen by variant: 0 shows playback controls for the player
 * model, and any other value shows a content list backed by a resolved view model. Both branches
 * cache each callback in composer slots, reading nextSlot and storing a new object only when the
 * slot is empty or a checked input changed. Slots carry no key, so the number and order of
 * nextSlot calls must stay the same across runs. When the needed owner cannot be found,
 * illegalState is reported and compose returns null instead of Unit.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScreenContent implements ComposableFunction4 {
    public final byte variant;
    public final PlayerScreenModel state;
    public final ScreenNavigator owner;

    public ScreenContent(PlayerScreenModel state, ScreenNavigator owner, byte variant) {
        this.variant = variant;
        this.state = state;
        this.owner = owner;
    }

    @Override
    public final Object compose(Object scope, Object host, Object composerParam, Object changedParam) {
        byte variant = this.variant;
        Unit result = Unit.INSTANCE;
        EmptyMarker empty = ComposerSentinel.EMPTY;
        ScreenNavigator owner = this.owner;
        PlayerScreenModel state = this.state;
        switch (variant) {
            case 0: {
                AnimatedScope scopeValue = (AnimatedScope) scope;
                BackStackItem hostValue = (BackStackItem) host;
                Composer composer = (Composer) composerParam;
                Integer changed = (Integer) changedParam;
                // getClass() throws NullPointerException when scope or host is null, so it acts as
                // a null check.
                scopeValue.getClass();
                hostValue.getClass();
                LocalKey contextKey = AndroidLocals.LOCAL_CONTEXT;
                Context context = (Context) composer.consume(contextKey);
                // Both flows become state values, and their current contents are read further down
                // for the controls' state and ready flag.
                StateValue lifecycleState = MediaUtils.collectAsStateLifecycle(state.uiState, composer);
                StateValue lifecycleFlag = MediaUtils.collectAsStateLifecycle(GlobalFlags.readyFlag, composer);
                ContractLambda holder = new ContractLambda((byte) 21);
                // The model callback is rebuilt only when the state instance changes; otherwise
                // the cached one from the previous run is reused.
                boolean changedFlag = composer.changedInstance(state);
                Object cachedCallback = composer.nextSlot();
                if (changedFlag || cachedCallback == empty) {
                    cachedCallback = new ModelCallback(state, (byte) 3);
                    composer.updateSlot(cachedCallback);
                }
                Function1 callback = (Function1) cachedCallback;
                // Both values pass through rememberUpdated in this order; only the callback's
                // result is kept, as argument, and it later keys and feeds the RegisterEffect.
                Helpers.rememberUpdated(holder, composer);
                UpdatedState argument = Helpers.rememberUpdated(callback, composer);
                Object[] emptyArgs = new Object[0];
                // The initializer has no inputs, so it is created once and cached for the slot's
                // lifetime.
                Object cachedInitializer = composer.nextSlot();
                if (cachedInitializer == empty) {
                    cachedInitializer = new KeyInitializer((byte) 1);
                    composer.updateSlot(cachedInitializer);
                }
                Function0 action = (Function0) cachedInitializer;
                // With an empty key array, the tag's only source is the cached KeyInitializer, and
                // its result is cast to String.
                String tag = (String) SaveableHelpers.rememberSaveable(Arrays.copyOf(emptyArgs, 0), Savers.AUTO_SAVER, action, composer, 3456, 0);
                RegistryOwnerActivity registryOwner = (RegistryOwnerActivity) composer.consume(RegistryLocals.LOCAL_REGISTRY_OWNER);
                if (registryOwner == null) {
                    // The two branches open groups with different keys and share the endGroup call
                    // that follows, so the composer sees a distinct group for each case.
                    composer.startGroup(1213380307);
                    Context walkerStart = (Context) composer.consume(contextKey);
                    Context walker = walkerStart;
                    // Unwrap the context chain until a registry owner is found.
                    while (true) {
                        // A ContextWrapper that is not a RegistryOwnerActivity is unwrapped
                        // through getBaseContext, a RegistryOwnerActivity ends the walk, and a
                        // context that is not a ContextWrapper yields null. For an activity
                        // wrapped once, the first pass steps to the activity and the second stops
                        // on it.
                        if (walker instanceof ContextWrapper) {
                            if (!(walker instanceof RegistryOwnerActivity)) {
                                walker = ((ContextWrapper) walker).getBaseContext();
                                continue;
                            }
                        } else {
                            walker = null;
                        }
                        registryOwner = (RegistryOwnerActivity) walker;
                        break;
                    }
                } else {
                    composer.startGroup(1213379439);
                }
                composer.endGroup(false);
                if (registryOwner != null) {
                    ResultRegistry registry = registryOwner.activityResultRegistry;
                    Object cachedHolder = composer.nextSlot();
                    // The launcher holder and its ManagedLauncher are created only when their
                    // slots are empty, so both last as long as those slots.
                    if (cachedHolder == empty) {
                        cachedHolder = new LauncherHolder();
                        composer.updateSlot(cachedHolder);
                    }
                    LauncherHolder launcherHolder = (LauncherHolder) cachedHolder;
                    Object cachedResult = composer.nextSlot();
                    if (cachedResult == empty) {
                        cachedResult = new ManagedLauncher(launcherHolder);
                        composer.updateSlot(cachedResult);
                    }
                    ManagedLauncher resultHandler = (ManagedLauncher) cachedResult;
                    // The non-short-circuit | makes every changed check run on each pass, whatever
                    // the earlier ones return; the effect is rebuilt when any of the five inputs
                    // differs.
                    boolean needsUpdate = composer.changedInstance(launcherHolder) | composer.changedInstance(registry) | composer.changed(tag) | composer.changedInstance(holder) | composer.changed(argument);
                    Object cachedPending = composer.nextSlot();
                    if (needsUpdate || cachedPending == empty) {
                        cachedPending = new RegisterEffect(launcherHolder, registry, tag, holder, argument, (byte) 0);
                        composer.updateSlot(cachedPending);
                    }
                    Function1 registerEffect = (Function1) cachedPending;
                    // The disposable handle is keyed on registry, tag and holder only, so a
                    // RegisterEffect rebuilt for a change in launcherHolder or argument alone is
                    // not wrapped again.
                    boolean needsReset = composer.changed(registry) | composer.changed(tag) | composer.changed(holder);
                    Object cachedWrapper = composer.nextSlot();
                    if (needsReset || cachedWrapper == empty) {
                        cachedWrapper = new DisposableEffectHandle(registerEffect);
                        composer.updateSlot(cachedWrapper);
                    }
                    DisposableEffectHandle wrapper = (DisposableEffectHandle) cachedWrapper;
                    PlaybackState value = (PlaybackState) lifecycleState.getValue();
                    PlaybackViewModel viewModelToggle = state.player;
                    // Each method reference targets the current state.player, so it is rebuilt
                    // whenever that player instance changes.
                    boolean toggleChanged = composer.changedInstance(viewModelToggle);
                    Object cachedToggle = composer.nextSlot();
                    if (toggleChanged || cachedToggle == empty) {
                        cachedToggle = new NoArgMethodRef(0, viewModelToggle, PlaybackViewModel.class, "togglePlayPause", "togglePlayPause()V", 0, (byte) 1);
                        composer.updateSlot(cachedToggle);
                    }
                    CallableReference togglePlay = (CallableReference) cachedToggle;
                    PlaybackViewModel viewModelSeek = state.player;
                    boolean seekChanged = composer.changedInstance(viewModelSeek);
                    Object cachedSeek = composer.nextSlot();
                    if (seekChanged || cachedSeek == empty) {
                        cachedSeek = new OneArgMethodRef(1, viewModelSeek, PlaybackViewModel.class, "seekTo", "seekTo(J)V", 0, (byte) 1);
                        composer.updateSlot(cachedSeek);
                    }
                    CallableReference seekAction = (CallableReference) cachedSeek;
                    // The ready flag is unboxed from a Boolean, so its state must never hold null.
                    boolean isReady = (Boolean) lifecycleFlag.getValue();
                    // The action lambda captures the model, the context and the result handler,
                    // and it is replaced when any of the three changes.
                    boolean ownerChanged = composer.changedInstance(state) | composer.changedInstance(context) | composer.changedInstance(resultHandler);
                    Object cachedAction = composer.nextSlot();
                    if (ownerChanged || cachedAction == empty) {
                        cachedAction = new PlayerActionLambda(state, context, resultHandler, (byte) 0);
                        composer.updateSlot(cachedAction);
                    }
                    Function0 onAction = (Function0) cachedAction;
                    boolean retryChanged = composer.changedInstance(owner);
                    Object cachedRetry = composer.nextSlot();
                    // The navigator lambdas differ only by their variant byte, 1 here for retry
                    // and 2 below for the store link, and both are rebuilt when owner changes.
                    if (retryChanged || cachedRetry == empty) {
                        cachedRetry = new NavigatorLambda(owner, (byte) 1);
                        composer.updateSlot(cachedRetry);
                    }
                    Function0 onRetry = (Function0) cachedRetry;
                    boolean backChanged = composer.changedInstance(context);
                    Object cachedBack = composer.nextSlot();
                    // The back and share actions are both ContextAction, told apart by variants 0
                    // and 1, and both are rebuilt when the context instance changes.
                    if (backChanged || cachedBack == empty) {
                        cachedBack = new ContextAction(context, (byte) 0);
                        composer.updateSlot(cachedBack);
                    }
                    Function0 onBack = (Function0) cachedBack;
                    Function0 onPlayPause = (Function0) togglePlay;
                    Function1 onSeek = (Function1) seekAction;
                    boolean shareChanged = composer.changedInstance(context);
                    Object cachedShare = composer.nextSlot();
                    if (shareChanged || cachedShare == empty) {
                        cachedShare = new ContextAction(context, (byte) 1);
                        composer.updateSlot(cachedShare);
                    }
                    Function0 onShare = (Function0) cachedShare;
                    boolean storeChanged = composer.changedInstance(owner);
                    Object cachedStore = composer.nextSlot();
                    if (storeChanged || cachedStore == empty) {
                        cachedStore = new NavigatorLambda(owner, (byte) 2);
                        composer.updateSlot(cachedStore);
                    }
                    Function0 onOpenPlayStore = (Function0) cachedStore;
                    // All the callbacks go to PlaybackControls together with the current playback
                    // state and ready flag; the trailing int is a fixed flag value.
                    MediaUtils.PlaybackControls(value, onAction, onRetry, onBack, onPlayPause, onSeek, isReady, onShare, onOpenPlayStore, composer, 1572864);
                } else {
                    // Reached when neither the local nor the context chain yields a registry
                    // owner. If this call returns, compose yields null instead of Unit.
                    Logger.illegalState("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner");
                    result = null;
                }
                return result;
            }
            default: {
                AnimatedScope scopeValue = (AnimatedScope) scope;
                BackStackItem hostValue = (BackStackItem) host;
                Composer composer = (Composer) composerParam;
                Integer changed = (Integer) changedParam;
                scopeValue.getClass();
                hostValue.getClass();
                Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
                ViewModelKey key = ViewModelKeys.DEFAULT_KEY;
                // The store owner comes from the composition locals; without one, the branch
                // reports illegalState and returns null.
                StoreOwner storeOwner = StoreOwnerLocals.getCurrent(composer);
                if (storeOwner != null) {
                    // Owners implementing DefaultExtrasProvider supply their default extras for
                    // view-model creation, and all others get EmptyExtras.INSTANCE.
                    ExtrasBundle creationExtras = storeOwner instanceof DefaultExtrasProvider ? ((DefaultExtrasProvider) storeOwner).defaultExtras() : EmptyExtras.INSTANCE;
                    // The view model is looked up by its class and DEFAULT_KEY on the store owner,
                    // using the extras chosen above.
                    ContentViewModel viewModel = (ContentViewModel) ViewModelHelpers.resolveViewModel(ClassRefs.kotlinClassOf(ContentViewModel.class), storeOwner, key, creationExtras, composer);
                    // Only the current value of uiState is used; it is cast to ArchivesState and
                    // passed straight to the layout.
                    ArchivesState content = (ArchivesState) MediaUtils.collectAsStateLifecycle(viewModel.uiState, composer).getValue();
                    // The click handler is rebuilt when either the model or the navigator changes,
                    // while dismiss depends on the context, refresh on the view model and
                    // navigation on owner.
                    boolean clickChanged = composer.changedInstance(state) | composer.changedInstance(owner);
                    Object cachedClick = composer.nextSlot();
                    if (clickChanged || cachedClick == empty) {
                        cachedClick = new ModelNavigatorLambda(state, owner, (byte) 1);
                        composer.updateSlot(cachedClick);
                    }
                    Function1 onClick = (Function1) cachedClick;
                    boolean dismissChanged = composer.changedInstance(context);
                    Object cachedDismiss = composer.nextSlot();
                    if (dismissChanged || cachedDismiss == empty) {
                        cachedDismiss = new ContextCallback(context, (byte) 0);
                        composer.updateSlot(cachedDismiss);
                    }
                    Function1 onDismiss = (Function1) cachedDismiss;
                    boolean refreshChanged = composer.changedInstance(viewModel);
                    Object cachedRefresh = composer.nextSlot();
                    if (refreshChanged || cachedRefresh == empty) {
                        NoArgMethodRef refreshAction = new NoArgMethodRef(0, viewModel, ContentViewModel.class, "refresh", "refresh()V", 0, (byte) 2);
                        composer.updateSlot(refreshAction);
                        cachedRefresh = refreshAction;
                    }
                    Function0 onRefresh = (Function0) cachedRefresh;
                    boolean navigateChanged = composer.changedInstance(owner);
                    Object cachedNavigate = composer.nextSlot();
                    if (navigateChanged || cachedNavigate == empty) {
                        cachedNavigate = new NavigatorLambda(owner, (byte) 0);
                        composer.updateSlot(cachedNavigate);
                    }
                    CommonUtils.ContentLayout(content, onClick, onDismiss, onRefresh, (Function0) cachedNavigate, composer, 0);
                } else {
                    Logger.illegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    result = null;
                }
                return result;
            }
        }
    }
}
