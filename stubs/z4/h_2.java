// Stand-in for Google Mobile Ads SDK internals: z4.h_2 tells an init listener the SDK's status.
package z4;

public class h_2 implements Runnable {
    private final l6.vd sdk;
    private final x4.c_2 listener;

    public h_2(l6.vd sdk, x4.c_2 listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.e = true;
        listener.a(sdk.c());
    }
}
