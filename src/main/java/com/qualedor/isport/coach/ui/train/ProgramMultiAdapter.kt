/*
 * Binds a mixed list of training-program rows into a RecyclerView, choosing each row's layout from
 * the item's own multi-type value. A plain-text row shows a program name and introduction. Photo
 * and video rows share one layout that holds a nested horizontal-free list, filled by
 * ProgramTextPhotoVideoAdapter. Photo and video rows also get a title, content text and a running
 * number. That number depends on whether the list begins with a plain-text row.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.adapter.BaseMultiRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.MultiBean
import com.qualedor.isport.coach.bean.ProgramTextBean
import com.qualedor.isport.coach.bean.ProgramTextPhotoBean
import com.qualedor.isport.coach.constant.ProgramText
import com.qualedor.isport.coach.constant.ProgramTextPhoto
import com.qualedor.isport.coach.constant.ProgramVideo

class ProgramMultiAdapter(mList: List<MultiBean>,var frg:BaseFragment?=null) :  BaseMultiRecyclerAdapter<MultiBean>(mList) {

    init {
        // The view type comes straight from getMultiType(), so every item's value must be one of
        // the three registered below, or no layout is found for it.
        multiTypeDelegate = object :MultiTypeDelegate<MultiBean>(){
            override protected fun getItemType(entity: MultiBean): Int {
                return entity.getMultiType()
            }

        }
        // 31: text with photos, 32: text with video, 33: plain text
        multiTypeDelegate.registerItemType(ProgramTextPhoto, R.layout.program_tetx_photo)
                .registerItemType(ProgramVideo,R.layout.program_tetx_photo)
                .registerItemType(ProgramText, R.layout.program_text)
    }
    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, item: MultiBean) {
        try {
            when(helper.getItemViewType()){
                // Photo and video rows share one layout, so both are expected to contain
                // rey_photo_list.
                ProgramTextPhoto,ProgramVideo->{
                    var reyphoto=helper.getView<RecyclerView>(R.id.rey_photo_list)!!
                    // Reset to VISIBLE because a recycled holder may still be GONE from an earlier
                    // photo row that had no images.
                    reyphoto.visibility=View.VISIBLE
                    if(item is ProgramTextPhotoBean){
                        val data = item.data
                        if (data!=null ){
                            // Turning off nested scrolling keeps the inner list from scrolling on
                            // its own inside the outer list.
                            reyphoto.setNestedScrollingEnabled(false)
                            val manage = LinearLayoutManager(mContext)
                            reyphoto.layoutManager = LinearLayoutManager(mContext)
                            when(helper.getItemViewType()){
                                ProgramTextPhoto ->{
                                    if(data.imageurl!=null&&!data.imageurl.isEmpty()) {
                                        reyphoto.adapter = ProgramTextPhotoVideoAdapter(frg!!,data.imageurl,helper.getItemViewType(),data.video_url,manage)
                                    }else{
                                        // A photo row with a null or empty image list hides the
                                        // inner list rather than showing empty cells.
                                        reyphoto.visibility=View.GONE
                                    }
                                }
                                else ->{
                                    // Video rows pass a one-element list holding an empty string,
                                    // so the inner adapter builds exactly one cell. That cell
                                    // draws from video_url, not from the element.
                                    reyphoto.adapter = ProgramTextPhotoVideoAdapter(frg!!,arrayListOf<String>(""),helper.getItemViewType(),data.video_url,manage)
                                }
                            }
                            var index=0
                            try {
                                // When the first item is a plain-text row it occupies position 0,
                                // so tasks start at position 1 and need no shift. Otherwise one is
                                // added: with no such row, position 0 shows "1". An empty data
                                // list throws here, and index stays 0.
                                index= if((getData()[0] as MultiBean).getMultiType()==ProgramText) helper.getAdapterPosition() else helper.getAdapterPosition()+1
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                            // Title and content come from one of three field pairs: a "bzrw" type
                            // uses name and introduction. Otherwise a non-empty task_content goes
                            // under name plus time. Otherwise a fixed prefix plus time becomes the
                            // title and the name becomes the content.
                            if(data.type=="bzrw") {
                                helper.setText(R.id.tv_title, data.task_name)
                                helper.setText(R.id.tvContent, data.introduction)
                            }else if(!TextUtils.isEmpty(data.task_content)) {
                                helper.setText(R.id.tv_title, data.task_name+" "+data.time)
                                helper.setText(R.id.tvContent, data.task_content)
                            }else{
                                helper.setText(R.id.tv_title,  "任务 "+data.time)
                                helper.setText(R.id.tvContent, data.task_name)
                            }
                            helper.setText(R.id.tvNum, index.toString())
                        }
                    }
                }

                ProgramText -> {
                    // A ProgramText row whose item is not a ProgramTextBean, or has null
                    // traintask_info, is left with whatever text the recycled view held.
                    if(item is ProgramTextBean){
                        val data = item.traintask_info
                        if(data!=null){
                            helper.setText(R.id.tvTitle,data.program_name)
                            helper.setText(R.id.tvContent,data.introduction)
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
