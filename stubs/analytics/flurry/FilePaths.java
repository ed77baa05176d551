// Stands in for the Flurry SDK's internal file locations: the app's files directory.
package analytics.flurry;

public final class FilePaths {
    private FilePaths() {
    }

    public static String getBaseDirectory() {
        return AppContextHolder.appContext.getFilesDir().getAbsolutePath();
    }
}
