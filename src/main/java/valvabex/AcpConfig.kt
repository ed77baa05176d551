package valvabex

/**
 * The controller's name for the maio crash-prevention block list ("_acp.txt").
 */
typealias AcpConfig = CrashPreventer
