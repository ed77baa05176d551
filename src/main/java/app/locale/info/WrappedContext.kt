/*
 * A ContextWrapper that overrides nothing, so calls go to the given context.
 */
package app.locale.info

import android.content.Context
import android.content.ContextWrapper

class WrappedContext(context: Context) : ContextWrapper(context)
