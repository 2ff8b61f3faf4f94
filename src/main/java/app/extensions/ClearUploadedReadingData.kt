/*
 * Clears the stored reading positions by building a ReadingViewModel for the given MainActivity
 * over the reading-position database's DAO and clearing the data source that view model holds.
 * Every failure is printed and swallowed, so run never throws to its caller.
 */
package app.extensions

import androidx.lifecycle.ViewModelProvider
import app.reader.ui.ReadingViewModel
import app.reader.ui.ReadingViewModelFactory
import com.melnetec.ebookreader.database.ReadingPositionDatabase
import th.or.evtetix.tkread.features.main.MainActivity

class ClearUploadedReadingData(
    private val activity: MainActivity
) {
    fun run() {
        try {
            try {
                val readingPositionDatabase = ReadingPositionDatabase.instanceHolder.getInstance(
                    activity
                ).readingPositionDao()
                val readingViewModelFactory = ReadingViewModelFactory(
                    dataSource = readingPositionDatabase
                )
                // ViewModelProvider scoped to the activity returns the ReadingViewModel already
                // created there, if any, so the factory and its DAO are only used on the first
                // request.
                val readingViewModel = ViewModelProvider(activity, readingViewModelFactory).get(
                    ReadingViewModel::class.java
                )
                try {
                    readingViewModel.dataSource.clear()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
