/*
 * Bundles four unrelated callbacks: a no-op event receiver, a transformer that encodes an object
 * to UTF-8 JSON bytes, a factory that rebuilds an n_2.a_2 from a Bundle, and an insets listener
 * that sets a view's top padding from the insets. The class has no fields, so one instance can
 * serve every role.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;

import app.systemui.InsetsListener;
import app.systemui.WindowInsetsState;

import jsonencoding.JsonEncoder;
import jsonencoding.JsonEncoderContext;

import mediautil.ListenerRegistry;

import reports.ReportEncoding;

import transport.PayloadTransformer;

public final class ReaderCompositeCallback implements InsetsListener, com.google.android.exoplayer2.f_2.a_2, ListenerRegistry.Event, PayloadTransformer {

    @Override
    public void invoke(Object result) {
        // Nothing to notify.
    }

    @Override
    public Object apply(Object bookJson) {
        byte[] bytes;
        JsonEncoder defaultSettings;
        // A fresh writer and encoder for each call keep calls independent of each other.
        StringWriter sWriter = new StringWriter();

        defaultSettings = ReportEncoding.JSON_ENCODER;

        try {
            // Reuses the shared ReportEncoding encoder's object, value and fallback encoders and
            // its null-value setting, but writes into this call's StringWriter.
            JsonEncoderContext encoder = new JsonEncoderContext(sWriter, defaultSettings.config.objectEncoders, defaultSettings.config.valueEncoders,
                    defaultSettings.config.fallbackEncoder, defaultSettings.config.ignoreNullValues);

            encoder.encode(bookJson);
            encoder.close();
            encoder.jsonWriter.flush();
        } catch (IOException e) {
            // Encoding errors leave the output as written so far.
        }

        bytes = sWriter.toString().getBytes(Charset.forName("UTF-8"));
        return bytes;
    }

    @Override
    public com.google.android.exoplayer2.f_2 c(Bundle variableMap) {
        Uri parcelable = (Uri) variableMap.getParcelable(com.google.android.exoplayer2.n_2.a_2.n);
        // Throws NullPointerException here when the Bundle holds no Uri under that key, before
        // anything is built.
        parcelable.getClass();

        com.google.android.exoplayer2.n_2.a_2.a_3 mediaItem;

        mediaItem = new com.google.android.exoplayer2.n_2.a_2.a_3();
        mediaItem.a = parcelable;
        com.google.android.exoplayer2.f_2 mediaSource = new com.google.android.exoplayer2.n_2.a_2(mediaItem);
        return mediaSource;
    }

    @Override
    public WindowInsetsState onApplyInsets(View view, WindowInsetsState abstractInsets) {
        WindowInsetsState insets = abstractInsets;
        // Only the top is replaced, with left, right and bottom padding kept; setting rather than
        // adding keeps repeated insets passes from stacking.
        int statusTop = insets.impl.getInsets(1).top;
        view.setPadding(view.getPaddingLeft(), statusTop, view.getPaddingRight(), view.getPaddingBottom());
        // The insets go back unchanged.
        return insets;
    }
}
