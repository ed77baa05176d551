package app.locale.info

class LineBreakRules {
	companion object {
		// Characters that must not begin a line
		@JvmField
		val closingPunctuation = charArrayOf(
			')', '）', ']', '｝', '〉', '》', '」', '』',
			'】', '〟', '’', '”', '≫', 'ー', 'ァ', 'ィ', 'ゥ',
			'ェ', 'ォ', 'ッ', 'ャ', 'ュ', 'ョ', 'ヮ', 'ヵ', 'ヶ',
			'ぁ', 'ぃ', 'ぅ', 'ぇ', 'ぉ', 'っ', 'ゃ', 'ゅ',
			'ょ', '－', '-', '～', '?', '？', '!', '！', '･',
			'・', '‥', '…', ':', ';', '：', '；'
		)

		// Full stops and commas, kept on the line they end
		@JvmField
		val stopPunctuation = charArrayOf(
			'。', '.', '、', ','
		)

		// Characters that must not end a line
		@JvmField
		val openingPunctuation = charArrayOf(
			'(', '（', '[', '｛', '〈', '《', '「', '『', '【',
			'〝', '‘', '“', '≪'
		)

		// Sorted so they can be searched with binarySearch
		init {
			// The sort runs in the companion init, before any caller reads the arrays, and
			// binarySearch gives wrong answers on unsorted input.
			closingPunctuation.sort()
			stopPunctuation.sort()
			openingPunctuation.sort()
		}
	}
}
