/*
 * Exercises the numeric and byte-level helpers reached through the AppUtils and CommonUtils
 * companions and the static MediaUtils members, with each test method standing alone. The methods
 * cover searches and small collection helpers, hashing and a hand-built chained hash table, values
 * packed into longs, rounded rectangles and matrix conversion, modular and floating-point math,
 * little-endian and two's-complement byte handling, and a Poly1305 MAC. The MAC is checked both
 * against fixed tags and against Tink's own Poly1305. The only shared state is the two static
 * companion handles.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MediaUtils.*;

import android.graphics.Matrix;
import com.google.crypto.tink.aead.internal.Poly1305;
import com.google.crypto.tink.subtle.EllipticCurves.CurveType;
import com.google.crypto.tink.subtle.Hex;
import java.math.BigInteger;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumbersTest {
    /**
     * Short handles to the companion singletons, so that calls read as A.name(...) and
     * C.name(...).
     */
    static final AppUtils.Companion A = AppUtils.Companion;
    static final CommonUtils.Companion C = CommonUtils.Companion;

    @Test
    public void searchesAndItems() {
        // The third argument is the key, and a miss returns -(insertion point) - 1. For 25 in {10,
        // 20, 30} the insertion point is 2, giving -3.
        assertEquals(-3, A.binarySearchLong(new long[] {10, 20, 30}, 3, 25));
        // Key 0 sorts before 1, so the insertion point is 0 and the result is -1.
        assertEquals(-1, A.binarySearchInt(new int[] {1, 3}, 2, 0));
        CueTimeline cues = new CueTimeline(List.of("a", "b", "c"), new int[] {0, 10, 20});
        // Returns the index of the first cue starting after the position: 9 falls before 10 (index
        // 1), and 12 falls before 20 (index 2).
        assertEquals(1, C.binarySearchIndex(cues, 9));
        assertEquals(2, C.binarySearchIndex(cues, 12));
        // The empty middle array contributes nothing, and the order of the inputs is kept.
        assertArrayEquals(new long[] {1, 2, 3}, A.concatLongArrays(new long[] {1, 2}, new long[0], new long[] {3}));
        // Acts as an accumulator: a null holder plus one item yields the bare item, a second item
        // yields a list, and later items are appended to that same list in place.
        assertEquals("a", C.appendItem(null, "a"));
        Object list = C.appendItem("a", "b");
        assertSame(list, C.appendItem(list, "c"));
        assertEquals(List.of("a", "b", "c"), list);
        // When only one id is given and no own style, resolveStyle returns that style object
        // itself. With several ids, the first listed style that sets an attribute wins, and
        // unknown ids are ignored. For example, c comes from r (1), not from b (2).
        TtmlStyle r = new TtmlStyle(), b = new TtmlStyle(), own = new TtmlStyle();
        r.attributes.put("c", 1);
        b.attributes.putAll(Map.of("c", 2, "w", 3));
        Map<String, TtmlStyle> styles = Map.of("r", r, "b", b);
        assertSame(r, C.resolveStyle(null, new String[] {"r"}, styles));
        assertEquals("{c=1, w=3}", C.resolveStyle(null, new String[] {"r", "b", "none"}, styles).attributes.toString());
        // When an own style is supplied, it receives the merged attributes, here taking c from b
        // because b is listed first.
        assertEquals(2, C.resolveStyle(own, new String[] {"b", "r"}, styles).attributes.get("c"));
        Object[] backing = {"x", "y"};
        // The returned list writes through to the array it wraps.
        C.asList(backing).set(1, "z");
        assertEquals("z", backing[1]);
        assertEquals(1, C.asNode(() -> 1).getValue());
        assertArrayEquals(new String[] {"s"}, C.toArray2(C.ofSingle("s")));
        // An anonymous StringCollection that is not a known implementation cannot be cast by
        // toArray2.
        assertThrows(ClassCastException.class, () -> C.toArray2(new StringCollection() {}));
    }

    @Test
    public void hashingAndPackedHashTable() {
        // The test expects a long whose high and low 32-bit halves are both 1 to hash to 0.
        assertEquals(0, A.hashLong(0x100000001L));
        assertEquals(-1017931171, A.mixHash(1));
        assertEquals(0, AppUtils.hashOf(null));
        // Null hashes to 0, and any other object is mixed from its hashCode, which is 97 for "a".
        assertEquals(A.mixHash(97), AppUtils.hashOf("a"));
        // Sizes up to 65536 use a short[] and larger sizes an int[]. The size must be a power of
        // two from 2 to 2^30.
        assertTrue(newPackedArray(65536) instanceof short[] && newPackedArray(131072) instanceof int[]);
        assertEquals("must be power of 2 between 2^1 and 2^30: 3", assertThrows(IllegalArgumentException.class, () -> newPackedArray(3)).getMessage());
        // Each array type round-trips a value as unsigned for its width: 200 fits a byte slot,
        // 60000 a short slot, and an int slot returns -5 unchanged.
        for (Object[] c : new Object[][] {{new byte[2], 200}, {new short[2], 60000}, {new int[2], -5}}) {
            setElement(1, (Integer) c[1], c[0]);
            assertEquals(c[1], getUnsignedElement(1, c[0]));
        }
        // Builds a one-bucket chain by keeping only keys whose low hash bits match those of key 1,
        // so all three entries collide.
        int mask = 3;
        Object table = newPackedArray(4);
        Object[] keys = new Object[3], values = {"v0", "v1", "v2"};
        int[] next = new int[3];
        for (int p = 0, k = 1; p < 3; k++) {
            int h = AppUtils.hashOf(k);
            if ((h & mask) != (AppUtils.hashOf(1) & mask)) continue;
            keys[p] = k;
            // Each next entry keeps the key's hash bits above the mask together with the previous
            // bucket head.
            next[p] = (h & ~mask) | getUnsignedElement(h & mask, table);
            // Bucket heads are stored 1-based (++p), which leaves 0 free to mean an empty bucket
            // or the end of a chain.
            setElement(h & mask, ++p, table);
        }
        // With a null values array only the key is compared, and the result is the 0-based entry
        // index.
        assertEquals(1, findInHashTable(keys[1], null, mask, table, next, keys, null));
        // The key matches entry 0, but its value v0 differs from v1, so the lookup reports -1.
        assertEquals(-1, findInHashTable(keys[0], "v1", mask, table, next, keys, values));
        assertEquals(0, findInHashTable(keys[0], "v0", mask, table, next, keys, values));
        assertEquals(2, findInHashTable(keys[2], "v2", mask, table, next, keys, values));
        assertEquals(-1, findInHashTable(keys[0], null, mask, table, next, keys, null));
    }

    /**
     * Packs two float bit patterns into one long, hi in the upper word and lo in the lower. The
     * mask stops lo's sign bit from spreading into the upper word.
     */
    static long floats(float hi, float lo) {
        return ((long) Float.floatToRawIntBits(hi) << 32) | (Float.floatToRawIntBits(lo) & 0xffffffffL);
    }

    @Test
    public void packedValuesRectsAndMatrix() {
        // Both packers put 2.0f's bit pattern in the low word and 1 in the high word.
        assertEquals(0x140000000L, A.packDoubleAsFloat(2.0));
        assertEquals(0x140000000L, A.packIntAsFloat(2));
        // Each half is halved on its own: (4, 3) becomes (2, 1.5).
        assertEquals(floats(2f, 1.5f), halveFloatPair(floats(4f, 3f)));
        // The start goes in the high word and the end in the low word. A negative bound is
        // rejected with both values in the message.
        assertEquals(0x300000007L, packRange(3, 7));
        assertEquals("start and end cannot be negative. [start: -1, end: 2]",
            assertThrows(IllegalArgumentException.class, () -> packRange(-1, 2)).getMessage());
        // The packed range (-2, 9) is clamped to [0, 5].
        assertEquals(packRange(0, 5), coerceRange(5, (-2L << 32) | 9));
        // Code 1 returns the supplied 288 unchanged, while code 2 gives 2 for the same value under
        // Robolectric's default display.
        assertEquals(2f, C.getScaledDimension(() -> 288f, 2), 1e-4f);
        assertEquals(288f, C.getScaledDimension(() -> 288f, 1), 0f);
        assertEquals(2, compareBoundaries(new FontWeightSpec(400), 1));
        assertEquals(1, compareBoundaries(FontWeightSpec.SEMI_BOLD, 2));
        // All four corners get the same radius pair, so the rectangle counts as uniform.
        long r = floats(4f, 4f);
        assertEquals(new RoundedRect(0f, 1f, 2f, 3f, r, r, r, r), A.createRoundedRect(0f, 1f, 2f, 3f, r));
        assertTrue(A.hasUniformCorners(A.createRoundedRect(0f, 1f, 2f, 3f, r)));
        assertFalse(A.hasUniformCorners(A.createRoundedRect(0f, 0f, 1f, 1f, floats(4f, 2f))));
        // A +0/-0 radius pair is treated as non-uniform, as is a single zero corner below.
        assertFalse(A.hasUniformCorners(A.createRoundedRect(0f, 0f, 1f, 1f, floats(0f, -0f))));
        assertFalse(A.hasUniformCorners(new RoundedRect(0f, 0f, 1f, 1f, r, r, r, 0L)));
        Matrix m = new Matrix();
        m.setValues(new float[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
        float[] out = new float[16];
        // The 3x3 matrix goes into a column-major 4x4 with an identity z row and column. Row 1, 2,
        // 3 becomes column entries, and the last row 7, 8, 9 lands in indices 3, 7 and 15.
        A.matrixTo4x4(out, m);
        assertArrayEquals(new float[] {1, 4, 0, 7, 2, 5, 0, 8, 0, 0, 1, 0, 3, 6, 0, 9}, out, 0f);
    }

    @Test
    public void mathHelpers() {
        // modPow is compared with BigInteger.modPow under the same modulus for a small, an odd and
        // a large exponent.
        for (int e : new int[] {2, 7, 1000003})
            assertEquals(BigInteger.valueOf(123456789).modPow(BigInteger.valueOf(e), BigInteger.valueOf(1073807359)).longValue(), A.modPow(e, 123456789));
        assertEquals(1073676385L, A.rollingHash(1, new String[] {"a", "b"}));
        assertEquals(458632103L, A.rollingHash(3, new String[] {"a", "b", "c"}));
        // Joins the words from index 1 for 2 words. If the span runs past the end of the array,
        // the result is the empty string.
        assertEquals("b c", A.shingle(new String[] {"a", "b", "c", "d"}, 1, 2));
        assertEquals("", A.shingle(new String[] {"a", "b"}, 1, 2));
        // The heap is bounded to the 2 largest hashes. An offer below the current minimum (20
        // against 30) is dropped, 40 evicts 30, and offering e a second time adds no copy.
        PriorityQueue<Candidate> heap = new PriorityQueue<>();
        A.offerTopCandidate(2, 50, "e", 5, heap);
        A.offerTopCandidate(2, 30, "c", 3, heap);
        A.offerTopCandidate(2, 20, "low hash", 4, heap);
        A.offerTopCandidate(2, 40, "d", 4, heap);
        A.offerTopCandidate(2, 50, "e", 5, heap);
        // PriorityQueue polls the smallest kept candidate first, leaving only e.
        assertEquals(new Candidate(4, 40, "d"), heap.poll());
        assertEquals(List.of(new Candidate(5, 50, "e")), new ArrayList<>(heap));
        assertTrue(C.isIntegerValued(-4.0) && C.isIntegerValued(0.0) && C.isIntegerValued(1e300));
        assertFalse(C.isIntegerValued(3.5) || C.isIntegerValued(Double.NaN));
        // Subnormal powers such as Double.MIN_VALUE count as powers of two, while zero and
        // negative values do not.
        assertTrue(C.isPowerOfTwo(0.5) && C.isPowerOfTwo(Double.MIN_VALUE));
        assertFalse(C.isPowerOfTwo(6.0) || C.isPowerOfTwo(-4.0) || C.isPowerOfTwo(0.0));
        // Since 4 < 5 ≤ 8, the ceiling is 3. An exact power such as 4 gives its own exponent, 2.
        assertEquals(3, C.log2Ceil(5.0));
        assertEquals(2, C.log2Ceil(4.0));
        // 3 × 2^-1074 lies between 2^-1073 and 2^-1072, so the ceiling is -1072.
        assertEquals(-1072, C.log2Ceil(Double.MIN_VALUE * 3));
        assertEquals("x must be positive and finite", assertThrows(IllegalArgumentException.class, () -> C.log2Ceil(0.0)).getMessage());
        // A negative total gives 0, a zero total gives 100, a negative part gives 0, and 1 of 4
        // gives 25.
        assertEquals(0, C.getPercentage(5, -9223372036854775807L));
        assertEquals(100, C.getPercentage(5, 0));
        assertEquals(25, C.getPercentage(1, 4));
        assertEquals(0, C.getPercentage(-1, 4));
        assertEquals(7, mapIndexToPattern(5));
        assertEquals(8, mapIndexToPattern(-1));
    }

    @Test
    public void bytesCurvesAndFixedSizes() throws Exception {
        byte[] buf = new byte[6];
        // Only the low 32 bits are written little-endian at offset 1, so the bit above them is
        // dropped and bytes 0 and 5 stay zero.
        writeIntLe(buf, 0x1_FFFF_FFFEL, 1);
        assertEquals("00feffffff00", Hex.encode(buf));
        // The read returns the 32 bits as an unsigned long, so the top bit does not make it
        // negative.
        assertEquals(0xFFFF_FFFEL, readUnsignedIntLe(1, buf));
        // Redundant leading zero bytes are stripped, but one zero is kept before a byte with its
        // high bit set. An all-zero input shrinks to one 00 byte, and ff gains a leading 00 so it
        // stays positive.
        assertEquals("0080", Hex.encode(C.toMinimalTwosComplement(Hex.decode("000080"))));
        assertEquals("00", Hex.encode(C.toMinimalTwosComplement(Hex.decode("0000"))));
        assertEquals("00ff", Hex.encode(C.toMinimalTwosComplement(Hex.decode("ff"))));
        // Curve types are checked in enum order against group orders of 256, 384 and 521 bits.
        for (CurveType t : CurveType.values())
            assertEquals(new int[] {256, 384, 521}[t.ordinal()], C.getCurveParameters(t).getOrder().bitLength());
        byte[] raw = "0123456789".repeat(3).getBytes();
        // The raw array is kept by reference, while bytes is a 25-byte copy that is truncated or
        // zero-padded.
        FixedSizeBytes fixed = new FixedSizeBytes(raw);
        assertSame(raw, fixed.getRawBytes());
        assertArrayEquals(Arrays.copyOf(raw, 25), fixed.bytes);
        assertArrayEquals(Arrays.copyOf(new byte[] {1, 2}, 25), new FixedSizeBytes(new byte[] {1, 2}).bytes);
    }

    @Test
    public void poly1305MatchesPublishedVectors() {
        byte[] key = Hex.decode("85d6be7857556d337f4452fe42d506a80103808afb0db2fd4abff6af4149f51b");
        assertEquals("a8061dc1305136c6c22b8baf0c0127a9", Hex.encode(poly1305Authenticate(key, "Cryptographic Forum Research Group".getBytes())));
        byte[] r2 = new byte[32], ones = new byte[16];
        r2[0] = 2;
        Arrays.fill(ones, (byte) 0xff);
        assertEquals("03000000000000000000000000000000", Hex.encode(poly1305Authenticate(r2, ones)));
        Random random = new Random(7);
        // The fixed seed makes the run repeatable. Lengths 0 to 70 cover empty input, whole
        // 16-byte blocks and partial final blocks, each compared with Tink's computeMac.
        for (int len = 0; len <= 70; len++) {
            byte[] k = new byte[32], data = new byte[len];
            random.nextBytes(k);
            random.nextBytes(data);
            assertArrayEquals("length " + len, Poly1305.computeMac(k, data), poly1305Authenticate(k, data));
        }
    }
}
