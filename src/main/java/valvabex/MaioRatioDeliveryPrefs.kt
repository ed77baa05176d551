/*
 * Holds the one shared-preferences store where MaioRatioDelivery keeps its completion log under
 * LOG_KEY, created lazily by getInstance.
 */
package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class MaioRatioDeliveryPrefs private constructor(context: Context) : AbstractSharedPreferences(context, SHARED_PREFS) {

	companion object {
		private const val SHARED_PREFS = "MaioRatioDeliverySharedPrefs"

		/** 動画の完了状態ログを保存するKey "保存時管理番号:完了状態," の並び */
		const val LOG_KEY = "CompletedLog"

		@Volatile
		private var instance: MaioRatioDeliveryPrefs? = null

		/**
		 * The second read inside the lock stops two threads both creating one; only the first
		 * caller's context is used.
		 */
		fun getInstance(context: Context): MaioRatioDeliveryPrefs {
			var result = instance
			if (result == null) {
				synchronized(this) {
					result = instance
					if (result == null) {
						result = MaioRatioDeliveryPrefs(context).also { instance = it }
					}
				}
			}
			return result!!
		}
	}
}
