/*
 * Wraps one shared Gson for turning objects into JSON text and parsing JSON text or arrays back
 * into objects or lists. getInstance must run before any other method, because it is the only
 * place that creates that Gson.
 */
package com.base.util

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

class GsonUtil {
    companion object {
        /**
         * Assigned only inside getInstance, so an instance made with the bare constructor throws
         * on first use of any method.
         */
        private lateinit var gson: Gson
        private var util: GsonUtil? = null

        @Synchronized
        fun getInstance(): GsonUtil {
            if (util == null) {
                util = GsonUtil()
                gson = Gson()
            }
            return util!!
        }
    }

    fun toJson(bean: Any?): String = if (bean != null) gson.toJson(bean) else ""

    fun <T> parseJson(jsonData: String, entityType: Class<T>): T = gson.fromJson(jsonData, entityType)

    fun <T> parseList(json: String, cls: Class<T>): List<T> {
        // Throws if the text is not a JSON array, so a single object cannot be parsed here.
        val array = JsonParser().parse(json).asJsonArray
        val list = ArrayList<T>(array.size())

        for (jsonElement in array) {
            val bean: T = gson.fromJson(jsonElement, cls)
            list.add(bean)
        }
        return list
    }

    fun <T> readJsonArray(array: JsonArray, entityType: Class<T>): List<T> {
        val list = ArrayList<T>()
        for (i in 0 until array.size()) {
            try {
                list.add(gson.fromJson(array.get(i).toString(), entityType))
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }

        }
        return list
    }

    fun isJsonData(content: String): Boolean {
        return try {
            JsonParser().parse(content)
            true
        } catch (e: JsonParseException) {
            false
        }
    }

    fun getGson(): Gson? {
        return gson
    }

}
