/*
 * Callback contract with one signal for completion and one that carries a list of file names.
 */
package analytics.flurry;

import java.util.List;

public interface FileListener {
    void onComplete();

    void onFilesReady(List<String> files);
}
