/*
 * Fills the inner list of a program row in one of two modes, chosen by showType. In photo mode
 * each string is an image path, loaded with Glide, and tapping it opens a photo viewer over the
 * whole list at that position. In video mode the single cell shows a cover frame pulled from the
 * remote video on an IO thread and then set on the main thread. Tapping that cell asks for
 * confirmation before emitting an Apollo "SelectVideoPlay" event carrying the video URL.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.VideoBean
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo
import com.weltator.lib.bean.UserViewInfo
import com.weltator.lib.util.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import com.qualedor.isport.coach.constant.ProgramVideo

class ProgramTextPhotoVideoAdapter(var frg:BaseFragment,var myList: MutableList<String>,var showType:Int,var url:String,var manage:LinearLayoutManager) : BaseRecyclerAdapter<String>(R.layout.program_text_photo_item,myList) {
    /**
     * Rebuilt from myList on every image tap, so it always mirrors the current list order.
     */
    var mThumbViewInfoList :ArrayList<UserViewInfo> = ArrayList<UserViewInfo>()
    @SuppressLint("CheckResult")
    override fun convert(helper: MyBaseViewHolder, data:String?) {
        if(data!=null) {
            val view = helper.getView<ImageView>(R.id.video_item_photo)
            if (showType == ProgramVideo) {
                helper.setVisible(R.id.imgVideoPlay, true)
                // Takes the text after the last dot, e.g. "…/clip.MP4" gives "MP4". A URL with no
                // dot yields the whole string, which normally fails isVideo, so no cover is
                // loaded.
                val videoType = url.substringAfterLast(".")
                if (isVideo(videoType)) {
                    LogUtil.getInstance().info("url获取封面" + url + " videoType:" +videoType)
                    // Because observeOn(Schedulers.io()) comes before map, the slow frame
                    // extraction runs off the main thread. The second observeOn brings the bitmap
                    // back to the main thread for the ImageView.
                    Flowable.just(url).observeOn(Schedulers.io())
                            .map(object : Function<String?, Bitmap> {
                                @Throws(IOException::class)
                                override fun apply(url: String): Bitmap? {
                                    return getNetVideoBitmap(url)
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Bitmap> {
                                override fun accept(b: Bitmap?) {
                                    if (b != null)
                                        view.setImageBitmap(b)
                                }

                            })
                }

            } else {
                // Any path containing "http" anywhere is used as a full URL. Anything else is
                // treated as relative and gets a fixed host prefix.
                if(data.contains("http")) {
                    helper.showGlideImage(R.id.video_item_photo, data)
                }else{
                    helper.showGlideImage(R.id.video_item_photo, "http://media.example"+data)
                }
                helper.setVisible(R.id.imgVideoPlay, false)
                view.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(it: View?) {
                        mThumbViewInfoList.clear()
                        for(url in myList){
                            mThumbViewInfoList.add( UserViewInfo(url))
                        }
                        // The adapter position tells the viewer which image in the full list to
                        // open first.
                        GoActionUtils.goShowPhoto(mThumbViewInfoList,helper.getAdapterPosition())
                    }

                })
            }
            // The row-level listener only acts in video mode. In photo mode the image view's own
            // listener handles taps on the image.
            helper.view.setOnClickListener(object :View.OnClickListener{
                override fun onClick(it: View?) {
                    if(showType== ProgramVideo){
                        frg.showConfirmDialog("是否播放视频",{
                            // The VideoBean carries the video URL and an empty second field.
                            // Whoever subscribes to "SelectVideoPlay" does the actual playback.
                            Apollo.emit("SelectVideoPlay", VideoBean(url,""))
                        })
                    }
                }
            })
        }
    }
    @Throws(IOException::class)
    private fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        var bitmap: Bitmap?=null
        var retriever = MediaMetadataRetriever()
        try { //根据url获取网络视频
            retriever.setDataSource(videoUrl, HashMap<String,String>());
            bitmap = retriever.frameAtTime
        } catch (e:IllegalArgumentException) {
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
        }
        finally
        {
            // 释放资源
            retriever.release()
        }
        if(bitmap==null){
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            // Alpha 00 makes the placeholder fully transparent, so a failed extraction shows
            // nothing rather than a colored block.
            bitmap.eraseColor(Color.parseColor("#00FF0000"))
        }
        return  bitmap
    }
    private fun  isVideo( videoType:String) :Boolean{
        var   list = arrayListOf("avi",  "flv", "mpg", "mpeg", "mpe",
                "m1v", "m2v", "mpv2", "mp2v", "dat",
                "ts", "tp", "tpr", "pva", "pss",
                "mp4", "m4v", "m4p", "m4b", "3gp",
                "3gpp", "3g2", "3gp2", "ogg",
                "mov", "qt", "amr", "rm", "ram", "rmvb", "rpm");
        // Only the input is lowercased, which works because every list entry is already lowercase.
        // "MP4" and "mp4" both match.
        return list.contains(videoType.toLowerCase())
    }
}
