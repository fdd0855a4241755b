package unnamed;

/** Stand-in: kotlin's mutable-collection marker, so Kotlin sees an implementing Java class as mutable. */
public interface d31 extends kotlin.jvm.internal.markers.KMutableCollection {
}
