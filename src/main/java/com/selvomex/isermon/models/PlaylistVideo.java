package com.selvomex.isermon.models;

import java.io.Serializable;

/**
 * A sermon video from a YouTube search or from the favourites list. id is the favourite's id on
 * the backend, videoId the YouTube id.
 */
public class PlaylistVideo implements Serializable {
    public String id = "";
    public String videoId = "";
    public String title = "";
    public String description = "";
    public String image = "";
    public String videoPublishedAt = "";
    public String viewCount = "";
    public String channelId = "";
    public String channelTitle = "";
    public String duration = "";
    public boolean bookMarked = false;
}
