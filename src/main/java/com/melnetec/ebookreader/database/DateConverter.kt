package com.melnetec.ebookreader.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converter between Date and epoch milliseconds, named by the reader databases.
 */
class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
