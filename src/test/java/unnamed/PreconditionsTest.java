/*
 * Plain JUnit checks, with no Android runtime, of the argument, state, null and index precondition
 * helpers, including the exact text of each failure. The msg() helper asserts the exception type
 * and returns its message.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class PreconditionsTest {
    static final CommonUtils.Companion C = CommonUtils.Companion;

    static String msg(Class<? extends Throwable> type, ThrowingRunnable r) {
        return assertThrows(type, r).getMessage();
    }

    @Test
    public void argumentStateAndNullChecks() {
        CommonUtils.checkState("s", true);
        // Format arguments come before the template, with the condition last, and each %s is
        // filled in order.
        assertEquals("1 vs 2", msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument(1, 2, "%s vs %s", false)));
        assertEquals("plain", msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument("plain", false)));
        // With no message given, the exception's message is null.
        assertNull(msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument(false)));
        assertEquals("v=7", msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument(false, "v=%s", 7)));
        // The int, long and String overloads format the same way.
        assertEquals("v=8", msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument(false, "v=%s", 8L)));
        assertEquals("v=x", msg(IllegalArgumentException.class, () -> CommonUtils.checkArgument(false, "v=%s", "x")));
        // The separate Checks class formats its messages the same way.
        assertEquals("n=5", msg(IllegalArgumentException.class, () -> Checks.checkArgument(false, "n=%s", 5L)));
        assertEquals("bad", msg(IllegalStateException.class, () -> CommonUtils.checkState("bad", false)));
        assertThrows(IllegalStateException.class, () -> CommonUtils.checkState(false));
        assertThrows(NullPointerException.class, () -> C.checkNotNull(null));
        assertEquals("gone", msg(NullPointerException.class, () -> C.checkNotNull(null, "gone")));
    }

    @Test
    public void indexChecksNameTheFirstBrokenRule() {
        C.checkElementIndex(0, 1);
        C.checkPositionIndexes(1, 2, 2);
        assertEquals("index (1) must be less than size (1)", msg(IndexOutOfBoundsException.class, () -> C.checkElementIndex(1, 1)));
        assertEquals("index (-1) must not be negative", msg(IndexOutOfBoundsException.class, () -> C.checkElementIndex(-1, 5)));
        assertEquals("negative size: -2", msg(IllegalArgumentException.class, () -> C.checkElementIndex(1, -2)));
        assertEquals("index (3) must not be greater than size (2)", msg(IndexOutOfBoundsException.class, () -> C.checkPositionIndex(3, 2)));
        // The range checks report the first broken rule in order: negative start, then end beyond
        // size, then end before start.
        assertEquals("start index (-1) must not be negative", msg(IndexOutOfBoundsException.class, () -> C.checkPositionIndexes(-1, 1, 2)));
        assertEquals("end index (3) must not be greater than size (2)", msg(IndexOutOfBoundsException.class, () -> C.checkPositionIndexes(0, 3, 2)));
        assertEquals("end index (1) must not be less than start index (2)", msg(IndexOutOfBoundsException.class, () -> C.checkPositionIndexes(2, 1, 2)));
        // The label passed in replaces "index", and a negative index is reported even when the
        // size is also negative.
        assertEquals("x (-1) must not be negative", C.formatPositionIndexError("x", -1, -1));
        assertEquals("negative size: -1", msg(IllegalArgumentException.class, () -> C.checkPositionIndex(1, -1)));
    }
}
