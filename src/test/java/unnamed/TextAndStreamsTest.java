/*
 * Robolectric tests for assorted helpers: XML pull-parser tag and attribute checks, span
 * replacement, duration and instant text formatting, stream copying and quiet closing, and
 * reflective construction. Further tests cover temporarily relaxed StrictMode, coroutine Result
 * wrapping and resumption with suppressed causes, and JSON alternative-name lookup. The JSON tests
 * use a hand-written SerialDescriptor whose element annotations come from annotated static fields
 * of this class. FlagState and the thread's StrictMode policy are global, so each test puts them
 * back when done.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MediaUtils.*;

import android.content.Context;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Xml;
import java.io.*;
import java.lang.annotation.Annotation;
import java.util.*;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class TextAndStreamsTest {
    static final CommonUtils.Companion C = CommonUtils.Companion;
    static final AppUtils.Companion A = AppUtils.Companion;
    static final Object SUSPENDED = CoroutineMarkers.COROUTINE_SUSPENDED;

    @Test
    public void xmlSpansAndTimeText() throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader("<a x=\"1\" y=\"2\"><b/></a>"));
        // The first next() moves to the start tag of a.
        p.next();
        assertTrue(C.isStartTag(p, "a") && !C.isStartTag(p, "b") && !C.isEndTag(p, "a"));
        assertEquals("2", C.getAttributeValue(p, "y"));
        assertNull(C.getAttributeValue(p, "z"));
        // A self-closing b is still reported as a start tag followed by an end tag, so two next()
        // calls reach the end of b.
        p.next();
        p.next();
        assertTrue(C.isEndTag(p, "b") && !C.isEndTag(p, "a"));
        SpannableString text = new SpannableString("hello");
        StyleSpan shifted = new StyleSpan(1), inclusive = new StyleSpan(1), last = new StyleSpan(2);
        text.setSpan(shifted, 1, 3, 33);
        text.setSpan(inclusive, 0, 3, 18);
        // setSingleSpan replaces only the span it set earlier, so the second call drops the first
        // call's span. The two spans added directly with setSpan survive.
        C.setSingleSpan(text, new StyleSpan(1), 0, 3);
        C.setSingleSpan(text, last, 0, 3);
        assertEquals(Set.of(shifted, inclusive, last), Set.of(text.getSpans(0, 5, StyleSpan.class)));
        // 3725000 ms is 1 h 2 min 5 s. Below an hour the hours field is dropped, and a negative
        // duration prints as 0:00.
        assertEquals("1:02:05", formatDuration(3725000));
        assertEquals("1:05", formatDuration(65000));
        assertEquals("0:00", formatDuration(-5));
        StringBuilder pad = new StringBuilder(), num = new StringBuilder();
        // A value under 10 adds a 0 to the first builder, and the digits always go to the second
        // builder.
        appendTwoDigits(pad, num, 7);
        appendTwoDigits(pad, num, 12);
        assertEquals("0|712", pad + "|" + num);
        assertEquals("abc", truncateWithEllipsis("abc", 3));
        Function1 digit = c -> Character.isDigit((Character) c);
        // A matching character at index 1 gives null. A mismatch gives a ParseFailure that names
        // the expected class, the character and its index.
        assertNull(expectChar("12x", "a digit", 1, digit));
        assertEquals(new ParseFailure("Expected a digit, but got 'x' at position 2 when parsing an Instant from \"12x\"", "12x"),
            expectChar("12x", "a digit", 2, digit));
        // Input longer than 64 characters is cut to its first 64 and followed by "...".
        assertEquals("bad when parsing an Instant from \"" + "9".repeat(64) + "...\"", instantParseError("9".repeat(70), "bad").message);
        // Reads the two characters from index 1, so "T07" yields 7.
        assertEquals(7, parseTwoDigits("T07", 1));
    }

    /**
     * Records close() without releasing the buffer, so later writes still work.
     */
    static class Tracked extends ByteArrayOutputStream {
        boolean closed;
        @Override public void close() { closed = true; }
    }

    static class Hidden extends ViewModelBase { private Hidden() {} }

    @Test
    public void streamsAndReflection() {
        byte[] data = "0123456789".repeat(300).getBytes();
        Tracked out = new Tracked();
        // Returns the byte count, and with false the output stream is left open.
        assertEquals(3000, copyStream(new ByteArrayInputStream(data), out, false));
        assertArrayEquals(data, out.toByteArray());
        assertFalse(out.closed);
        IOException broken = new IOException();
        // With true, the output is closed even when reading fails, and the original IOException is
        // rethrown as the same instance.
        assertSame(broken, assertThrows(IOException.class, () -> copyStream(new InputStream() {
            @Override public int read() throws IOException { throw broken; }
        }, out, true)));
        assertTrue(out.closed);
        // Null is ignored and IOException is swallowed, but runtime exceptions still propagate.
        closeQuietly(null);
        closeQuietly(() -> { throw new IOException(); });
        assertThrows(IllegalStateException.class, () -> closeQuietly(() -> { throw new IllegalStateException(); }));
        assertTrue(newInstanceOf(SavedStateViewModel.class) instanceof SavedStateViewModel);
        // A private no-argument constructor cannot be called, and the failure names the class.
        assertEquals("Cannot create an instance of " + Hidden.class, assertThrows(RuntimeException.class, () -> newInstanceOf(Hidden.class)).getMessage());
        assertThrows(NullPointerException.class, () -> checkProvidesNotNull(null));
        assertEquals("java.lang.String must be set", assertThrows(IllegalStateException.class, () -> checkPropertySet(null, String.class)).getMessage());
        Context ctx = RuntimeEnvironment.getApplication();
        StrictMode.ThreadPolicy strict = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        StrictMode.setThreadPolicy(strict);
        // The block runs under a different policy, a checked exception in the block yields null,
        // and the original policy is restored afterwards.
        assertNotEquals(strict.toString(), C.runWithLaxStrictMode(ctx, () -> StrictMode.getThreadPolicy().toString()));
        assertNull(C.runWithLaxStrictMode(ctx, () -> { throw new IOException(); }));
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
        // Resets the thread policy so that later tests on this thread are not affected.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
    }

    /**
     * Captures whatever result the coroutine machinery resumes with.
     */
    static final class Rec implements ContinuationRef {
        Object result;
        @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        @Override public void resumeWith(Object r) { result = r; }
    }

    static final class Step extends ContinuationBase {
        Step(Rec rec) { super(rec); }
        @Override protected Object invokeSuspend(Object r) { return r; }
    }

    @Test
    public void resultsAndResumption() {
        IOException e = new IOException();
        assertSame(e, assertThrows(IOException.class, () -> unwrapThrowable(wrapThrowable(e))));
        // A CompletedFailure unwraps to a FailureBox holding the same throwable, while plain
        // values pass through.
        assertEquals(new FailureBox(e), unwrapValue(new CompletedFailure(e)));
        assertEquals("v", unwrapValue("v"));
        assertTrue(A.wrapSerializable((ValueSupplier & Serializable) () -> 1) instanceof SerializableMemoizingSupplier);
        // With the flag unset both inputs use the fallback, true keeps it only for 2, and false
        // turns it off for both. Setting null afterwards clears the global flag.
        assertTrue(A.shouldUseFallback(1) && A.shouldUseFallback(2));
        FlagState.set(true);
        assertTrue(!A.shouldUseFallback(1) && A.shouldUseFallback(2));
        FlagState.set(false);
        assertFalse(A.shouldUseFallback(1) || A.shouldUseFallback(2));
        FlagState.set(null);
        Collector col = new Collector() {};
        Rec rec = new Rec();
        RuntimeException cause = new RuntimeException(), boom = new RuntimeException(), late = new RuntimeException();
        // The block's return value is passed back as is.
        assertSame(Unit.INSTANCE, A.resumeWithCoroutine(col, (c, t, k) -> t, cause, rec));
        // When the block throws, the original cause is attached to the thrown exception as
        // suppressed.
        assertSame(boom, assertThrows(RuntimeException.class, () -> A.resumeWithCoroutine(col, (c, t, k) -> { throw boom; }, cause, rec)));
        assertArrayEquals(new Throwable[] {cause}, boom.getSuppressed());
        List<Continuation<Object>> saved = new ArrayList<>();
        // When the block suspends, a failure delivered later through the saved continuation
        // reaches rec with the cause suppressed.
        assertSame(SUSPENDED, A.resumeWithCoroutine(col, (c, t, k) -> saved.add(k) ? SUSPENDED : null, cause, rec));
        saved.get(0).resumeWith(ResultKt.createFailure(late));
        assertSame(late, assertThrows(RuntimeException.class, () -> ResultKt.throwOnFailure(rec.result)));
        assertArrayEquals(new Throwable[] {cause}, late.getSuppressed());
        List<Object> visited = new ArrayList<>();
        // Suspends only at item 2 and saves its continuation there. Resuming that continuation
        // visits item 3, and Unit then reaches rec.
        Function2<Object, Object, Object> action = (Function2<Object, Object, Object> & Serializable) (item, k) ->
            visited.add(item) && item.equals(2) && saved.add((Continuation<Object>) k) ? SUSPENDED : Unit.INSTANCE;
        assertSame(SUSPENDED, new TaggedHandler((byte) 0).execute(List.of(1, 2, 3), action, new Step(rec)));
        ((ResultContinuation) saved.get(1)).resumeWith(Unit.INSTANCE);
        assertEquals(List.of(1, 2, 3), visited);
        assertSame(Unit.INSTANCE, rec.result);
    }

    /**
     * Annotated fields are read through ann() to give real JsonNames and Deprecated instances.
     */
    @JsonNames(names = {"colour", "hue"}) @Deprecated static int colour;
    @JsonNames(names = "hue") static int hue;

    static Annotation ann(String field, Class<? extends Annotation> type) throws Exception {
        return TextAndStreamsTest.class.getDeclaredField(field).getAnnotation(type);
    }

    /**
     * Elements are color (0) and size (1), and any other name gives -3. reads counts calls to
     * elementAnnotations.
     */
    static class Desc implements SerialDescriptor {
        final Object kind;
        final List<Annotation> own;
        final Annotation[] alts;
        int reads;
        Desc(Object kind, List<Annotation> own, Annotation... alts) {
            this.kind = kind;
            this.own = own;
            this.alts = alts;
        }
        @Override public List<Annotation> getAnnotations() { return own; }
        @Override public int getElementsCount() { return 2; }
        @Override public Object kind() { return kind; }
        @Override public String elementName(int i) { return i == 0 ? "color" : "size"; }
        @Override public int elementIndex(String name) { return name.equals("color") ? 0 : name.equals("size") ? 1 : -3; }
        @Override public List<Annotation> elementAnnotations(int i) { reads++; return Collections.singletonList(alts[i]); }
        @Override public String toString() { return "Desc"; }
    }

    @Test
    public void jsonAlternativeAndRepeatedNames() throws Exception {
        JsonFormat json = new JsonFormat();
        Annotation colour = ann("colour", JsonNames.class), hue = ann("hue", JsonNames.class), other = ann("colour", Deprecated.class);
        Desc d = new Desc(StructureKinds.CLASS, List.of(other), colour, null);
        // The test expects false when only a Deprecated annotation is on the descriptor, true when
        // a JsonNames sits among its own annotations, and true under a Configuration(true, true)
        // regardless.
        assertFalse(A.isRequiredAnnotated(d, json));
        assertTrue(A.isRequiredAnnotated(new Desc(StructureKinds.CLASS, List.of(other, hue)), json));
        assertTrue(A.isRequiredAnnotated(d, new JsonFormat(new JsonFormat.Configuration(true, true))));
        // "size" matches directly and "hue" matches color through its alternative names, while
        // unknown names give -3.
        assertEquals(1, A.getEnumEntryIndex(d, json, "size"));
        assertEquals(0, A.getEnumEntryIndex(d, json, "hue"));
        assertEquals(-3, A.getEnumEntryIndex(d, json, "nope"));
        // Three lookups read element annotations only twice, once per element.
        assertEquals(2, d.reads);
        // With Configuration(false, false), alternative names are not used, so "hue" is not found.
        assertEquals(-3, A.getEnumEntryIndex(d, new JsonFormat(new JsonFormat.Configuration(false, false)), "hue"));
        LinkedHashMap<String, Integer> names = new LinkedHashMap<>(Map.of("x", 0));
        Desc e = new Desc(SerialKinds.ENUM, List.of());
        // A clashing name throws and leaves the map unchanged. ENUM descriptors say "enum value",
        // while CLASS descriptors say "property".
        assertEquals("The suggested name 'x' for enum value size is already one of the names for enum value color in Desc",
            assertThrows(SerializationFailure.class, () -> A.addEnumNameOrThrow(names, e, "x", 1)).getMessage());
        assertEquals(Map.of("x", 0), names);
        Desc clash = new Desc(StructureKinds.CLASS, List.of(), colour, hue);
        assertEquals("The suggested name 'hue' for property size is already one of the names for property color in Desc",
            assertThrows(SerializationFailure.class, () -> A.getEnumEntryIndex(clash, json, "hue")).getMessage());
    }
}
