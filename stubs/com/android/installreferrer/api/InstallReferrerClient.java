// Stand-in for the Play Install Referrer library's InstallReferrerClient: startConnection connects at
// once (the answer arrives on the main looper with response OK) and the referrer it reports is empty.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;

        private InstallReferrerResponse() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            return new LocalClient();
        }
    }

    private static final class LocalClient extends InstallReferrerClient {
        private boolean connected;

        @Override
        public void startConnection(final InstallReferrerStateListener listener) {
            // Connects at once with no service binding; the library binds to the Play Store and
            // may answer SERVICE_UNAVAILABLE or FEATURE_NOT_SUPPORTED.
            connected = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public ReferrerDetails getInstallReferrer() throws RemoteException {
            if (!connected) throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
            // Empty referrer and zero timestamps, unlike the library, which reports the actual
            // install data.
            return new ReferrerDetails("", 0L, 0L, null);
        }
    }
}
