/*
 * Walks a SafeIterableMap's entries from start along next links, and uses nodeRemoved to stay
 * usable when entries are removed.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends SupportRemove implements Iterator {
    public MapEntry current;
    public boolean first;
    public final SafeIterableMap list;

    public NodeIterator(SafeIterableMap list) {
        this.list = list;
        this.first = true;
    }

    @Override
    public final boolean hasNext() {
        // Before the first call to next, hasNext answers from list.start; after that, from the
        // current entry's successor.
        if (this.first) {
            return this.list.start != null;
        }
        MapEntry node = this.current;
        return node != null && node.next != null;
    }

    @Override
    public final Object next() {
        if (this.first) {
            this.first = false;
            this.current = this.list.start;
        } else {
            MapEntry node = this.current;
            this.current = node != null ? node.next : null;
        }
        return this.current;
    }

    @Override
    public final void nodeRemoved(MapEntry removed) {
        MapEntry node = this.current;
        // Removing the current entry moves current back to its predecessor. If there is none,
        // first is set again so the next call restarts from list.start.
        if (removed == node) {
            this.current = node.previous;
            this.first = this.current == null;
        }
    }
}
