/*
 * Describes the regions of the 512-size particle sheet: single sprites, a row of six 64-size
 * frames at the top and a row of six 32-size frames beneath it. It also gives aliases under the
 * names the effects use. RegionPicker groups regions so a particle can take one at random, through
 * AppUtil's random source, or always the first.
 */
package app.sprites

import app.collections.AppUtil
import texture.BitmapRes
import texture.Texture2

class ParticleSheet(os: BitmapRes.StreamOpener, tf: BitmapRes.TextureFormat, fileName: String) : BitmapRes(os, tf, fileName){
    val spriteA = Texture2(0, 128, 64, 64, 512)
    val spriteB = Texture2(384, 0, 64, 64, 512)
    val spriteC = Texture2(448, 0, 64, 64, 512)
    val spriteBig = Texture2(0, 320, 192, 192, 512)
    val particleFrames = ParticleFrames()
    val smallParticleFrames = SmallParticleFrames()

    /**
     * Six 64-wide frames side by side along y 0, with x stepping by 64.
     */
    class ParticleFrames {
        val frame0 = Texture2(0, 0, 64, 64, 512)
        val frame1 = Texture2(64, 0, 64, 64, 512)
        val frame2 = Texture2(128, 0, 64, 64, 512)
        val frame3 = Texture2(192, 0, 64, 64, 512)
        val frame4 = Texture2(256, 0, 64, 64, 512)
        val frame5 = Texture2(320, 0, 64, 64, 512)
        fun nextFrame(): Texture2 = randomFrame()

        // Chooses uniformly among the six frames with nextInt(6), which returns 0 to 5; nextFrame
        // gives the same random choice.
        fun randomFrame(): Texture2{
            val idx = AppUtil.getRandom().nextInt(6)
            return arrayOf(frame0, frame1, frame2, frame3, frame4, frame5)[idx]
        }
    }
    /**
     * Six 32-size frames along y 64, with x stepping by 32 from 0 to 160.
     */
    class SmallParticleFrames {
        val frame0 = Texture2(0, 64, 32, 32, 512)
        val frame1 = Texture2(32, 64, 32, 32, 512)
        val frame2 = Texture2(64, 64, 32, 32, 512)
        val frame3 = Texture2(96, 64, 32, 32, 512)
        val frame4 = Texture2(128, 64, 32, 32, 512)
        val frame5 = Texture2(160, 64, 32, 32, 512)
    }
    val spriteLargeA = Texture2(384, 384, 128, 128, 512)
    val spriteLargeB = Texture2(256, 384, 128, 128, 512)

    /*
     * The regions above under the names the effects use.
     */
    val sprite: Texture2 get() = spriteA
    val spriteAlt: Texture2 get() = spriteB
    val star: Texture2 get() = spriteC
    val glow: Texture2 get() = spriteBig
    val ring: Texture2 get() = spriteLargeA
    val waveParticle: Texture2 get() = spriteLargeB
    val rayParticle: Texture2 get() = particleFrames.frame1
    val burstParticle: Texture2 get() = particleFrames.frame2
    val explosionParticle: Texture2 get() = particleFrames.frame3
    /** The small sparks, one picked at random per particle. */
    val sparkles = RegionPicker(smallParticleFrames.frame0, smallParticleFrames.frame1, smallParticleFrames.frame2,
        smallParticleFrames.frame3, smallParticleFrames.frame4, smallParticleFrames.frame5)
    /** The large sparks, one picked at random per particle. */
    val sparkParticles = RegionPicker(particleFrames.frame0, particleFrames.frame1, particleFrames.frame2,
        particleFrames.frame3, particleFrames.frame4, particleFrames.frame5)
    val sparkle: RegionPicker get() = sparkles
    /**
     * These pickers hold one region, so pick(), get() and value all return that region.
     */
    val sparkleTexture = RegionPicker(smallParticleFrames.frame0)
    val boardFrame = RegionPicker(spriteBig)
    /** The sheet's texture id. */
    val accentColor: Int get() = textureId

    /**
     * Regions of which one is drawn: pick() chooses one at random, get() and value give the
     * first.
     */
    class RegionPicker(vararg regions: Texture2) {
        /**
         * Copies the vararg into its own array. With no regions, value and get() throw on index 0,
         * and pick() throws because nextInt(0) rejects a zero bound.
         */
        private val regions = arrayOf(*regions)

        val value: Texture2 get() = regions[0]

        fun get(): Texture2 = regions[0]

        /**
         * Uniform over all regions: with six regions, nextInt(6) yields an index from 0 to 5.
         */
        fun pick(): Texture2 = regions[AppUtil.getRandom().nextInt(regions.size)]
    }
}
