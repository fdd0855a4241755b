/*
 * Keeps the given array itself for getRawBytes while handing the superclass a copy of its first 25
 * bytes, zero-padded when shorter.
 */
package unnamed;

import java.util.Arrays;

public final class FixedSizeBytes extends TruncatedBytes {
    public final byte[] data;

    public FixedSizeBytes(byte[] raw) {
        super(Arrays.copyOfRange(raw, 0, 25));
        this.data = raw;
    }

    @Override
    public final byte[] getRawBytes() {
        return this.data;
    }
}
