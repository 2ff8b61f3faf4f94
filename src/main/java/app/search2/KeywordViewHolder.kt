/*
 * Row holder whose item view is the binding's primary TextView, carrying the SearchFragment used
 * for clicks.
 */
package app.search2

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import viewbinding.PairHolder

internal class KeywordViewHolder(val binding: PairHolder, val listener: SearchFragment) : RecyclerView.ViewHolder(binding.primary as TextView)
