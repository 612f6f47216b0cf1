/*
 * Groups a user's name, email, gender, birth date, dark-mode flag, token, selected bible, book,
 * chapter, verse and section, and a nested VerseModel into one mutable, Serializable value.
 */
package com.selvomex.isermon.models

import java.io.Serializable

/**
 * Every field has a default, so LoginModel() builds an empty instance; Java serialization succeeds
 * only if VerseModel is also serializable.
 */
data class LoginModel(
     var name: String = "",
     var email: String = "",
     var gender: String = "",
     var dark_mode: Boolean = false,
     var bible_id: String = "",
     var bible_display_name: String = "",
     var book_id: String = "",
     var book_name: String = "",
     var chapter_id: String = "",
     var chapter_num: String = "",
     var verse_id: String = "",
     var section_id: String = "",
     var dob: String = "",
     var token: String = "",
     var verseOfDay: VerseModel = VerseModel()
    ):Serializable
