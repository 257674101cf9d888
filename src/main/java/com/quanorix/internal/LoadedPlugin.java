/*
 * Wraps one DexClassLoader per installed file; it is created once in the constructor and
 * getClassLoader returns that same loader.
 */
package com.quanorix.internal;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * An installed plug-in: its classes load through a DexClassLoader over the plug-in's file, with
 * the app's class loader as parent.
 */
public class LoadedPlugin {
    private final DexClassLoader mClassLoader;

    public LoadedPlugin(Context context, File apk) {
        // The null library search path gives the plug-in no folder of native libraries.
        mClassLoader = new DexClassLoader(apk.getAbsolutePath(), context.getCodeCacheDir().getAbsolutePath(),
                null, context.getClassLoader());
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
