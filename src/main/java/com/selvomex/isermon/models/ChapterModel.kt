/*
 * Describes one chapter as Serializable strings that default to empty; even number is a String.
 */
package com.selvomex.isermon.models

import java.io.Serializable

data class ChapterModel (
     var id: String="",
    var bibleId: String = "",
    var bookId: String = "",
    var number: String = "",
    var reference: String =""
):Serializable
