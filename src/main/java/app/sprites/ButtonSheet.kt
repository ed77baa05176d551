/*
 * Names fifteen regions of a 512-size sheet as enum entries, so each button state carries its
 * Texture2 region directly. Every region uses 100, 100 and 512 as its last three arguments. Each
 * region's first two arguments are 6 plus a multiple of 100.
 */
package app.sprites

import texture.BitmapRes
import texture.Texture2

class ButtonSheet(os: BitmapRes.StreamOpener, tf: BitmapRes.TextureFormat, fileName: String) : BitmapRes(os, tf, fileName){
    enum class ButtonState(val region: Texture2){
        N(Texture2(6, 6, 100, 100, 512)),
        L(Texture2(206, 6, 100, 100, 512)),
        T(Texture2(6, 206, 100, 100, 512)),
        R(Texture2(106, 6, 100, 100, 512)),
        B(Texture2(6, 106, 100, 100, 512)),
        LT(Texture2(206, 206, 100, 100, 512)),
        LB(Texture2(206, 306, 100, 100, 512)),
        RT(Texture2(106, 206, 100, 100, 512)),
        RB(Texture2(106, 106, 100, 100, 512)),
        LR(Texture2(406, 6, 100, 100, 512)),
        TB(Texture2(6, 406, 100, 100, 512)),
        NL(Texture2(106, 406, 100, 100, 512)),
        NT(Texture2(406, 106, 100, 100, 512)),
        NR(Texture2(206, 406, 100, 100, 512)),
        NB(Texture2(406, 206, 100, 100, 512));
        companion object
    }
}
