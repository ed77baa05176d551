/*
 * Declares ScreenSettings, a logic-free holder of constructor-set values. These are function-typed
 * callbacks for ads requests, game services, features, text lookup and texture layout, plus
 * layout, grid, color, size and flag settings. Nothing in it invokes the stored functions.
 */
package app.tutorial

import android.app.Activity
import android.content.Context
import app.collections.Tuple4
import app.zenvadex.GameServicesManager
import app.feature.ScreenFeature
import app.locale.AppLanguage
import app.screen.ScreenRender
import valvabex.AdsCallback
import valvabex.AdsConfig
import game.sudoku.BackgroundPattern
import kotlinx.coroutines.Deferred as k0_2
import texture.BitmapRes
import texture.Texture2

/**
 * Every property is a val with no default, so callers must pass every argument. The references
 * never change after construction, but the arrays (items, payload, signature) are stored as
 * passed, so their contents stay mutable. requestHandler's third argument returns a kotlinx
 * Deferred<Boolean>, imported as k0_2.
 */
class ScreenSettings(
    val requestHandler: (AdsCallback, AppLanguage, () -> k0_2<Boolean>) -> AdsConfig,
    val label: String,
    val stepIndex: Int,
    val activityAction: (Activity, ScreenRender) -> GameServicesManager,
    val resultCallback: (GameServicesManager) -> Unit,
    val activityProvider: (Activity, ScreenRender) -> ScreenFeature,
    val textForContext: (Context) -> String,
    val titleForContext: (Context) -> String,
    val packageKey: String,
    val imageLoader: BackgroundPattern,
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int,
    val hint: String,
    val dismissable: Boolean,
    val gravity: Int,
    val enterAnimation: () -> Boolean,
    val exitAnimation: () -> Boolean,
    val duration: Int,
    val message: String,
    val items: Array<BitmapRes>,
    val payload: ByteArray,
    val signature: ByteArray,
    val columnCount: Int,
    val rowCount: Int,
    val cellWidth: Int,
    val cellHeight: Int,
    val spacing: Int,
    val offset: Int,
    val scrollX: Int,
    val scrollY: Int,
    val maxLines: Int,
    val minLines: Int,
    val colorPrimary: Int,
    val colorAccent: Int,
    val colorText: Int,
    val textSize: Int,
    val iconSize: Int,
    val iconPadding: Int,
    val strokeWidth: Int,
    val cornerRadius: Int,
    val shadowSize: Int,
    val shadowColor: Int,
    val showHints: Boolean,
    val showNumbers: Boolean,
    val animated: Boolean,
    val layoutFactory: (AppLanguage) -> Tuple4<BitmapRes, BitmapRes, Texture2, Texture2>,
    val countProvider: () -> Int,
    val indexCallback: (Int) -> Unit
)
