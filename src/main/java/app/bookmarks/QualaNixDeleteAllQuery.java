package app.bookmarks;

public final class QualaNixDeleteAllQuery extends r0.u_2 {

    @Override
    public final String b() {
        // There is no WHERE clause, so bookmarks for every book are removed.
        return "DELETE FROM pdf_bookmarks";
    }

    public QualaNixDeleteAllQuery(r0.l_2 database) {
        super(database);
    }
}
