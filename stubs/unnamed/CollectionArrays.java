package unnamed;

import java.util.Collection;
import kotlin.jvm.internal.CollectionToArray;

/** Stand-in: kotlin's collection toArray helpers, handed on to kotlin-stdlib. */
public final class CollectionArrays {
    public static Object[] toArray(Collection collection) {
        return CollectionToArray.toArray(collection);
    }

    public static Object[] toTypedArray(Collection collection, Object[] array) {
        return CollectionToArray.toArray(collection, array);
    }
}
