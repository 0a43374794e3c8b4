package com.quavafen.reactnative.rn;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded bundles lie: a folder under the app's files dir.
 */
public class ReactBundlePathResolver {

    private static final String BUNDLE_DIR = "react_bundle";

    public static String resolve(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), BUNDLE_DIR), fileName).getAbsolutePath();
    }
}
