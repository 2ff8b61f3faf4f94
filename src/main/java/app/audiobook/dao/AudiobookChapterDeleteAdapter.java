package app.audiobook.dao;

public final class AudiobookChapterDeleteAdapter extends r0.u_2 {
    public AudiobookChapterDeleteAdapter(r0.l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // There is no WHERE clause, so every chapter row is removed.
        return "DELETE FROM audiobook_chapters";
    }
}
