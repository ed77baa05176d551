/*
 * Holds the app's bitmap resources in one object, each built through BitmapRes or one of its sheet
 * subclasses. The logo comes from drawables and the rest from files under imageDir in the assets.
 * Sheets used on every run are built when the object initializes. The title and board sheets are
 * built on first access through lazy, which by default guards creation with a lock. icons and
 * atlas both return the same common sheet.
 */
package app.sprites

import texture.BitmapRes
import java.io.File

/**
 * 画像リソースの管理オブジェクト
 */
object Assets {
    /** This object, for the callers that reach it as Assets.instance. */
    val instance: Assets
        get() = this

    /** The interface icons, which live on the common sheet. */
    val icons: PrimaryAtlas
        get() = common

    /** The common sheet, as the level slots name it. */
    val atlas: PrimaryAtlas
        get() = common

    /**
     * 画像ディレクトリ ("img" + 区切り文字)
     */
    val imageDir = "img" + File.separator

    /**
     * drawable から読み込むロゴ画像
     */
    val cilogo = BitmapRes(
        BitmapRes.StreamOpener.Openers.drawableOpener,
        BitmapRes.TextureFormat.NORMAL,
        "cilogo.png"
    )
    /**
     * アセットから読み込む画像
     */
    val loadingWheel = BitmapRes(
        BitmapRes.StreamOpener.Openers.assetOpener,
        BitmapRes.TextureFormat.NORMAL,
        imageDir + "loading_wheel.png"
    )
    /**
     * アセットから読み込む画像
     */
    val common = PrimaryAtlas(
        BitmapRes.StreamOpener.Openers.assetOpener,
        BitmapRes.TextureFormat.NORMAL,
        imageDir + "common.png"
    )
    /**
     * アセットから読み込む画像
     */
    val particles = ParticleSheet(
        BitmapRes.StreamOpener.Openers.assetOpener,
        BitmapRes.TextureFormat.NORMAL,
        imageDir + "particles.png"
    )
    /**
     * アセットから読み込む画像
     */
    val effect = BitmapRes(
        BitmapRes.StreamOpener.Openers.assetOpener,
        BitmapRes.TextureFormat.NORMAL,
        imageDir + "effect.png"
    )

    /**
     * タイトル画面表示用画像
     */
    private val titleLazy = lazy {
        TitleSheet(
            BitmapRes.StreamOpener.Openers.assetOpener,
            BitmapRes.TextureFormat.NORMAL,
            imageDir + "title.png"
        )
    }
    /**
     * The first read builds the sheet; later reads return the same instance.
     */
    val titleSheet: TitleSheet
        get() = titleLazy.value

    /**
     * "board_base.png"
     */
    private val boardBaseLazy = lazy {
        SquareAtlas(
            BitmapRes.StreamOpener.Openers.assetOpener,
            BitmapRes.TextureFormat.NORMAL,
            imageDir + "board_base.png"
        )
    }
    /**
     * Follows the same first-access rule as titleSheet: built once, on the first read.
     */
    val boardBase: SquareAtlas
        get() = boardBaseLazy.value
    /**
     * "board_frame.png"
     */
    private val boardFrameLazy = lazy {
        SquareAtlasAlt(
            BitmapRes.StreamOpener.Openers.assetOpener,
            BitmapRes.TextureFormat.NORMAL,
            imageDir + "board_frame.png"
        )
    }
    /**
     * "board_zigzag.png"
     */
    private val boardZigzagLazy = lazy {
        ButtonSheet(
            BitmapRes.StreamOpener.Openers.assetOpener,
            BitmapRes.TextureFormat.NORMAL,
            imageDir + "board_zigzag.png"
        )
    }
}
