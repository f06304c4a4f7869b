/*
 * Wrapper whose area_list holds the top-level regions.
 */
package com.weltator.lib.bean

data class ProvincesList(var area_list:ArrayList<Provinces>) {
}
