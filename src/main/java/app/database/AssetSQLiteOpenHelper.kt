package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import app.error2.ErrorReporter
import logging.LogLevel
import com.talderix.SQLiteAssetException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.regex.Pattern
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

@Suppress
(
    "LocalVariableName","PropertyName","FunctionName",
    "MemberVisibilityCanBePrivate", "unused",
    "JoinDeclarationAndAssignment","UNCHECKED_CAST",
)
/**
 * SQLiteOpenHelper that seeds its file from an asset (plain, .zip or .gz); onCreate and onUpgrade
 * are empty because a lower stored version is handled by replacing the file with a fresh asset
 * copy.
 */
class AssetSQLiteOpenHelper(
    private val context: Context,
    private val databaseName: String,
    private val version: Int,
    private val assetDatabaseName: String,
) :
    SQLiteOpenHelper(
        context,
        databaseName,
        null,
        version
    )
{
    private val databasePath :File

    private var database: SQLiteDatabase? = null
    private var initializing = false

    private fun logWarning(message: String) {
        val level = LogLevel.WARN
        val tag   = "SQLitePreparedEngine"
        val message = "[${databaseName}] $message"
        ErrorReporter.listener?.onLog(level, tag, message)
    }

    private fun logError(message: String) {
        val level = LogLevel.ERROR
        val tag   = "SQLitePreparedEngine"
        val message = "[${databaseName}] $message"
        ErrorReporter.listener?.onLog(level, tag, message)
    }

    private fun logDebug(message: String) {
        val level = LogLevel.DEBUG
        val tag   = "SQLitePreparedEngine"
        val message = "[${databaseName}] $message"
        ErrorReporter.listener?.onLog(level, tag, message)
    }

    init {
        logDebug("init Start")

        // Same lower bound SQLiteOpenHelper itself enforces.
        if (version < 1) throw IllegalArgumentException("Version must be >= 1, was $version")

        var databasePath:File?

        var throwable: Throwable? = null
        try {
            databasePath = context.getDatabasePath(databaseName)
        } catch (e: Exception) {
            throwable = e
            databasePath = null
        }
        if (databasePath != null) {
            logDebug("databasePath:$databasePath")
        } else {
            // getDatabasePath failed or returned null, so build the path by hand
            val databasePathString = context
                .filesDir
                ?.path
                ?.removeSuffix("/files")
                ?.plus("/databases/$databaseName")
                ?: ("/data/data/" +  context.packageName + "/databases/" + databaseName)

            val error = NullPointerException("context.getDatabasePath($databaseName) return null !! -> " + databasePathString)
            if (throwable != null) {
                error.addSuppressed(throwable)
            }
            ErrorReporter.listener?.onError(error)
            val fallbackMessage = "databasePath(fallback):$databasePathString ${error}"
            logDebug(fallbackMessage)

            databasePath = File(databasePathString)
        }
        this.databasePath = databasePath
    }

    /**
     * private method to copy database stream from assets to app database path
     */
    private fun copyDatabaseFromAssets() {
        logWarning("copying database from assets...")

        // Text after the first dot, so "data.db.zip" gives "db.zip", which find() still matches as
        // zip.
        val extension = run {
            val dotIndex  = assetDatabaseName.indexOf('.')
            if (dotIndex >= 0) {
                assetDatabaseName.substring(dotIndex + 1)
            }
            else {
                ""
            }
        }

        var isZip = Pattern.compile("zip|ZIP|Zip").matcher(extension).find()
        var asset:InputStream
        try {
            asset = context.assets.open(assetDatabaseName)
        }
        catch (e: IOException){
            // Tried in order: the name itself, then name.zip, then name.gz; the error carries the
            // stack trace of the last failed open.
            try {
                asset = context.assets.open("$assetDatabaseName.zip")
                isZip = true
            }
            catch (e: IOException) { //try gz
                try {
                    asset = GZIPInputStream(context.assets.open("$assetDatabaseName.gz"))
                }
                catch (e: IOException) { // if not zip or gz, throw exception
                    val exception = SQLiteAssetException("Missing $assetDatabaseName file (or .zip, .gz archive) in assets, or target folder not writable")
                    exception.stackTrace = e.stackTrace
                    throw exception
                }
            }
        }

        val databasePath: String = databasePath.absolutePath
        try {
            val parent = File(databasePath).parentFile
            // mkdir creates only the last level and its result is only logged; a failure surfaces
            // as an IOException from FileOutputStream.
            if (parent == null || !parent.exists()) {
                val mkdir = parent?.mkdir()
                logDebug("copyDatabaseFromAssets mkdir: $mkdir path: ${parent?.absolutePath}")
            }

            if (isZip) {
                val zis = ZipInputStream(asset)
                // Only the first entry of the archive is written out.
                val ze = zis.nextEntry
                logDebug("${ze.name} extracting file ...")

                FileOutputStream(databasePath).use { copyStream(zis, it) }
            }
            else {
                FileOutputStream(databasePath).use { copyStream(asset, it) }
            }

            logDebug("database copy complete file byte:${File(databasePath).length()}")
        } catch (e: IOException) {
            val error = SQLiteAssetException("Unable to write $databasePath to data directory")
            error.stackTrace = e.stackTrace
            throw error
        } finally {
            asset.close()
        }

    }
    /**
     * Close any open database object. (overridden method)
     */
    @Synchronized
    override fun close() {
        // Closing from inside onOpen or the copy would drop the handle being built.
        if (initializing) throw IllegalStateException("Closed during initialization")

        if (database != null && database!!.isOpen) {
            // Marked as Open So Closing
            database!!.close()
            database = null
        }
    }

    /**
     * private method to create the database object.
     *
     * @param force true to replace the existing database with a fresh copy from assets
     */
    private fun createOrOpenDatabase(force: Boolean): SQLiteDatabase { // copy the database from assets if it could not be opened
        var db: SQLiteDatabase? = null
        val databasePath: String = databasePath.absolutePath
        // If database not exists copy it from the assets
        val file = File(databasePath)
        logDebug("createOrOpenDatabase file byte:${file.length()}")

        val mDatabaseOpen = file.exists()
        // An existing file that fails to open is not recopied: openExistingDatabase rethrows.
        if (mDatabaseOpen) {
            db = openExistingDatabase() //if database is existing and successfully opened- return the database
        }

        // If the database is created by caller forcefully (or)  either first time or database doesn't exist
        if (db != null) {
            // Forced replacement: the old file is closed and deleted before the asset copy takes
            // its place.
            if (force) { // forced database.version upgrade
                logWarning("forcing database upgrade!")
                val oldVersion = db.version
                db.close()
                var result: Boolean = File(databasePath).delete()
                logWarning("previous database version : " + oldVersion + ", delete : " + result)
                copyDatabaseFromAssets()
                db = openExistingDatabase()
            }
        }
        else {
//         copy the database from app's assets
            copyDatabaseFromAssets()
//         open the newly copied database
            return openExistingDatabase()
        }

        return db
    }

    /**
     * method to return readable database object when getReadableDatabase is invoked(overridden method)
     *
     * @return SQLiteDatabase instance
     */
    @Synchronized
    override fun getReadableDatabase(): SQLiteDatabase {//             existing readable database object which is open
        // Any open cached handle is returned, read-only or not.
        if (database != null && database!!.isOpen) {
            return database!!
        }

        // Guards against onOpen calling back in while a handle is being built.
        check(!initializing)
        { "getReadableDatabase called recursively" }

        // Read-only is attempted only when the writable open throws SQLiteException.
        try {
            return writableDatabase
        }
        catch (e: SQLiteException){
            logError("Couldn't open  for writing (will try read-only):$e")
        }


        var database: SQLiteDatabase? = null
        try {
            initializing = true
            val path = databasePath.path
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
            database.disableWriteAheadLogging()

            // A read-only file cannot be restamped, so any version mismatch, including 0, is fatal
            // here.
            if (database.getVersion() != version) {
                throw SQLiteException(
                    "Can't upgrade read-only database from version " + database.getVersion() + " to " + version + " : " + path
                )
            }

            onOpen(database)

            logWarning("Opened in read-only mode WriteAheadLogging:${database.isWriteAheadLoggingEnabled}")
            this.database = database
            return database
        }
        finally {
            initializing = false
            // Closes the handle unless it was stored as the cached one.
            if (database != null && database !== this.database) {
                database.close()
            }
        }
    }

    /**
     * method to return writable database object when getWritableDatabase is invoked(overridden method)
     *
     * @return SQLiteDatabase instance
     */
    @Synchronized
    override fun getWritableDatabase(): SQLiteDatabase {
        // A cached read-only handle is not reused; a writable one is opened in its place.
        if (database != null && database!!.isOpen && !database!!.isReadOnly) {
            return database!!
        }

        check(!this.initializing)
        { "getWritableDatabase called recursively" }

        var db:SQLiteDatabase? = null
        var success = false
        try {
            initializing = true
            db = createOrOpenDatabase(false)
            var version = db!!.version
            logDebug("getWritableDatabase pre check version. version $version")

            // mDatabase version check, upgrade the database if your current database version is less then requested one
            if (version != 0 && version < this.version) { // force database version upgrade, if db.version < db.newVersion
                db?.close()
                db = createOrOpenDatabase(true)
                version = this.version
                // Stamping stops the next open from copying the asset again.
                db.setVersion(version)
            }
            onOpen(db)
            success = true

            logDebug("getWritableDatabase success.           version ${db.version}")
            return db
        }
        finally {
            initializing = false
            // The previous handle is swapped out only on success; on failure the new one is closed
            // and the old one stays.
            if (success) {
                if (this.database != null) {
                    try {
                        this.database!!.close()
                    } catch (e: Exception) {
                        logDebug("getWritableDatabase DB can't close." + e.message)
                    }
                }
                database = db
            }
            else {
                db?.close()
            }
        }

    }

    /**
     * private method to open the database object from app's database path
     *
     * @return SQLiteDatabase instance
     */
    private fun openExistingDatabase(): SQLiteDatabase { //      open the database
        try {
            // OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file throws instead of
            // creating an empty database.
            return SQLiteDatabase.openDatabase(
                databasePath.absolutePath,
                null,
                SQLiteDatabase.OPEN_READWRITE
            ).also { it.disableWriteAheadLogging() }
                .also { logDebug("successfully opened database WriteAheadLogging:${it.isWriteAheadLoggingEnabled}") }
        } catch (e: SQLiteException) {
//         if there is any exception while opening the database log the error
            logWarning("could not open database ${e.message}")
            throw e
        }
    }

    /**
     * private method to stream the database to database path
     *
     * @param input  input stream from assets folder
     * @param output output stream to database path in app data directory
     */
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var size = 0
        // read returns -1 at end of stream, which ends the loop.
        while (input.read(buffer).also { size = it } > 0) {
            output.write(buffer, 0, size)
        }
        output.flush()
        output.close()
        input.close()
    }



    override fun onCreate(db: SQLiteDatabase) {}
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
