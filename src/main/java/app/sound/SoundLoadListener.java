/*
 * Tracks a batch of SoundPool loads through state shared with the code that creates the listener:
 * loadCounter counts callbacks and errorLog gathers text for each failed load. When the count
 * reaches the number of effects, it logs a debug summary to ErrorReporter.handler if one is set,
 * and reports an exception if any load failed.
 */
package app.sound;

import android.media.SoundPool;

import com.talderix.MyException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import app.error2.ErrorListener;
import app.error2.ErrorReporter;

import logging.LogLevel;

import com.talderix.firebase.Logging;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    //region インスタンスプロパティ
    public final Ref.ObjectRef errorLog;
    public final SoundEffect[] soundIds;
    public final Ref.IntRef loadCounter;
    //endregion

    //region コンストラクタ
    public SoundLoadListener(Ref.ObjectRef errorLog, Ref.IntRef loadCounter, SoundEffect[] soundIds) {
        this.errorLog = errorLog;
        this.loadCounter = loadCounter;
        this.soundIds = soundIds;
    }
    //endregion

    //region interface OnLoadCompleteListener
    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        final Ref.ObjectRef errorLog = this.errorLog;
        final Ref.IntRef loadCounter = this.loadCounter;
        final SoundEffect[] effects = this.soundIds;
        if (status != 0) {
            // SoundPool reports status 0 for success; a failure appends text such as "Id:3
            // status:1, " to the shared log.
            errorLog.element = (errorLog.element != null? errorLog.element: "") + "Id:" + sampleId + " status:" + status + ", ";
        }
        // The summary fires only on the callback that brings the count to exactly effects.length:
        // with 4 effects the fourth callback fires it, and later ones never match again.
        if (++loadCounter.element == effects.length) {
            final String v, m;
            if (errorLog.element == null) {
                v = "all success";
            } else {
                v = "some loading failed";
            }
            // The pool's toString is split on dots and only the last piece is kept, so a.b.C@1f
            // becomes C@1f.
            m = "SoundPool.OnLoadCompleteListener " + v + ' '
                    + CollectionsKt.last(StringsKt.split(soundPool.toString(), new String[]{"."}, false, 0));
            final ErrorListener handler;
            if ((handler = ErrorReporter.handler) != null) {
                handler.onLog(LogLevel.DEBUG, "Se", m);
            }
            if (errorLog.element != null) {
                Logging.Companion.logException(new MyException("SoundPool.load Not success. " + (String) errorLog.element));
            }
        }
    }
    //endregion
}
