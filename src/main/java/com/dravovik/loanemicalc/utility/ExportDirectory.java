package com.dravovik.loanemicalc.utility;

import android.content.Context;

import java.io.File;

/**
 * The folder the exports are written to: "charts" in the app's external files, which the
 * FileProvider (res/xml/provider_paths.xml) shares.
 */
public class ExportDirectory {

    /** The folder's path, created when missing, or null when that storage is not available. */
    public static String getDirectoryPath(Context context) {
        File directory = context.getExternalFilesDir("charts");
        return directory == null ? null : directory.getPath();
    }
}
