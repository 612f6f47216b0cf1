/*
 * Adapter that fills RecyclerView rows, inflated from custom_row_youtube_video, with PlaylistVideo
 * data: thumbnail, title, channel, duration, formatted view count, relative publish time and
 * bookmark icon. Rows alternate between two background colors by position. Taps on the bookmark,
 * the share button and the whole row are passed to ClickListener as adapter positions, so the
 * caller looks the video up in its own list. The list is read directly, so replacing or editing it
 * needs a notify call before the rows change.
 */
package com.selvomex.isermon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvomex.isermon.R
import com.selvomex.isermon.helpers.TimeShow
import com.selvomex.isermon.models.PlaylistVideo
import com.selvomex.isermon.util.loadImage
import com.selvomex.isermon.util.util

class YoutubeSearchAdapter(var context: Context, var list: List<PlaylistVideo>, var listener: ClickListener):
    RecyclerView.Adapter<YoutubeSearchAdapter.ViewHolder>() {

    val TAG: String = YoutubeSearchAdapter::class.java.simpleName
    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View = inflater.inflate(R.layout.custom_row_youtube_video, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val video: PlaylistVideo = list[position]


        holder.pic.loadImage(context, false, video.image)
        holder.videoName.text = video.title
        holder.channelName.text = video.channelTitle
        // Even positions get row_color_1 and odd ones row_color_2, so position 3 gets row_color_2.
        holder.parentLayout.setBackgroundColor(
            ContextCompat.getColor(
                context, if ((position % 2 == 0)
                ) R.color.row_color_1 else R.color.row_color_2))
        holder.duration.text = video.duration

        // A blank or whitespace-only count clears the text, so a recycled row does not keep the
        // previous video's views.
        if (video.viewCount.trim().length > 0) {
            holder.views.text = util.coolFormat(video.viewCount.toDouble(), 0) + " views"
        } else {
            holder.views.text = ""
        }

        // Any exception from parsing or formatting, including a null result hitting the !! below,
        // leaves the time blank.
        try {

            val date: String? = TimeShow.formatTime(
                util.getDateObject(video.videoPublishedAt,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), context)
            // date2 keeps the millisecond-format result unless the fallback below replaces it.
            var date2: String? = date
            // Fall back to the format without milliseconds when the first parse yields "0 second"
            if (date!!.contains("0 second", true)) {
                date2 = TimeShow.formatTime(
                    util.getDateObject(video.videoPublishedAt,
                        "yyyy-MM-dd'T'HH:mm:ss'Z'"), context)
            }

            holder.time.text = date2

        } catch (e: Exception) {

            holder.time.text = ""
        }

        // Both states are set explicitly because holders are reused across videos.
        holder.bookMarkBtn.setImageResource(if (video.bookMarked) R.drawable.ic_bookmark_select else R.drawable.ic_bookmark)
    }

    /**
     * Inner, so the click handlers can reach the adapter's listener; views are looked up once per
     * holder, not on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var pic: ImageView
        var duration: TextView
        var videoName: TextView
        var channelName: TextView
        var views: TextView
        var time: TextView
        var parentLayout: RelativeLayout
        var bookMarkBtn: ImageView
        var shareBtn: ImageView
        init {

            pic = itemView.findViewById(R.id.pic)
            duration = itemView.findViewById(R.id.duration)
            videoName = itemView.findViewById(R.id.videoName)
            channelName = itemView.findViewById(R.id.channelName)
            views = itemView.findViewById(R.id.views)
            time = itemView.findViewById(R.id.time)
            parentLayout = itemView.findViewById(R.id.parentLayout)
            bookMarkBtn = itemView.findViewById(R.id.bookMarkBtn)
            shareBtn = itemView.findViewById(R.id.shareBtn)

            // adapterPosition is read at tap time, not bind time, so it tracks the row's current
            // place.
            bookMarkBtn.setOnClickListener {
                listener.onFavouriteClick(adapterPosition)
            }

            shareBtn.setOnClickListener {
                listener.onShareClick(adapterPosition)
            }

            parentLayout.setOnClickListener {
                listener.onVideoClick(adapterPosition)
            }
        }
    }
    /**
     * Implemented by the host; each callback receives the tapped row's adapter position.
     */
    interface ClickListener {

        fun onFavouriteClick(pos: Int)

        fun onShareClick(pos: Int)

        fun onVideoClick(pos: Int)
    }
}
