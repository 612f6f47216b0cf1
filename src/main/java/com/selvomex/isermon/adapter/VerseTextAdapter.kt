/*
 * Renders verses from the mutable models list as HTML rows, each prefixed with its 1-based number
 * in small type, and highlights selected verses with the accent colour. A tap on a verse's text
 * passes both the adapter position and the tapped HtmlTextView to the VerseClickListener.
 * Selection lives in each VerseModel's isSelected, so the caller changes it and rebinds.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.models.VerseModel

import org.sufficientlysecure.htmltextview.HtmlTextView

class VerseTextAdapter(var mContext: Context, var models : MutableList<VerseModel>, var listener: VerseClickListener) :
    RecyclerView.Adapter<VerseTextAdapter.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val html_text: HtmlTextView
        val numTxt: TextView
        val parentLinearLayout: LinearLayout

        init {
            html_text = itemView.findViewById(R.id.html_text)
            numTxt = itemView.findViewById(R.id.numTxt)
            parentLinearLayout = itemView.findViewById(R.id.parentLinearLayout)

            html_text.setOnClickListener {
                listener.onVerseClicked(adapterPosition, it as HtmlTextView)
            }

        }

    }

    interface VerseClickListener {
        fun onVerseClicked(pos: Int, v: HtmlTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_verse_text, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val verse = models[position]
        // Seven non-breaking spaces indent the number, and one more follows it. For example,
        // position 4 yields a small "5" and then the verse's HTML.
        holder.html_text.setHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<small style='font-size:10px'>" +(position + 1)+ "</small>&nbsp;"+verse.content)
        // Both branches set a colour, so a recycled row never keeps another verse's highlight.
        if(verse.isSelected){
            holder.html_text.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent))
        }else{
            holder.html_text.setBackgroundColor(Color.TRANSPARENT)

        }
        // numTxt gets the same number with a trailing dot, for example "5.".
        holder.numTxt.text = (position + 1).toString()+"."
    }

    override fun getItemCount(): Int {
        return models.size
    }

}
