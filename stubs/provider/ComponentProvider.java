// Stand-in for Play Core's internal component provider: it answers the component.
package provider;

public interface ComponentProvider {
    Object get();
}
