/*
 * Builds a Reading record of the current EPUB position and display settings and saves it by
 * blocking on PutReadingDataCoroutine. It then stores the font size and line height in the local
 * preference file. Fractions pass through normalizeFraction, out-of-range indexes fall back to a
 * first or default value, and timestamps are in seconds. A failed save is logged, and the local
 * preferences are still written.
 */
package app.extensions2

import android.content.Context
import app.bookmark.Reading
import app.epub.EpubSettings
import app.image.normalizeFraction
import app.reader.ui.ReaderLayout
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.runBlocking
import org.readium.r2.shared.Enumerable
import org.readium.r2.shared.Incremental
import readingdata.PutReadingDataCoroutine
import java.util.Locale
import kotlin.math.roundToInt

fun EpubActivity.saveReadingPosition(settings: EpubSettings, position:Int, lastFraction:Float, fraction:Float, locator:String, readingIndex:Int, timestamp:Long)
{
    try
    {
        // The lowercased constants give "vertical" or "horizontal", which is stored as the
        // record's direction.
        val pageMode=if(settings.isScrollEnabled) "Vertical".lowercase(Locale.US)
                        else "Horizontal".lowercase(Locale.US)

        val contentId=this@saveReadingPosition.contentId()


        val progression=normalizeFraction(lastFraction)
        val chapterProgression=normalizeFraction(fraction)
        val fontFamilyIndex= settings.properties.getByRef<Enumerable>("fontFamily").index
        val fontFamily=try
            {
                this@saveReadingPosition.resources.getStringArray(R.array.entries_pref_font_family)
                    .let {
                        // An index outside the font list falls back to the first entry; any
                        // failure reading the array falls back to ArundinaSans.
                        if(fontFamilyIndex in 0 until it.size)
                        {
                            it[fontFamilyIndex]
                        }
                        else it[0]
                    }
            }
            catch (t:Throwable)
            {
                t.printStackTrace()
                "ArundinaSans"
            }
        // A fontScale of 1.5 gives 40 + 60 = 100; the same formula is saved locally below.
        val fontSize= 40+(settings.fontScale*40f).roundToInt()
        val textAlign= settings.textAlign
        // Counts margin steps of 0.25: a pageMargins value of 1.0 gives 4.
        val pageMargin= (settings.properties.getByRef<Incremental>("pageMargins").value/0.25f).roundToInt()
        val pageMode2="Single".lowercase(Locale.US)
        val readingModifyDate= System.currentTimeMillis()/1000

        val appearance=settings.appearance
        // appearance is an index into ReaderLayout; values outside it store Normal as the theme
        // name.
        val layout= ReaderLayout.values().let()
        {
            if(appearance in it.indices) it[appearance]
            else ReaderLayout.Normal
        }

        val reading= Reading(lastPage = readingIndex, contentId = contentId, chapterIndex = position, chapterPosition = chapterProgression, progression = progression,
                            href = locator, direction = pageMode, fontName = fontFamily, fontSize = fontSize, pageSpacing = textAlign, pageMargin = pageMargin,
                            pageMode = pageMode2, startReading = timestamp, stopReading = readingModifyDate, fileType = "epub", theme = layout.name)
        try
        {
            // Blocks the calling thread until the save coroutine finishes.
            runBlocking(block = PutReadingDataCoroutine(this@saveReadingPosition, reading))
        }
        catch (t:Throwable)
        {
            t.printStackTrace()
        }

        setIntPref("elibrary-epub-preference","pref_local_font_size", 40+(40f*settings.fontScale).roundToInt())
        val lineHeight=settings.lineHeight
        getSharedPreferences("elibrary-epub-preference", Context.MODE_PRIVATE).edit().putFloat("pref_local_line_height",lineHeight).apply()
    }
    catch (t:Throwable)
    {
        t.printStackTrace()
    }
}
