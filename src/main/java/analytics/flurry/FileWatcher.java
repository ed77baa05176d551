package analytics.flurry;

import android.os.FileObserver;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Watches one directory and hands each newly closed file to the callback.
 */
public final class FileWatcher extends FileObserver {
    public String path;
    public ObserverCallback callback;

    public FileWatcher(String str, ObserverCallback observer) {
        super(str);
        path = str;
        this.callback = observer;
    }

    @Override
    public final void onEvent(int i, String str) {
        // Events without a file name are ignored.
        if (str == null) {
            return;
        }
        // 8 is FileObserver.CLOSE_WRITE
        if ((i & 8) != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(path);
            sb.append("/");
            sb.append(str);
            sb.append(" is written and closed\n");
            com.flurry.sdk.y2_2 sender = (com.flurry.sdk.y2_2) callback;
            // The file is looked up under FilePaths.getBaseDirectory(), not under path. The two
            // must name the same directory.
            File file = new File(FilePaths.getBaseDirectory() + File.separator + str);
            // A file that was removed before this check is skipped.
            if (file.exists()) {
                List<File> asList = Arrays.asList(new File[]{file});
                if (asList != null && asList.size() != 0) {
                    sender.e(new com.flurry.sdk.z2_2(sender, asList));
                }
            }
        }
    }
}
