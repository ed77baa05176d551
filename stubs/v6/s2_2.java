// Stands in for the phenotype flag overrides read from a file (obfuscated v6.s2_2).
package v6;

import java.util.Map;

public final class s2_2 {
    public final Map<String, Map<String, String>> a;

    public s2_2(Map<String, Map<String, String>> overrides) {
        this.a = overrides;
    }
}
