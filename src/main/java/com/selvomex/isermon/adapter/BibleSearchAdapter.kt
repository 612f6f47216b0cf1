/*
 * Lists Bible search results, showing each BibleSearchModel's reference and verse text in a row
 * with alternating background colors. Views are inflated from custom_row_bible_search and looked
 * up once per holder, then filled on each bind from list. Only the viewChapterTxt label in each
 * row is clickable; a tap passes the row index to ClickListener.viewChapterClick, and the caller
 * resolves it against the same list.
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
import com.selvomex.isermon.models.BibleSearchModel

class BibleSearchAdapter(
    var mContext: Context,
    var list: List<BibleSearchModel>,
    var listener: ClickListener
) :
    RecyclerView.Adapter<BibleSearchAdapter.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_bible_search, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]

        holder.referenceTxt.text = model.reference
        holder.verseTxt.text = model.text

        // Same parity rule as the other row adapters: position 0 gets row_color_1, position 1 gets
        // row_color_2, and so on, reassigned on every bind so recycled rows do not keep a stale
        // color.
        holder.parentLayout.setBackgroundColor(
            ContextCompat.getColor(
                mContext, if (position % 2 == 0)
                    R.color.row_color_1 else R.color.row_color_2
            )
        )

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val referenceTxt: TextView = itemView.findViewById(R.id.referenceTxt)
        val verseTxt: TextView = itemView.findViewById(R.id.verseTxt)
        val viewChapterTxt: TextView = itemView.findViewById(R.id.viewChapterTxt)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parentLayout)

        init {
            // The listener sits on viewChapterTxt rather than itemView, so tapping the reference
            // or verse text does nothing; the index comes from adapterPosition at tap time.
            viewChapterTxt.setOnClickListener {
                listener.viewChapterClick(adapterPosition)
            }
        }
    }

    interface ClickListener {
        fun viewChapterClick(pos: Int)
    }

}
