/*
 * Names the module BufferModule and defers each k call by wrapping o(settings) in a task handed to
 * e.
 */
package analytics.flurry;

public final class BufferModule extends com.flurry.sdk.k1_2 {
    public BufferModule(com.flurry.sdk.g1_2 verifier) {
        super("BufferModule", verifier);
    }

    @Override
	public final void k(final ReportSettings settings) {
        e(new com.flurry.sdk.y0_2() {
            @Override
			public final void b() {
                BufferModule.this.o(settings);
            }
        });
    }
}
