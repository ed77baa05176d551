// Stand-in for the Google Mobile Ads SDK (RequestConfiguration): the test device ids the requests check.
package u4;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    public RequestConfiguration(int childDirected, int underAge, String maxAdContentRating, List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds == null ? new ArrayList<>() : new ArrayList<>(testDeviceIds);
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }
}
