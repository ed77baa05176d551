package stringhelpers

import android.content.Context
import com.talderix.easysudokudiagonal.R

/** The word the tutorial slots are titled with ("Tutorial n"). */
fun Context.tutorialLabel(): String = getString(R.string.app_tutorial)
