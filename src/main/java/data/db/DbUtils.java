package data.db;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import kotlin.io.CloseableKt;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import androidx.room.RoomDatabase;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DbUtils {
    /**
     * Assigned lazily by ByteBufferReader's constructor; nothing in this class assigns it.
     */
    public static DbUtils instance;

    public static final RoomDatabase.Builder databaseBuilder(Context context, Class databaseClass, String name) {
        // Blank covers empty and whitespace-only names, so "  " is rejected before any builder
        // exists.
        if (StringsKt.isBlank(name)) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        return new RoomDatabase.Builder<>(context, databaseClass, name);
    }

    /** Builds the path of a wav file below the app's "tts" folder, with zero-width padded numbers. */
    public static String ttsFilePath(Context context, String name, int index, int subIndex) {
        // Example: name "book", index 7, subIndex 12 gives "<filesDir>/tts/tts_book-007-0012.wav";
        // padStart never truncates, so index 1234 stays "1234".
        String path = new StringBuilder(context.getFilesDir().getPath()).append("/tts/tts_").append(name.concat("-"))
                .append(StringsKt.padStart(String.valueOf(index), 3, '0') + "-")
                .append(StringsKt.padStart(String.valueOf(subIndex), 4, '0') + ".wav").toString();
        return path;
    }

    /** Reads foreign key rows (id, seq, from, to) from the cursor and returns them sorted. */
    public static final List readForeignKeys(Cursor cursor) {
        int idColumnIndex = cursor.getColumnIndex("id");
        int seqColumnIndex = cursor.getColumnIndex("seq");
        int fromColumnIndex = cursor.getColumnIndex("from");
        int toColumnIndex = cursor.getColumnIndex("to");
        ArrayList rows = new ArrayList<>();
        // Reads from the cursor's current position to its end; the cursor stays open and belongs
        // to the caller.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idColumnIndex);
            int seq = cursor.getInt(seqColumnIndex);
            String from = cursor.getString(fromColumnIndex);
            String to = cursor.getString(toColumnIndex);
            rows.add(new TableInfo.ForeignKeyWithSequence(id, seq, from, to));
        }
        // An empty result is replaced by a new empty list.
        if (rows.size() <= 0) {
            rows = new ArrayList<>();
        }
        // Zero or one row needs no sorting and is returned as a read-only list.
        if (rows.size() <= 1) {
            return CollectionsKt.toList(rows);
        }
        // Rows are sorted by their natural order, so ForeignKeyWithSequence must be Comparable or
        // Arrays.sort throws ClassCastException.
        Object[] sorted = rows.toArray(new Comparable[0]);
        Comparable[] comparables = (Comparable[]) sorted;
        if (comparables.length > 1) {
            Arrays.sort(comparables);
        }
        // The sorted array is wrapped, not copied, as a fixed-size list.
        return ArraysKt.asList(sorted);
    }

    /** Reads the columns and sort orders of an index; null if a needed column is missing. */
    public static final TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        try {
            // Backticks quote the index name, so names with spaces or keywords still parse.
            Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
            // Breaking out of this labeled block means a required column was absent; control then
            // reaches the null return below.
            missingColumn: {
                TableInfo.Index index;
                try {
                    int seqnoColumnIndex = cursor.getColumnIndex("seqno");
                    int cidColumnIndex = cursor.getColumnIndex("cid");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    int descColumnIndex = cursor.getColumnIndex("desc");
                    // getColumnIndex gives -1 for a column the result lacks.
                    if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
                        break missingColumn;
                    }
                    // Keying both maps by seqno returns columns and orders in seqno order whatever
                    // the row order; rows with seqno 1 then 0 give [col0, col1].
                    TreeMap columnsMap = new TreeMap<>();
                    TreeMap ordersMap = new TreeMap<>();
                    while (cursor.moveToNext()) {
                        // entries with a negative column id are skipped
                        if (cursor.getInt(cidColumnIndex) < 0) {
                            continue;
                        }
                        int seqno = cursor.getInt(seqnoColumnIndex);
                        String columnName = cursor.getString(nameColumnIndex);
                        // Any desc value above 0 means descending; 0 or a negative value gives
                        // ASC.
                        String order = cursor.getInt(descColumnIndex) > 0 ? "DESC" : "ASC";
                        Integer key = seqno;
                        // If a seqno repeats, the later row's name and order replace the earlier
                        // ones.
                        columnsMap.put(key, columnName);
                        ordersMap.put(seqno, order);
                    }
                    Collection columnValues = columnsMap.values();
                    List columns = CollectionsKt.toList((Iterable) columnValues);
                    Collection orderValues = ordersMap.values();
                    List orders = CollectionsKt.toList((Iterable) orderValues);
                    index = new TableInfo.Index(name, unique, columns, orders);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(cursor, e);
                    }
                }
                cursor.close();
                return index;
            }
            cursor.close();
            return null;
        } catch (Throwable thrown) {
            // Goes through rethrow so checked throwables can leave without a throws clause.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
