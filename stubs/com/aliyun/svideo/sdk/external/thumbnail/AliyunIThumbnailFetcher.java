// Stand-in for the Aliyun short-video SDK.
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/** Takes frames by time in milliseconds from the project's start. */
public interface AliyunIThumbnailFetcher {
    enum CropMode { Mediate }

    interface OnThumbnailCompletion {
        /** bitmap is null where that time has no frame. */
        void onThumbnailReady(Bitmap bitmap, long time);

        void onError(int errorCode);
    }

    void fromConfigJson(String path);

    void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    long getTotalDuration();

    /** Answers on the main thread, after this returns. */
    void requestThumbnailImage(long[] times, OnThumbnailCompletion completion);

    void release();
}
