/*
 * Plays one clip through the test Host the way React Native would drive the view. A view with tag
 * 1 first gets a pause prop before any clip, then mediaInfo, then a run of pause changes. The main
 * looper is then advanced by the clip's duration and a thumbnail line is built. Finally each cover
 * event's file and the thumbnail file are printed with their sizes. Path, size and duration come
 * from system properties, with defaults.
 */
package com.zalsatia.ff.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/** The example: React Native's part for one clip (-Dpath, -Dwidth, -Dheight, -Dduration in ms). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class EditorViewExample {
    @Test
    public void run() {
        String path = System.getProperty("path", "/sdcard/clip.mp4");
        int duration = Integer.getInteger("duration", 4000);
        // Sends Robolectric's log to the console, including the editor calls logged under the
        // AliyunEditor tag.
        ShadowLog.stream = System.out;
        Host host = new Host();
        EditorView view = host.createView(1);

        host.set(view, "pause", true);
        host.play(view, path, Integer.getInteger("width", 640), Integer.getInteger("height", 360), duration);
        for (boolean pause : new boolean[] {false, true, true, false}) {
            host.set(view, "pause", pause);
        }
        // Waiting the clip's duration lets the editor's end callback, posted that many
        // milliseconds ahead, fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(duration));
        view.initThumbline();
        // Runs the fetcher answers that initThumbline caused, since they arrive as main-thread
        // posts.
        shadowOf(getMainLooper()).idle();

        for (Host.Event event : host.events) {
            File cover = new File(event.data().getString("data"));
            System.out.println(event.name() + " " + cover + " (" + cover.length() + " bytes)");
        }
        File thumbnail = new File(view.getContext().getExternalFilesDir(null), "thumbnail.jpg");
        System.out.println("thumbnail " + thumbnail + " (" + thumbnail.length() + " bytes)");
    }
}
