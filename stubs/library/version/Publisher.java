// Stands in for Firebase's platform-info UserAgentPublisher interface.
package library.version;

public interface Publisher {
    String getUserAgent();
}
