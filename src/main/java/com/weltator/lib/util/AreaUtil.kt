/*
 * Keeps a province, city and district tree in memory for a three-column picker, and answers names
 * and ids by picker positions. loadAreaData first fills the lists from the cached JSON. It then
 * subscribes to the given request, caches the result and rebuilds the lists, and falls back to the
 * cache if the request fails. The picker, the text and id getters and getAreaListByCity all read
 * whatever loadDataFromJson built last. They index the lists directly, so their positions must
 * come from that same data.
 */
package com.weltator.lib.util

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.base.util.GsonUtil
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.CacheUtils
import com.weltator.lib.R
import com.weltator.lib.bean.Provinces
import com.weltator.lib.bean.ProvincesList
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AreaUtil{
    companion object {
        /**
         * Created lazily on the first getInstance call and reused afterwards, so every caller
         * shares the same lists.
         */
        private var instance : AreaUtil? = null
        fun getInstance():AreaUtil{
            return instance ?: AreaUtil().apply {
                instance = this
            }
        }
    }

    /**
     * Cache key used both for the first read in loadAreaData and for the fallback read after an
     * error.
     */
    private  val AreaInfoCache = "areaInfo"
    private var provinceItems = ArrayList<Provinces>()
    /**
     * citiesItems[p] holds the city names of province p, and cityAreasItems[p][c] holds the
     * district names of city c in that province, matching the indexes in provinceItems.
     */
    private var citiesItems = ArrayList<ArrayList<String>>()
    private var cityAreasItems = ArrayList<ArrayList<ArrayList<String>>>()
    fun loadAreaData(requeset : Flowable<ProvincesList>) {
        // An empty default means nothing is cached, so the lists stay as they were until the
        // request answers.
        var areaStr = CacheUtils.getInstance().getString(AreaInfoCache, "")
        if (!TextUtils.isEmpty(areaStr)) {
            loadDataFromJson(areaStr)
        }
        // Declared before it is assigned so the callbacks can dispose the subscription; the
        // null-safe calls do nothing if a callback runs before the assignment.
        var disposable: Disposable? = null
        // Serialising runs on the computation scheduler and results arrive on the main thread,
        // so the lists are rebuilt where the picker and the getters read them.
        disposable = requeset.subscribeOn(Schedulers.computation())
                .map {
                    // The list is turned back into a JSON string so that one string can be both
                    // cached and parsed by loadDataFromJson.
                    GsonUtil.getInstance().toJson(it.area_list)
                }
                .unsubscribeOn(AndroidSchedulers.mainThread())
                // 监听结果
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ areaInfo ->
                    if (!areaInfo.isBlank()) {
                        // A blank result changes neither the cache nor the current lists.
                        CacheUtils.getInstance().put(AreaInfoCache, areaInfo)
                        loadDataFromJson(areaInfo)
                    }
                }, { error ->
                    // 异常则加载缓存
                    val cacheStr = CacheUtils.getInstance().getString(AreaInfoCache, "")
                    if (!cacheStr.isBlank()){
                        loadDataFromJson(cacheStr)
                    }else {
                        // With no cache, the same request is subscribed again 5 s later, so loading
                        // repeats until a call succeeds.
                        Flowable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe { loadAreaData(requeset) }
                    }
                    disposable?.dispose()
                }, {
                    disposable?.dispose()
                })
    }

    /**
     * 通过json初始化
     */
    private fun loadDataFromJson(json: String) {
        // 清空数据
        provinceItems.clear()
        citiesItems.clear()
        cityAreasItems.clear()
        // 解析
        this.provinceItems = GsonUtil.getInstance().parseList(json, Provinces::class.java) as ArrayList<Provinces>
        // Each province adds exactly one entry to citiesItems and cityAreasItems, e.g. cities c1
        // (districts d1, d2) and c2 (none) give [c1, c2] and [[d1, d2], [""]].
        for (item in provinceItems) {
            val cities = ArrayList<String>()
            val cityAreas = ArrayList<ArrayList<String>>()
            for (i in 0 until item.children.size) {
                cities.add(item.children[i].name)
                val areas = ArrayList<String>()
                // A city without districts gets one empty name so the third column is never empty;
                // getCityAreaId then answers the city's own id.
                if (item.children[i].children.isEmpty()) {
                    areas.add("")
                } else {
                    for (t in 0 until item.children[i].children.size) {
                        areas.add(item.children[i].children[t].name)
                    }
                }
                cityAreas.add(areas)
            }
            citiesItems.add(cities)
            cityAreasItems.add(cityAreas)
        }
    }

    /**
     * 选择地区
     */
    fun initAreaChoose(context: Context, title: String, listener : OptionsPickerView.OnOptionsSelectListener ,provincePos : Int = 0,cityPos : Int = 0,areaPos : Int = 0) {
        //条件选择器
        val pvOptions = OptionsPickerView.Builder(
                context,
                listener
        )
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.main_text_color)) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setSelectOptions(provincePos, cityPos, areaPos)
                .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(context, R.color.second_text_color))
                .build<Any>()
        // If no load has finished yet, the picker opens with empty columns.
        pvOptions.setPicker(provinceItems, citiesItems, cityAreasItems)//三级选择器
        pvOptions.show()
    }
    /**
     * 获取省市区
     */
    fun getProvinceText(provincePos : Int) : String {
        return provinceItems[provincePos].pickerViewText
    }
    fun getCityText(provincePos : Int,cityPos : Int) : String {
        return citiesItems[provincePos][cityPos]
    }
    fun getAreaText(provincePos : Int,cityPos : Int,areaPos : Int) : String {
        // Names are joined by single spaces, e.g. province A, city B, district C give "A B C" (a city without districts gives "A B").
        return (getProvinceText(provincePos) + " " + getCityText(provincePos,cityPos) + " " + cityAreasItems[provincePos][cityPos][areaPos]).trim()
    }
    fun getProvinceId(provincePos : Int) : String {
        return provinceItems[provincePos].id
    }
    fun getCityId(provincePos : Int,cityPos : Int) : String {
        return provinceItems[provincePos].children[cityPos].id
    }
    fun getCityAreaId(provincePos : Int,cityPos : Int,areaPos : Int) : String {
        // getOrNull covers the empty placeholder district: areaPos 0 on a city without districts
        // returns the city id.
        return provinceItems[provincePos].children[cityPos].children.getOrNull(areaPos)?.id ?: getCityId(provincePos, cityPos)
    }

    /**
     * Searches every city of every province for the id and returns a new list holding that city's
     * districts. With addData, an entry carrying the city's own id and names is put first. An
     * unknown id gives an empty list.
     */
    fun getAreaListByCity(id : String,addData : Boolean = false) : ArrayList<Provinces>{
        LogUtil.getInstance().info("获取地区列表" + id)
        for (item in provinceItems) {
            for (subItem in item.children) {
                if (subItem.id == id) {
                    val data = ArrayList<Provinces>()
                    data.addAll(subItem.children)
                    if (addData) {
                        data.add(0, Provinces(id,"全城(${subItem.name})","全城(${subItem.totalName})"))
                    }
                    return data
                }
            }
        }
        return ArrayList<Provinces>()
    }
}
