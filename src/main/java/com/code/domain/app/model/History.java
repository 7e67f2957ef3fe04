package com.code.domain.app.model;

import java.util.Date;

/**
 * Holds one viewing record: the ids and titles of an episode and its series, the playback position
 * and duration, timestamps, and a watched flag.
 */
public class History {
    public String uid;
    public int numberId;
    public int episodeNumber;
    public String title;
    public String thumb;
    public long duration;
    public long lastViewPosition;
    public Date publishedDate;
    public Date createdDate;
    public Date lastViewAt;
    public boolean fullWatched;
    public String subbed;
    public String animeUid;
    public String animeTitle;
    public String animeThumb;
}
