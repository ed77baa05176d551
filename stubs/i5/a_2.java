// Stand-in for the Google Mobile Ads SDK: i5.a_2 is RewardItem.
package i5;

public interface a_2 {
    String getType();

    int getAmount();
}
