package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA (MIIT mdid) device-id library loader: only prints. */
public final class JLibrary {

    private JLibrary() {
    }

    /**
     * Only prints; the real call initialises the MSA native library.
     */
    public static void InitEntry(Context context) {
        System.out.println("[JLibrary] InitEntry");
    }
}
