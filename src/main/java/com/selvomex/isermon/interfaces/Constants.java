package com.selvomex.isermon.interfaces;

/**
 * Preference keys under which the chosen Bible, book and chapter are stored as JSON.
 */
public interface Constants {
    String SELECTED_BIBLE = "selected_bible";
    String SELECTED_BOOK = "selected_book";
    String SELECTED_CHAPTER = "selected_chapter";
}
