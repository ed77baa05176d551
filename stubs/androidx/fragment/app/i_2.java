// Stands in for an R8-merged helper: reads a small file's text, if there is one.
package androidx.fragment.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class i_2 {
    private i_2() {
    }

    public static String a(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return read <= 0 ? "" : new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
