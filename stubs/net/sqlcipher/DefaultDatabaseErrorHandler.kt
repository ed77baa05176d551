// Stand-in for SQLCipher for Android (net.sqlcipher.DefaultDatabaseErrorHandler): only what the project calls.
package net.sqlcipher

/**
 * Passed when a database is opened; the stand-in leaves corruption handling to android.database.sqlite.
 */
class DefaultDatabaseErrorHandler
