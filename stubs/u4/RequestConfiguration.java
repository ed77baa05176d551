// Stand-in for the Google Mobile Ads SDK (RequestConfiguration): child-directed / under-age tags, rating and test device ids.
package u4;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    public RequestConfiguration(int childDirected, int underAge, String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = childDirected;
        this.tagForUnderAgeOfConsent = underAge;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = testDeviceIds == null ? new ArrayList<>() : new ArrayList<>(testDeviceIds);
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public int getTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }
}
