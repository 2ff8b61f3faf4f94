/*
 * Maps hardware keys to page navigation in the reader and passes every other key to the caller's
 * default handler. Volume, D-pad and F-keys are consumed on both press and release but act only on
 * release, so one press triggers one move. Backward moves use scrollPageUp in right-to-left mode
 * and scrollPrevious otherwise. Forward moves use turnPage on the main dispatcher in right-to-left
 * mode and scrollNext otherwise. The D-pad up and down keys act only while helpShown is set.
 */
package app.extensions2

import android.view.KeyEvent
import android.widget.Toast
import app.image.showToast
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun EpubActivity.handleDispatchKeyEvent(event: KeyEvent, isRightToLeft:Boolean, defaultImplementation: () -> Unit)
{
    try
    {
        val action = event.action
        val keyCode = event.keyCode

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if (action ==KeyEvent.ACTION_UP)
            {
                if (isRightToLeft)
                {
                    scrollPageUp()
                } else
                {
                    scrollPrevious()
                }
            }

            return
        }
        else if (keyCode==KeyEvent.KEYCODE_VOLUME_UP)
        {
            if (action == KeyEvent.ACTION_UP)
            {
                if (isRightToLeft)
                {
                    CoroutineScope(Dispatchers.Main).launch()
                    {
                       turnPage()
                    }
                }
                else
                {
                    scrollNext()
                }
            }

            return
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            // While helpShown is false the key is still swallowed: it does nothing and never
            // reaches defaultImplementation.
            if (action == KeyEvent.ACTION_UP && helpShown)
            {
                if (isRightToLeft)
                {
                    scrollPageUp()
                } else
                {
                    scrollPrevious()
                }
            }

            return
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if (action ==KeyEvent.ACTION_UP && helpShown)
            {
                if (isRightToLeft)
                {
                    CoroutineScope(Dispatchers.Main).launch()
                    {
                        turnPage()
                    }
                }
                else
                {
                    scrollNext()
                }
            }

            return
        }
        else if  (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if (action ==KeyEvent.ACTION_UP)
            {
                // With helpShown set, left and right call goBackward and goForward instead. These
                // are swapped when the left-hand-user preference is on, so for those users left
                // moves forward.
                if (helpShown)
                {
                  if(getBooleanPref("elibrary-epub-preference", "pref_left_hand_user",false)) goForward(animated = true) else goBackward(animated = true)
                }
                else if (isRightToLeft)
                {
                    scrollPageUp()
                }
                else {
                    scrollPrevious()
                }
            }
            return
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (action ==KeyEvent.ACTION_UP)
            {
                if (helpShown)
                {
                 if(getBooleanPref("elibrary-epub-preference", "pref_left_hand_user",false)) goBackward(animated = true) else goForward(animated = true)
                }
                else if (isRightToLeft)
                {
                    // Right in right-to-left mode turns the page, the same as the other forward keys.
                    CoroutineScope(Dispatchers.Main).launch()
                    {
                        turnPage()
                    }
                }
                else {
                    scrollNext()
                }
            }

            return
        }
        else if (keyCode == KeyEvent.KEYCODE_F2)
        {
            // F2 acts like the back button through the activity's back dispatcher, so any
            // registered back callbacks run.
            val dispatcher = getOnBackPressedDispatcher()
            if (action ==KeyEvent.ACTION_UP)
            {
                dispatcher.onBackPressed()
            }
            return
        }
        else if (keyCode == KeyEvent.KEYCODE_F5)
        {
            val dispatcher = getOnBackPressedDispatcher()
            if (action == KeyEvent.ACTION_UP)
            {
                // F5 shows the voice-command message, then goes back the same way as F2.
                showToast(
                        this,
                        getString(R.string.voice_command_fab),
                        Toast.LENGTH_SHORT)

                dispatcher.onBackPressed()
            }
            return
        }

        // Reached only for keys not listed above, because each branch above returns first.
        defaultImplementation()
    }
    catch (t:Throwable)
    {
        // Any exception, including one from defaultImplementation, is logged and dropped rather
        // than crashing key dispatch.
        t.printStackTrace()
    }
}
