/*
 * Lays out one numbered cell per VerseModel for picking verses. Each cell's background follows the
 * model's isSelected flag. Taps only report the adapter position to the ClickListener, so the
 * caller changes isSelected and rebinds for the look to change.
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
import com.selvomex.isermon.models.VerseModel

class VerseSelectionAdapter(var mContext: Context, var list : List<VerseModel>, var listener: ClickListener) :
    RecyclerView.Adapter<VerseSelectionAdapter.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val chapterText: TextView = itemView.findViewById(R.id.chapterText)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.parentLayout)

        init {
            parentLayout.setOnClickListener {
                listener.onItemClicked(adapterPosition)
            }
        }
    }

    interface ClickListener {
        fun onItemClicked(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_chapter_selection, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val verse = list[position]
        // The label comes only from the position, not from the model, so position 0 shows "1".
        holder.chapterText.text = (position + 1).toString()
        // Selected cells use the blue drawable and all others the golden one. Setting it on every
        // bind clears the selected look from recycled cells.
        val background = if(verse.isSelected) {R.drawable.rectangle_blue_grid} else {R.drawable.rectangle_golden_grid}
        holder.chapterText.setBackgroundResource(background)
    }

}
