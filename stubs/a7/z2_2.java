// Stands in for the measurement SDK's internal network response callback (obfuscated a7.z2_2).
package a7;

import java.util.List;
import java.util.Map;

public interface z2_2 {
    void c(String id, int code, Throwable error, byte[] body, Map<String, List<String>> headers);
}
