/*
 * Converts java.sql.Date values to and from JSON strings in a month-name, day, four-digit-year
 * pattern, and supplies a factory that hands out a fresh adapter for that exact type. Reads and
 * writes pass JSON null through unchanged. Both share one formatter per adapter instance, which is
 * why each use of it is locked on the adapter.
 */
package app.gson.sql;

import json.JsonParser;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import typecapture.TypeToken;

/** Adapter for {@link Date}. Although this class appears stateless, it is not. */
public final class SqlDateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY =
            new TypeAdapterFactory() {
                @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
                @Override
                public <T> TypeAdapter<T> create(JsonParser gson, TypeToken<T> typeToken) {
                    // The raw type must be exactly java.sql.Date; subclasses and other types get
                    // null so another factory can be tried.
                    return typeToken.rawType == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
                }
            };

    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public Date read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        String s = reader.nextString();
        try {
            java.util.Date date;
            synchronized (this) {
                // SimpleDateFormat keeps mutable parse state, so the lock keeps concurrent reads
                // and writes on this adapter from corrupting each other.
                date = format.parse(s);
            }
            return new Date(date.getTime());
        } catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + reader.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter writer, Date value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        final String dateString;
        synchronized (this) {
            dateString = format.format(value);
        }
        writer.value(dateString);
    }
}
