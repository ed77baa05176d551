// Stand-in for the Google Mobile Ads SDK's task that reports the ad player's decoder set-up on its handler.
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
