/*
 * Checks EditorView and its manager through Host, with the Aliyun editor and thumbnail fetcher
 * from the stubs folder behind them. The tests cover the manager's name and event, the surface and
 * looping for a clip, the nine cover events, the fallback for an absent end frame, per-view pause
 * handling, and the thumbnail written by initThumbline. Each test gets a fresh Host and a view
 * with tag 7. The editor's calls are read back from the log lines written under the AliyunEditor
 * tag.
 */
package com.zalsatia.ff.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class EditorViewTest {
    private static final String CLIP = "/sdcard/clip.mp4";
    /**
     * With play, Host registers a frame for every millisecond from 0 to 800, 801 in all.
     */
    private static final int DURATION = 800;

    private final Host host = new Host();
    private final EditorView view = host.createView(7);

    private void play() {
        host.play(view, CLIP, 64, 36, DURATION);
    }

    private static List<String> editorCalls() {
        // ShadowLog keeps every line of the test, so this list holds all editor calls so far, in
        // call order.
        return ShadowLog.getLogsForTag("AliyunEditor").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void assertJpeg(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        // A JPEG file starts with the bytes FF D8.
        assertEquals(0xFFD8, (data[0] & 0xFF) << 8 | data[1] & 0xFF);
    }

    @Test
    public void packageRegistersTheManagerWithItsEvent() {
        assertEquals("EditorView", host.manager.getName());
        assertEquals(Map.of("onCovers", Map.of("phasedRegistrationNames", Map.of("bubbled", "onCovers"))),
                host.manager.getExportedCustomBubblingEventTypeConstants());
    }

    @Test
    public void mediaInfoShowsASurfaceAndLoopsThePreviewTillANewClipOrTheDrop() {
        play();
        View surface = view.getChildAt(0);
        assertTrue(surface instanceof SurfaceView);
        assertEquals(view.getResources().getDisplayMetrics().widthPixels, surface.getWidth());
        assertEquals(470, surface.getHeight());
        assertEquals(List.of("play"), editorCalls());

        // Waiting out the clip makes the editor end, which should bring a replay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        play();
        // A second clip replaces the surface rather than adding another.
        assertEquals(1, view.getChildCount());
        host.manager.onDropViewInstance(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        // Trace: play for the first clip, replay at its end, release and play for the second clip,
        // release on the drop; the last wait adds nothing, as release removed the pending end.
        assertEquals(List.of("play", "replay", "release", "play", "release"), editorCalls());
    }

    @Test
    public void mediaInfoSendsNineCovers() throws IOException {
        play();
        Set<String> paths = new HashSet<>();
        for (Host.Event event : host.events) {
            assertEquals(7, event.tag());
            assertEquals("onCovers", event.name());
            String path = event.data().getString("data");
            paths.add(path);
            assertJpeg(new File(path));
        }
        // Nine distinct paths, so each cover gets its own file.
        assertEquals(9, paths.size());
    }

    @Test
    public void aFrameMissingAtTheEndIsTakenFromBeforeIt() {
        // Position 8 asks for 750; the retry goes on to 850, past the end, and then back.
        host.play(view, CLIP, 64, 36, DURATION, 750);
        // All nine events still arrive despite the absent frame at 750.
        assertEquals(9, host.events.size());
    }

    @Test
    public void eachViewActsOnItsOwnPauseChangesAfterMediaInfoOnly() {
        EditorView other = host.createView(8);
        host.set(other, "pause", true);
        host.set(view, "pause", true);
        // Pause props before mediaInfo make no editor calls.
        assertEquals(List.of(), editorCalls());
        play();
        // The other view never got a clip, so it has no surface.
        assertEquals(0, other.getChildCount());
        // After play, the first true gives pause, the repeated true gives nothing, and false gives
        // resume.
        for (boolean pause : new boolean[] {true, true, false}) {
            host.set(view, "pause", pause);
        }
        assertEquals(List.of("play", "pause", "resume"), editorCalls());
    }

    @Test
    public void initThumblineWritesTheFirstFrameIfThereIsOne() throws IOException {
        File thumbnail = new File(view.getContext().getExternalFilesDir(null), "thumbnail.jpg");
        // Frame 0 is marked absent, so initThumbline has no first frame and writes no file.
        host.play(view, CLIP, 64, 36, DURATION, 0);
        view.initThumbline();
        shadowOf(getMainLooper()).idle();
        assertFalse(thumbnail.exists());

        // play adds frame 0 again, so this time the thumbnail is written.
        play();
        view.initThumbline();
        shadowOf(getMainLooper()).idle();
        assertJpeg(thumbnail);
    }
}
