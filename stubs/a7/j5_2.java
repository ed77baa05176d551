// Stands in for the measurement SDK's internal network response handler (obfuscated a7.j5_2).
package a7;

import java.util.List;
import java.util.Map;

public interface j5_2 {
    void g(String id, int code, Throwable error, byte[] body, Map<String, List<String>> headers);
}
