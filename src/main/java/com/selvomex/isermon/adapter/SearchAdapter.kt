/*
 * Shows search results as rows, each with its book's name and long name taken from bookModel, on
 * backgrounds that alternate between two colours. A tap anywhere on a row sends that row's adapter
 * position to the ClickListener, and the caller looks the item up in list.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.models.SearchModel

class SearchAdapter(var mContext: Context, var list : List<SearchModel>, var listener: ClickListener) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    val inflater = LayoutInflater.from(mContext)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val referenceTxt: TextView = itemView.findViewById(R.id.referenceTxt)
        val verseTxt: TextView = itemView.findViewById(R.id.verseTxt)
        val viewChapterTxt: TextView = itemView.findViewById(R.id.viewChapterTxt)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parentLayout)

        init {
            parentLayout.setOnClickListener {
                // adapterPosition is read when the tap happens, not captured at bind time, so the
                // index matches the row's current place even after the row is recycled.
                listener.onBookRowClick(adapterPosition)
            }
        }

    }

    interface ClickListener {
        fun onBookRowClick(pos : Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_search, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchModel = list[position]
        holder.referenceTxt.text = searchModel.bookModel.name
        holder.verseTxt.text = searchModel.bookModel.nameLong
        // Even positions get row_color_1 and odd positions get row_color_2, so rows 0, 1, 2 come
        // out as 1, 2, 1. The colour is set on every bind, so a recycled row never keeps its old
        // shade.
        val color = if(position % 2 == 0) {R.color.row_color_1} else {R.color.row_color_2}
        holder.parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, color))
    }

}
