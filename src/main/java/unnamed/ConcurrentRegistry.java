/*
 * Holds an extension provider next to a concurrent hash map that starts empty; this class never
 * reads or fills either.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentRegistry {
    public final ConcurrentHashMap cache;
    public final ExtensionProvider source;

    public ConcurrentRegistry(ExtensionProvider extensionProvider) {
        this.source = extensionProvider;
        this.cache = new ConcurrentHashMap();
    }
}
