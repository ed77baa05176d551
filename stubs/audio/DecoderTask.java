// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package audio;

public class DecoderTask implements Runnable {
    public final Object owner;
    public final String name;

    public DecoderTask(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public DecoderTask(Object owner, String name, Object overload) {
        this(owner, name);
    }

    @Override
    public void run() {
    }
}
