package com.pelrizo.app.activity.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.app.model.FeedbackPage

/**
 * Shows the text of each feedback entry.
 */
class FeedbackHistAdapter : RecyclerView.Adapter<FeedbackHistAdapter.Holder>() {
    private var items: List<FeedbackPage.Entry> = emptyList()

    fun setList(list: List<FeedbackPage.Entry>?) {
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        (holder.itemView as TextView).text = items[position].content
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
