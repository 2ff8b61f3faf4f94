package data.db;

import app.collections.ArrayLists;
import app.collections.CollectionUtils2;

import app.regex.StringSplitter;

import app.collect.SortedList;

import app.io.CursorCloser;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import data.persistence.AppDatabase;

import data.schema.TableSchema;

import sqlite.SqliteDatabase;

public final class DbUtils {
    public static DbUtils instance;

    public static final AppDatabase.Builder databaseBuilder(Context context, Class databaseClass, String name) {
        // A blank name is refused before any builder is made.
        if (StringSplitter.isBlank(name)) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        return new AppDatabase.Builder<>(context, databaseClass, name);
    }

    /** Builds the path of a wav file below the app's "tts" folder, with zero-width padded numbers. */
    public static String ttsFilePath(Context context, String name, int index, int subIndex) {
        // For name "book": <filesDir>/tts/tts_book-<index>-<subIndex>.wav, with index padded to
        // width 3 and subIndex to width 4.
        String path = new StringBuilder(context.getFilesDir().getPath()).append("/tts/tts_").append(name.concat("-"))
                .append(StringSplitter.padStart(3, String.valueOf(index)) + "-")
                .append(StringSplitter.padStart(4, String.valueOf(subIndex)) + ".wav").toString();
        return path;
    }

    /** Reads foreign key rows (id, seq, from, to) from the cursor and returns them sorted. */
    public static final List readForeignKeys(Cursor cursor) {
        int idColumnIndex = cursor.getColumnIndex("id");
        int seqColumnIndex = cursor.getColumnIndex("seq");
        int fromColumnIndex = cursor.getColumnIndex("from");
        int toColumnIndex = cursor.getColumnIndex("to");
        SortedList rows = new SortedList<>(null);
        // Rows are read in cursor order. The cursor is not closed here, so the caller still owns
        // it.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idColumnIndex);
            int seq = cursor.getInt(seqColumnIndex);
            String from = cursor.getString(fromColumnIndex);
            String to = cursor.getString(toColumnIndex);
            rows.add(new TableSchema.ForeignKeyRow(id, seq, from, to));
        }
        // Mutability is checked while the list can still change, and only then is it frozen as
        // read-only.
        rows.checkIsMutable();
        rows.readOnly = true;
        // An empty result is replaced by the shared EMPTY list.
        if (rows.length <= 0) {
            rows = SortedList.EMPTY;
        }
        // Zero or one row needs no sorting.
        if (rows.getSize() <= 1) {
            return CollectionUtils2.toList(rows);
        }
        // Rows are sorted by their natural order, so ForeignKeyRow must be Comparable or
        // Arrays.sort throws ClassCastException.
        Object[] sorted = rows.toArray(new Comparable[0]);
        Comparable[] comparables = (Comparable[]) sorted;
        if (comparables.length > 1) {
            Arrays.sort(comparables);
        }
        return ArrayLists.asList(sorted);
    }

    /** Reads the columns and sort orders of an index; null if a needed column is missing. */
    public static final TableSchema.IndexInfo readIndex(SqliteDatabase db, String name, boolean unique) {
        try {
            Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
            missingColumn: {
                TableSchema.IndexInfo index;
                try {
                    int seqnoColumnIndex = cursor.getColumnIndex("seqno");
                    int cidColumnIndex = cursor.getColumnIndex("cid");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    int descColumnIndex = cursor.getColumnIndex("desc");
                    // If any expected column is absent, the cursor is closed and null is returned.
                    if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
                        break missingColumn;
                    }
                    // TreeMaps keyed by seqno give names and orders in index key order even if
                    // rows arrive out of order; a repeated seqno keeps the last row.
                    TreeMap columnsMap = new TreeMap<>();
                    TreeMap ordersMap = new TreeMap<>();
                    // index_xinfo also lists the rowid (cid -1) and expression keys (cid -2),
                    // which are not table columns.
                    while (cursor.moveToNext()) {
                        // entries with a negative column id are skipped
                        if (cursor.getInt(cidColumnIndex) < 0) {
                            continue;
                        }
                        int seqno = cursor.getInt(seqnoColumnIndex);
                        String columnName = cursor.getString(nameColumnIndex);
                        // Any positive desc value maps to DESC.
                        String order = cursor.getInt(descColumnIndex) > 0 ? "DESC" : "ASC";
                        Integer key = seqno;
                        columnsMap.put(key, columnName);
                        ordersMap.put(seqno, order);
                    }
                    Collection columnValues = columnsMap.values();
                    List columns = CollectionUtils2.toList((Iterable) columnValues);
                    Collection orderValues = ordersMap.values();
                    List orders = CollectionUtils2.toList((Iterable) orderValues);
                    index = new TableSchema.IndexInfo(name, unique, columns, orders);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CursorCloser.closeFinally(cursor, e);
                    }
                }
                // This close covers only the success path; the finally above closes the cursor on
                // failure.
                cursor.close();
                return index;
            }
            cursor.close();
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never fails. T is inferred as unchecked at the call site, so
        // checked throwables pass undeclared. The return type exists only so callers can write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
