package app.bookmarks;

public final class EpubBookmarkDeleteAllQuery extends r0.u_2 {

    @Override
    public final String b() {
        // There is no WHERE clause, so this removes bookmarks for every book.
        return "DELETE FROM epub_bookmarks";
    }

    public EpubBookmarkDeleteAllQuery(r0.l_2 database) {
        super(database);
    }
}
