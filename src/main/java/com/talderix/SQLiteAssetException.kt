package com.talderix

import android.database.sqlite.SQLiteException

/**
 * A database asset could not be found or copied into place.
 */
class SQLiteAssetException(message: String) : SQLiteException(message)
