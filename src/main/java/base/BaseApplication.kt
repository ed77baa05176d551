package base

import android.app.Application

/**
 * Parent of the application class. The start-up work itself is in app.screen.App, which the
 * subclass fills at construction and starts from onCreate.
 */
abstract class BaseApplication : Application()
