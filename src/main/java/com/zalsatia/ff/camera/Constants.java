package com.zalsatia.ff.camera;

import android.content.Context;

import java.io.File;

public class Constants {
    public static class SDCardConstants {
        /** The app's folder on external storage, made if missing; covers and thumbnails go here. */
        public static String getDir(Context context) {
            File dir = context.getExternalFilesDir(null);
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
    }
}
