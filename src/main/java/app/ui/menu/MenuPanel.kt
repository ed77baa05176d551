/*
 * Builds the main menu from screen width and the height left after padding. It stacks two textured
 * cards around three quarters of the padded height, places the bobbing jewel at half, and puts a
 * row of two buttons below it, plus a view over the primary particle buffer. Stop-ads and rankings
 * share one slot, and updateState shows exactly one of them depending on whether ads were removed.
 */
package app.ui.menu

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.font.FontPreset
import app.locale.AppLanguage
import app.render.ParticleBuffers
import app.screen.App
import app.sprites.Assets
import app.view.BaseDialog
import app.widget.SizeMode
import app.particle.ParticleView
import render.config.SizeHolder
import texture.Texture2

class MenuPanel(
    context: Context,
    typeface: Typeface,
    numericType: FontPreset,
    language: AppLanguage,
    screenWidth: Int,
    screenHeight: Int,
    padding: Int
) : BaseDialog(context) {

    val jewel: AnimatedJewel
    val stopAdsButton: StopAdsButton
    val rankingsButton: RankingsButton
    val freeJewelsButton: FreeJewelsButton

    /** The menu's buttons under the names the screen uses. */
    val startButton: AnimatedJewel get() = jewel
    val removeAdsButton: StopAdsButton get() = stopAdsButton
    val gameServicesButton: RankingsButton get() = rankingsButton
    val shopButton: FreeJewelsButton get() = freeJewelsButton

    init {
        // The language's tuple supplies a bitmap and a texture for each card; the top card's
        // texture must be non-null.
        val pair = App.instance.current().game().textures.forLanguage(language)
        val leftTex = pair.first
        val rightTex = pair.second
        val offsetRight1 = pair.third
        val offsetRight2: Texture2? = pair.fourth

        val heightWithPadding = (screenHeight - 2 * padding).toFloat()
        val leftW = offsetRight1!!.aspectY * (0.8f * screenWidth)
        // Card height is twice leftW but at most a third of the padded height.
        val leftH = minOf(2f * leftW, heightWithPadding / 3f)
        val jewelSize = 0.22f * screenWidth
        // Jewel size is 22 percent of screen width, capped at 80 percent of a third of the padded
        // height.
        val middleH = minOf(jewelSize, 0.8f * (heightWithPadding / 3f))

        val buttonW = 0.35f * screenWidth
        val buttonH = minOf(middleH, buttonW / 1.5f)

        // Leftover width is split into three equal gaps. With width 1000, buttons are 350 wide and
        // gaps 100, so button centres land at 275 and 725.
        val verticalSpacing = (screenWidth - 2 * buttonW) / 3f

        // Card 1
        val topCard = TexturedSprite(
            context, screenWidth, screenHeight,
            0.5f * screenWidth, 0.75f * heightWithPadding + padding + 0.25f * leftH,
            SizeMode.HEIGHT, leftH / 2f,
            leftTex!!, offsetRight1)
        // Each card is leftH/2 high and centred a quarter of leftH either side of the 0.75 line,
        // so the two meet on that line.
        topCard.setTouchHandler(FrameDirection.TOP)
        addChild(topCard)

        // Card 2
        val bottomCard = TexturedSprite(
            context, screenWidth, screenHeight,
            0.5f * screenWidth, 0.75f * heightWithPadding + padding - 0.25f * leftH,
            SizeMode.HEIGHT, leftH / 2f,
            rightTex!!, offsetRight2)
        bottomCard.setTouchHandler(FrameDirection.TOP)
        addChild(bottomCard)

        // Jewel
        val positionXOffSet = screenWidth.toFloat() / 2f
        val jewelY = 0.5f * heightWithPadding + padding
        jewel = AnimatedJewel(
            context, screenWidth, screenHeight,
            positionXOffSet, jewelY, middleH)
        jewel.setScrollScale(0.7f)
        jewel.setHandler(FrameDirection.TOP)
        addChild(jewel)

        // Button position under jewel
        val x = verticalSpacing + buttonW / 2f
        // The button row centre lies halfway between the jewel's lower edge and the padding.
        val y = (jewelY - jewel.contentSize / 2f + padding) / 2f

        // Stop-ads and rankings share the left slot; updateState decides which one is visible.
        stopAdsButton = StopAdsButton(
            context, typeface, numericType, language,
            screenWidth, screenHeight, x, y, buttonW, buttonH)
        stopAdsButton.setHandler(FrameDirection.BOTTOM)
        addChild(stopAdsButton)

        // Rankings on left
        rankingsButton = RankingsButton(
            context, typeface, language,
            screenWidth, screenHeight, x, y, buttonW, buttonH)
        rankingsButton.setHandler(FrameDirection.BOTTOM)
        // Hidden until updateState finds ads removed.
        rankingsButton.enabled = false
        rankingsButton.visible = false
        addChild(rankingsButton)

        // FreeJewels on right
        freeJewelsButton = FreeJewelsButton(
            context, typeface, language,
            screenWidth, screenHeight, screenWidth - verticalSpacing - buttonW / 2f, y, buttonW, buttonH)
        freeJewelsButton.setHandler(FrameDirection.BOTTOM)
        addChild(freeJewelsButton)

        // Particles
        addChild(ParticleView(
            context,
            Assets.instance.particles,
            ParticleBuffers.primaryParticles
        ))
    }

    override fun resetState() {
        enabled = false
    }

    override fun updateState() {
        super.updateState()
        // Same speed rule AnimatedJewel applies every 20 frames, applied here at once.
        jewel.speed = 0.06f / SizeHolder.empty.sizes.scale()

        // Exactly one of stop-ads and rankings ends up enabled and visible.
        val adsRemoved = App.instance.current().property().adsRemoved
        stopAdsButton.enabled = !adsRemoved
        stopAdsButton.visible = !adsRemoved
        rankingsButton.enabled = adsRemoved
        rankingsButton.visible = adsRemoved
    }
}
