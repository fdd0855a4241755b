/*
 * Implements a mutable set on two parallel arrays. hashes[i] holds the hash of values[i], and only
 * the first size slots are live. Lookups go through ArraySetHelpers.indexOf: a non-negative result
 * is a match, and a negative result is the bitwise complement of the slot where the element
 * belongs. add and removeAt shift both arrays together to keep that slot order, and null is stored
 * with hash 0. Mutators compare size before and after reallocating, and call
 * Logger.onConcurrentModification when it has moved.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.markers.KMutableCollection;
import kotlin.jvm.internal.markers.KMutableSet;

public final class ArraySet implements Collection, Set, KMutableCollection, KMutableSet {
    public int[] hashes;
    public int size;

    public Object[] values;

    /**
     * A non-positive capacity leaves both fields on the shared empty arrays, so the first add
     * allocates.
     */
    public ArraySet(int capacity) {
        this.hashes = AppUtils.EMPTY_INT_ARRAY;
        this.values = AppUtils.EMPTY_OBJECT_ARRAY;
        if (capacity > 0) {
            this.hashes = new int[capacity];
            this.values = new Object[capacity];
        }
    }

    @Override
    public final boolean add(Object obj) {
        int index;
        // oldSize is captured first so the later checks can detect a size change made while the
        // arrays were being replaced.
        int oldSize = this.size;
        int hashCode;
        if (obj == null) {
            hashCode = 0;
            index = ArraySetHelpers.indexOf(this, null, 0);
        } else {
            hashCode = obj.hashCode();
            index = ArraySetHelpers.indexOf(this, obj, hashCode);
        }
        if (index >= 0) {
            return false;
        }
        // For example, indexOf returning -3 means the element is absent and belongs at slot 2.
        int insertAt = ~index;
        int[] oldHashes = this.hashes;
        if (oldSize >= oldHashes.length) {
            // Growth when the arrays are full: a size below 4 grows to 4, a size of 4 to 7 grows
            // to 8, and from 8 up capacity becomes 1.5 times size, so 8 becomes 12 and 12 becomes
            // 18.
            int newCapacity = 8;
            if (oldSize >= 8) {
                newCapacity = (oldSize >> 1) + oldSize;
            } else if (oldSize < 4) {
                newCapacity = 4;
            }
            Object[] oldValues = this.values;
            int[] newHashes = new int[newCapacity];
            this.hashes = newHashes;
            this.values = new Object[newCapacity];
            // The new arrays are installed before the old contents are copied. If size changed in
            // between, the add is abandoned and returns false.
            if (oldSize != this.size) {
                Logger.onConcurrentModification();
                return false;
            }
            if (newHashes.length != 0) {
                ArraysKt.copyInto(oldHashes, newHashes, 0, 0, oldHashes.length);
                Object[] newValues = this.values;
                ArraysKt.copyInto(oldValues, newValues, 0, 0, oldValues.length);
            }
        }
        // Moves the entries from insertAt up to oldSize one slot to the right in both arrays,
        // which opens the gap.
        if (insertAt < oldSize) {
            int[] currentHashes = this.hashes;
            int next = insertAt + 1;
            ArraysKt.copyInto(currentHashes, currentHashes, next, insertAt, oldSize);
            Object[] currentValues = this.values;
            ArraysKt.copyInto(currentValues, currentValues, next, insertAt, oldSize);
        }
        int currentSize = this.size;
        // Writes only if size is unchanged and the slot lies inside the array; otherwise it
        // reports the modification and returns false.
        if (oldSize == currentSize && insertAt < this.hashes.length) {
            this.hashes[insertAt] = hashCode;
            this.values[insertAt] = obj;
            this.size = currentSize + 1;
            return true;
        }
        Logger.onConcurrentModification();
        return false;
    }

    @Override
    public final boolean addAll(Collection collection) {
        int oldSize = this.size;
        int required = collection.size() + oldSize;
        int expectedSize = this.size;
        int[] oldHashes = this.hashes;
        if (oldHashes.length < required) {
            Object[] oldValues = this.values;
            int[] newHashes = new int[required];
            this.hashes = newHashes;
            this.values = new Object[required];
            if (expectedSize > 0) {
                ArraysKt.copyInto(oldHashes, newHashes, 0, 0, expectedSize);
                Object[] newValues = this.values;
                ArraysKt.copyInto(oldValues, newValues, 0, 0, this.size);
            }
        }
        if (this.size == expectedSize) {
            Iterator it = collection.iterator();
            boolean changed = false;
            while (it.hasNext()) {
                changed |= add(it.next());
            }
            return changed;
        }
        Logger.onConcurrentModification();
        return false;
    }

    /**
     * Removes and returns the element at slot i, which must be below size. Removing the only
     * element goes through clear, which drops both arrays.
     */
    public final Object removeAt(int i) {
        int oldSize = this.size;
        Object[] oldValues = this.values;
        Object removed = oldValues[i];
        if (oldSize <= 1) {
            clear();
            return removed;
        }
        int newSize = oldSize - 1;
        int[] oldHashes = this.hashes;
        int length = oldHashes.length;
        int newCapacity = 8;
        // Shifts in place when the arrays are small (length 8 or less) or still at least a third
        // full; otherwise it shrinks them. Example: length 30 with size 9 gives 9 < 10, so
        // capacity becomes 9 + 4 = 13. A size of 8 or less shrinks to 8.
        if (length <= 8 || oldSize >= oldHashes.length / 3) {
            if (i < newSize) {
                int next = i + 1;
                int[] currentHashes = this.hashes;
                ArraysKt.copyInto(currentHashes, currentHashes, i, next, oldSize);
                Object[] currentValues = this.values;
                ArraysKt.copyInto(currentValues, currentValues, i, next, oldSize);
            }
            // Only the vacated value slot is nulled, which releases the reference; the stale hash
            // lies beyond size.
            this.values[newSize] = null;
        } else {
            if (oldSize > 8) {
                newCapacity = oldSize + (oldSize >> 1);
            }
            this.hashes = new int[newCapacity];
            this.values = new Object[newCapacity];
            if (i > 0) {
                ArraysKt.copyInto(oldHashes, this.hashes, 0, 0, i);
                Object[] newValues = this.values;
                ArraysKt.copyInto(oldValues, newValues, 0, 0, i);
            }
            if (i < newSize) {
                int next = i + 1;
                ArraysKt.copyInto(oldHashes, this.hashes, i, next, oldSize);
                ArraysKt.copyInto(oldValues, this.values, i, next, oldSize);
            }
        }
        // If size changed during the copy, it reports the modification and returns null instead of
        // the element.
        if (oldSize == this.size) {
            this.size = newSize;
            return removed;
        }
        Logger.onConcurrentModification();
        return null;
    }

    @Override
    public final void clear() {
        // Clearing switches to the shared empty arrays rather than emptying the old ones, so their
        // capacity is released.
        int currentSize = this.size;
        if (currentSize != 0) {
            this.hashes = AppUtils.EMPTY_INT_ARRAY;
            this.values = AppUtils.EMPTY_OBJECT_ARRAY;
            this.size = 0;
            currentSize = 0;
        }
        if (currentSize != 0) {
            Logger.onConcurrentModification();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        if (ArraySetHelpers.indexOf(this, obj, obj == null ? 0 : obj.hashCode()) >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            if (this.size != ((Set) obj).size()) {
                return false;
            }
            try {
                int count = this.size;
                for (int i = 0; i < count; i++) {
                    Object element = this.values[i];
                    if (!((Set) obj).contains(element)) {
                        equal = false;
                        break;
                    }
                }
                return equal;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int[] currentHashes = this.hashes;
        int count = this.size;
        int result = 0;
        for (int i = 0; i < count; i++) {
            result += currentHashes[i];
        }
        return result;
    }

    @Override
    public final boolean isEmpty() {
        if (this.size <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        return new ArraySetIterator(this);
    }

    @Override
    public final boolean remove(Object obj) {
        int index;
        if (obj == null) {
            index = ArraySetHelpers.indexOf(this, null, 0);
        } else {
            index = ArraySetHelpers.indexOf(this, obj, obj.hashCode());
        }
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Iterator it = collection.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            changed |= remove(it.next());
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int count = this.size;
        boolean changed = false;
        for (int i = count - 1; -1 < i; i--) {
            if (!CollectionsKt.contains(collection, this.values[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int count = this.size;
        if (array.length < count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        } else if (array.length > count) {
            array[count] = null;
        }
        ArraysKt.copyInto(this.values, array, 0, 0, this.size);
        return array;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves 14 characters per element as the starting capacity. A set that contains itself
        // prints (this Set) instead of recursing.
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        int count = this.size;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object element = this.values[i];
            if (element != this) {
                sb.append(element);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final Object[] toArray() {
        // Copies only the live slots, so spare capacity is not exposed.
        return Arrays.copyOfRange(this.values, 0, this.size);
    }
}
