/*
 * Holds one search record as public string fields with no behavior, so ids, dates and lengths all
 * stay as text.
 */
package com.ellalix.kidsfirst.Search;

class ModelSearch {

    public String id;
    public String title;
    public String guid;
    public String video_creation_date;
    public String cat_id;
    public String feed_name;
    public String feed_id;
    public String length;
    public String video_Id;
    public String download_url;
    public String video_image_url;
    public String updated_at;
    public String created_at;
}
