/*
 * Shows each contact as a two-text row in a RecyclerView. The items list is a mutable ArrayList
 * that the adapter only reads, and ContactListObserver reaches it through the activity to replace
 * its contents and then notify the adapter.
 */
package contact.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model2.ContactResponse
import viewbinding2.LinearTwoTextBinding

internal class ContactAdapter(
        val items: ArrayList<ContactResponse.Contact>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactViewHolder(LinearTwoTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        ))
    }

    override fun getItemCount() = items.size

    /**
     * Only ContactViewHolder instances are filled. A contact's title goes into the secondary text
     * and its description into the primary text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items.get(position).let {
            if (holder is ContactViewHolder) {
                holder.binding.apply {
                    secondary.text = it.title
                    primary.text = it.description
                }
            }
        }

    }
}
