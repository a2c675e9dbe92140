package com.pelrizo.app.activity.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.app.model.FeedbackPage

/**
 * Shows the text of each feedback entry, page after page. A page loaded again from the same pos
 * replaces its earlier copy, and the first page (pos null) starts the list anew.
 */
class FeedbackHistAdapter : RecyclerView.Adapter<FeedbackHistAdapter.Holder>() {
    private val pages = LinkedHashMap<String?, List<FeedbackPage.Entry>>()
    private var items: List<FeedbackPage.Entry> = emptyList()

    fun setPage(pos: String?, list: List<FeedbackPage.Entry>?) {
        if (pos == null) pages.clear()
        pages[pos] = list ?: emptyList()
        items = pages.values.flatten()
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
