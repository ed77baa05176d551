// Stands in for Play services' Result (obfuscated q5.d_2): r0() is getStatus().
package q5;

import com.google.android.gms.common.api.Status;

public interface d_2 {
    Status r0();
}
