/*
 * Builds AdMob ad requests with or without the npa extras and, when the consent status changes,
 * passes that consent to each mediated network and then runs a guarded initialization step. Both
 * request builders set d_2.a and d_2.b to false and copy them into the AdColony bundle as
 * show_pre_popup and show_post_popup. initConsent keeps the last status it acted on in
 * consentStatus and returns early when the same status arrives again. The per-network work runs in
 * a coroutine on Dispatchers.Default, so initConsent returns before that work finishes.
 */
package ads

import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import com.adcolony.sdk.b1_2
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Privacy.model.GDPR
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.internal.ads.d9_2
import com.google.android.gms.internal.ads.td
import com.google.android.gms.internal.ads.zd
import com.jirbo.adcolony.AdColonyAdapter
import com.tapjoy.Tapjoy
import com.unity3d.ads.metadata.MetaData
import app.error2.ErrorReporter
import app.screen.ElapsedTime
import d.d_2
import d.m_2
import d6.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l6.ao
import l6.md
import l6.re
import l6.ud
import l6.vd
import config.AdMobConfig

abstract class AdMobMediationBase(
		context: Context,
		config: AdsConfig,
		stateListener: MaioStateListener,
		eventListener: MaioEventListener,
		adUnitId: String,
		adMobCfg: AdMobConfig,
		adUnitName: String,
		adnwKey: String,
) : AbstractAdMob(context, config, stateListener, eventListener, adUnitId, adMobCfg, adUnitName, adnwKey) {

	/**
	 * Last status initConsent acted on; it is null until the first call, so the first call goes
	 * ahead whatever status it brings.
	 */
	var consentStatus: ConsentStatus? = null

	companion object {

		@JvmField
		val INIT_FLAG = 0

	}

	/**
	 * The AdMob adapter gets the extras built from the npa/1 pair, and the AdColony adapter gets
	 * both popup values.
	 */
	override fun getNonPersonalizedConfig(): AdRequest {
		// Both flags are reset before they are read, so the bundle always carries false for both
		// popups, whatever a caller left in them before.
		d_2.a = false
		d_2.b = false
		val extras = b1_2.a("npa", "1")
		val nonPersonalAr = AdRequest.Builder()
		nonPersonalAr.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
		val bundle = Bundle()
		bundle.putBoolean("show_pre_popup", d_2.a)
		bundle.putBoolean("show_post_popup", d_2.b)
		nonPersonalAr.addNetworkExtrasBundle(AdColonyAdapter::class.java, bundle)
		return nonPersonalAr.build()
	}

	/**
	 * Same as the non-personalized request but without the npa extras; only the AdColony popup
	 * bundle is attached.
	 */
	override fun getPersonalizedConfig(): AdRequest {
		d_2.a = false
		d_2.b = false
		val personalAr = AdRequest.Builder()
		val bundle = Bundle()
		bundle.putBoolean("show_pre_popup", d_2.a)
		bundle.putBoolean("show_post_popup", d_2.b)
		personalAr.addNetworkExtrasBundle(AdColonyAdapter::class.java, bundle)
		return personalAr.build()
	}

	override fun initConsent(activity: Activity, gdprRegion: Boolean, consentStatus: ConsentStatus) {

		val time4 = System.nanoTime()
		try {
			// The list only feeds the log line; a null map leaves it empty. If anything in this
			// try throws, the status comparison is skipped and setup runs again.
			val adtag = mutableListOf<String>()
			((vd.a().c() as zd).f())?.forEach { (k, v) ->
				adtag.add(k + ":" + v.a() + "/" + v.z() + "/" + v.b() + "ms")
			}
			// A repeated status means nothing is re-applied: PERSONALIZED followed by PERSONALIZED
			// runs the setup once.
			if (consentStatus == this.consentStatus) {
				logAssert("Not call MobileAds.initialize <= {consentStatus:$consentStatus} $adtag")
				return
			} else {
				logAssert("    call MobileAds.initialize <= {consentStatus is NOT same ${this.consentStatus} -> $consentStatus}")
			}
		} catch (ex: Exception) {
			logAssert("    call MobileAds.initialize <= {${ex.message}}")
		}
		// The status is stored before the coroutine starts, so a second call with the same status
		// returns early even while the first setup is still running.
		this.consentStatus = consentStatus

		CoroutineScope(Dispatchers.Default).launch {
			// PERSONALIZED gives consent string 1, while NON_PERSONALIZED and UNKNOWN both give 0,
			// so unknown consent counts as refusal; the same split applies to AppLovin, Chartboost
			// and Unity below.
			val consentFlag = when (consentStatus) {
				ConsentStatus.PERSONALIZED -> "1"
				ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> "0"
			}

			/**
			 * AdColony adaptor
			 */
			val options = AdColonyMediationAdapter.getAppOptions()
			// gdprRegion only says whether GDPR applies; the consent string carries the user's
			// choice.
			options.setPrivacyFrameworkRequired("GDPR", gdprRegion)
			options.setPrivacyConsentString("GDPR", consentFlag)
			options.setKeepScreenOn(true)

			/**
			 * AppLovinPrivacySettings adaptor
			 */
			val hasUserConsent = when (consentStatus) {
				ConsentStatus.PERSONALIZED -> true
				ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> false
			}
			AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity.applicationContext)

			var applovinSdkKey: String? = null
			try {
				// The AppLovin key comes from the manifest meta-data. If the package lookup fails,
				// the error is reported, the key stays null and initializeSdk is still called.
				val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
				applovinSdkKey = appInfo.metaData.getString("applovin.sdk.key")
			} catch (ex: PackageManager.NameNotFoundException) {
				ErrorReporter.handler?.onError(ex)
			}
			AppLovinSdk.getInstance(
					applovinSdkKey,
					AppLovinSdkSettings(activity),
					activity
			).initializeSdk()

			/**
			 * chartboost adaptor
			 */
			val consent = when (consentStatus) {
				ConsentStatus.PERSONALIZED -> GDPR.GDPR_CONSENT.BEHAVIORAL
				ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> GDPR.GDPR_CONSENT.NON_BEHAVIORAL
			}
			Chartboost.addDataUseConsent(activity, GDPR(consent))

			/**
			 * tapjoy adaptor
			 */
			Tapjoy.getPrivacyPolicy().apply {
				setSubjectToGDPR(gdprRegion)
				setUserConsent(consentFlag)
				// The user is never flagged as below the consent age here.
				setBelowConsentAge(false)
			}

			/**
			 * UnityAds adaptor
			 */
			val unity = MetaData(activity)
			unity.set("gdpr.consent", hasUserConsent)
			// The commit runs in its own coroutine so it does not hold up the steps that follow.
			CoroutineScope(Dispatchers.Default).launch {
				// UnityAds
				unity.commit()
			}

			/**
			 * MobileAds initialization
			 */
			val timestart1 = System.nanoTime()
			logInfo("approvedAds(consentStatus:$consentStatus) -> call MobileAds.initialize() ${Thread.currentThread()}")
			val listener1 = InitStatusListener(this@AdMobMediationBase, timestart1)
			val sdk = vd.a()
			// Under the lock, the listener is only added to the list when sdk.d_4 is true, and
			// called at once with sdk.c() when sdk.e is true. Otherwise d_4 is set true before the
			// setup below, so later callers entering the lock take the first branch.
			synchronized(sdk.b) {
				if (sdk.d_4) vd.a().a.add(listener1) else if (sdk.e) listener1.a(sdk.c())
				else {
					sdk.d_4 = true
					vd.a().a.add(listener1)

					if (activity == null) throw IllegalArgumentException("Context cannot be null.")
					try {
						if (td.c == null) td.c = td(7)
						td.c.s(activity, null)
						sdk.d(activity)
						sdk.c.V2(ud(sdk))
						sdk.c.t4(d9_2())
						sdk.c.c()
						sdk.c.R3(null, b_2<Any?>(null))

						re.a(activity)
						if (!md.d.c.a(re.j3)
								&& !sdk.b().endsWith("0")) {
							m_2.r(6)
							sdk.g = zd(sdk)
							ao.b.post(z4.h_2(sdk, listener1))
						}
					} catch (ignore: RemoteException) {
						m_2.r(5)
					}
				}
			}
		}
		// Measured from time4, this covers the consent check and the coroutine launch only, not
		// the work inside the coroutine.
		logInfo("approvedAds(initialize mediation sdk) END:" + ElapsedTime.elapsedSince(time4, 1000L * 1000) + "ms")

	}

}
