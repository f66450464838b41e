/*
 * Plays one video clip inside a React Native view through the Aliyun editor and sends cover
 * thumbnails to JavaScript. initPlayer releases any earlier editor, builds output parameters, has
 * the importer write a project configuration for the clip, then creates a surface, an editor
 * playing that configuration and a thumbnail fetcher reading the same configuration. The fetcher
 * is then asked for nine frames spread over the clip, and each saved JPEG path goes to JavaScript
 * as an onCovers event. changePause and the end-of-playback callback act on the current editor,
 * and release tears down editor, fetcher and surface together.
 */
package com.zalsatia.ff.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zalsatia.ff.camera.Constants;
import com.zalsatia.ff.camera.utils.AlivcSnapshot;
import com.zalsatia.ff.camera.utils.MediaInfo;
import com.zalsatia.ff.camera.utils.ScreenUtils;
import com.zalsatia.ff.camera.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditorView extends FrameLayout {
    private ThemedReactContext mContext;
    private RCTEventEmitter mEventEmitter;

    private AlivcSnapshot mSnapshot;

    /**
     * Output settings built in initPlayer; getProjectJsonPath hands them to the importer, so they
     * must be built before it runs.
     */
    private AliyunVideoParam mVideoParam;

    private AliyunIEditor editor;

    private SurfaceView mSurfaceView;
    private AliyunIThumbnailFetcher mThumbnailFetcher;
    /**
     * File URI of the generated project configuration; the editor opens it and initThumbnails
     * passes its path to the fetcher, so both read the same clip setup.
     */
    private Uri mUri;

    public EditorView(ThemedReactContext context) {
        super(context);

        this.mContext = context;
        mEventEmitter = context.getJSModule(RCTEventEmitter.class);
    }

    private int mWidth = 0;
    private int mHeight = 0;
    private int mRatio = 2;
    private int mDuration = 0;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /** Releases the editor and fetcher and removes the surface; for React Native's drop and a new clip. */
    void release() {
        if (editor != null) {
            editor.release();
            mThumbnailFetcher.release();
            removeView(mSurfaceView);
            editor = null;
        }
    }

    public void initPlayer(String path, int width,int height, int duration){
        // Clears the previous editor, fetcher and surface first, so a new mediaInfo value never
        // leaves two surfaces or two editors in this view.
        release();
        mWidth = width;
        mHeight = height;
        mDuration = duration;
        // Encoder settings for the project: the output size follows the width and height passed
        // in, and the other values are fixed.
        mVideoParam = new AliyunVideoParam.Builder()
                .frameRate(30)
                .gop(250)
                .crf(23)
                .videoQuality(VideoQuality.HD)
                .scaleRate(1.0f)
                .outputWidth(mWidth)
                .outputHeight(mHeight)
                .videoCodec(VideoCodecs.H264_HARDWARE)
                .build();

        MediaInfo editResource = new MediaInfo();
        editResource.filePath = path;
        editResource.startTime = 0;
        editResource.mimeType = "video";
        // The clip spans from 0 to duration, in whatever units the caller passes; the importer
        // gets end time startTime + duration.
        editResource.duration = duration;


        mUri = Uri.fromFile(new File(getProjectJsonPath(editResource)));

        SurfaceView surfaceView = new SurfaceView(mContext);
        // The 500 by 500 size is replaced at once: full screen width by a fixed height of 470
        // pixels.
        LayoutParams layoutParams = new LayoutParams(500, 500);
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = 470;
        int vw = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        int vh = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        // Measuring and laying out the surface by hand gives it its fixed size immediately,
        // without waiting for a layout pass.
        surfaceView.measure(vw, vh);
        surfaceView.layout(0, 0, surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight());

        addView(surfaceView);
        mSurfaceView = surfaceView;

        mEditorCallBack.mNeedRenderCallback = 0;
        // The editor reads the project configuration at mUri and reports through mEditorCallBack;
        // init binds it to the surface, which must already be added, before play starts it.
        editor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallBack);
        editor.init(mSurfaceView, mContext.getApplicationContext());
        editor.play();

        // Has to follow editor.init, because the fetcher's frame size is read from the editor's
        // video width and height.
        initThumbnails();
    }

    private void initThumbnails() {
        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        mThumbnailFetcher = fetcher;
        fetcher.fromConfigJson(mUri.getPath());
        int outputWidth = editor.getVideoWidth();
        int outputHeight = editor.getVideoHeight();
        fetcher.setParameters(outputWidth, outputHeight, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);

        // Splits the clip into eight equal segments; for a total of 8000, itemTime is 1000, and
        // getThumbline then aims at each segment's middle.
        final long itemTime = fetcher.getTotalDuration()/8;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Positions 0 through 8 make nine requests; position 0 maps to time 0 and
                // positions 1 to 8 to the segment midpoints.
                for (int i = 0; i <= 8; i++) {
                    getThumbline(itemTime, i, 8, 1, new CoverCallBack(){
                        @Override
                        public void getSrc(String data) {
                            WritableMap payload = Arguments.createMap();
                            payload.putString("data", data);
                            // The event name matches EVENT_EDITOR_COVER in EditorViewManage, which
                            // registers it so JavaScript can receive the saved file path.
                            mEventEmitter.receiveEvent(getId(), "onCovers", payload);
                        }
                    });
                }
            }
        });
    }

    /**
     * Field initializers run after super(context) in the constructor, so getContext() already
     * returns the context here.
     */
    private final String PATH_THUMBNAIL = Constants.SDCardConstants.getDir(getContext()) + File.separator + "thumbnail.jpg";

    /**
     * Writes the frame at time 0 to PATH_THUMBNAIL at full JPEG quality. Errors, and a missing
     * frame, are dropped.
     */
    public void initThumbline(){
        mThumbnailFetcher.requestThumbnailImage(new long[] {
            0
        }, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap bitmap, long time) {
                if (bitmap == null) {
                    return;
                }
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(PATH_THUMBNAIL);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    private interface CoverCallBack{
        public void getSrc(String src);
    }

    public void getThumbline(final long thumbTime, final int nowPosition, final int maxPosition, final int step, final CoverCallBack callBack){
        // Only a negative position is changed, to 1; position 0 stays 0.
        int position = nowPosition < 0 ? 1:nowPosition;
        // Time is itemTime/2 + itemTime*(position-1), clamped at 0: with itemTime 1000, position 0
        // gives max(0, -500) = 0, position 1 gives 500 and position 8 gives 7500.
        long[] times = {Math.max(0, thumbTime / 2 + thumbTime * (position - 1))};

        // Each request gets its own file, named by the current time in milliseconds and the position.
        final String imgPath = Constants.SDCardConstants.getDir(getContext().getApplicationContext()) + File.separator + System.currentTimeMillis() + "-" + position + "-cover.jpg";

        mThumbnailFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            // A retry keeps the step it was given; it turns forward at 0 and backward past
            // maxPosition.
            int vecIndex = step;

            @Override
            public void onThumbnailReady(Bitmap bitmap, long time) {
                if (bitmap == null || bitmap.isRecycled()) {
                    // No usable frame: retry with a neighbouring position
                    if (nowPosition == 0) {
                        vecIndex = 1;
                    } else if (nowPosition == maxPosition + 1) {
                        vecIndex = -1;
                    }

                    // The retry calls getThumbline again with the neighbouring position and reuses
                    // the same callback, so a successful retry still reports through it.
                    getThumbline(thumbTime, nowPosition + vecIndex, maxPosition, vecIndex, callBack);
                    return;
                }

                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(imgPath);
                    // Quality 60 keeps cover files small; the callback receives the path once
                    // compress returns, before finally closes the stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);

                    callBack.getSrc(imgPath);
                } catch (IOException e) {
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            @Override
            public void onError(int i) {

            }
        });
    }

    private boolean mPause = false;

    public void changePause(boolean pause){
        // mPause records the last state that was applied, so a repeated value, or any value before
        // an editor exists, does nothing.
        if (editor != null && mPause != pause){
            mPause = pause;
            if (pause) {
                editor.pause();
            } else {
                editor.resume();
            }
        }
    }

    private EditorCallBack mEditorCallBack = new EditorCallBack() {
        @Override
        public int onCustomRender(int i, int i1, int i2) {
            return 0;
        }

        @Override
        public void onError(int i) {
            System.out.print("\n-------回调----onError----\n");
            System.out.print(i);
            System.out.print("\n");
        }

        @Override
        public int onTextureRender(int i, int i1, int i2) {
            return 0;
        }

        @Override
        public void onEnd(final int i) {
            // Posting to the view's thread and checking editor again covers a release that happens
            // between the end of playback and this run; replay makes the clip loop.
            post(new Runnable() {
                @Override
                public void run() {
                    System.out.print("\n-------回调----onEnd----\n");
                    System.out.print(i);
                    System.out.print("\n");
                    if (editor != null){
                        editor.replay();
                    }
                }
            });
        }

        @Override
        public void onDataReady() {
            System.out.print("\n-------回调----onDataReady----\n");
            System.out.print("\n");
        }

        @Override
        public void onPlayProgress(long l, long l1) {

        }
    };

    /**
     * Builds a one-clip project with the importer from mVideoParam and the media info, and returns
     * the path of the generated configuration file that initPlayer turns into mUri.
     */
    private String getProjectJsonPath(MediaInfo info) {
        AliyunIImport importer = AliyunImportCreator.getImportInstance(mContext);
        importer.setVideoParam(mVideoParam);

        // Only a video mime type adds a clip; any other type leads to a configuration with no clip
        // in it.
        if (info.mimeType.startsWith("video")) {
            AliyunVideoClip.Builder builder = new AliyunVideoClip.Builder();
            AliyunVideoClip clip = builder.source(info.filePath)
                    .startTime(info.startTime)
                    .endTime(info.startTime + info.duration)
                    .build();
            importer.addMediaClip(clip);
        }

        String projectJsonPath = importer.generateProjectConfigure();
        // The importer is released right after it writes the configuration; only the returned path
        // is kept.
        importer.release();

        return projectJsonPath;
    }
}
