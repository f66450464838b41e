// Stand-in for the Aliyun short-video SDK.
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AliyunImportCreator {
    /** An importer that writes a JSON config into the app's files folder. */
    public static AliyunIImport getImportInstance(final Context context) {
        return new AliyunIImport() {
            private AliyunVideoParam param;
            private final List<AliyunVideoClip> clips = new ArrayList<>();

            @Override
            public void setVideoParam(AliyunVideoParam videoParam) {
                param = videoParam;
            }

            @Override
            public void addMediaClip(AliyunVideoClip clip) {
                clips.add(clip);
            }

            @Override
            public String generateProjectConfigure() {
                try {
                    JSONArray list = new JSONArray();
                    for (AliyunVideoClip clip : clips) {
                        list.put(new JSONObject().put("source", clip.getSource())
                                .put("start", clip.getStartTime()).put("end", clip.getEndTime()));
                    }
                    File file = File.createTempFile("project", ".json", context.getFilesDir());
                    Files.write(file.toPath(), new JSONObject().put("width", param.getOutputWidth())
                            .put("height", param.getOutputHeight()).put("clips", list).toString().getBytes());
                    return file.getPath();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void release() {
            }
        };
    }
}
