/*
 * Drives the UI runtime through an AppHarness. show() installs a composable body, and settled()
 * lets recomposition run and returns the rendered screen text. The tests cover snapshot wrapping
 * and observer swapping, remembered context and scroll state across recomposition, collected
 * state, buttons and their scheme colors, and dialog hosting tied to entry lifecycles. They also
 * cover pointer-input suspension and cancellation, lazy loaders for each thread-safety mode, and
 * edge arrangement. tearDown clears any current snapshot and closes the harness, because snapshots
 * and the harness outlive a single test otherwise.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velmerex.app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class UiRuntimeTest {
    private static final AppUtils.Companion A = AppUtils.Companion;
    private AppHarness h;

    @After
    public void tearDown() {
        // A test may leave a snapshot current on this thread, and clearing it keeps the next test
        // from starting inside it.
        Snapshot.restoreCurrent(null);
        if (h != null) h.close();
    }

    private String show(Function2 body) {
        h = new AppHarness(Map.of());
        h.view().setContent(new ComposableLambda(7, true, body));
        return settled();
    }

    private String settled() {
        h.settle(2);
        return h.screen();
    }

    /**
     * Emits a TEXT node whose label shows in the screen text in quotes, which is what the
     * assertions search for.
     */
    private static Function2 txt(String text) {
        return (c, ch) -> {
            UiElement e = new UiElement("label", null);
            e.text = text;
            NodeKind.emit((Composer) c, NodeKind.TEXT, e, null);
            return null;
        };
    }

    private static void provide(Object c, ProvidedLocal local, Function2 body) {
        LocalProviders.provide(new ProvidedLocal[] {local}, body, (Composer) c, 0);
    }

    /**
     * Stores the raw Result object passed to resumeWith, so a failure shows up as Result.Failure.
     */
    private static Continuation<Object> sink(Object[] out, CoroutineContext context) {
        return new Continuation<Object>() {
            public CoroutineContext getContext() { return context; }
            public void resumeWith(Object result) { out[0] = result; }
        };
    }

    @Test
    public void runInSnapshotWrapsMergesOrNestsAndRestores() {
        List<String> reads = new ArrayList<>();
        MutableValue v = RuntimeHelpers.mutableStateOf(1);
        Function1 mine = o -> reads.add("mine");
        Function1 old = o -> reads.add("old");
        Snapshot[] seen = new Snapshot[1];
        Function0 read = () -> { seen[0] = A.currentSnapshot(); return v.getValue(); };

        // With no current snapshot, a TransparentMutableSnapshot is created for the call and
        // disposed after it, and nothing is left current.
        assertEquals(1, A.runInSnapshot(mine, read));
        assertTrue(seen[0] instanceof TransparentMutableSnapshot && seen[0].disposed);
        assertNull(A.currentSnapshot());

        // When a transparent mutable snapshot is already current, it is reused. Its read observer
        // is swapped only for the call and restored even when the block throws, and the snapshot
        // is not disposed.
        TransparentMutableSnapshot t = new TransparentMutableSnapshot(null, old, null, true, false);
        t.makeCurrent();
        A.runInSnapshot(mine, read);
        assertSame(t, seen[0]);
        assertThrows(IllegalStateException.class, () -> A.runInSnapshot(mine, () -> { throw new IllegalStateException(); }));
        assertSame(old, t.readObserver);
        assertSame(t, A.currentSnapshot());
        assertFalse(t.disposed);

        // Under a plain snapshot, a non-mutable child of it is created for the call, disposed
        // afterwards, and the parent stays current.
        Snapshot ro = new Snapshot(null, old);
        ro.makeCurrent();
        A.runInSnapshot(mine, read);
        assertTrue(seen[0].parent == ro && !(seen[0] instanceof MutableSnapshot) && seen[0].disposed);
        assertSame(ro, A.currentSnapshot());
        // Only mine can be reached in the first run, so the two old entries come from the runs
        // under an existing snapshot.
        assertEquals(List.of("mine", "mine", "old", "mine", "old"), reads);
    }

    @Test
    public void clearedObserverIsRetainedAndPlainSnapshotReuseFails() throws Exception {
        Function1 old = o -> null;
        // Transparent snapshots are changed in place: the observer is cleared, and retainSnapshot
        // puts it back.
        for (Snapshot s : new Snapshot[] {new TransparentMutableSnapshot(null, old, null, true, false),
                new TransparentReadonlySnapshot(null, old, true, false)}) {
            assertSame(s, A.clearSnapshotObserver(s));
            assertNull(s.readObserver);
            A.retainSnapshot(s, s, old);
            assertSame(old, s.readObserver);
        }
        Snapshot ro = new Snapshot(null, old);
        ro.makeCurrent();
        // A plain snapshot cannot be changed, so a TransparentReadonlySnapshot without an observer
        // is made current in its place. retainSnapshot then disposes it and restores the original.
        Snapshot wrap = A.clearSnapshotObserver(ro);
        assertTrue(wrap instanceof TransparentReadonlySnapshot && wrap.readObserver == null);
        assertSame(wrap, A.currentSnapshot());
        A.retainSnapshot(ro, wrap, old);
        assertSame(ro, A.currentSnapshot());
        assertTrue(wrap.disposed && !ro.disposed);

        Snapshot[] other = new Snapshot[1];
        Thread thread = new Thread(() -> other[0] = new TransparentMutableSnapshot(null, old, null, true, false));
        thread.start();
        thread.join();
        // A transparent snapshot created on another thread is wrapped rather than modified, so its
        // own observer stays set.
        Snapshot wrapped = A.clearSnapshotObserver(other[0]);
        assertTrue(wrapped != other[0] && wrapped instanceof TransparentMutableSnapshot);
        assertSame(old, other[0].readObserver);

        // Passing a non-transparent snapshot as its own replacement is rejected.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> A.retainSnapshot(ro, ro, old));
        assertTrue(e.getMessage().startsWith("Non-transparent snapshot was reused"));
    }

    @Test
    public void stateContextAndScrollStateSurviveRecomposition() {
        MutableValue inspect = RuntimeHelpers.mutableStateOf(false);
        List<Object> seen = new ArrayList<>();
        // Each composition records its ComposerContext and remembered ScrollState. Toggling the
        // provided inspection value forces a second composition, hence at least four entries.
        show((c, ch) -> {
            provide(c, InspectionMode.LOCAL.provides(inspect.getValue()), (c2, ch2) -> {
                seen.add(A.getOrCreateState((Composer) c2));
                return seen.add(CommonUtils.Companion.rememberState((Composer) c2));
            });
            return null;
        });
        inspect.setValue(true);
        settled();
        int n = seen.size();
        assertTrue(n >= 4);
        ComposerContext context = (ComposerContext) seen.get(n - 2);
        // Both objects are remembered across recomposition, and the context's locals reflect the
        // new inspection value.
        assertSame(seen.get(0), context);
        assertSame(seen.get(1), seen.get(n - 1));
        assertEquals(true, ((LocalMap) context.localsState.getValue()).get(InspectionMode.LOCAL));

        ScrollState state = (ScrollState) seen.get(1);
        assertEquals(0, state.value);
        List<String> kinds = new ArrayList<>();
        // Base is followed by clip, scrollable and scroll, and the last two carry the same
        // ScrollState.
        List<ModifierElement> chain = ModifierElement.elements(CommonUtils.Companion.applyModifiers(new UiElement("base", null), state));
        chain.forEach(m -> kinds.add(m.toString()));
        assertEquals(List.of("base", "clip", "scrollable", "scroll"), kinds);
        assertTrue(((UiElement) chain.get(2)).value == state && ((UiElement) chain.get(3)).value == state);
    }

    @Test
    public void collectedStateFollowsItsSourceAndASwappedSource() {
        MutableStateHolder a = new MutableStateHolder("a1"), b = new MutableStateHolder("b1");
        MutableValue source = RuntimeHelpers.mutableStateOf(a);
        // Updates to the current holder are shown, and swapping the source makes the screen follow
        // the new holder.
        assertTrue(show((c, ch) -> txt((String) MediaUtils.collectAsStateLifecycle((StateSource) source.getValue(), (Composer) c).getValue())
                .invoke(c, 0)).contains("\"a1\""));
        a.update(null, "a2");
        assertTrue(settled().contains("\"a2\""));
        source.setValue(b);
        assertTrue(settled().contains("\"b1\""));
        b.update(null, "b2");
        assertTrue(settled().contains("\"b2\""));
    }

    @Test
    public void buttonsClickUnlessDisabledAndBuildDefaultColorsOncePerScheme() {
        int[] clicks = new int[5];
        // One counter per button. Scheme colors carry their index in the upper 32 bits, so each
        // expected color can be traced back to its slot.
        ColorScheme scheme = new ColorScheme(new long[] {1L << 32, 2L << 32, 3L << 32, 4L << 32, 5L << 32});
        ButtonColors given = new ButtonColors(0, 0, 0, 0);
        Shape shape = new RoundedShape(1f);
        PaddingValues pad = new PaddingValues(0f, 0f);
        show((c, ch) -> {
            provide(c, ColorSchemes.localColorScheme.provides(scheme), (c2, ch2) -> {
                Composer k = (Composer) c2;
                // These two calls differ only in their final argument. With 0x10 the false enabled
                // argument takes effect and the button cannot be clicked. With 4 the same false
                // does not take effect and the click still goes through.
                A.button(() -> clicks[0]++, EmptyModifier.INSTANCE, false, shape, given, null, null, pad, txt("Off"), k, 0, 0x10);
                A.button(() -> clicks[1]++, EmptyModifier.INSTANCE, false, shape, given, null, null, pad, txt("On"), k, 0, 4);
                A.elevatedButton(() -> clicks[2]++, EmptyModifier.INSTANCE, true, shape, given, new ButtonElevation(2f), pad, txt("Elevated"), k, 0);
                A.outlinedButton(() -> clicks[3]++, EmptyModifier.INSTANCE, true, shape, given, new BorderStroke(1f, new SolidColor(0)), pad, txt("Outlined"), k, 0);
                A.textButton(() -> clicks[4]++, EmptyModifier.INSTANCE, true, shape, given, pad, txt("Text"), k, 0);
                return null;
            });
            return null;
        });
        assertFalse(h.click("Off"));
        for (String label : new String[] {"On", "Elevated", "Outlined", "Text"}) {
            assertTrue(label, h.click(label));
        }
        assertArrayEquals(new int[] {0, 1, 1, 1, 1}, clicks);
        assertTrue(h.screen().contains("Button role=Button enabled=false color=#1F000003\n"));

        // Disabled colors are derived from scheme slot 3 at alphas 0.12 and 0.38.
        long faint = ColorUtils.copyWithAlpha(0.12f, 3L << 32), dim = ColorUtils.copyWithAlpha(0.38f, 3L << 32);
        // Each button style stores its default colors on the scheme. Outlined and text buttons use
        // a 0 container.
        assertColors(scheme.defaultButtonColors, 1L << 32, 2L << 32, faint, dim);
        assertColors(scheme.elevatedButtonColors, 4L << 32, 1L << 32, faint, dim);
        assertColors(scheme.outlinedButtonColors, 0, 1L << 32, 0, dim);
        assertColors(scheme.textButtonColors, 0, 1L << 32, 0, dim);
    }

    private static void assertColors(ButtonColors colors, long... expected) {
        assertArrayEquals(expected, new long[] {colors.getContainerColor(), colors.getContentColor(),
                colors.getDisabledContainerColor(), colors.getDisabledContentColor()});
    }

    @Test
    public void dialogHostShowsEntriesWhileStartedAndDismissesThem() {
        DialogNavigator nav = new DialogNavigator();
        NavEntry entry = new NavEntry("d", new DialogDestination(), (scope, e, c, ch) -> txt("Dlg").invoke(c, 0));
        // An empty back stack renders no dialog.
        assertFalse(show((c, ch) -> { A.dialogHost(nav, (Composer) c, 0); return null; }).contains("Dialog"));
        nav.push(entry);
        assertTrue(settled().contains("Dialog\n") && h.screen().contains("\"Dlg\""));
        // The dialog shows only while its entry is at least STARTED, disappearing at CREATED and
        // returning at STARTED.
        entry.getLifecycle().setCurrentState(LifecycleState.CREATED);
        assertFalse(settled().contains("Dlg"));
        entry.getLifecycle().setCurrentState(LifecycleState.STARTED);
        assertTrue(settled().contains("\"Dlg\""));

        ((Function0) ((UiElement) h.view().root().children.get(0).modifier).value).invoke();
        // Invoking the dismiss function held by the dialog node's modifier removes the dialog,
        // empties the back stack and destroys the entry.
        assertFalse(settled().contains("Dlg"));
        assertEquals(List.of(), nav.backStack.getValue());
        assertEquals(LifecycleState.DESTROYED, entry.getLifecycle().getCurrentState());
    }

    @Test
    public void pointerInputWaitsForAllPointersUpAndCancels() {
        Function2 block = (scope, cont) -> CommonUtils.Companion.awaitAllPointersUp((PointerEventHandlerCoroutine) scope, PointerEventPass.Main, (Continuation) cont);
        Object[] done = new Object[1];
        SuspendingPointerInputNode node = new SuspendingPointerInputNode();
        // With no current event, the block completes at once with Unit and leaves no handler
        // registered.
        assertSame(Unit.INSTANCE, CommonUtils.Companion.runPointerInput(node, block, sink(done, EmptyCoroutineContext.INSTANCE)));
        assertTrue(node.handlers.isEmpty());

        node.currentEvent = new PointerEvent(List.of(new PointerInputChange(true)));
        // A pressed pointer makes the block suspend with one handler registered. An event that
        // still has a pressed pointer keeps it waiting, and an event with all pointers up resumes
        // it with Unit and removes the handler.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CommonUtils.Companion.runPointerInput(node, block, sink(done, EmptyCoroutineContext.INSTANCE)));
        node.dispatch(new PointerEvent(List.of(new PointerInputChange(false), new PointerInputChange(true))));
        assertTrue(done[0] == null && node.handlers.size() == 1);
        node.dispatch(new PointerEvent(List.of(new PointerInputChange(false))));
        assertSame(Unit.INSTANCE, done[0]);
        assertTrue(node.handlers.isEmpty());

        Job job = JobKt.Job(null);
        Object[] cancelled = new Object[1];
        node.currentEvent = new PointerEvent(List.of(new PointerInputChange(true)));
        CommonUtils.Companion.runPointerInput(node, block, sink(cancelled, job));
        assertEquals(1, node.handlers.size());
        // Cancelling the job in the continuation's context resumes it with a failure and removes
        // the handler.
        job.cancel((CancellationException) null);
        assertTrue(cancelled[0] instanceof Result.Failure);
        assertTrue(node.handlers.isEmpty());
    }

    @Test
    public void createLoaderPicksTheLazyOfEachModeAndEvaluatesOnce() {
        int[] calls = {0};
        Function0 init = () -> ++calls[0];
        // Classes are indexed by mode ordinal. The shared counter makes each loader's value its
        // ordinal plus one, and a second getValue returning the same value shows that init ran
        // once.
        Class<?>[] kinds = {SynchronizedLazy.class, SafePublicationLazy.class, UnsafeLazy.class};
        for (LazyThreadSafetyMode mode : LazyThreadSafetyMode.values()) {
            Lazy lazy = CommonUtils.Companion.createLoader(mode, init);
            assertSame(kinds[mode.ordinal()], lazy.getClass());
            assertFalse(lazy.isInitialized());
            assertEquals(mode.ordinal() + 1, lazy.getValue());
            assertEquals(mode.ordinal() + 1, lazy.getValue());
            assertTrue(lazy.isInitialized());
        }
    }

    @Test
    public void edgeArrangementPacksAtTopOrBottom() throws Exception {
        EdgeArrangement top = new EdgeArrangement();
        int[] out = new int[2];
        // The default direction packs from the top, so sizes 20 and 30 start at 0 and 20.
        top.arrange(null, 100, new int[] {20, 30}, out);
        assertArrayEquals(new int[] {0, 20}, out);
        assertEquals("Arrangement#Top", top.toString());
        Field direction = EdgeArrangement.class.getField("direction");
        direction.setAccessible(true);
        // Setting direction to 0 packs at the bottom. Sizes totalling 50 in 100 start at 50, and
        // an overflow of 120 starts at -20.
        direction.setByte(top, (byte) 0);
        top.arrange(null, 100, new int[] {20, 30}, out);
        assertArrayEquals(new int[] {50, 70}, out);
        top.arrange(null, 100, new int[] {80, 40}, out);
        assertArrayEquals(new int[] {-20, 60}, out);
        assertEquals("Arrangement#Bottom", top.toString());
    }
}
