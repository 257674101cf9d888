/*
 * Turns plug-in names into LoadedPlugin objects and caches them for the process. getPlugin looks
 * in the map first, then in the app's private plugins folder, and copies the asset there only when
 * no file exists. An existing file is reused without comparing it to the asset.
 */
package com.quanorix;

import android.content.Context;
import android.util.Log;

import com.quanorix.internal.LoadedPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plug-ins ship in the APK's assets as plugins/NAME.apk and are installed into the app's
 * "plugins" folder on first use.
 */
public class PluginManager {
    private static PluginManager sInstance;
    private final Context mContext;
    private final Map<String, LoadedPlugin> mPlugins = new HashMap<String, LoadedPlugin>();

    private PluginManager(Context context) {
        mContext = context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the singleton does not hold on to whatever
            // activity it was first called with.
            sInstance = new PluginManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns null when the plug-in is missing or can't be installed.
     */
    public synchronized LoadedPlugin getPlugin(String name) {
        LoadedPlugin plugin = mPlugins.get(name);
        if (plugin == null) {
            File file = new File(mContext.getDir("plugins", Context.MODE_PRIVATE), name + ".apk");
            if (!file.isFile() && !install(name, file)) {
                return null;
            }
            plugin = new LoadedPlugin(mContext, file);
            // The plug-in is cached only after its constructor returns, so a throwing constructor
            // leaves no entry behind.
            mPlugins.put(name, plugin);
        }
        return plugin;
    }

    private boolean install(String name, File file) {
        try (InputStream in = mContext.getAssets().open("plugins/" + name + ".apk");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop also stops on a zero-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("LogUtils", "install plugin " + name + " failed: " + e);
            return false;
        }
        // From API 34 on, DexClassLoader refuses a writable file.
        return file.setReadOnly();
    }
}
