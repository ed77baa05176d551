package app.locale

import android.content.Context
import androidx.annotation.StringRes
import app.locale.info.CharWrapper
import app.locale.info.TextWrapper
import app.locale.info.WordWrapper
import app.screen.FontSettings
import com.talderix.easysudokudiagonal.R

enum class AppLanguage(val localeInfo: TextWrapper, @StringRes val titleResId: Int) {
	ar(WordWrapper("ar", true),		R.string.language_ar),		//Arabic
	de(WordWrapper("de"),			R.string.language_de),		//German
	en(WordWrapper("en"),			R.string.language_en),		//English
	es(WordWrapper("es"),			R.string.language_es),		//Spanish
	fr(WordWrapper("fr"),			R.string.language_fr),		//French
	hi(WordWrapper("hi"),			R.string.language_hi),		//Hindi
	hu(WordWrapper("hu"),			R.string.language_hu),		//Hungarian
	/**
	 * "in" is a Kotlin keyword, so this constant needs backticks. Its tag is also "in".
	 */
	`in`(WordWrapper("in"),			R.string.language_in),		//Indonesian
	it(WordWrapper("it"),			R.string.language_it),		//Italian
	ja(CharWrapper("ja"),			R.string.language_ja),		//Japanese
	ko(WordWrapper("ko"),			R.string.language_ko),		//Korean
	ms(WordWrapper("ms"),			R.string.language_ms),		//Malaysian
	nl(WordWrapper("nl"),			R.string.language_nl),		//Dutch
	pt(WordWrapper("pt"),			R.string.language_pt),		//Portuguese
	ru(WordWrapper("ru"),			R.string.language_ru),		//Russian
	tr(WordWrapper("tr"),			R.string.language_tr),		//Turkish
	zh_CN(CharWrapper("zh_CN"),		R.string.language_zh_CN),	//Simplified Chinese
	zh_TW(CharWrapper("zh_TW"),		R.string.language_zh_TW);	//Traditional Chinese
	/** The script settings of the language (its writing direction), as the game screen reads them. */
	val config: TextWrapper get() = localeInfo
	/** The line breaking of the language, as the result dialog names it. */
	val lineBreak: TextWrapper get() = localeInfo

	companion object {
		val DEFAULT =		en

		/**
		 * The languages drawn with large glyphs, under the short names the feedback dialog lists.
		 * Those this build does not ship (FE, FF, TH, ZK) are null and match no language.
		 */
		val JA: AppLanguage = ja
		val KO: AppLanguage = ko
		val ZH: AppLanguage = zh_CN
		val ZT: AppLanguage = zh_TW
		val FE: AppLanguage? = null
		val FF: AppLanguage? = null
		val TH: AppLanguage? = null
		val ZK: AppLanguage? = null

		/**
		 * The tag text must match exactly, so "zh_CN" is found but "zh-CN" is not. A null or
		 * unknown tag gives null.
		 */
		fun findByTag(s :String?) = s?.let {
			values().find { it.localeInfo.text == s }
		}
		fun resolveFromContext(context: Context): AppLanguage {
			// A locale string that matches no entry falls back to English.
			return findByTag(context.getString(R.string.app_locale))
				?: DEFAULT
		}
		/**
		 * A saved value that matches no entry is passed over the same way as a missing one.
		 */
		fun resolveFromPrefs(context: Context): AppLanguage {
			// 保存済みの言語設定を優先し、無ければアプリのロケール
			return findByTag(FontSettings.getInstance(context).getString("PrK1_A", null))
				?: findByTag(context.getString(R.string.app_locale))
				?: DEFAULT
		}

		/** The language the app shows now: the saved setting, else the app locale. */
		fun getCurrent(context: Context): AppLanguage = resolveFromPrefs(context)
	}
}
