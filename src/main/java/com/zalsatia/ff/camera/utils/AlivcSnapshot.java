package com.zalsatia.ff.camera.utils;

/** Only the type of EditorView's snapshot field. */
public class AlivcSnapshot {
}
