/*
 * Keeps app-wide preferences in the SPUtils store named "app info". These cover the chosen and
 * current city and area, coordinates, the push switch, two price-display flags, a course payment
 * value, the login phone and a search history for each numeric type. getInstance creates the
 * single instance and opens the shared static store, and every accessor reads or writes through
 * that store, so accessors are reached via getInstance. Unset strings read back as "", and each
 * search history is a JSON string array, newest first, capped at ten entries.
 */
package com.base.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;

public class LocalDataUtil {


    /**
     * Held only in memory on the instance and never written to the store, so it starts as true
     * again in a new process.
     */
    public Boolean ISLocationCity = true;
    private static SPUtils sp;

    /**
     * The instance and the store are static and are checked separately on every call; synchronized
     * keeps two threads from creating either one twice.
     */
    public static synchronized LocalDataUtil getInstance() {
        if (util == null) {
            util = new LocalDataUtil();
        }

        if (sp == null) {
            sp = SPUtils.getInstance("app info");
        }

        return util;
    }


    private static LocalDataUtil util;


    /**
     * These strings are the store keys; renaming one leaves values saved under the old key unread.
     */
    private static String COURSE_PAY = "coursePay";

    private static String PUSH_SET = "push_set";

    private static String CITY_NAME = "CityName";


    private static String AREA_ID = "areaId";
    private static String AREA_ID_ORIGIN = "areaIdOrigin";


    private static String NOW_LOCATION_CITY = "NOW_LOCATION_CITY";

    private static String AREA_NAME = "areaName";
    private static String CITY_ID = "cityID";


    private static String LAT = "lat";
    private static String LON = "lon";




    private static String SHOW_PRICE_1 = "SHOW_PRICE_1";
    private static String SHOW_PRICE_2 = "SHOW_PRICE_2";

    private static String SearchHistory = "SearchHistory";



    public String getCoursePay() {
        return sp.getString(COURSE_PAY, "");
    }

    public void setCoursePay(String coursePay) {
        sp.put(COURSE_PAY, coursePay);
    }

    public void setPushSet(Boolean open) {
        sp.put(PUSH_SET, open);
    }

    public Boolean getPushSet() {
        // Reads true when the switch was never saved.
        return sp.getBoolean(PUSH_SET, true);
    }

    public void setCityName(String name) {
        sp.put(CITY_NAME, name);
    }


    public void setNowCityName(String name) {
        sp.put(NOW_LOCATION_CITY, name);
    }


    public String getAreaId() {
        return sp.getString(AREA_ID, "");
    }

    public void setAreaId(String areaId) {
        sp.put(AREA_ID, areaId);
    }

    public String getAreaIdOrigin() {
        return sp.getString(AREA_ID_ORIGIN, "");
    }

    public void setAreaIdOrigin(String areaIdOrigin) {
        sp.put(AREA_ID_ORIGIN, areaIdOrigin);
    }

    public String getAreaName() {
        return sp.getString(AREA_NAME, "");
    }

    public void setAreaName(String areaName) {
        sp.put(AREA_NAME, areaName);
    }

    public String getCityId() {
        return sp.getString(CITY_ID, "");
    }

    public void setCityId(String cityId) {
        sp.put(CITY_ID, cityId);
    }

    public String getCityName() {
        return sp.getString(CITY_NAME, "");
    }
    public String getNowCityName() {
        return sp.getString(NOW_LOCATION_CITY, "");
    }

    public void setLoginTel(String loginTel) {
        sp.put("loginTel", loginTel);
    }

    public String getLoginTel() {
        return sp.getString("loginTel", "");
    }


    public String getLat() {
        return sp.getString(LAT, "");
    }

    public void setLat(String lat) {
        sp.put(LAT, lat);
    }


    public Boolean getShowPrice1() {
        // Both price flags read false until set.
        return sp.getBoolean(SHOW_PRICE_1, false);
    }

    public void setShowPrice1(Boolean showPrice1) {
        sp.put(SHOW_PRICE_1, showPrice1);
    }

    public Boolean getShowPrice2() {
        return sp.getBoolean(SHOW_PRICE_2, false);
    }

    public void setShowPrice2(Boolean showPrice2) {
        sp.put(SHOW_PRICE_2, showPrice2);
    }

    public String getLon() {
        return sp.getString(LON, "");
    }

    public void setLon(String lon) {
        sp.put(LON, lon);
    }

    public void clearSearchHistory(Integer type) {
        // Writes an empty string rather than removing the key; getSearchHistory turns that into an
        // empty list.
        sp.put(SearchHistory + "_" + type, "");
    }

    /**
     * Moves an existing key to the front instead of duplicating it: with ["a","b","c"], adding "b"
     * removes it and reinserts it at index 0, giving ["b","a","c"]. A null key throws at
     * key.equals.
     */
    public void addSearchHistory(String key, Integer type) {
        ArrayList<String> history = getSearchHistory(type);

        Boolean hasRecord = false;
        for (int i = 0; i < history.size(); i++) {
            if(key.equals(history.get(i))){
                hasRecord = true;
            }
        }
        if(hasRecord){
            history.remove(key);
        }
        history.add(0, key);

        // Each call adds one item, so dropping the last one keeps a ten-item list at ten, and the
        // oldest entry is pushed out.
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }

        sp.put(SearchHistory + "_" + type, JSON.toJSONString(history));
    }


    public ArrayList<String> getSearchHistory(Integer type) {
        // The type is appended to the key as text, so each type has its own list; a null type uses
        // "SearchHistory_null".
        String s = sp.getString(SearchHistory + "_" + type, "");

        if (TextUtils.isEmpty(s)) {
            return new ArrayList<String>();
        }

        // The cast holds only if the parsed list is an ArrayList.
        return (ArrayList<String>) JSON.parseArray(s, String.class);

    }

}
