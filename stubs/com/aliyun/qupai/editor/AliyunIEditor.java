// Stand-in for the Aliyun short-video SDK.
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

public interface AliyunIEditor {
    void init(SurfaceView surfaceView, Context context);

    void play();

    void pause();

    void resume();

    void replay();

    int getVideoWidth();

    int getVideoHeight();

    void release();
}
