package app.audiobook.dao;

import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audiobook2.AudiobookChapter;

import th.or.evtetix.tkread.room.AppDatabase_Impl;

public final class AudiobookChapterDao implements ChapterDao {
    // Hold either the database and its statements, or the three views given to the second constructor.
    public final Object database;
    public final Object deleteAdapter;
    public final Object insertAdapter;

    public AudiobookChapterDao(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        this.insertAdapter = new AudiobookChapterInsertAdapter(appDatabase_Impl);
        this.deleteAdapter = new AudiobookChapterDeleteAdapter(appDatabase_Impl);
    }

    @Override // app.audiobook.dao.ChapterDao
    public void insert(AudiobookChapter audiobookChapter) {
        // These casts throw ClassCastException if this instance was built with the view
        // constructor.
        r0.l_2 database = (AppDatabase_Impl) this.database;
        database.b();
        database.c();
        try {
            ((AudiobookChapterInsertAdapter) this.insertAdapter).e(audiobookChapter);
            database.n();
        } finally {
            // Runs in finally, so it happens on every path. n() above is reached only when the
            // insert succeeds.
            database.j();
        }
    }

    @Override // app.audiobook.dao.ChapterDao
    public void deleteAll() {
        r0.l_2 database = (AppDatabase_Impl) this.database;
        database.b();
        r0.u_2 deleteAdapter = (AudiobookChapterDeleteAdapter) this.deleteAdapter;
        // The statement is taken before the try. It is handed back in finally after j(), even when
        // execution throws.
        v0.f_2 acquire = deleteAdapter.a();
        database.c();
        try {
            acquire.o();
            database.n();
        } finally {
            database.j();
            deleteAdapter.c(acquire);
        }
    }

    @Override // app.audiobook.dao.ChapterDao
    public AudiobookChapter getChapter(String str) {
        AudiobookChapter audiobookChapter;
        // The 1 matches the single placeholder in the query.
        r0.p_2 acquire = r0.p_2.m(1, "SELECT * FROM audiobook_chapters WHERE chapter_id == ?");
        acquire.l(1, str);
        r0.l_2 database = (AppDatabase_Impl) this.database;
        database.b();
        database.c();
        try {
            Cursor queryCursor = Q7.a_2.d(database, acquire);
            try {
                int columnIndex = X7.g_2.a(queryCursor, "chapter_id");
                int columnIndex2 = X7.g_2.a(queryCursor, "license_id");
                int columnIndex3 = X7.g_2.a(queryCursor, "download_timestamp");
                // Only the first matching row is read, and no match returns null.
                if (queryCursor.moveToFirst()) {
                    // The constructor takes the timestamp first, then chapter_id and license_id,
                    // which is not the column order.
                    audiobookChapter = new AudiobookChapter(queryCursor.getLong(columnIndex3), queryCursor.isNull(columnIndex) ? null : queryCursor.getString(columnIndex), queryCursor.isNull(columnIndex2) ? null : queryCursor.getString(columnIndex2));
                } else {
                    audiobookChapter = null;
                }
                database.n();
                return audiobookChapter;
            } finally {
                // The cursor and the query are released before the outer finally runs j().
                queryCursor.close();
                acquire.n();
            }
        } finally {
            database.j();
        }
    }

    /**
     * Puts the views into the same three fields. On such an instance, insert, deleteAll and
     * getChapter fail at their casts.
     */
    public AudiobookChapterDao(FrameLayout frameLayout, RecyclerView recyclerView, TextView textView) {
        this.database = frameLayout;
        this.insertAdapter = recyclerView;
        this.deleteAdapter = textView;
    }
}
