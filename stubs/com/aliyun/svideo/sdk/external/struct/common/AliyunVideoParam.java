// Stand-in for the Aliyun short-video SDK.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

/** The output settings of a project; the config keeps only the size. */
public class AliyunVideoParam {
    private int outputWidth, outputHeight;

    public int getOutputWidth() { return outputWidth; }

    public int getOutputHeight() { return outputHeight; }

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        /**
         * These setters drop their values here; the SDK's builder keeps them as encoding settings.
         */
        public Builder frameRate(int v) { return this; }
        public Builder gop(int v) { return this; }
        public Builder crf(int v) { return this; }
        public Builder videoQuality(VideoQuality v) { return this; }
        public Builder scaleRate(float v) { return this; }
        public Builder outputWidth(int v) { param.outputWidth = v; return this; }
        public Builder outputHeight(int v) { param.outputHeight = v; return this; }
        public Builder videoCodec(VideoCodecs v) { return this; }
        public AliyunVideoParam build() { return param; }
    }
}
