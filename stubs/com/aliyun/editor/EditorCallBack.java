// Stand-in for the Aliyun short-video SDK.
package com.aliyun.editor;

public abstract class EditorCallBack {
    public int mNeedRenderCallback;

    public abstract int onCustomRender(int textureId, int width, int height);

    public abstract void onError(int errorCode);

    public abstract int onTextureRender(int textureId, int width, int height);

    public abstract void onEnd(int state);

    public abstract void onDataReady();

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);
}
