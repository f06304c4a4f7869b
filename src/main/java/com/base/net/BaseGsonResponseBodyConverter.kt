/*
 * Reads a response body straight into T with the given adapter; use closes the body even when
 * parsing throws.
 */
package com.base.net

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

open class BaseGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T? = value.use { adapter.read(gson.newJsonReader(it.charStream())) }
}
