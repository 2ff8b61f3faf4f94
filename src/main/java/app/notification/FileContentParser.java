package app.notification;

import Q.j0_2;

import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import java.io.IOException;

import u5.B_2;

public final class FileContentParser implements Q.p_2, N.g_2, v5.a_2.a_3 {

    @Override
    public boolean a() {
        // Always returns true.
        return true;
    }

    @Override
    public Object c(JsonReader reader) throws IOException {
        reader.beginObject();
        String filename = null;
        byte[] contents = null;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (!name.equals("filename")) {
                if (!name.equals("contents")) {
                    reader.skipValue();
                    continue;
                }
                // Flag 2 is Base64.NO_WRAP. Text that is not valid Base64 throws
                // IllegalArgumentException instead of returning null.
                contents = Base64.decode(reader.nextString(), 2);
                if (contents == null) {
                    throw new NullPointerException("Null contents");
                }
                continue;
            }
            filename = reader.nextString();
            if (filename == null) {
                throw new NullPointerException("Null filename");
            }
        }
        reader.endObject();
        String missing;
        // Lists both absent fields together. Example: neither present gives "Missing required
        // properties: filename contents".
        if (filename == null) {
            missing = " filename";
        } else {
            missing = "";
        }
        if (contents == null) {
            missing = missing.concat(" contents");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // Duplicate keys keep the last value read.
        return new B_2(filename, contents);
    }

    @Override
    public j0_2 d(View view, j0_2 insets) {
        // Only the bottom padding changes; the insets are returned unchanged.
        int bottom = insets.a.f(2).d;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        return insets;
    }
}
