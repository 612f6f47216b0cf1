/*
 * Shows exactly one verse. The item count is fixed at 1, so the one row renders the verse's HTML
 * content. A tap on that text hands the HtmlTextView itself, not a position, to the ClickListener.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.models.VerseModel

import org.sufficientlysecure.htmltextview.HtmlTextView

class SingleVerseAdapter(var mContext: Context, var verse : VerseModel, var listener: ClickListener) :
    RecyclerView.Adapter<SingleVerseAdapter.ViewHolder>() {

    val inflater = LayoutInflater.from(mContext)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val html_text: HtmlTextView
        val numTxt: TextView

        init {
            html_text = itemView.findViewById(R.id.html_text)
            numTxt = itemView.findViewById(R.id.numTxt)

            html_text.setOnClickListener {
                listener.onClicked(it as HtmlTextView)
            }

        }

    }

    interface ClickListener {
        fun onClicked(v: HtmlTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_verse_text, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This row layout, custom_row_verse_text, is also used by VerseTextAdapter. Here the
        // number view is hidden, since a single verse shows no numbering.
        holder.numTxt.visibility = View.GONE
        holder.html_text.setHtml(verse.content)
    }

    override fun getItemCount(): Int {
        return 1
    }

}
