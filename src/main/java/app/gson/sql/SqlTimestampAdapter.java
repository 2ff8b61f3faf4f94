/*
 * Handles java.sql.Timestamp by reusing whatever adapter the parser supplies for java.util.Date,
 * converting only at the boundary. The factory looks that delegate up once, when it creates the
 * adapter.
 */
package app.gson.sql;

import json.JsonParser;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import typecapture.TypeToken;

/**
 * Adapter for java.sql.Timestamp that delegates to the adapter for java.util.Date.
 */
public final class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
  public static final TypeAdapterFactory FACTORY =
      new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override
        public <T> TypeAdapter<T> create(JsonParser gson, TypeToken<T> typeToken) {
          if (typeToken.rawType == Timestamp.class) {
            TypeAdapter<java.util.Date> dateTypeAdapter = gson.getAdapter(new TypeToken<>(Date.class));
            return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
          }
          return null;
        }
      };

  public final TypeAdapter<Date> dateAdapter;

  public SqlTimestampAdapter(TypeAdapter dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    java.util.Date date = dateAdapter.read(in);
    // Only the millisecond value is carried over, so a null from the delegate stays null and any
    // sub-millisecond nanos are not recovered.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    // A Timestamp is a java.util.Date, so it is written as-is through the delegate, and null
    // handling is left to the delegate.
    dateAdapter.write(out, value);
  }
}
