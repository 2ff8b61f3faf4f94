/*
 * Holds the result of an Aztec detection as an immutable object: the sampled bit grid, the located
 * points, a mirrored flag, and the layer and data-block counts.
 */
package app.aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class DetectorResult {
    public final BitMatrix bits;
    public final ResultPoint[] points;
    public final boolean mirrored;
    public final int nbLayers;
    public final int dataBlocks;

    public DetectorResult(BitMatrix bits, ResultPoint[] points, boolean mirrored, int nbLayers, int dataBlocks) {
        this.bits = bits;
        this.points = points;
        this.mirrored = mirrored;
        this.nbLayers = nbLayers;
        this.dataBlocks = dataBlocks;
    }
}
