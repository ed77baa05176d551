/*
 * Watches a directory with Android's FileObserver. When a file there is closed after writing, it
 * treats the callback as a y2_2 sender and schedules a z2_2 task that carries that file.
 */
package analytics.flurry;

import android.os.FileObserver;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class FileWatcher extends FileObserver {
    public String path;
    public ObserverCallback callback;

    public FileWatcher(String path, ObserverCallback observer) {
        super(path);
        this.path = path;
        this.callback = observer;
    }

    @Override
    public final void onEvent(int event, String fileName) {
        // Events with no file name are ignored.
        if (fileName == null) {
            return;
        }
        if ((event & CLOSE_WRITE) != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(path);
            sb.append("/");
            sb.append(fileName);
            sb.append(" is written and closed\n");
            com.flurry.sdk.y2_2 sender = (com.flurry.sdk.y2_2) callback;
            // The file is looked up under FilePaths.getBaseDirectory(), not under the watched
            // path. An event is forwarded only if the same name exists there.
            File file = new File(FilePaths.getBaseDirectory() + File.separator + fileName);
            if (file.exists()) {
                List<File> files = Arrays.asList(new File[]{file});
                if (files != null && files.size() != 0) {
                    sender.e(new com.flurry.sdk.z2_2(sender, files));
                }
            }
        }
    }
}
