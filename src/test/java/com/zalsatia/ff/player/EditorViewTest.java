package com.zalsatia.ff.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;
import android.view.View;

import com.facebook.react.uimanager.ViewManager;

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
    private static final int DURATION = 800;

    private final Host host = new Host();
    private final EditorView view = host.createView(7);

    private void play() {
        host.play(view, CLIP, 64, 36, DURATION);
    }

    private static List<String> editorCalls() {
        return ShadowLog.getLogsForTag("AliyunEditor").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void assertJpeg(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals(0xFFD8, (data[0] & 0xFF) << 8 | data[1] & 0xFF);
    }

    @Test
    public void packageRegistersTheManagerWithItsEvent() {
        List<ViewManager> managers = new PlayerPackage().createViewManagers(host.getReactApplicationContext());
        assertEquals(1, managers.size());
        assertTrue(managers.get(0) instanceof EditorViewManage);
        assertEquals("EditorView", managers.get(0).getName());
        assertEquals(Map.of("onCovers", Map.of("phasedRegistrationNames", Map.of("bubbled", "onCovers"))),
                managers.get(0).getExportedCustomBubblingEventTypeConstants());
    }

    @Test
    public void mediaInfoShowsASurfaceAndLoopsThePreview() {
        play();
        View surface = view.getChildAt(0);
        assertTrue(surface instanceof SurfaceView);
        assertEquals(view.getResources().getDisplayMetrics().widthPixels, surface.getWidth());
        assertEquals(470, surface.getHeight());
        assertEquals(List.of("play"), editorCalls());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertEquals(List.of("play", "replay"), editorCalls());
    }

    @Test
    public void mediaInfoSendsNineCoversAndRetriesTheFrameBeforeTheClip() throws IOException {
        play();
        // Position 0 asks for a time before the clip; without its retry only eight covers come.
        assertEquals(9, host.events.size());
        Set<String> paths = new HashSet<>();
        for (Host.Event event : host.events) {
            assertEquals(7, event.tag());
            assertEquals("onCovers", event.name());
            String path = event.data().getString("data");
            paths.add(path);
            assertJpeg(new File(path));
        }
        // Positions 1 to 8 write files of their own; position 0's retry takes position 1's frame.
        assertTrue(paths.size() >= 8);
    }

    @Test
    public void pauseActsOnChangesAfterMediaInfoOnly() {
        host.set(view, "pause", true);
        assertEquals(List.of(), editorCalls());
        play();
        for (boolean pause : new boolean[] {false, true, true, false}) {
            host.set(view, "pause", pause);
        }
        assertEquals(List.of("play", "pause", "resume"), editorCalls());
    }

    @Test
    public void initThumblineWritesTheFirstFrame() throws IOException {
        play();
        view.initThumbline();
        shadowOf(getMainLooper()).idle();
        assertJpeg(new File(view.getContext().getExternalFilesDir(null), "thumbnail.jpg"));
    }

    @Test
    public void propsBeforeTheManagerCreatedAViewAreDropped() {
        Host fresh = new Host();
        EditorView other = new EditorView(fresh);
        fresh.play(other, CLIP, 64, 36, DURATION);
        fresh.set(other, "pause", true);
        assertEquals(0, other.getChildCount());
        assertEquals(List.of(), editorCalls());
    }
}
