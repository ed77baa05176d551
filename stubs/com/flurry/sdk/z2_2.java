// Stands in for the Flurry SDK's internal task that takes up newly written files (logged only).
package com.flurry.sdk;

import java.io.File;
import java.util.List;

public final class z2_2 extends y0_2 {
    public final y2_2 owner;
    public final List<File> files;

    public z2_2(y2_2 owner, List<File> files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void b() {
        android.util.Log.d("Flurry", "files ready " + files);
    }
}
