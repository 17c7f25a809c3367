/*
 * Plain holder pairing a video id with its count, both kept as strings.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

public class ModelDownloadCounter {
    public String video_id;
    public String video_count;
}
