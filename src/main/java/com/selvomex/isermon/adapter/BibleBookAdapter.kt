/*
 * Shows a list of BookModel entries as rows that show each book's name, with alternating
 * background colors. The adapter inflates custom_row_bible_book once per holder and binds name and
 * color per position. Taps on a whole row are handed to the ClickListener as an index into list,
 * so the caller looks the book up in the same list it passed in.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.models.BookModel

class BibleBookAdapter(
    var mContext: Context,
    var list: List<BookModel>,
    var listener: ClickListener
) :
    RecyclerView.Adapter<BibleBookAdapter.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_bible_book, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]

        // Even positions get row_color_1 and odd ones row_color_2, so rows 0 and 2 match and row 1
        // differs; the color is set on every bind because a recycled view keeps whatever color it
        // last had.
        holder.parentLayout.setBackgroundColor(
            ContextCompat.getColor(
                mContext, if (position % 2 == 0)
                    R.color.row_color_1 else R.color.row_color_2
            )
        )

        holder.bookName.text = model.name
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentLayout: LinearLayout = itemView.findViewById(R.id.parentLayout)
        val bookName: TextView = itemView.findViewById(R.id.bookName)

        init {
            // Attached once per holder; adapterPosition is read at tap time, so a recycled holder
            // reports its current row, or RecyclerView.NO_POSITION (-1) when it has no current
            // position.
            itemView.setOnClickListener {
                listener.onItemClicked(adapterPosition)
            }
        }
    }

    interface ClickListener {
        fun onItemClicked(pos: Int)
    }

}
