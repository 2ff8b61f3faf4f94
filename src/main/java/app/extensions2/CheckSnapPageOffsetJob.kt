/*
 * Measures how far the current chapter's web view has scrolled horizontally since the last call
 * and, when that step lands just past one window width, asks the page script to correct the
 * leftover offset. Scroll position and window width are read through two chained script calls. The
 * activity's chapterPosition field carries the last seen scroll position from one call to the
 * next.
 */
package app.extensions2

import android.util.Log
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

fun EpubActivity.checkSnapPageOffset(page:Int)
{
    try
    {
        currentPageFragment()?.let()
        {
            val view = it.webView
            view.runJavaScript("getDocumentScrollLeft()")
            {
                it.toFloatOrNull()?.let { scrollLeft ->

                    val offsetVal = scrollLeft - chapterPosition

                    // Only forward scrolls are checked; a zero or backward offset skips the snap
                    // but still updates chapterPosition below.
                    if(offsetVal>0f)
                    {
                        view.runJavaScript("getWindowWidth()")
                        {
                            it.toFloatOrNull()?.let { windowWidth ->

                                val fraction=abs(offsetVal-windowWidth)

                                if(fraction<windowWidth)
                                {
                                    // Rounds to three decimals. With chapterPosition 1000,
                                    // scrollLeft about 1400.4 and width 400, the offset is 400.4
                                    // and the fraction about 0.4, so for page 3 the script gets
                                    // 1.2.
                                    pageFraction=(fraction * 1000f).roundToInt()*0.001f

                                    if(pageFraction<1f)
                                    {
                                        // page snapping is adjusted on the main thread
                                        CoroutineScope(Dispatchers.Main).launch()
                                        {
                                            try {
                                                currentPageFragment()?.let {

                                                    it.webView.runJavaScript("adjustPageSnapping(${page * pageFraction})") {

                                                        Log.i(this@checkSnapPageOffset.javaClass.simpleName, "-> page snap: $it")
                                                    }
                                                }
                                            }
                                            catch (t:Throwable)
                                            {
                                                t.printStackTrace()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Runs for every scroll value that parses, so the next call measures from
                    // here.
                    this@checkSnapPageOffset.chapterPosition=scrollLeft
                }
            }
        }
    }
    catch (t:Throwable)
    {
        t.printStackTrace()
    }
}
