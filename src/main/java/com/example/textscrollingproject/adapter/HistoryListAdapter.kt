/*
 * A RecyclerView adapter over a nullable list of history strings, each shown in a TextView
 * inflated from item_history. A null list counts as empty. setData swaps the list and redraws
 * every row, and each row's click passes that row's string to the listener set last.
 */
package com.example.textscrollingproject.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.textscrollingproject.R

/** One row a history entry; a tap hands the entry's text to OnItemClick. */
class HistoryListAdapter(private var list: MutableList<String>?) :
    RecyclerView.Adapter<HistoryListAdapter.ViewHolder>() {
    private var onItemClick: OnItemClick? = null

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    fun setData(list: MutableList<String>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The string is captured at bind time, so a click reports the text the row was bound with.
        val string = list!![position]
        holder.textView.text = string
        holder.textView.setOnClickListener { onItemClick?.onItemClick(string) }
    }

    override fun getItemCount() = list?.size ?: 0

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    interface OnItemClick {
        fun onItemClick(string: String)
    }
}
