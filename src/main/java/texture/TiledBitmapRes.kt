/*
 * Adds to BitmapRes a tile size and builds one AdsConfig for each cell of a four-by-four grid with
 * step tileSize / 4. Cell n, counted row by row from 0, gets its column times the step, its row
 * times the step, the step twice and then tileSize as arguments. TileSet builds cells 0 to 9 and
 * keeps 1 to 9, and this init builds cells 10 to 15. The number getters and digits return those
 * same objects under other names.
 */
package texture

import java.util.Random
import texture.Texture2 as AdsConfig

class TiledBitmapRes(opener: BitmapRes.StreamOpener, format: BitmapRes.TextureFormat, fileName: String, val tileSize: Int): BitmapRes(opener, format, fileName) {
  val tiles: TileSet

  init {
    // Integer division: tileSize 256 gives a step of 64, but 250 gives 62, so the grid spans only
    // 4 × 62 = 248.
    val innerSize = tileSize / 4
    tiles =
      TileSet(
        tileSize,
        innerSize
      )

    // the tiles of the lower rows are built but not kept
    AdsConfig(innerSize * 2, innerSize * 2, innerSize, innerSize, tileSize)
    AdsConfig(innerSize * 3, innerSize * 2, innerSize, innerSize, tileSize)
    AdsConfig(0, innerSize * 3, innerSize, innerSize, tileSize)
    AdsConfig(innerSize, innerSize * 3, innerSize, innerSize, tileSize)
    AdsConfig(innerSize * 2, innerSize * 3, innerSize, innerSize, tileSize)
    AdsConfig(innerSize * 3, innerSize * 3, innerSize, innerSize, tileSize)
  }

  /**
   * Builds the first ten cells in row order; with tileSize 256, tileMidFar is cell 7 and gets
   * (192, 64, 64, 64, 256).
   */
  class TileSet(tileSize: Int, innerSize: Int) {


    val tileTopMid: AdsConfig
    val tileTopRight: AdsConfig
    val tileTopFar: AdsConfig
    val tileMidLeft: AdsConfig
    val tileCenter: AdsConfig
    val tileMidRight: AdsConfig
    val tileMidFar: AdsConfig
    val tileBottomLeft: AdsConfig
    val tileBottomCenter: AdsConfig

    init {
      Random(System.currentTimeMillis())
      // the top-left tile is built but not kept
      AdsConfig(0,0, innerSize, innerSize, tileSize)
      tileTopMid = AdsConfig(innerSize, 0, innerSize, innerSize, tileSize)
      tileTopRight = AdsConfig(innerSize * 2, 0, innerSize, innerSize, tileSize)
      tileTopFar = AdsConfig(innerSize * 3, 0, innerSize, innerSize, tileSize)
      tileMidLeft = AdsConfig(0, innerSize, innerSize, innerSize, tileSize)
      tileCenter = AdsConfig(innerSize, innerSize, innerSize, innerSize, tileSize)
      tileMidRight = AdsConfig(innerSize * 2, innerSize, innerSize, innerSize, tileSize)
      tileMidFar = AdsConfig(innerSize * 3, innerSize, innerSize, innerSize, tileSize)
      tileBottomLeft = AdsConfig(0, innerSize * 2, innerSize, innerSize, tileSize)
      tileBottomCenter = AdsConfig(innerSize, innerSize * 2, innerSize, innerSize, tileSize)
    }

    // On a digit sheet cell n holds the digit n, so the nine kept cells are the digits 1 to 9.
    val one: AdsConfig get() = tileTopMid
    val two: AdsConfig get() = tileTopRight
    val three: AdsConfig get() = tileTopFar
    val four: AdsConfig get() = tileMidLeft
    val five: AdsConfig get() = tileCenter
    val six: AdsConfig get() = tileMidRight
    val seven: AdsConfig get() = tileMidFar
    val eight: AdsConfig get() = tileBottomLeft
    val nine: AdsConfig get() = tileBottomCenter
  }

  /** The tiles of a digit sheet, by digit. */
  val digits: TileSet get() = tiles


}
