package com.selvomex.isermon.models

import java.io.Serializable

/**
 * One verse. selected marks the verse picked in the verse grid; it is read as isSelected.
 */
data class VerseModel(
    var id: String = "",
    var orgId: String = "",
    var bookId: String = "",
    var chapterId: String = "",
    var bibleId: String = "",
    var reference: String = "",
    var content: String = "",
    var selected: Boolean = false
) : Serializable {
    val isSelected: Boolean
        get() = selected
}
