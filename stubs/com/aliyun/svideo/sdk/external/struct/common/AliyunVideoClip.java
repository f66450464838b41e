// Stand-in for the Aliyun short-video SDK.
package com.aliyun.svideo.sdk.external.struct.common;

/** A part of a video file, from startTime to endTime in milliseconds. */
public class AliyunVideoClip {
    private String source;
    private long startTime, endTime;

    public String getSource() { return source; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public static class Builder {
        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String v) { clip.source = v; return this; }
        public Builder startTime(long v) { clip.startTime = v; return this; }
        public Builder endTime(long v) { clip.endTime = v; return this; }
        public AliyunVideoClip build() { return clip; }
    }
}
