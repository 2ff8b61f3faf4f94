/*
 * Parses one JSON object into a Crashlytics file entry holding a filename and Base64-decoded
 * contents. c reads the fields in any order, skips unknown keys, and throws IllegalStateException
 * naming each required field that is missing. The same class also serves as a splash screen keep
 * condition and as a window insets listener that copies one inset type's bottom value into the
 * view's bottom padding.
 */
package app.notification;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import java.io.IOException;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class FileContentParser implements OnApplyWindowInsetsListener, SplashScreen.KeepOnScreenCondition {

    @Override
    public boolean shouldKeepOnScreen() {
        // Returning true keeps the splash screen on display for as long as this condition is
        // checked.
        return true;
    }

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
        // For example, an object with only filename leaves contents null, so the message ends in "
        // contents"; with neither field, it reads "Missing required properties: filename
        // contents".
        String missing;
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
        return CrashlyticsReport.FilesPayload.File.builder().setFilename(filename).setContents(contents).build();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(2).bottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        return insets;
    }
}
