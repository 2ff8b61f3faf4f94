/*
 * Decodes an Aztec barcode from a binary bitmap by detecting the symbol, decoding its bits and
 * packing the text, raw bytes, points and metadata into a ZXing Result. Detection first runs with
 * detect(false). If detection or decoding fails, it runs again with detect(true) on the same
 * detector. Optional hints may supply a callback that receives every point found. The reader keeps
 * no state between calls, so reset does nothing.
 */
package app.aztec;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {
    @Override // com.google.zxing.Reader
    public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Same as passing no hints, so no point callback is invoked.
        return decode(image, null);
    }

    @Override // com.google.zxing.Reader
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        Detector detector = new Detector(image.getBlackMatrix());
        // Stays null until an attempt both detects and decodes, and that null is what triggers the
        // second attempt below.
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        // At most one of these holds the first attempt's failure, kept so it can be thrown instead
        // of the second attempt's.
        FormatException formatException;
        NotFoundException notFoundException;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
            formatException = null;
            notFoundException = null;
        } catch (NotFoundException e) {
            notFoundException = e;
            formatException = null;
        } catch (FormatException e) {
            formatException = e;
            notFoundException = null;
        }
        // Second attempt with the flag set; if it fails too, the first failure is reported
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // A NotFoundException from the first attempt wins, then a FormatException; the
                // second attempt's own exception is thrown only if the first stored neither.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                // points is set here, because whichever attempt produced decoderResult assigned
                // points before decoding.
                int length = points.length;
                for (int i = 0; i < length; i++) {
                    ResultPoint point = points[i];
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        BarcodeFormat format = BarcodeFormat.AZTEC;
        // The timestamp records when the Result is built, not when the image was captured.
        long timestamp = System.currentTimeMillis();
        byte[] rawBytes = decoderResult.getRawBytes();
        String text = decoderResult.getText();
        Result result = new Result(text, rawBytes, points, format, timestamp);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Byte segments and the error-correction level are added only when the decoder supplies
        // them, so callers must allow for missing metadata keys.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override // com.google.zxing.Reader
    public final void reset() {
    }
}
