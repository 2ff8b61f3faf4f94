/*
 * Keeps the inflated two-text row binding so the adapter can set its views.
 */
package contact.ui

import androidx.recyclerview.widget.RecyclerView
import viewbinding2.LinearTwoTextBinding

internal class ContactViewHolder(val binding: LinearTwoTextBinding)
    : RecyclerView.ViewHolder(binding.layout)
