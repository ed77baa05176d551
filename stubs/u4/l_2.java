// Stand-in for the Google Mobile Ads SDK: u4.l_2 is OnUserEarnedRewardListener.
package u4;

public interface l_2 {
    void b(i5.a_2 rewardItem);
}
