/*
 * Checks collection classes through assertions alone. ArraySet is tested for ordering, equality
 * with other sets, copying into arrays, shrinking and detecting changes during add. UIntArray is
 * tested as a read-only view over an int array. PersistentVectorIterator must walk a trie of
 * 32-slot leaves and then a tail, and SafeIterableMap iteration must survive removals. leaf()
 * builds the integer-filled leaves the iterator test uses.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class CollectionsTest {
    @Test
    public void arraySetKeepsHashOrderAndSetContracts() {
        ArraySet s = new ArraySet(0);
        // "Aa" and "BB" have the same String hash code, so they exercise the collision path; null
        // is stored like any other element.
        assertTrue(s.addAll(Arrays.asList("c", "a", "Aa", "BB", null)));
        assertFalse(s.addAll(Arrays.asList("a", null)));
        assertTrue(s.remove("Aa") && s.contains("BB") && !s.contains("Aa") && s.remove("BB"));
        // Iteration follows ascending hash order: null, with hash 0, comes before "a" and "c".
        assertEquals("{null, a, c}", s.toString());
        Set<Object> same = new HashSet<>(Arrays.asList(null, "a", "c"));
        assertTrue(s.equals(same) && same.equals(s));
        assertEquals(same.hashCode(), s.hashCode());
        assertFalse(s.equals(new HashSet<>(Arrays.asList(null, "a", "x"))) || s.equals(Arrays.asList(null, "a", "c")));
        String[] big = {"1", "2", "3", "4", "5"};
        // An array with enough room is filled in place, and the slot after the last element is set
        // to null; the rest is untouched, hence the trailing "5".
        assertSame(big, s.toArray(big));
        assertArrayEquals(new String[] {null, "a", "c", null, "5"}, big);
        assertArrayEquals(new Object[] {null, "a", "c"}, s.toArray());
        // removeAt returns the element removed, here the null at index 0.
        assertNull(s.removeAt(0));
        assertTrue(s.retainAll(List.of("c", "z")));
        assertFalse(s.retainAll(List.of("c")));
        assertEquals("{c}", s.toString());
        ArraySet n = new ArraySet(0);
        for (int i = 0; i < 40; i++) n.add(i);
        for (int i = 0; i < 36; i++) n.remove(i);
        // After 36 of the 40 elements are removed, the backing hash array has shrunk below its
        // peak.
        assertTrue(n.hashes.length < 40);
        assertEquals("{36, 37, 38, 39}", n.toString());
        // hashCode adds to n while n.add is still working, so that add must detect the change and
        // throw.
        Object sneaky = new Object() {
            @Override public int hashCode() { return n.add("y") ? 1 : 0; }
        };
        assertThrows(ConcurrentModificationException.class, () -> n.add(sneaky));
    }

    @Test
    public void uintArrayIsReadOnly() {
        int[] storage = {1, -1};
        UIntArray u = new UIntArray(storage);
        // contains matches only UIntValue wrappers, not a raw int -1; containsAll of an empty list
        // holds.
        assertTrue(u.contains(new UIntValue(-1)) && u.containsAll(List.of()));
        assertFalse(u.contains(-1) || u.containsAll(List.of(new UIntValue(1), 1)));
        assertArrayEquals(new Object[] {new UIntValue(1), new UIntValue(-1)}, u.toArray());
        // Equal only to another UIntArray over equal storage, not to the raw array.
        assertTrue(u.equals(new UIntArray(storage)) && !u.equals(storage));
        assertEquals("UIntArray(storage=[1, -1])", u.toString());
        assertEquals("Operation is not supported for read-only collection",
            assertThrows(UnsupportedOperationException.class, () -> u.add(new UIntValue(3))).getMessage());
    }

    static Object[] leaf(int from, int n) {
        Object[] a = new Object[n];
        for (int i = 0; i < n; i++) a[i] = from + i;
        return a;
    }

    @Test
    public void persistentVectorIteratorWalksTrieThenTail() {
        Object[] root = leaf(0, 32), tail = leaf(32, 8);
        // With one level, indices 0–31 come from the root leaf and 32–39 from the tail.
        PersistentVectorIterator it = new PersistentVectorIterator(0, 40, 1, root, tail);
        for (int i = 0; i < 40; i++) assertEquals(i, it.next());
        assertThrows(NoSuchElementException.class, it::next);
        // Starting at 34 in the tail, next returns 34, and previous then walks back into the root
        // down to 0.
        it = new PersistentVectorIterator(34, 40, 1, root, tail);
        assertEquals(34, it.next());
        for (int i = 34; i >= 0; i--) assertEquals(i, it.previous());
        assertThrows(NoSuchElementException.class, it::previous);
        // With two levels, the root holds two leaves, giving 0–63, and the tail supplies 64–69.
        it = new PersistentVectorIterator(0, 70, 2, new Object[] {leaf(0, 32), leaf(32, 32)}, leaf(64, 6));
        for (int i = 0; i < 70; i++) assertEquals(i, it.next());
    }

    @Test
    public void nodeIteratorSurvivesRemovalDuringIteration() {
        SafeIterableMap map = new SafeIterableMap();
        for (String k : new String[] {"a", "b", "c", "d", "e"}) map.putIfAbsent(k, k);
        // Removing the entry just returned, or the one after it, moves the iterator on to the next
        // remaining entry.
        NodeIterator it = map.iteratorWithAdditions();
        assertEquals("a", ((MapEntry) it.next()).key);
        map.remove("a");
        assertEquals("b", ((MapEntry) it.next()).key);
        map.remove("c");
        assertEquals("d", ((MapEntry) it.next()).key);
        map.remove("d");
        assertEquals("e", ((MapEntry) it.next()).key);
        assertFalse(it.hasNext());
        // An entry added after the iterator reached the end is still returned.
        map.putIfAbsent("f", "f");
        assertEquals("f", ((MapEntry) it.next()).key);
    }
}
