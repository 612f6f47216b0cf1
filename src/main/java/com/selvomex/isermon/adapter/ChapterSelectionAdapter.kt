/*
 * Shows one row per ChapterModel, each labelled with the chapter's number, inflated from
 * custom_row_chapter_selection. A tap anywhere on a row's parentLayout reports that row's index to
 * the ClickListener, which looks the chapter up in the same list. Unlike the book and search
 * adapters, rows get no alternating background color.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.models.ChapterModel

class ChapterSelectionAdapter(
    var mContext: Context,
    var list: List<ChapterModel>,
    var listener: ClickListener
) : RecyclerView.Adapter<ChapterSelectionAdapter.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_chapter_selection, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        // number is assigned straight to the TextView, so the label is exactly that value with no
        // formatting.
        holder.chapterText.text = model.number
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chapterText: TextView = itemView.findViewById(R.id.chapterText)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.parentLayout)

        init {
            // The click is bound to parentLayout instead of itemView; adapterPosition is read when
            // tapped, so it stays correct after the holder is recycled.
            parentLayout.setOnClickListener {
                listener.onItemClicked(adapterPosition)
            }
        }
    }

    interface ClickListener {
        fun onItemClicked(pos: Int)
    }

}
