package com.selvomex.isermon.models

import java.io.Serializable

/**
 * A book found by keyword; bookModel is parsed from the JSON in data_string.
 */
data class SearchModel(
    var id: String = "",
    var bible_id: String = "",
    var book_id: String = "",
    var book_name: String = "",
    var data_string: String = "",
    var bookModel: BookModel = BookModel()
) : Serializable
