/*
 * Handles the user-earned-reward event for AdMob rewarded ads and rewarded interstitials, with
 * kind choosing the log label. Both branches do the same work. They set the completed flag, log
 * network, placement, reward kind and the reward's type, then ask the AdMob owner to grant the
 * reward to the activity. The completed flag comes from the creator, so any code holding the same
 * AtomicBoolean can see that a reward was earned.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.internal.ads.yd;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardEarnedListener implements u4.l_2 {
    public final AbstractAdMob owner;
    public final AtomicBoolean completed;
    public final String networkName;
    public final String placement;
    public final AdNetworkBase.RewardKind incentive;
    public final Activity activity;
    // 0: rewarded ad, otherwise: rewarded interstitial
    public final int kind;

    /**
     * The parameter order differs from the field order: completed comes first, then the AdMob
     * owner.
     */
    public RewardEarnedListener(AtomicBoolean completed, AbstractAdMob adMob, String name,
                                String tag, AdNetworkBase.RewardKind incentive, Activity activity, int kind) {
        this.kind = kind;
        this.completed = completed;
        this.owner = adMob;
        this.networkName = name;
        this.placement = tag;
        this.incentive = incentive;
        this.activity = activity;
    }

    @Override
    public final void b(i5.a_2 it) {
        switch (kind) {
            case 0: {
                AtomicBoolean completed = this.completed;
                AbstractAdMob adMob = this.owner;
                String name = this.networkName;
                String tag = this.placement;
                AdNetworkBase.RewardKind asset = this.incentive;
                Activity activity = this.activity;

                // The null checks run before any state changes, so a null argument throws without
                // setting completed or granting. The tag is not checked, and a null tag is logged
                // as "null".
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completed, "$completed");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adMob, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "$networkName");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(asset, "$incentive");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                // completed is set before logging and granting, so it is already true even if a
                // later step throws.
                completed.set(true);
                // The reward is cast to yd to read its type. Any other i5.a_2 implementation
                // throws ClassCastException here, after completed is set but before the grant.
                adMob.logInfo("Reward onUserEarnedReward(" + name + '/' + tag + ") [" + asset + "] : [" + ((yd) it).getType() + ']');

                adMob.grantReward(activity, asset);
                break;
            }
            // Same steps as the rewarded-ad branch; only the log prefix differs.
            default: {

                AtomicBoolean completed = this.completed;
                AbstractAdMob adMob = this.owner;
                String name = this.networkName;
                String tag = this.placement;
                AdNetworkBase.RewardKind asset = this.incentive;
                Activity activity = this.activity;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completed, "$completed");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adMob, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "$networkName");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(asset, "$incentive");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                completed.set(true);
                adMob.logInfo("R-Interstitial onUserEarnedReward(" + name + '/' + tag + ") [" + asset + "] : [" + ((yd) it).getType() + ']');

                adMob.grantReward(activity, asset);
            }
        }
    }

}
