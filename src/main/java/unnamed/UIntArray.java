/*
 * Read-only collection view over an int array whose elements are exposed as UIntValue wrappers.
 * Membership tests unwrap each candidate's data and search the array, and size and emptiness come
 * straight from the array length. Every mutating method (add, addAll, clear, remove, removeAll and
 * retainAll) throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class UIntArray implements Collection, KMappedMarker {
    /**
     * The array is stored as given, without copying, so later writes to it show through this view.
     */
    public final int[] storage;

    public UIntArray(int[] storage) {
        this.storage = storage;
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object element) {
        // Anything that is not a UIntValue, including null, is never a member.
        if (!(element instanceof UIntValue)) {
            return false;
        }
        return ArraysUtil.contains(((UIntValue) element).data, this.storage);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // An empty argument is always contained. Otherwise the first element that is not a
        // UIntValue, or whose data is absent from the array, makes the result false.
        if (!collection.isEmpty()) {
            for (Object element : collection) {
                if ((element instanceof UIntValue) && ArraysUtil.contains(((UIntValue) element).data, this.storage)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof UIntArray) && this.storage.equals(((UIntArray) other).storage);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.storage);
    }

    @Override
    public final boolean isEmpty() {
        // Each int in the array counts as one element, so emptiness and size both come from the
        // array length alone.
        return this.storage.length == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayListWrapper(this.storage, (byte) 5);
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.storage.length;
    }

    @Override
    public final Object[] toArray() {
        return CollectionArrays.toArray(this);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return CollectionArrays.toTypedArray(this, array);
    }

    @Override
    public final String toString() {
        return "UIntArray(storage=" + Arrays.toString(this.storage) + ")";
    }
}
