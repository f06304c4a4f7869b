/*
 * Retrofit converter factory that reads response bodies through a Gson TypeAdapter for the
 * declared return type and leaves request bodies to the stock Gson converter.
 */
package com.base.net

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Gson converters whose response side a subclass replaces through getResponseConverter.
 */
open class BaseGsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    open fun getResponseConverter(gson: Gson, adapter: TypeAdapter<*>): Converter<ResponseBody, *> =
            BaseGsonResponseBodyConverter(gson, adapter)

    /**
     * The adapter is looked up per return type, so a subclass converter receives one already
     * matching that type.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            getResponseConverter(gson, gson.getAdapter(TypeToken.get(type)))

    /**
     * Uses a GsonConverterFactory on the same Gson instance, so requests and responses share
     * serialisation settings.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? =
            GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
