package app.audiobook.dao;

import app.audiobook2.AudiobookChapter;

/**
 * Data access for the audiobook_chapters table (implemented by AudiobookChapterDao).
 */
public interface ChapterDao {
    void insert(AudiobookChapter audiobookChapter);

    void deleteAll();

    /** The same as deleteAll(). */
    default void clear() {
        deleteAll();
    }

    AudiobookChapter getChapter(String chapterId);
}
