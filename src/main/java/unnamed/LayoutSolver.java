/*
 * Five layout operations: filling int arrays under a constraint, returning a size as a long,
 * building a LayoutResult, and reading two sizes per placeable.
 */
package unnamed;

public interface LayoutSolver {

    void measureChildren(int constraint, int[] arr, int[] arr2, LayoutScope scope);

    long computeSize(int measuredSize, int width, int offset, boolean isVertical);

    LayoutResult createLayoutResult(PlaceableItem[] placeables, LayoutScope scope, int[] arr, int addedOffset, int flag);

    int getMinSize(PlaceableItem placeable);

    int getMaxSize(PlaceableItem placeable);
}
