package app.housead

/**
 * One app the house ad promotes: its store package, the activity to start when it is installed
 * (null opens its store page), the title shown under its picture, and the picture, kept as
 * fileName in the files directory at width x height pixels (iconUrl is where it was fetched from).
 */
class AdItem(
    val packageName: String,
    val className: String?,
    val title: String,
    val iconUrl: String?,
    val fileName: String,
    val width: Int,
    val height: Int
)
