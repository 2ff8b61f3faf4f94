/*
 * Converts java.sql.Time values to and from JSON strings in a 12-hour pattern with seconds and an
 * AM/PM marker, with a factory that creates one adapter per matching request. JSON null maps to a
 * Java null in both directions.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import typecapture.TypeToken;

public final class SqlTimeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY =
      new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override
        public <T> TypeAdapter<T> create(JsonParser gson, TypeToken<T> typeToken) {
          return typeToken.rawType == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
      };

  /**
   * Shared by read and write, so every use is locked on the adapter because SimpleDateFormat is
   * not thread-safe.
   */
  public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

  @Override
  public Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      synchronized (this) {
        java.util.Date date = format.parse(s);
        return new Time(date.getTime());
      }
    } catch (ParseException e) {
      // A string that does not match the pattern is reported with the reader's path to the value
      // just consumed, keeping the ParseException as its cause.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
    }
  }

  @Override
  public void write(JsonWriter out, Time value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    final String timeString;
    synchronized (this) {
      timeString = format.format(value);
    }
    out.value(timeString);
  }
}
