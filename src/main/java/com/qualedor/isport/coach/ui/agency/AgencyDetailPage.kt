/*
 * Shows the details of one agency, using the id read from the fragment arguments to request its
 * detail through Retrofits. The response fills the agency text fields, adds one image view per url
 * to agencyPictureView, and fills the coach fields. A state view wraps the scroll view and starts
 * in loading. It switches to content when agencyInfo is present, and to error otherwise or when
 * the request fails; its retry runs the same request again.
 */
package com.qualedor.isport.coach.ui.agency

import android.widget.ImageView
import android.widget.LinearLayout
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.blankj.utilcode.util.SizeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.agencyId as agencyIdKey
import com.qualedor.isport.coach.net.Retrofits
import kotlinx.android.synthetic.main.agency_detail_page.*

/**
 * desc 机构信息详情
 */
class AgencyDetailPage : BaseFragment() {

    private var agencyId: String? = null

    override fun getLayoutRes() = R.layout.agency_detail_page

    override fun initialize() {
        setPageTitle(R.string.detail)

        stateView.setContentView(scrollView)
        stateView.showLoading()
        stateView.setRetryListener {
            getAgencyInfo()
        }
        // The id is stored before the first request so that every retry reuses it. A missing
        // argument leaves it null, and null is passed on unchanged.
        agencyId = arguments?.getString(agencyIdKey)
        getAgencyInfo()

    }


    // The content view is revealed only when agencyInfo is present, else the error view offers a
    // retry. coachInfo fills its own fields independently.
    private fun getAgencyInfo() {
        requestNet(
            Retrofits.request().getAgencyDetail(agencyId), {
                it.agencyInfo?.apply {
                    tvAgencyName.text = agencyName
                    tvTeachSubject.text = mainProject
                    tvAgencySite.text = address
                    tvSetupDate.text = time
                    tvContacts.text = contact
                    tvPhoneNum.text = telephone
                    tvAgencyIntroduce.text = introduction

                    // Images are built only when imageUrl is a JSON array; a single string value
                    // adds no image here.
                    imageUrl?.apply {
                        if (isJsonArray) {
                            GsonUtil.getInstance().parseList(
                                imageUrl?.asJsonArray.toString(),
                                String::class.java
                            ).forEach { url ->
                                val imageParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // Puts a 15dp gap above every image, so an array of three urls
                                    // gives three images, each 15dp below the item before it.
                                    topMargin = SizeUtils.dp2px(15f)
                                }
                                ImageView(mContext).apply {
                                    layoutParams = imageParams
                                    scaleType = ImageView.ScaleType.FIT_XY
                                    // Together with match-parent width and wrap-content height,
                                    // this lets each image's height follow its aspect ratio.
                                    adjustViewBounds = true
                                    showImage(
                                        this, url,
                                        false,
                                        R.color.empty_image_bg,
                                        R.color.empty_image_bg
                                    )
                                }.also { imageView ->
                                    agencyPictureView.addView(imageView)
                                }
                            }
                        }
                    }

                    stateView.showContentView()
                } ?: stateView.showError()


                // Coach fields are filled even when agencyInfo is null and the error view is
                // showing.
                it.coachInfo?.apply {
                    // ifEmpty { null } turns "" into null, so both a null and an empty string fall
                    // through to the fallback text.
                    tvCoachLevel.text = coachLabels?.ifEmpty { null } ?: "无"
                    tvJobState.text = agencyState?.ifEmpty { null } ?: "未知"
                    tvSubjects.text = expert
                }
            },
            false,
            {
                // A failed request goes to the error view, and its retry listener calls
                // getAgencyInfo again.
                handleHttpError(it)
                stateView.showError()
            }
        )
    }

}
