/*
 * Shows exactly one row holding a message, optionally followed by a tappable suggestion rendered
 * from HTML. The message and suggestion come from the constructor, and every bind copies them into
 * the single holder. A tap on the suggestion goes to the optional SuggestionListener; with no
 * listener, or with the interface's empty default, nothing happens.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.util.util

class NoItemAdapter(
    var mContext: Context,
    var txt: String,
    var suggestedKeyword: String = "",
    var suggestionListener: SuggestionListener? = null,
) : RecyclerView.Adapter<NoItemAdapter.ViewHolder>() {


    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_no_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.noItemText.text = txt
        // The suggestion is parsed as HTML through util.fromHtml, so markup in suggestedKeyword
        // shows as styled text.
        holder.suggestionTxt.text = util.fromHtml(suggestedKeyword)
        // Hidden when the keyword is blank after trimming: the default "" or a value such as "  "
        // gives GONE, while "faith" gives VISIBLE.
        holder.suggestionTxt.visibility =
            if (suggestedKeyword.trim().isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        // Always one row, whatever txt holds, so the message row shows even when txt is empty.
        return 1
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noItemText: TextView = itemView.findViewById(R.id.noItemText)
        val suggestionTxt: TextView = itemView.findViewById(R.id.suggestionTxt)

        init {
            suggestionTxt.setOnClickListener {
                suggestionListener?.onSuggestionClick()
            }
        }
    }

    interface SuggestionListener {
        fun onSuggestionClick() {}
    }
}
