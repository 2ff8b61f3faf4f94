/*
 * Shows the font choices in a RecyclerView, one row per name, drawing the name and a sample in
 * that font. Rows use a binding built by hand from the font_item layout, and bind sets the
 * typeface, size, check icon and theme colors. A click on a row hands the holder and its font name
 * to FontClickListener.
 */
package app.reader.ui

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import th.or.evtetix.tkread.R
import ui.fonts.FontFamilyFragment
import viewbinding.FontItemBinding

/**
 * selectedIndex and themeMode are read on every bind and never changed here.
 */
internal class FontListAdapter(
    private val items: Array<String>,
    private val selectedIndex: Int,
    private val listener: FontFamilyFragment.FontFamilyListener,
    private val themeMode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRosource = R.layout.font_item
        val itemView = LayoutInflater.from(parent.context).inflate(layoutRosource, parent, false)
        // missingId is advanced before each lookup, so the exception below names the first
        // required child that was not found.
        var missingId = R.id.checkFrame
        val checkFrame = ViewBindings.findChildViewById<FrameLayout>(itemView, R.id.checkFrame)
        if (checkFrame != null) {
            missingId = R.id.sampleView
            val sampleView = ViewBindings.findChildViewById<TextView>(itemView, R.id.sampleView)
            if (sampleView != null) {
                missingId = R.id.nameView
                val nameView = ViewBindings.findChildViewById<TextView>(itemView, R.id.nameView)
                if (nameView != null) {
                    val binding = FontItemBinding(itemView as LinearLayout, checkFrame, sampleView, nameView)
                    return FontViewHolder(binding, this.listener)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${itemView.resources.getResourceName(missingId)}")
    }

    /**
     * The third argument is true for every row except the last: with 4 items, positions 0 to 2 get
     * true and position 3 gets false. Holders of any other type are ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? FontViewHolder)?.bind(this.items[position], selectedIndex == position, (position+1) < itemCount)
    }

    inner class FontViewHolder(val binding:FontItemBinding, val listener: FontFamilyFragment.FontFamilyListener)  : RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once per holder from the inflated layout, in pixels, so a recycled row that was
         * enlarged for ArundinaSans can be reset.
         */
        private val defaultNameSize = binding.nameView.textSize
        private val defaultSampleSize = binding.sampleView.textSize

        fun setColors(bg: Int, fg: Int) {
            try {
                binding.run {
                    root.setBackgroundColor(bg)
                    nameView.setTextColor(fg)
                    sampleView.setTextColor(fg)
                }
            } catch (t : Throwable) {
                t.printStackTrace()
            }
        }

        fun bind(font: String, isSelected: Boolean, isVisible: Boolean) {
            binding.nameView.text = font
            val context = binding.root.context
            // The first entry of the font_family array counts as the default and uses the system
            // typeface instead of an asset.
            val defaultFont = font ==  context.resources.getStringArray(R.array.font_family)[0]

            if(defaultFont) {
                val typeFace = Typeface.DEFAULT
                binding.nameView.typeface = typeFace
                binding.sampleView.typeface = typeFace
            } else {
                val assets = context.getResources().assets
                // Any other name, including ArundinaSans, loads the ArundinaSans asset; a new
                // typeface is created from the assets on each bind.
                val path = when(font) {
                    "Krub" -> "CustomFonts/Krub-Regular.ttf"
                    "K2D" -> "CustomFonts/K2D-Regular.ttf"
                    "Bai Jamjuree" -> "CustomFonts/BaiJamjuree-Regular.ttf"
                    "Chakra Petch" -> "CustomFonts/ChakraPetch-Regular.ttf"
                    "Mali" -> "CustomFonts/Mali-Regular.ttf"
                    else -> "CustomFonts/ArundinaSans.ttf"
                }
                val typeFace = Typeface.createFromAsset(assets, path)
                binding.nameView.typeface = typeFace
                binding.sampleView.typeface = typeFace
            }

            if(font == "ArundinaSans") {
                // The plain textSize setter works in sp, unlike the pixel-based restore below.
                binding.nameView.textSize = 26F
                binding.sampleView.textSize = 20F
            } else {
                // COMPLEX_UNIT_PX is needed because the saved sizes came from the textSize getter,
                // which returns pixels.
                binding.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameSize)
                binding.sampleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSampleSize)
            }

            // The frame is hidden on the last item only
            val isVisible = if(isVisible) View.VISIBLE else View.GONE
            binding.checkFrame.visibility = isVisible

            val clickListener = FontClickListener(this, font)
            binding.root.setOnClickListener(clickListener)

            if (isSelected) {
                binding.root.setBackgroundColor(Color.parseColor("#F3F3F3"))
                val icon = R.drawable.ic_checked

                // The check icon sits at the start of the name; the else branch clears it so a
                // recycled row loses a stale check.
                binding.nameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            } else {
                binding.root.setBackgroundColor(-1)
                binding.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Modes 1, 2 and 3 each have their own background and text pair, and any other value
            // falls back to white with dark text. This runs after the selection background, so it
            // sets the row's final color.
            when(themeMode) {
                1 -> this.setColors(Color.parseColor("#FFEBC6"), Color.parseColor("#A98852"))
                2 -> this.setColors(Color.parseColor("#1b2836"), Color.parseColor("#C8C8C8"))
                3 -> this.setColors(Color.parseColor("#000000"), Color.parseColor("#EEEEEE"))
                else -> this.setColors(Color.parseColor("#FFFFFF"), Color.parseColor("#1D252C"))
            }
        }
    }
}
