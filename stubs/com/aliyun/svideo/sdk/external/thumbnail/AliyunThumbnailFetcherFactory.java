// Stand-in for the Aliyun short-video SDK.
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AliyunThumbnailFetcherFactory {
    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new AliyunIThumbnailFetcher() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private JSONArray clips = new JSONArray();
            private int width, height;

            @Override
            public void fromConfigJson(String path) {
                try {
                    clips = new JSONObject(new String(Files.readAllBytes(Paths.get(path)))).getJSONArray("clips");
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }

            @Override
            public void setParameters(int w, int h, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
                width = w;
                height = h;
            }

            @Override
            public long getTotalDuration() {
                long total = 0;
                for (int i = 0; i < clips.length(); i++) {
                    total += length(clips.optJSONObject(i));
                }
                return total;
            }

            @Override
            public void requestThumbnailImage(long[] times, OnThumbnailCompletion completion) {
                for (long time : times) {
                    Runnable answer;
                    try {
                        Bitmap bitmap = frame(time);
                        answer = () -> completion.onThumbnailReady(bitmap, time);
                    } catch (IOException | RuntimeException e) {
                        // Every failure reports -1 here, rather than the SDK's own error codes.
                        answer = () -> completion.onError(-1);
                    }
                    main.post(answer);
                }
            }

            @Override
            public void release() {
                main.removeCallbacksAndMessages(null);
            }

            private long length(JSONObject clip) {
                return clip.optLong("end") - clip.optLong("start");
            }

            /** The frame, scaled, or null; throws where the source can't be opened. */
            private Bitmap frame(long time) throws IOException {
                for (int i = 0; i < clips.length() && time >= 0; i++) {
                    JSONObject clip = clips.optJSONObject(i);
                    if (time < length(clip)) {
                        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                            retriever.setDataSource(clip.optString("source"));
                            Bitmap frame = retriever.getFrameAtTime((clip.optLong("start") + time) * 1000,
                                    MediaMetadataRetriever.OPTION_CLOSEST);
                            return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
                        }
                    }
                    time -= length(clip);
                }
                return null;
            }
        };
    }
}
