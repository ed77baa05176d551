// Stands in for the measurement SDK's OnEventListener type (obfuscated events.EventListener).
package events;

public interface EventListener {
}
