/*
 * Acts as React Native's themed context and event emitter for the tests. It builds
 * EditorViewManage through PlayerPackage and creates views through the manager inside a
 * Robolectric activity. It applies props as React Native's prop updater does and records every
 * event a view emits. getJSModule hands back the Host itself, so RCTEventEmitter.receiveEvent
 * lands in events. play seeds ShadowMediaMetadataRetriever with frames for a clip before setting
 * mediaInfo, as the thumbnail fetcher reads frames through MediaMetadataRetriever.
 */
package com.zalsatia.ff.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's host, as no JavaScript engine runs here; it keeps the events sent. */
public class Host extends ThemedReactContext implements RCTEventEmitter {
    /**
     * One received event: the view's tag, the event name and its payload.
     */
    public record Event(int tag, String name, WritableMap data) {
    }

    public final List<Event> events = new ArrayList<>();
    public final EditorViewManage manager;

    public Host() {
        super(new ReactApplicationContext(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        // Relies on PlayerPackage listing the manager first.
        manager = (EditorViewManage) new PlayerPackage().createViewManagers(getReactApplicationContext()).get(0);
    }

    public EditorView createView(int tag) {
        EditorView view = manager.createView(tag, this, null, null, null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // As React Native's root, it leaves the layout of its views to React Native.
        FrameLayout root = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            }
        };
        root.addView(view);
        activity.setContentView(root);
        return view;
    }

    /** Applies props (name, value, ...), then runs the main looper's tasks, a thousand at most. */
    public void set(EditorView view, Object... props) {
        ViewManagerPropertyUpdater.updateProps(manager, view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        // Only tasks already due are run; tasks posted for later stay, which is why tests idleFor
        // the clip's length. The cap keeps a task that keeps reposting from hanging the test.
        for (int i = 0; i < 1000 && !shadowOf(getMainLooper()).isIdle(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /** Sets mediaInfo, with a frame each millisecond but the missing ones (the shadow matches times exactly). */
    public void play(EditorView view, String path, int width, int height, int duration, long... missing) {
        // One 64 by 36 bitmap serves every frame; the fetcher scales it to the size it was given.
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        for (long ms = 0; ms <= duration; ms++) {
            // Times go in microseconds, as MediaMetadataRetriever takes them. The loop includes
            // both ends, so duration 800 gives 801 frames.
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
        for (long ms : missing) {
            // A null added at a listed time replaces the frame just added there, so the retriever
            // returns null for it.
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, null);
        }
        set(view, "mediaInfo", JavaOnlyMap.of("path", path, "width", (double) width,
                "height", (double) height, "duration", (double) duration));
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
        // Works only for module classes Host implements, such as RCTEventEmitter; for any other,
        // cast throws ClassCastException.
        return module.cast(this);
    }

    @Override
    public void receiveEvent(int tag, String name, WritableMap data) {
        events.add(new Event(tag, name, data));
    }

    @Override
    public void receiveTouches(String name, WritableArray touches, WritableArray changed) {
    }

    /** Arguments.createMap builds a native map, whose library is absent here. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        public static WritableMap createMap() {
            // A JavaOnlyMap is a plain Java map, so tests can read events back with getString.
            return new JavaOnlyMap();
        }
    }
}
