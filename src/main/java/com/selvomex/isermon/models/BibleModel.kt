/*
 * Holds one Bible's metadata as mutable strings, with language details flattened into prefixed
 * fields, and implements Serializable so instances can pass through Java object serialization.
 */
package com.selvomex.isermon.models

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a no-argument constructor exists.
 */
data class BibleModel(
    var id: String = "",
    var dblId: String = "",
    var relatedDbl: String = "",
    var name: String = "",
    var nameLocal: String = "",
    var abbreviation: String = "",
    var abbreviationLocal: String = "",
    var description: String = "",
    var descriptionLocal: String = "",
    var language_id: String = "",
    var language_name: String = "",
    var language_nameLocal: String = "",
    var language_script: String = "",
    var language_scriptDirection: String = "",
    var type: String = "",
    var updatedAt: String = "",
    var displayName: String = ""
) : Serializable
