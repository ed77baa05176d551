/*
 * Holds the install-receiver file from app file storage, plus a referrer string and an installed
 * flag. AppContextHolder.context must be set before construction, because the field initializer
 * uses it.
 */
package analytics.flurry;

import java.io.File;

public final class InstallReferrerFile {
    public final File receiverFile = AppContextHolder.context.getFileStreamPath(".flurryinstallreceiver.");
    public String referrer;
    public boolean installed;

    public InstallReferrerFile() {
        androidx.fragment.app.i_2.a(receiverFile);
    }
}
