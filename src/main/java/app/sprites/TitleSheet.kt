/*
 * Names eight regions of the title sheet in two columns, at x 0 and x 1024. A region's y is its
 * row number times 256, so leftRow2 starts at 512 and leftRow4 at 1024.
 */
package app.sprites

import texture.BitmapRes
import texture.Texture2

class TitleSheet(os: BitmapRes.StreamOpener, tf: BitmapRes.TextureFormat, fileName: String) : BitmapRes(os, tf, fileName){
    // 1024x256 regions on a 2048 sheet, named by column and row
    val leftRow0 = Texture2(0, 0, 1024, 256, 2048)
    val leftRow2 = Texture2(0, 512, 1024, 256, 2048)
    val leftRow4 = Texture2(0, 1024, 1024, 256, 2048)
    val rightRow0 = Texture2(1024, 0, 1024, 256, 2048)
    val rightRow2 = Texture2(1024, 512, 1024, 256, 2048)
    val rightRow4 = Texture2(1024, 1024, 1024, 256, 2048)
    val leftRow1 = Texture2(0, 256, 1024, 256, 2048)
    val rightRow1 = Texture2(1024, 256, 1024, 256, 2048)
}
