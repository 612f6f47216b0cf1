/*
 * Holds one Bible search hit as mutable strings that all default to empty, so an instance can be
 * built with no arguments.
 */
package com.selvomex.isermon.models

import java.io.Serializable

data class BibleSearchModel (
    var id: String="",
    var orgId: String ="",
    var bookId: String = "",
    var bookName: String = "",
    var bibleId: String = "",
    var chapterId: String = "",
    var reference: String = "",
    var text: String = "",
    var name:String ="",
    var nameLong:String =""
):Serializable
