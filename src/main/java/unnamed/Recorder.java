/*
 * Declares calls that receive sample events, raw sample sizes and bundles, plus flush, start,
 * shutdown and release.
 */
package unnamed;

import android.os.Bundle;

public interface Recorder {
    void writeEvent(int index, CryptoInfo info, long timeUs, int flags);

    void writeRaw(int index, int size, long timeUs, int flags);

    void sendBundle(Bundle bundle);

    void flush();

    void start();

    void shutdown();

    void release();
}
