// Stand-in for the Aliyun short-video SDK, which no registry serves.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

/** The output settings of a project. */
public class AliyunVideoParam {
    private int frameRate, gop, crf, outputWidth, outputHeight;
    private float scaleRate;
    private VideoQuality videoQuality;
    private VideoCodecs videoCodec;

    public int getOutputWidth() { return outputWidth; }

    public int getOutputHeight() { return outputHeight; }

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder frameRate(int v) { param.frameRate = v; return this; }
        public Builder gop(int v) { param.gop = v; return this; }
        public Builder crf(int v) { param.crf = v; return this; }
        public Builder videoQuality(VideoQuality v) { param.videoQuality = v; return this; }
        public Builder scaleRate(float v) { param.scaleRate = v; return this; }
        public Builder outputWidth(int v) { param.outputWidth = v; return this; }
        public Builder outputHeight(int v) { param.outputHeight = v; return this; }
        public Builder videoCodec(VideoCodecs v) { param.videoCodec = v; return this; }
        public AliyunVideoParam build() { return param; }
    }
}
