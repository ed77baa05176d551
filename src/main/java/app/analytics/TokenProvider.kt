package app.analytics

import android.content.Context

/**
 * 토큰 제공자 인터페이스
 */
interface TokenProvider {
	/** Context */
	val context: Context

	/** 토큰을 제공 함수 */
	@Throws(InterruptedException::class)
	fun fetchToken(): String
}
