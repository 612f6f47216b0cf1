/*
 * Describes one book as mutable, Serializable strings that all default to empty.
 */
package com.selvomex.isermon.models

import java.io.Serializable

data class BookModel (
     var id: String="",
    var bibleId: String ="",
    var abbreviation: String = "",
    var name: String = "",
    var nameLong: String = ""
):Serializable
