package com.zalsatia.ff.camera.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /** Runs the task on the main thread. */
    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
