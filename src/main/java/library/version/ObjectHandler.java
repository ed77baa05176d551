/*
 * Wraps one object in target and records in kind which constructor stored it. Methods that read
 * target cast it to a single type, so with a non-null target, a method meant for another kind
 * fails at its cast. The no-argument form holds the LibraryVersion set behind getLibraries, shared
 * through the static instance field; the Migration-array form drives upgradeDatabase, which
 * reports through logUpgradeMessage; the String form is the prefix the PlayCore log methods pass
 * to formatMessage. g picks its branch from kind, and most other methods forward a call to target.
 */
package library.version;

import a7.j5_2;
import a7.o3_2;
import a7.w2_2;
import a7.z2_2;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.internal.ads.ib;
import com.google.android.gms.internal.ads.wc;
import com.google.android.gms.internal.ads.zzhz;
import com.google.android.gms.measurement.internal.l_2;
import com.google.firebase.messaging.FirebaseMessaging;

import d.m_2;

import app.database.Migration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import l6.b11;
import l6.lt0;
import l6.xo0;

import logging.LogLevel;

import net.sqlcipher.database.SQLiteDatabase;

import o8.d0_2;
import o8.e0_2;
import o8.p_2;

import app.error2.ErrorListener;
import app.error2.ErrorReporter;

import t5.j_2;

import v6.b3_2;
import v6.d3_2;
import v6.e3_2;
import v6.f3_2;
import v6.g3_2;
import v6.j2_2;
import v6.s2_2;

/**
 * Multi-purpose adapter: {@code kind} tells which constructor built it and
 * therefore what {@code target} holds.
 */
