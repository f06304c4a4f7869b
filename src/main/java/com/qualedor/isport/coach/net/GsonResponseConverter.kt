/*
 * Turns a Retrofit response body into the declared type by first checking a JSON envelope with an
 * integer "code" and a "datas" member. On code 200, the adapter reads either only "datas" or the
 * whole body, depending on needGenerate. Other codes become an exception that carries the server's
 * "error" text. Any body that does not fit this shape fails with JsonParseException.
 */
package com.qualedor.isport.coach.net

import com.base.exception.DataErrorException
import com.base.exception.UnLoginException
import com.base.net.BaseGsonResponseBodyConverter
import com.base.util.GsonUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import okhttp3.internal.Util
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

class GsonResponseConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>, private var needGenerate: Boolean = true) :
    BaseGsonResponseBodyConverter<T>(gson, adapter) {
    override fun convert(value: ResponseBody): T? {

        // use closes the body once reading ends, whether the block returns or throws.
        value.use {
            var response = it.string()
            if (!GsonUtil.getInstance().isJsonData(response)) {

                throw JsonParseException("Not json format data")
            }
            val mediaType = value.contentType()
            // If there is no content type, or it names no charset, UTF-8 is used. The same charset
            // turns the string back into bytes for the adapter.
            val charset = if (mediaType != null) mediaType.charset(Util.UTF_8) else Util.UTF_8
            val jsonElement = JsonParser().parse(response)
            // Gson's asJsonObject throws IllegalStateException when the top level is an array or a
            // primitive.
            val asJsonObject = jsonElement.asJsonObject

            if (asJsonObject.has("code") && asJsonObject.has("datas")) {
                val code = asJsonObject.get("code").asInt
                val dataObj = asJsonObject.get("datas")
                if (code == 200) {
                    // With needGenerate false, the full envelope goes to the adapter, so the
                    // target type must model code and datas itself.
                    if (needGenerate) {
                        response = dataObj.toString()
                    }
                    val inputStream = ByteArrayInputStream(response.toByteArray(charset!!))
                    val reader = InputStreamReader(inputStream, charset)
                    val jsonReader = gson.newJsonReader(reader)

                    return adapter.read(jsonReader)
                } else {

                    if (dataObj.isJsonObject) {
                        val dataJson = dataObj.asJsonObject
                        if (dataJson.has("error")) {
                            // A "login" value of 0 raises UnLoginException. Any other login value,
                            // or no login member at all, raises DataErrorException with the code.
                            if (asJsonObject.has("login")) {
                                if (asJsonObject.get("login").asInt ==0){
                                    throw UnLoginException(dataJson.get("error").asString)
                                }else{
                                    throw DataErrorException(code, dataJson.get("error").asString)
                                }
                            }
                            throw DataErrorException(code, dataJson.get("error").asString)
                        }
                    }
                }
            }
            // Reached when code or datas is missing, or when a non-200 reply has no datas object
            // holding "error".
            throw JsonParseException("json format not match")
        }

    }
}
