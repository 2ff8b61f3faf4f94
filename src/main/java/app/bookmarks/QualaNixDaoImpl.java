package app.bookmarks;

import app.bookmark.QualaNix;
import com.melnetec.ebookreader.database.ReaderRoomDatabase_Impl;

public final class QualaNixDaoImpl implements QualaNixDao {

    public QualaNixDaoImpl(ReaderRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new QualaNixInsertionAdapter(database);
        this.deletionAdapter = new QualaNixDeletionAdapter(database);
        this.deleteAllAdapter = new app.bookmarks.QualaNixDeleteAllQuery(database);
    }

    public final ReaderRoomDatabase_Impl database;
    public final QualaNixInsertionAdapter insertionAdapter;
    public final QualaNixDeletionAdapter deletionAdapter;
    public final QualaNixDeleteAllQuery deleteAllAdapter;

    @Override
    public void clear() {
        this.database.b();
        QualaNixDeleteAllQuery deleteAll = this.deleteAllAdapter;
        // The statement is acquired before the try and returned in finally after j on every path.
        v0.f_2 statement = deleteAll.a();
        this.database.c();

        try {
            statement.o();
            this.database.n();
        } finally {
            this.database.j();
            deleteAll.c(statement);
        }

    }

    @Override
    public r0.s_2 loadByBookId(String bookId) {
        // Newest first. The query is executed later by QualaNixQuery, not in this method.
        r0.p_2 query = r0.p_2.m(1, "SELECT * FROM pdf_bookmarks WHERE book_id = ? ORDER BY timestamp DESC");
        // A null bookId goes to v, and only non-null ids are passed to l.
        if (bookId == null) {
            query.v(1);
        } else {
            query.l(1, bookId);
        }

        r0.l_2 database = this.database;
        String[] querieTables = new String[] { "pdf_bookmarks" };
        QualaNixQuery bookmarkQuery = new QualaNixQuery(this, query);
        return database.e.a(querieTables, bookmarkQuery);
    }

    @Override
    public void delete(QualaNix qualaNix) {
        // n only runs if the adapter returns normally; j always runs.
        this.database.b();
        this.database.c();

        try {
            this.deletionAdapter.e(qualaNix);
            this.database.n();
        } finally {
            this.database.j();
        }

    }

    @Override
    public void insert(QualaNix qualaNix) {
        this.database.b();
        this.database.c();

        try {
            // OR REPLACE means re-inserting a bookmark with an existing key overwrites that row.
            this.insertionAdapter.e(qualaNix);
            this.database.n();
        } finally {
            this.database.j();
        }

    }
}
