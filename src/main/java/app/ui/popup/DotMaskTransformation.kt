/*
 * Masks text input by showing every character as the same bullet while keeping the source's
 * length.
 */
package app.ui.popup

import android.text.method.PasswordTransformationMethod
import android.view.View

class DotMaskTransformation : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence?, view: View?): CharSequence {
        return MaskedCharSequence(source ?: "")
    }

    inner class MaskedCharSequence(val text: CharSequence) : CharSequence {
        override val length: Int get() = text.length
        /**
         * The source character is ignored, so abc reads as three bullets; subSequence wraps the
         * sliced source so slices stay masked.
         */
        override fun get(index: Int): Char = "●".toCharArray()[0]
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            MaskedCharSequence(text.subSequence(startIndex, endIndex))
    }
}
