/*
 * Computes child offsets along one axis from child sizes, writing output slot i for size i; the
 * output array needs at least as many slots as there are sizes.
 */
package unnamed;

public final class EdgeArrangement implements VerticalArranger {
    public final byte direction;

    public EdgeArrangement() {
        this.direction = 1;
    }

    @Override
    public final void arrange(DensityScope density, int constraint, int[] arr, int[] arr2) {
        // The only constructor sets direction to 1, so the default branch, which stacks from zero,
        // is the one taken.
        byte direction = this.direction;
        int index = 0;
        switch (direction) {
            case 0: {
                // With sizes {10, 20} and constraint 50 the sum is 30, so the offsets are {20,
                // 30}; the default branch gives {0, 10}.
                int sum = 0;
                for (int size : arr) {
                    sum += size;
                }
                int length = arr.length;
                // Pack children against the far end of the available space.
                int offset = constraint - sum;
                int outIndex = 0;
                while (index < length) {
                    int childSize = arr[index];
                    arr2[outIndex] = offset;
                    offset += childSize;
                    index++;
                    outIndex++;
                }
                return;
            }
            default: {
                int length = arr.length;
                int outIndex = 0;
                int offset = 0;
                while (index < length) {
                    int childSize = arr[index];
                    arr2[outIndex] = offset;
                    offset += childSize;
                    index++;
                    outIndex++;
                }
                return;
            }
        }
    }

    @Override
    public final String toString() {
        switch (this.direction) {
            case 0:
                return "Arrangement#Bottom";
            default:
                return "Arrangement#Top";
        }
    }
}
