package app.util

import androidx.work.impl.WorkDatabase

/**
 * Holder giữ tham chiếu tới WorkDatabase.
 */
class WorkDatabaseHolder(val workDatabase: WorkDatabase)
