// Stands in for the ad SDK's internal failure callback (obfuscated l6.xo0).
package l6;

public interface xo0 {
    void D(Throwable error);
}
