package app.sound;

import android.media.SoundPool;

import com.talderix.MyException;

import app.text.PathJoiner;

import app.error2.ErrorListener;
import app.error2.ErrorReporter;

import logging.LogLevel;

import com.talderix.firebase.Logging;

/**
 * Counts load completions and reports once, on the callback that brings the count up to the number
 * of effects.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    //region インスタンスプロパティ
    public final ga.j_2 errorLog;
    public final SoundEffect[] soundIds;
    public final ga.i_2 loadCounter;
    //endregion

    //region コンストラクタ
    public SoundLoadListener(ga.j_2 errorLog, ga.i_2 loadCounter, SoundEffect[] soundIds) {
        this.errorLog = errorLog;
        this.loadCounter = loadCounter;
        this.soundIds = soundIds;
    }
    //endregion

    //region interface OnLoadCompleteListener
    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        final ga.j_2 errorLog = this.errorLog;
        final ga.i_2 loadCounter = this.loadCounter;
        final SoundEffect[] effects = this.soundIds;
        // A nonzero status is a failed load; its entry is appended, starting from "" when nothing
        // was recorded yet.
        if (status != 0) {
            errorLog.a = (errorLog.a != null? errorLog.a: "") + "Id:" + sampleId + " status:" + status + ", ";
        }
        // The check is ==, so the summary runs only on the call where the incremented count equals
        // the array length.
        if (++loadCounter.a == effects.length) {
            final String v, m;
            // Null here means no earlier callback recorded a failure.
            if (errorLog.a == null) {
                v = "all success";
            } else {
                v = "some loading failed";
            }
            m = "SoundPool.OnLoadCompleteListener " + v + ' '
                    + y9.i_2.e(ma.i_2.s(soundPool.toString(), new String[]{"."}, false, 0, 6));
            final ErrorListener handler;
            if ((handler = ErrorReporter.handler) != null) {
                handler.onLog(LogLevel.DEBUG, "Se", m);
            }
            // Failures are also logged as an exception carrying the collected entries.
            if (errorLog.a != null) {
                Logging.Companion.logException(new MyException(PathJoiner.join("SoundPool.load Not success. ", (String) errorLog.a)));
            }
        }
    }
    //endregion
}
