/*
 * Feeds banner items to a looping banner: each string in datas is either an image URI shown in a
 * center-cropped Fresco view or a video URL played in an inline GSY player. getItemViewType picks
 * the kind from the item's real index and the hasVideo flag; onCreateHolder builds the matching
 * holder, and onBindView casts the holder back by that same type code. When a video item is bound,
 * its player is stored in videoView, muted once prepared and started straight away.
 */
package com.valberex.user.ui.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.adapter.BannerAdapter

/**
 * When hasVideo is true, only the first entry of datas is treated as a video; all other entries
 * are images.
 */
class CarBannerAdapter(datas: ArrayList<String>, val hasVideo: Boolean = false) :
    BannerAdapter<String, RecyclerView.ViewHolder>(datas) {

    class BannerViewHolder(var imageView: SimpleDraweeView) : RecyclerView.ViewHolder(imageView)

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mVideoView: StandardGSYVideoPlayer = view.findViewById(R.id.video)
    }

    /**
     * Holds the player from the most recent video bind; it is null until a video item has been
     * bound.
     */
    var videoView: StandardGSYVideoPlayer? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 builds an image view; any other type code, in practice 1, inflates the video
        // layout.
        if (viewType == 2) {
            val imageView = SimpleDraweeView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // The hierarchy is built with default settings from the context's resources, and the
            // next line overrides its scale type to center-crop.
            val hierarchy = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE.run {
                GenericDraweeHierarchyBuilder(parent.context.resources).build()
            }
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            imageView.hierarchy = hierarchy
            return BannerViewHolder(imageView)
        } else {

            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_video, parent, false)

            // Back and fullscreen buttons are hidden so the player shows only inline controls
            // inside the banner.
            view.findViewById<StandardGSYVideoPlayer>(R.id.video).apply {
                backButton.visibility = View.GONE
                fullscreenButton.visibility = View.GONE
            }

            return VideoViewHolder(view)
        }
    }

    /**
     * Looping banners use adapter positions that differ from data indices, so the real index
     * decides the type; with hasVideo and three items, indices 0, 1, 2 give types 1, 2, 2, and
     * without hasVideo every item is 2.
     */
    override fun getItemViewType(position: Int): Int = if (hasVideo) when (getRealPosition(position)) {
        0 -> 1
        else -> 2
    } else 2

    override fun onBindView(holder: RecyclerView.ViewHolder, data: String, position: Int, size: Int) {
        // The cast relies on itemViewType matching the holder class made in onCreateHolder; any
        // type other than 2 is bound as a video.
        if (holder.itemViewType == 2) {
            (holder as BannerViewHolder).imageView.setImageURI(data)
        } else {
            (holder as VideoViewHolder).apply {
                videoView = mVideoView
                // The URL is only set up here and not prepared; playback begins at startPlayLogic
                // below.
                mVideoView.setUpLazy(data, true, null,
                        null, "")
                // The cast throws if the player's manager is null or of another type.
                val manager = videoView?.gsyVideoManager as GSYVideoManager
                videoView?.setVideoAllCallBack(object : VideoAllCallBack {
                    override fun onStartPrepared(url: String?, vararg objects: Any?) {

                    }

                    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickStartError(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickStop(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        // Muting is applied on the prepared callback, so sound is switched off
                        // before playback is heard.
                        manager.isNeedMute = true
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    }

                    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
                    }

                    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
                    }

                    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
                    }

                    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
                    }

                    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickBlank(url: String?, vararg objects: Any?) {
                    }

                    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
                    }

                })
                // Playback starts on every bind of the video item, including rebinds as the banner
                // loops back to it.
                videoView?.startPlayLogic()
            }

        }
    }
}
