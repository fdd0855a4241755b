/*
 * Iterates a persistent vector by sending indexes below the trie size to a trie iterator and
 * reading the rest straight from the tail array. The inherited index tracks the overall position,
 * and a tail slot is that index minus the trie size.
 */
package unnamed;

/**
 * List iterator that walks the trie leaves first and then the tail array.
 */
public final class PersistentVectorIterator extends IndexedListIterator {
    public final TrieIterator trieIterator;
    public final Object[] tail;

    public PersistentVectorIterator(int index, int size, int trieHeight, Object[] root, Object[] tail) {
        super(index, size);
        this.tail = tail;

        // Number of elements stored in the trie, rounded down to a full leaf of 32
        int trieSize = (size - 1) & ~0x1f;

        // The trie iterator's start is clamped to the trie size. For size 70, trieSize is (69 &
        // ~31) = 64; a start index of 67 places the trie iterator at its end, so the first next
        // reads tail[67 - 64] = tail[3].
        if (index > trieSize) {
            index = trieSize;
        }
        this.trieIterator = new TrieIterator(root, index, trieSize, trieHeight);

    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            CollectionErrors.noSuchElement();
            return null;
        }
        TrieIterator trie = this.trieIterator;
        if (trie.hasNext()) {
            this.index++;
            return trie.next();
        }
        int current = this.index++;
        // Reached only once the trie is exhausted, so index is at least trie.size and the offset
        // is never negative.
        return this.tail[current - trie.size];
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            CollectionErrors.noSuchElement();
            return null;
        }
        int current = this.index;
        TrieIterator trie = this.trieIterator;
        int trieSize = trie.size;
        // At index 65 with trieSize 64, the previous element is tail[0]; once index equals
        // trieSize, the step moves back into the trie.
        if (current > trieSize) {
            int previousIndex = current - 1;
            this.index = previousIndex;
            return this.tail[previousIndex - trieSize];
        }
        this.index = current - 1;
        return trie.previous();
    }
}
