package app.bookmarks;

import app.bookmark.EpubBookmark;
import com.melnetec.ebookreader.database.ReaderRoomDatabase_Impl;

public final class EpubBookmarkDaoImpl implements BookmarkDao {

    /**
     * One adapter per operation, all bound to the same database instance.
     */
    public EpubBookmarkDaoImpl(ReaderRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new EpubBookmarkInsertionAdapter(database);
        this.deletionAdapter = new EpubBookmarkDeletionAdapter(database);
        this.updateAdapter = new EpubBookmarkUpdateAdapter(database);
        this.deleteAllAdapter = new EpubBookmarkDeleteAllQuery(database);
    }

    public final ReaderRoomDatabase_Impl database;
    public final EpubBookmarkInsertionAdapter insertionAdapter;
    public final EpubBookmarkDeletionAdapter deletionAdapter;
    public final EpubBookmarkUpdateAdapter updateAdapter;
    public final EpubBookmarkDeleteAllQuery deleteAllAdapter;

    @Override
    public void clear() {
        r0.l_2 database = this.database;
        database.b();
        // The statement is acquired before the try. It is handed back in finally after j, even
        // when o throws.
        v0.f_2 stmt = this.deleteAllAdapter.a();
        database.c();

        try {
            stmt.o();
            database.n();
        } finally {
            database.j();
            this.deleteAllAdapter.c(stmt);
        }
    }

    // Delete the bookmark from the database
    @Override
    public void delete(EpubBookmark bookmark) {
        r0.l_2 database = this.database;
        // Same pattern for delete, insert and update: n only runs if the adapter returns normally,
        // and j always runs.
        database.b();
        database.c();
        try {
            this.deletionAdapter.e(bookmark);
            database.n();
        } finally {
            database.j();
        }
    }

    @Override
    public r0.s_2 loadByBookId(String bookId) {
        // Newest first. The query is only built and bound here; it executes inside
        // EpubBookmarkQuery.
        r0.p_2 query = r0.p_2.m(1, "SELECT * FROM epub_bookmarks WHERE book_id = ? ORDER BY timestamp DESC");
        query.l(1, bookId);

        r0.l_2 database = this.database;
        String[] tables = new String[]{"epub_bookmarks"};
        EpubBookmarkQuery bookmarkQuery = new EpubBookmarkQuery(this, query);
        // epub_bookmarks is the only table passed with the query.
        r0.s_2 result = database.e.a(tables, bookmarkQuery);
        return result;
    }

    // Insert the bookmark into the database
    @Override
    public void insert(EpubBookmark bookmark) {
        r0.l_2 database = this.database;
        database.b();
        database.c();
        try {
            // A row with the same key is replaced, unlike update, which aborts on a conflict.
            this.insertionAdapter.e(bookmark);
            database.n();
        } finally {
            database.j();
        }
    }

    // Update the bookmark in the database
    @Override
    public void update(EpubBookmark bookmark) {
        r0.l_2 database = this.database;
        database.b();
        database.c();
        try {
            this.updateAdapter.e(bookmark);
            database.n();
        } finally {
            database.j();
        }
    }
}
