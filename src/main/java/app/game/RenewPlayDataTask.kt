/*
 * Replaces every row of play_data_table with the records from dataList inside one database
 * transaction. run deletes the table's rows, compiles one 25-column insert statement and reuses it
 * for each record, binding absent blobs as SQL NULL. Because the delete and the inserts share the
 * transaction, a failure on any record rolls everything back and the old rows remain. In that case
 * run returns false and reports the failure.
 */
package app.game

import android.database.sqlite.SQLiteStatement
import app.cloudsync.RemoteConfig
import com.talderix.MyException
import com.talderix.firebase.Logging

/** The play record's Int columns are bound as the statement's longs. */
private fun SQLiteStatement.bindLong(index: Int, value: Int) = bindLong(index, value.toLong())

class RenewPlayDataTask(
    private val playData:PlayData,
    private val dataList:List<RemoteConfig.PlayData>
) {
    // Returns true only when every record was inserted and the transaction was marked successful;
    // an empty dataList leaves the table empty and returns true.
    fun run():Boolean{
        // 成功するまでは失敗扱い
        var catchE = true
        playData.database.beginTransaction()
        var statement : SQLiteStatement? = null
        try {
            // すべて削除
            playData.database.delete("play_data_table", null, null)
            // insert sql
            val sql = "insert into " + "play_data_table" +" (" +
                    "PlDA, " +
                    "PlDB, " +
                    "PlDC, " +
                    "PlDD, " +
                    "PlDE, " +
                    "PlDF, " +
                    "PlDG, " +
                    "PlDH, " +
                    "PlDI, " +
                    "PlDJ, " +
                    "PlDK, " +
                    "PlDL, " +
                    "PlDM, " +
                    "PlDN, " +
                    "PlDO, " +
                    "PlDP, " +
                    "PlDQ " +
                    ", PlDR " +
                    ", PlDS " +
                    ", PlDT " +
                    ", PlDU " +
                    ", PlDV " +
                    ", PlDW " +
                    ", PlDX " +
                    ", PlDY" +
                    ")  " +
                    "values (?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?, " +
                    "?, ?, ?, ?, ?);"
            // prepare sql
            statement = playData.database.compileStatement(sql)
            // clearBindings before each record stops any value from the previous record carrying
            // over; bind indexes must follow the column list, with 1 as PlDA through 25 as PlDY.
            for (row in dataList) {
                // クリア
                statement.clearBindings()
                // 1.
                statement.bindLong(1, row.index.toLong())
                // 2.
                statement.bindLong(2, row.kind)
                // 3.
                statement.bindLong(3, row.group)
                // 4.
                statement.bindLong(4, row.timestamp)
                // 5,
                statement.bindLong(5, row.flags)
                // 6,
                statement.bindLong(6, row.code)
                // 7,
                statement.bindLong(7, row.stamp)
                // 8,
                statement.bindLong(8, row.bits)
                // 9,
                statement.bindLong(9, row.phase)
                // 10,
                statement.bindLong(10, row.rank)
                // 11,
                statement.bindLong(11, row.tag)
                // 12,
                if (row.keyA != null) {
                    // The !! only repeats the null check just made; a null column is bound with
                    // bindNull, so the insert still receives all 25 parameters.
                    statement.bindBlob(12, row.keyA!!)
                } else {
                    statement.bindNull(12)
                }
                // 13,
                if (row.keyB != null) {
                    statement.bindBlob(13, row.keyB!!)
                } else {
                    statement.bindNull(13)
                }
                // 14,
                if (row.keyC != null) {
                    statement.bindBlob(14, row.keyC!!)
                } else {
                    statement.bindNull(14)
                }
                // 15,
                statement.bindLong(15, row.level)
                // 16,
                statement.bindLong(16, row.weight)
                // 17,
                statement.bindLong(17, row.scale)
                // 18,
                if (row.keyD != null) {
                    statement.bindBlob(18, row.keyD!!)
                } else {
                    statement.bindNull(18)
                }
                // 19,
                statement.bindLong(19, row.offset)
                // 20,
                statement.bindLong(20, row.duration)
                // 21,
                statement.bindLong(21, row.order)
                // 22,
                if (row.blobA != null) {
                    statement.bindBlob(22, row.blobA!!)
                } else {
                    statement.bindNull(22)
                }
                // 23,
                if (row.blobB != null) {
                    statement.bindBlob(23, row.blobB!!)
                } else {
                    statement.bindNull(23)
                }
                // 24,
                if (row.blobC != null) {
                    statement.bindBlob(24, row.blobC!!)
                } else {
                    statement.bindNull(24)
                }
                // 25,
                statement.bindLong(25, row.priority)
                // execute
                statement.executeInsert()
                // next data
            }
            // 保存完了
            playData.database.setTransactionSuccessful()
            // This is cleared only after setTransactionSuccessful, so any exception before this
            // point leaves it true and endTransaction rolls the delete back.
            catchE = false
        } catch (e: Exception) {
            // Throwables that are not Exception skip this catch, but they still run the finally
            // block, which rolls back and reports.
            Logging.reportSolo(e)
        } finally {
            // The statement is closed before endTransaction on both success and failure; it is
            // still null if compileStatement failed.
            statement?.close()
            // エラーでもトランザクションを終える
            playData.database.endTransaction()
            // 失敗していたら報告する
            if (catchE) {
                // A caught exception is therefore reported twice: once as itself above and once as
                // this generic failure.
                Logging.reportCrash(MyException("renewData from cloud Failure!!"))
            }
        }
        return !catchE
    }

}
