package unnamed;

import java.util.Iterator;

public final class NodeIterator extends ke2 implements Iterator {
    public ie2 current;
    public boolean first;
    public final le2 list;

    public NodeIterator(le2 list) {
        this.list = list;
        this.first = true;
    }

    @Override
    public final boolean hasNext() {
        if (this.first) {
            return this.list.n != null;
        }
        ie2 node = this.current;
        return node != null && node.p != null;
    }

    @Override
    public final Object next() {
        if (this.first) {
            this.first = false;
            this.current = this.list.n;
        } else {
            ie2 node = this.current;
            this.current = node != null ? node.p : null;
        }
        return this.current;
    }

    @Override
    public final void nodeRemoved(ie2 removed) {
        ie2 node = this.current;
        if (removed == node) {
            this.current = node.q;
            this.first = this.current == null;
        }
    }
}
