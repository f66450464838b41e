/*
 * Registers EditorView with React Native under the name EditorView, creates one for each element,
 * and maps the mediaInfo and pause props onto initPlayer and changePause. A dropped view is
 * released, and onCovers is exported as a bubbling event so JavaScript can listen for the cover
 * paths EditorView emits.
 */
package com.zalsatia.ff.player;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Applies props to the EditorView that React Native passes in.
 */
public class EditorViewManage extends SimpleViewManager<EditorView> {
    public static final String REACT_CLASS = "EditorView";

    private static final String EVENT_EDITOR_COVER = "onCovers";

    /**
     * Holds the most recently created view; setMediaInfo uses it only to check that a view exists
     * and then acts on the view it is passed.
     */
    private EditorView mEditorView = null;
    private String mPath = "";

    public EditorViewManage(ReactApplicationContext context) {
    }

    @Nonnull
    @Override
    protected EditorView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        mEditorView = new EditorView(reactContext);
        return mEditorView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onDropViewInstance(@Nonnull EditorView view) {
        super.onDropViewInstance(view);
        view.release();
    }

    @ReactProp(name = "mediaInfo")
    public void setMediaInfo(EditorView view, @Nonnull ReadableMap item) {
        if (mEditorView != null){
            int width = item.getInt("width");
            int height = item.getInt("height");
            String path = item.getString("path");
            int milliseconds = item.getInt("duration");

            mPath = path;
            // Each new mediaInfo value calls initPlayer again, which replaces the surface and editor.
            view.initPlayer(path, width, height, milliseconds);
        }
    }

    @ReactProp(name = "pause", defaultBoolean = false)
    public void setPause(EditorView view, boolean value) {
        // The view ignores repeated values and values before mediaInfo.
        view.changePause(value);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Maps the native event name onCovers to the bubbled registration name onCovers, which is
        // the name the JavaScript prop listens on.
        builder.put(EVENT_EDITOR_COVER, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_EDITOR_COVER)));
        return builder.build();
    }
}
