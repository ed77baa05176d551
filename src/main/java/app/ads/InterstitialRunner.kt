package app.ads

import adsource.AdsSource
import android.content.Context
import app.collections.AppUtil
import app.locale.AppLanguage
import app.logging.FirebaseConfig
import app.screen.App
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.FirebaseIdService
import credentials.AppCredentials
import db.UploadTask
import kotlinx.coroutines.Deferred
import migration.MigrationHandler
import network.NetworkProvider
import valvabex.AdsCallback
import valvabex.AdsConfig
import valvabex.AdType
import valvabex.ZoneConfig
import java.util.Locale

/**
 * Builds the ad layer's settings for the main screen: the screen gets the ad callbacks, the ad
 * config files are read from the app's config server (per country), rewards go to the property
 * data. This build carries no ad network ids or keys, so every network starts with empty ids and
 * one placeholder unit per kind (the networks need a first zone, else AdsController's
 * constructor throws on a fresh install); real units come only from the fetched config files.
 */
object InterstitialRunner : (AdsCallback, AppLanguage, () -> Deferred<Boolean>) -> AdsConfig {
    /** Jewels one rewarded ad gives. */
    const val REWARD_JEWELS = 5

    override fun invoke(callback: AdsCallback, language: AppLanguage, adsReady: () -> Deferred<Boolean>): AdsConfig {
        val country = Locale.getDefault().country.lowercase(Locale.ROOT)
        val baseUrl = "https://www.studio-config.example/apps/config/easysudokudiagonal/ads/"
        val noUnits = arrayOf(ZoneConfig("none", AdType.INTERSTITIAL_SKIPPABLE, null), ZoneConfig("none-r", AdType.REWARD_NOT_SKIPPABLE, null))
        return AdsConfig(
            callback,
            AppUtil.isTestMode,
            language == AppLanguage.ja,
            baseUrl,
            country,
            country,
            baseUrl,
            // the same pair of credentials the remote settings are fetched with
            FirebaseConfig.configStore.key,
            FirebaseConfig.configStore.secret,
            REWARD_JEWELS,
            ::saveJewels,
            ::getLife,
            { context -> FirebaseIdService.fetchToken(context) ?: "" },
            arrayOf("admob", "unityads", "maio", "applovin"),
            AdsSource(noUnits, adsReady),
            AdsSource(noUnits, adsReady),
            AdsSource(noUnits, adsReady),
            MigrationHandler("_lzd.txt", noUnits),
            AppCredentials("", ""),
            UploadTask("", noUnits),
            Triple(null, "", noUnits),
            NetworkProvider("", "", "", ""),
            FirebaseConfig.getValue(FirebaseConfig.adnConfigTier),
        )
    }

    /**
     * The reward of an ad watched for a life: one more, up to the 5 lives hold; returns the lives now (the
     * network's "Got life" toast shows it).
     */
    private fun getLife(): Int {
        val property = App.instance.propertyData
        return synchronized(property) {
            if (property.life < 5) property.life = property.life + 1
            property.save()
            property.life
        }
    }

    /**
     * Adds the jewels of a rewarded ad; returns the message shown to the user and the property
     * data after the reward (for the log).
     */
    private fun saveJewels(context: Context, count: Int): Pair<String, String> {
        val property = App.instance.propertyData
        property.addJewels(false, count)
        return Pair(context.getString(R.string.app_got_jewels, count), property.debugString())
    }
}