public class ObjectHandler
        implements
        b11, xo0,
        lt0, com.google.android.gms.common.api.internal.d_2,
        g3_2,
        z2_2,
        n7.b_2,
        g8.a_2.a_3,
        com.google.android.gms.tasks.a_2,
        f7.b_2 {

    /**
     * Each constructor sets a different value from 0 to 18; only g reads it.
     */
    public final int kind;
    /**
     * Usually the constructor argument itself; the no-argument, Migration[] and String
     * constructors store a new HashSet, an array copy or a built prefix instead.
     */
    public final Object target;

    public ObjectHandler(y4.h_2 tracker) {
        this.kind = 4;
        this.target = tracker;
    }

    public ObjectHandler(j5_2 responseHandler) {
        this.kind = 12;
        this.target = responseHandler;
    }

    public ObjectHandler(ib adCallback) {
        this.kind = 5;
        this.target = adCallback;
    }

    public ObjectHandler(TelemetryData telemetryData) {
        this.kind = 6;
        this.target = telemetryData;
    }

    public ObjectHandler(wc adListener) {
        this.kind = 3;
        this.target = adListener;
    }

    public ObjectHandler(Bundle bundle) {
        this.kind = 2;
        this.target = bundle;
    }

    public ObjectHandler(com.google.android.gms.common.api.internal.d_2 remoteCall) {
        this.kind = 7;
        this.target = remoteCall;
    }

    public ObjectHandler(Snapshot snapshot) {
        this.kind = 8;
        this.target = snapshot;
    }

    public ObjectHandler(Context context) {
        this.kind = 9;
        this.target = context;
    }

    public ObjectHandler(l_2 measurementService) {
        this.kind = 11;
        this.target = measurementService;
    }

    public ObjectHandler(Migration[] migrations) {
        this.kind = 1;
        // The copy keeps later writes to the caller's array from changing the migrations
        // upgradeDatabase runs; the Migration objects themselves are shared, not copied.
        this.target = Arrays.copyOf(migrations, migrations.length);
    }

    public ObjectHandler(com.google.android.play.core.assetpacks.c_2 assetPacks) {
        this.kind = 13;
        this.target = assetPacks;
    }

    public ObjectHandler(String tag) {
        this.kind = 14;
        int myUid = android.os.Process.myUid();
        int myPid = android.os.Process.myPid();

        // Example: uid 10123, pid 4567 and tag "Pack" give "UID: [10123]  PID: [4567] Pack"; an
        // empty tag leaves just the prefix, and a null tag throws at tag.length().
        String prefix = String.valueOf(
                new StringBuilder(39).append("UID: [").append(myUid).append("]  PID: [").append(myPid)
                        .append("] ").toString());

        this.target = tag.length() != 0 ? prefix.concat(tag) : new String(prefix);
    }

    public ObjectHandler(FirebaseMessaging firebaseMessaging) {
        this.kind = 15;
        this.target = firebaseMessaging;
    }

    public ObjectHandler(p_2 messagingRpc) {
        this.kind = 16;
        this.target = messagingRpc;
    }

    public ObjectHandler(e0_2.a_2 listener) {
        this.kind = 17;
        this.target = listener;
    }

    public ObjectHandler(Field field) {
        this.kind = 18;
        this.target = field;
    }

    public ObjectHandler() {
        this.kind = 0;
        this.target = new HashSet<>();
    }

    public ObjectHandler(o3_2 appHolder) {
        this.kind = 10;
        this.target = appHolder;
    }

    /**
     * Returns prefix + " : " + text. Without args the message is used as is, so a literal % is
     * kept. With args it is formatted under Locale.US; if pattern and args don't match, the args
     * are appended in brackets instead. Example: "Got %d of %s" with 3 and "pack" gives "Got 3 of
     * pack"; "Got %d" with "x" gives "Got %d [x]".
     */
    public static String formatMessage(String prefix, String message, Object... args) {
        String formatted;

        if (args.length > 0) {
            try {
                formatted = String.format(Locale.US, message, args);
            } catch (IllegalFormatException e1) {
                String valueOf = String.valueOf(message);

                if (valueOf.length() != 0) {
                    "Unable to format ".concat(valueOf);
                }

                formatted = message + " [" + TextUtils.join(", ", args) + "]";
            }
        } else {
            formatted = message;
        }
        return prefix + " : " + formatted;
    }

    public boolean isDebugLoggable() {
        // Kind 11 only; && short-circuits, so l().w() and Log.isLoggable are skipped when c() is
        // false.
        l_2 measurementService = (l_2) this.target;
        // Needs both the service flag and the tag enabled at Log.DEBUG.
        return measurementService.c() && Log.isLoggable(measurementService.l().w(), Log.DEBUG);
    }

    @Override
    public Object then(final com.google.android.gms.tasks.c_2 task) {
        // Ignores target. "registration_id" wins over "unregistered" as the String result;
        // otherwise "error" picks the IOException: "RST" gives INSTANCE_ID_RESET, another value
        // becomes the message, and no error or a null Bundle gives SERVICE_NOT_AVAILABLE. Example:
        // a Bundle with only error="TIMEOUT" throws IOException("TIMEOUT").
        try {
            Bundle bundle = (Bundle) task.n(IOException.class);

            if (bundle != null) {
                String messageId = bundle.getString("registration_id");
                if (messageId == null) {
                    messageId = bundle.getString("unregistered");
                }
                if (messageId != null) {
                    return messageId;
                }
                String error = bundle.getString("error");
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                String valueOf = String.valueOf(bundle);

                new Throwable();

                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            throw new IOException("SERVICE_NOT_AVAILABLE");
        } catch (Throwable thrown) {
            // These IOExceptions are checked while then declares none, so sneakyThrow rethrows
            // them, and any other failure, unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(final com.google.android.gms.tasks.c_2 task) {
        // Kind 17: the task's outcome is not read; only a() is called on the listener.
        e0_2.a_2 listener = (e0_2.a_2) this.target;

        int unused = d0_2.b;

        listener.a();
    }

    @Override
    public void g(final Object clientObject, final Object sourceObject) {
        try {
            // Kind 6 sends the TelemetryData, 7 forwards to the wrapped d_2, and any other kind is
            // treated as holding a Snapshot.
            switch (this.kind) {
                case 6: {
                    TelemetryData telemetryData = (TelemetryData) this.target;
                    com.google.android.gms.common.internal.b_2 client = (v5.d_2) clientObject;
                    f7.e_2 taskSource = (f7.e_2) sourceObject;
                    com.google.android.gms.common.api.a_2<j_2> api = v5.c_2.k;

                    p6.a_2 service = (v5.a_2) client.v();
                    // Written in order: interface token, a 0/1 presence int, then the
                    // TelemetryData body if present, so a null target still gives a well-formed
                    // parcel.
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(service.b);
                    int unused = p6.c_2.a;

                    if (telemetryData == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        telemetryData.writeToParcel(parcel, 0);
                    }

                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, matching the null reply parcel. The
                        // parcel is recycled even if transact throws, in which case taskSource is
                        // left untouched and the throwable is rethrown by the outer catch.
                        service.a.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    taskSource.a.t(null);
                    return;
                }
                case 7: {
                    com.google.android.gms.common.api.internal.d_2 remoteCall =
                            (com.google.android.gms.common.api.internal.d_2) this.target;
                    g6.g_2 client = (g6.g_2) clientObject;
                    f7.e_2 taskSource = (f7.e_2) sourceObject;
                    try {
                        remoteCall.g(client, taskSource);
                    } catch (RemoteException | SecurityException e2) {
                        taskSource.a(e2);
                    }
                    return;
                }
                default: {
                    Snapshot snapshot = (Snapshot) this.target;
                    com.google.android.gms.common.internal.b_2 client = (g6.g_2) clientObject;
                    f7.e_2 taskSource = (f7.e_2) sourceObject;
                    SnapshotContentsEntity entity = (SnapshotContentsEntity) snapshot.M0();
                    // The closed check runs before entity.a is read, and clearing entity.a after
                    // reading it leaves the entity without the Contents handed to f1.
                    com.google.android.gms.common.internal.f_2.k(!entity.isClosed(), "Snapshot already closed");
                    Contents contents = entity.a;
                    entity.a = null;
                    ((com.google.android.gms.games.internal.b_2) client.v()).f1(contents);
                    taskSource.a.t(null);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void d(final Object obj) {
        // Kind 5: the Uri goes to k0 as a one-element list; a RemoteException ends with m_2.r(6)
        // and is not passed on.
        Uri uri = (Uri) obj;
        try {
            ((ib) this.target).k0(Collections.singletonList(uri));
        } catch (RemoteException remoteException) {
            m_2.r(6);
        }
    }

    @Override
    public void c(final String id, final int code, final Throwable error, final byte[] bytes,
                  final Map<String, List<String>> headerMap) {
        ((j5_2) this.target).g(id, code, error, bytes, headerMap);
    }

    public Set<LibraryVersion> getLibraries() {
        // Kind 0. Returns a read-only view, not a copy, so later changes to the set show through
        // it.
        synchronized ((Set) this.target) {
            return Collections.unmodifiableSet((Set<LibraryVersion>) this.target);
        }
    }

    @Override
    public void a(zzhz zzhz) {
        ((wc) this.target).c(zzhz);
    }

    @Override
    public void D(Throwable th) {
        // Kind 5. A null message becomes "Internal error: null" through String.valueOf, an empty
        // one leaves "Internal error: " alone; a RemoteException is absorbed as in d.
        try {
            ((ib) this.target).b(
                    String.valueOf(th.getMessage()).length() != 0 ? "Internal error: ".concat(
                            String.valueOf(th.getMessage())) : new String("Internal error: ")
            );
        } catch (RemoteException remoteException) {
            m_2.r(6);
        }
    }

    public void logUpgradeMessage(String message) {
        // Without an ErrorReporter.handler the message is dropped; the handler is read once so the
        // null check and the call use the same listener.
        LogLevel logPriority = LogLevel.INFO;
        ErrorListener errorReporter = ErrorReporter.handler;
        if (errorReporter != null) {
            errorReporter.onLog(logPriority, "SQLCipherDBUpgrader", message);
        }
    }

    /**
     * Kind 1. Returns true when the versions already match (no transaction opened) or the
     * migrations reach newVersion; deletes the database file and returns false when there are no
     * migrations; throws SQLiteException when no migration leads on from the current version.
     */
    public boolean upgradeDatabase(final SQLiteDatabase db, int oldVersion, int newVersion) {
        String sdPath = db.getPath();
        int len = oldVersion;
        if (len == newVersion) {
            logUpgradeMessage(sdPath + " ver is the same. return true. ver:" + oldVersion + "->" + newVersion);
            return true;
        }
        if (((Migration[]) this.target).length == 0) {
            // deleteResult only goes into the log; false is returned whether or not the delete
            // worked.
            boolean deleteResult = new File(sdPath).delete();
            logUpgradeMessage(sdPath
                    + " Upgrader isEmpty. DB file will be rebuild. old file deleted:" + deleteResult
                    + " ver:" + oldVersion + "->" + newVersion);
            return false;
        }
        try {
            // Collects every step, successes too, so the thrown message shows the whole path
            // taken.
            StringBuilder logMessage = new StringBuilder(sdPath).append(" DB upgrade failed! ver:").append(oldVersion).append("->")
                    .append(newVersion);
            db.beginTransaction();
            upgrade:
            while (len != newVersion) {
                // Each pass scans from the first migration; the first one whose fromVersion equals
                // len and whose migrate succeeds wins, and continue upgrade starts a new pass at
                // the new len.
                for (final Migration migration : (Migration[]) this.target) {
                    if (len == migration.fromVersion) {
                        if (migration.migrate(db)) {
                            String dbUpgradeSuccess = kotlin.jvm.internal.Intrinsics.stringPlus(" DB upgrade success. oldVer:", len);
                            logMessage.append(" |").append(dbUpgradeSuccess);
                            logUpgradeMessage(kotlin.jvm.internal.Intrinsics.stringPlus(sdPath, dbUpgradeSuccess));
                            String dbSetVer = kotlin.jvm.internal.Intrinsics.stringPlus(" set DB ver:", migration.toVersion);
                            logMessage.append(" |").append(dbSetVer);
                            logUpgradeMessage(kotlin.jvm.internal.Intrinsics.stringPlus(sdPath, dbSetVer));
                            db.setVersion(migration.toVersion);
                            // The version is re-read; if setVersion didn't take, len is forced to
                            // toVersion so the walk still advances.
                            len = db.getVersion();
                            if (len != migration.toVersion) {
                                String dbSetVerWarn = " db.setVersion fail ver:" + len + " force change ver:" + migration.toVersion;
                                logMessage.append(" |").append(dbSetVerWarn);
                                logUpgradeMessage(kotlin.jvm.internal.Intrinsics.stringPlus(sdPath, dbSetVerWarn));
                                len = migration.toVersion;
                            }
                            String nextTarget = kotlin.jvm.internal.Intrinsics.stringPlus(" next upgrade targetVer:", len);
                            logMessage.append(" |").append(nextTarget);
                            logUpgradeMessage(kotlin.jvm.internal.Intrinsics.stringPlus(sdPath, nextTarget));
                            continue upgrade;
                        }
                        // A failed migrate is logged and the scan goes on, so another migration
                        // with the same fromVersion can still be tried.
                        String dbUpgradeFailure = kotlin.jvm.internal.Intrinsics.stringPlus(" DB upgrade failure! oldVer:", len);
                        logMessage.append(" |").append(dbUpgradeFailure);
                        logUpgradeMessage(kotlin.jvm.internal.Intrinsics.stringPlus(sdPath, dbUpgradeFailure));
                    }
                }
                // Reached when a full pass finds no migration that starts at len and succeeds; the
                // error is reported first, then thrown.
                String upgradeDetail = kotlin.jvm.internal.Intrinsics.stringPlus(" upgrades:", Arrays.toString((Migration[]) this.target));
                logMessage.append(" |").append(upgradeDetail);
                SQLiteException error = new SQLiteException(logMessage.toString());
                ErrorListener errorReporter = ErrorReporter.handler;
                if (errorReporter != null) {
                    errorReporter.onError(error);
                }
                throw error;
            }
            // Reached only once len equals newVersion; without this mark endTransaction rolls the
            // work back, as happens when the exception above is thrown.
            db.setTransactionSuccessful();
            logUpgradeMessage(sdPath + " DB upgrade completed. ver:" + oldVersion + "->" + db.getVersion());
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Logs under the fixed "PlayCore" tag with the kind-14 prefix string. Returns Log's result, or
     * 0 when the level is off. These methods use levels Log.DEBUG to Log.ERROR.
     */
    public int logDebug(final String message, final Object... args) {
        // Kind 14. Formatting happens only after isLoggable passes, so a disabled level skips
        // String.format.
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            return Log.d("PlayCore", formatMessage((String) target, message, args));
        }
        return 0;
    }

    public int logError(final String message, final Object... args) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            return Log.e("PlayCore", formatMessage((String) target, message, args));
        }
        return 0;
    }

    public int logErrorWithCause(final Throwable cause, String message, final Object... args) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            // Log.e with a Throwable also logs its stack trace.
            return Log.e("PlayCore", formatMessage((String) target, message, args), cause);
        }
        return 0;
    }

    public int logInfo(final String message, final Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            return Log.i("PlayCore", formatMessage((String) target, message, args));
        }
        return 0;
    }

    public int logWarning(final String message, final Object... args) {
        if (Log.isLoggable("PlayCore", Log.WARN)) {
            return Log.w("PlayCore", formatMessage((String) target, message, args));
        }
        return 0;
    }

    /**
     * Kind 4. Passes elapsed wall-clock time: start 1000 and now 1250 give 250, so startTimeMillis
     * must come from System.currentTimeMillis.
     */
    @Override
    public void h(final int actionCode, final long startTimeMillis) {
        ((y4.h_2) target).h.a(actionCode, System.currentTimeMillis() - startTimeMillis);
    }

    /**
     * Same elapsed time as h, with three nulls and className passed to e.
     */
    @Override
    public void e(final int actionCode, final long startTimeMillis, final String className) {
        ((y4.h_2) target).h.e(actionCode, System.currentTimeMillis() - startTimeMillis, null, null,
                null, className);
    }

    public void logWithLevel(final int n, final String msg, final List<String> args,
                             final boolean b, final boolean b2) {
        w2_2 logger;
        // Kind 10. n 1 picks m, 2 picks g/h/f, 4 picks n, 5 picks j/k/i, and any other n, 3
        // included, picks l. For 2 and 5, b true picks the first, else b2 false the second, else
        // the third; e.g. n 5, b false, b2 true picks i.
        switch (n - 1) {
            case 0:
                logger = ((o3_2) target).a.l().m;
                break;
            case 1:
                if (b) {
                    logger = ((o3_2) target).a.l().g;
                } else if (!b2) {
                    logger = ((o3_2) target).a.l().h;
                } else {
                    logger = ((o3_2) target).a.l().f;
                }
                break;
            case 3:
                logger = ((o3_2) target).a.l().n;
                break;
            case 4:
                if (b) {
                    logger = ((o3_2) target).a.l().j;
                } else if (!b2) {
                    logger = ((o3_2) target).a.l().k;
                } else {
                    logger = ((o3_2) target).a.l().i;
                }
                break;
            default:
                logger = ((o3_2) target).a.l().l;
                break;
        }
        // One to three args go to b, c or d; an empty list or more than three args calls a with
        // msg alone, dropping the args.
        switch (args.size()) {
            case 1:
                logger.b(msg, args.get(0));
                break;
            case 2:
                logger.c(msg, args.get(0), args.get(1));
                break;
            case 3:
                logger.d(msg, args.get(0), args.get(1), args.get(2));
                break;
            default:
                logger.a(msg);
                break;
        }
    }

    /**
     * Created once by UserAgentPublisherFactory; volatile makes a fully built instance visible to
     * threads that read it outside the lock.
     */
    public static volatile ObjectHandler instance;

    @Override
    public Object zza() {
        // Kind 9. Gives d3_2.a unless the build checks pass and an overrides file is found; then
        // gives f3_2 wrapping an s2_2 built from the file.
        Context original = (Context) target;
        Object unused = b3_2.f;
        String buildType = Build.TYPE;
        String buildTags = Build.TAGS;
        e3_2 result;

        // Overrides are only read on eng/userdebug builds signed with dev or test keys.
        if (!buildType.equals("eng") && !buildType.equals("userdebug")
                || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
            result = d3_2.a;
        } else {
            // If j2_2.a() holds and the context isn't device-protected already, the file is looked
            // up in device-protected storage.
            if (j2_2.a() && !original.isDeviceProtectedStorage()) {
                original = original.createDeviceProtectedStorageContext();
            }

            // Disk reads and writes are allowed only while the file is located and read, since
            // getDir may create the directory; restoring the policy saved here undoes both
            // relaxations.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
            try {
                StrictMode.allowThreadDiskWrites();
                e3_2 optional;
                File candidate;
                try {
                    candidate = new File(original.getDir("phenotype_hermetic", 0), "overrides.txt");
                } catch (RuntimeException e1) {
                    // A RuntimeException from getDir counts as no file.
                    candidate = null;
                }
                if (candidate != null && candidate.exists()) {
                    optional = new f3_2<>(candidate);
                } else {
                    optional = d3_2.a;
                }

                if (optional.b()) {
                    File file = (File) optional.a();
                    s2_2 overrides;
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        try {
                            HashMap<String, Map<String, String>> overridesMap = new HashMap<>();
                            HashMap<String, String> decodedValues = new HashMap<>();
                            String readLine;
                            while ((readLine = bufferedReader.readLine()) != null) {
                                // At most three space-separated parts: section, URI-decoded key
                                // and URI-decoded value, which may itself hold spaces. Example:
                                // "flags my%20key a b" gives section "flags", key "my key", value
                                // "a b". Shorter lines are skipped; a repeated section and key
                                // keeps the last value.
                                String[] split = readLine.split(" ", 3);
                                if (split.length != 3) {
                                    if (readLine.length() != 0) {
                                        "Invalid: ".concat(readLine);
                                    }
                                    continue;
                                }
                                String section = new String(split[0]);
                                String key = Uri.decode(new String(split[1]));
                                // Decoded values are cached by raw text, kept when under 1024
                                // characters or when Uri.decode returned the same object.
                                String value = decodedValues.get(split[2]);
                                if (value == null) {
                                    String rawValue = new String(split[2]);
                                    value = Uri.decode(rawValue);
                                    if (value.length() < 1024 || value == rawValue) {
                                        decodedValues.put(rawValue, value);
                                    }
                                }
                                if (!overridesMap.containsKey(section)) {
                                    overridesMap.put(section, new HashMap<>());
                                }
                                overridesMap.get(section).put(key, value);
                            }
                            String.valueOf(file);
                            overrides = new s2_2(overridesMap);
                        } catch (Throwable th) {
                            // Closes the reader, ignoring close errors, and rethrows the original;
                            // an IOException is then wrapped in RuntimeException.
                            try {
                                bufferedReader.close();
                            } catch (Throwable ignored) {
                            }
                            throw th;
                        }
                        bufferedReader.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    result = new f3_2<>(overrides);
                } else {
                    result = d3_2.a;
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        }
        return result;
    }

    @Override
    public void b(final Object o) {
        final List directoryFileNames = (List) o;
        final com.google.android.play.core.assetpacks.c_2 assetPacks = (com.google.android.play.core.assetpacks.c_2) this.target;

        // Kind 13. A pack file goes to c_2.j only when its name is absent from the list o and
        // d(packFile, true) differs from expectedVersion.
        final int expectedVersion = assetPacks.b.a();

        final ArrayList arrayList = (ArrayList) assetPacks.h();
        final Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            final File packFile = (File) iterator.next();
            if (!directoryFileNames.contains(packFile.getName()) &&
                    com.google.android.play.core.assetpacks.c_2.d(packFile, true) != expectedVersion) {
                com.google.android.play.core.assetpacks.c_2.j(packFile);
            }
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the erased cast throws the original
        // throwable as is; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
