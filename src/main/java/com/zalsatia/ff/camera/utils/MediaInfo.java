package com.zalsatia.ff.camera.utils;

/** One clip to edit; times are in milliseconds. */
public class MediaInfo {
    public String filePath;
    public long startTime;
    public String mimeType;
    public long duration;
}
