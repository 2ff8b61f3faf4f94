package app.request

import c6.b_2

data class SyncLicenseRequestBody(
    @b_2("syncKeys") val syncKeys: SyncLicensesKeyModel? = null
) {
    /**
     * Timestamps default to 0, not null, and the keys capitalise "TimeStamp".
     */
    data class SyncLicensesKeyModel(
        @b_2("oldestTimeStamp") val oldestTimestamp: Long? = 0,
        @b_2("latestTimeStamp") val latestTimestamp: Long? = 0
    )
}
