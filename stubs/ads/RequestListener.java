// Stands in for an ad SDK internal listener type kept by the registry.
package ads;

public interface RequestListener {
}
