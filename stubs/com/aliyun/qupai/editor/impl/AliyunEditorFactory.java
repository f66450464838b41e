// Stand-in for the Aliyun short-video SDK. A renderer: this one draws nothing; it logs its calls
// and calls onEnd on time.
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AliyunEditorFactory {
    private static final String TAG = "AliyunEditor";

    /** An editor for the project config at the Uri. */
    public static AliyunIEditor creatAliyunEditor(Uri uri, EditorCallBack callBack) {
        JSONObject config;
        try {
            config = new JSONObject(new String(Files.readAllBytes(Paths.get(uri.getPath()))));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        AliyunIThumbnailFetcher clips = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        clips.fromConfigJson(uri.getPath());
        long duration = clips.getTotalDuration();

        return new AliyunIEditor() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private final Runnable end = () -> callBack.onEnd(0);
            private long endsAt, left = -1;

            @Override
            public void init(SurfaceView surfaceView, Context context) {
            }

            @Override
            public void play() {
                Log.i(TAG, "play");
                // Only schedules onEnd after the project's length here, with no onPlayProgress
                // calls, unlike the SDK, which reports progress while playing.
                start(duration);
            }

            @Override
            public void replay() {
                Log.i(TAG, "replay");
                start(duration);
            }

            @Override
            public void pause() {
                Log.i(TAG, "pause");
                if (main.hasCallbacks(end)) {
                    main.removeCallbacks(end);
                    left = endsAt - SystemClock.uptimeMillis();
                }
            }

            @Override
            public void resume() {
                Log.i(TAG, "resume");
                if (left >= 0) {
                    start(left);
                }
            }

            /** Plays on for that many milliseconds, to the project's end. */
            private void start(long time) {
                main.removeCallbacks(end);
                main.postDelayed(end, time);
                endsAt = SystemClock.uptimeMillis() + time;
                left = -1;
            }

            @Override
            public void release() {
                Log.i(TAG, "release");
                main.removeCallbacks(end);
            }

            @Override
            public int getVideoWidth() {
                return config.optInt("width");
            }

            @Override
            public int getVideoHeight() {
                return config.optInt("height");
            }
        };
    }
}
