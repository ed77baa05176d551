package zenvadex

/** A cloud save record (updateTime, updateUUID) under the name the renderer uses: [app.zenvadex.SaveRecord]. */
typealias CloudData = app.zenvadex.SaveRecord
