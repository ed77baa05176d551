// Stands in for Play Core's asset pack storage (obfuscated c_2): no packs are stored here.
package com.google.android.play.core.assetpacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public final Version b = new Version();

    public static class Version {
        public int a() {
            return 0;
        }
    }

    public List<File> h() {
        return new ArrayList<>();
    }

    public static int d(File packDirectory, boolean verify) {
        return 0;
    }

    public static void j(File packDirectory) {
        android.util.Log.d("PlayCore", "remove " + packDirectory);
    }
}
