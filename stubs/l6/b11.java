// Stands in for the ad SDK's internal success callback (obfuscated l6.b11).
package l6;

public interface b11 {
    void d(Object value);
}
