package app.sound

import app.ads.LowQualityPref
import app.audio.AudioState
import app.screen.App
import app.screen.FontSettings
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sound.SoundManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.overlay.VolumeLabel

/**
 * Sound effects from the app's start: the pool App.onCreate loads plays the button click at the
 * SE volume chosen with the bottom bar's sound button or the settings row (volume 0 plays nothing),
 * the choice is kept under the name the start-up reads, and the pool is released and loaded again
 * with the activity's pause and resume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SoundTest {
    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    private fun clicks() = shadowOf(AudioState.soundPool).getResourcePlaybacks(R.raw.cli01).map { it.leftVolume }

    @Test
    fun effectsPlayAtTheChosenVolumeAndThePoolFollowsTheActivity() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        assertTrue(app.framesUntil { render.bottomNavigation.isActive() })
        assertEquals(VolumeSetting.HIGH, SoundManager.seVolume)
        // all 20 effects were loaded from the raw resources
        assertTrue(SoundEffect.values().all { it.soundId != 0 })
        val soundButton = render.bottomNavigation.filterIsInstance<VolumeLabel>()[1]

        // each tap clicks at the volume in force, then steps HIGH -> MID -> LOW -> ZERO -> HIGH
        for (volume in listOf(VolumeSetting.MID, VolumeSetting.LOW, VolumeSetting.ZERO)) {
            app.tapAt(soundButton.centerX, soundButton.centerY)
            assertEquals(volume, SoundEffect.volumeSetting)
            assertEquals(volume.bgmVolume, soundButton.volumeTexture)
        }
        assertEquals(listOf(1.0f, 0.6f, 0.2f), clicks())
        // kept under the name the start-up reads it by
        until("ZERO saved") { App.instance.settings().seVolumeValue.get() == VolumeSetting.ZERO.ordinal }
        assertEquals(0, FontSettings.getInstance(app.main).getInt(LowQualityPref.KEY, -1))
        // at volume 0 the click plays nothing
        app.tapAt(soundButton.centerX, soundButton.centerY)
        assertEquals(VolumeSetting.HIGH, SoundEffect.volumeSetting)
        assertEquals(3, clicks().size)

        // the settings row steps the same volume and the bottom bar's icon follows
        val settings = app.openSettings()
        app.tapOn(settings, settings.seVolumeButton)
        // the dialog slid in with its sound
        assertTrue(shadowOf(AudioState.soundPool).wasResourcePlayed(R.raw.shu4))
        assertEquals(VolumeSetting.MID, SoundEffect.volumeSetting)
        assertEquals(VolumeSetting.MID.bgmVolume, soundButton.volumeTexture)
        assertEquals(settings.getString(R.string.app_se_volume_mid), settings.seVolumeText.text)
        until("MID saved") { App.instance.settings().seVolumeValue.get() == VolumeSetting.MID.ordinal }

        // the activity's pause releases the pool, its resume loads a new one
        val pool = AudioState.soundPool
        app.mainController.pause()
        until("pool released") { AudioState.soundPool == null }
        app.mainController.resume()
        until("pool loaded") { AudioState.soundPool != null }
        assertNotSame(pool, AudioState.soundPool)
        app.tapOn(settings, settings.seVolumeButton)
        assertEquals(listOf(0.6f), clicks())
    }
}
