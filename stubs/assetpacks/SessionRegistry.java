// Stand-in for Play Asset Delivery's (Play Core) registry of asset-pack sessions, with the service and
// listener they report to.
package assetpacks;

import android.os.Bundle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class SessionRegistry {
    public static final Logger logger = new Logger();

    public final Map<Integer, PackSession> sessions = new HashMap<>();
    public ServiceProvider serviceProvider;
    public Listener listener;
    public Executor executor = Runnable::run;

    public PackSession session(int sessionId) {
        return sessions.get(sessionId);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static String packName(Bundle bundle) {
        List<String> names = bundle.getStringArrayList("pack_names");
        return names == null || names.isEmpty() ? "" : names.get(0);
    }

    public static class Logger {
        public void info(String format, Object... args) {
            android.util.Log.i("AssetPacks", String.format(format, args));
        }
    }

    public interface Service {
        void confirmSession(int sessionId, String packName);

        void failSession(int sessionId);

        void removePacks(List<String> packNames);
    }

    public interface ServiceProvider {
        Service get();
    }

    public interface Listener {
        void onSessionEnded(String packName);
    }
}
