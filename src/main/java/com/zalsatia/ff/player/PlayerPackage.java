/*
 * Gives React Native no native modules and a single view manager, EditorViewManage, built with the
 * application context the host passes in.
 */
package com.zalsatia.ff.player;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers EditorViewManage; an app adds this to its React Native host's package list. */
public class PlayerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Host in the tests takes get(0) of this list as the manager, so EditorViewManage has to
        // stay first here.
        return Collections.<ViewManager>singletonList(new EditorViewManage(reactContext));
    }
}
