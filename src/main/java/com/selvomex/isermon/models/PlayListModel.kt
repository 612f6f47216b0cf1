/*
 * Holds a playlist's id, channel id, title, image, item count and publish time in one Serializable
 * value.
 */
package com.selvomex.isermon.models

import java.io.Serializable

    /**
     * Every default is an empty string or zero.
     */
    data class PlayListModel(
        var id: String = "",
        var title: String = "",
        var channelId: String = "",
        var image: String = "",
        var itemCount: Int = 0,
        var publishedAt: String = ""
    ) : Serializable
