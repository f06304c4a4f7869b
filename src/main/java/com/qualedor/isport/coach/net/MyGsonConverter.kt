/*
 * Retrofit converter factory that decides, for each response type, whether its converter unwraps
 * the envelope's "datas" member or reads the whole body.
 */
package com.qualedor.isport.coach.net

import com.base.net.BaseGsonConverterFactory
import com.qualedor.isport.coach.bean.ResponseData
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class MyGsonConverter(gson: Gson) : BaseGsonConverterFactory(gson) {

    companion object {
        fun create() = MyGsonConverter(Gson())
    }

    private var generateBean = true

    override fun getResponseConverter(
        gson: Gson,
        adapter: TypeAdapter<*>
    ): Converter<ResponseBody, *> {
        return GsonResponseConverter(gson, adapter, generateBean)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations:
        Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // A type whose printed form starts with the ResponseData class name, such as
        // ResponseData<Foo>, turns unwrapping off. The flag is shared factory state and is set
        // just before delegating.
        generateBean = !type.toString().startsWith(ResponseData::class.java.name)
        return super.responseBodyConverter(type, annotations, retrofit)
    }

}
