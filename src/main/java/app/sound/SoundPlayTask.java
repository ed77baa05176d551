/*
 * A Runnable, shared through INSTANCE, that plays the DIALOG_SLIDE01 sound effect each time it
 * runs.
 */
package app.sound;

public final class SoundPlayTask implements Runnable {

    public final static SoundPlayTask INSTANCE = new SoundPlayTask();

    //region interface Runnable
    @Override
    public final void run() {
        SoundEffect.DIALOG_SLIDE01.play();
    }
    //endregion
}
