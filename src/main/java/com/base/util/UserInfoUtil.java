package com.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Singleton over the SharedPreferences file "user info", kept apart from "app info". Absent
 * strings read as "" and absent ids as 0.
 */
public class UserInfoUtil {



    private static SPUtils sp;

    /**
     * The store is opened here, so instance methods must be reached through getInstance or sp is
     * still null.
     */
    public static synchronized UserInfoUtil getInstance() {
        if (util == null) {
            util = new UserInfoUtil();
        }

        if (sp == null) {
            sp = SPUtils.getInstance("user info");
        }

        return util;
    }


    private static UserInfoUtil util;


    public String getUserKey() {
        return sp.getString("userKey", "");
    }
    public String getLoginUserKey() {
        return sp.getString("loginUserKey", "");
    }




    public String getUserId() {
        if(sp.getString("userId", "") == null) return "";
        return sp.getString("userId", "");
    }


    public String getUserName() {
        return sp.getString("userName", "");
    }

    public String getName() {
        return sp.getString("name", "");
    }

    public String getUserAvatar() {
        return sp.getString("userFace", "");
    }
    public String getUserNick() {
        return sp.getString("userNick", "");
    }

    public void setUserKey(String key) {
        sp.put("userKey", key);
    }

    public void setLoginUserKey(String key) {
        sp.put("loginUserKey", key);
    }

    public void setUserId(String key) {
        sp.put("userId", key);
    }

    public void setUserName(String key) {
        sp.put("userName", key);
    }

    public void setName(String key) {
        sp.put("name", key);
    }

    public void setUserAvatar(String key) {
        sp.put("userFace", key);
    }


    public void setUserNick(String key) {
        sp.put("userNick", key);
    }


    /**
     * Login state depends only on userKey being non-empty. loginUserKey is not consulted.
     */
    public boolean isLogin() {
        if (TextUtils.isEmpty(getUserKey())) return false;
        return true;
    }


    /**
     * Wipes everything in "user info", including chat credentials, coach, agency and baby data.
     * Settings and search history in "app info" are left alone.
     */
    public void clearData() {
        sp.clear();
    }


    public void setChatUserId(String key) {
        sp.put("ChatUserId", key);
    }


    public String getChatUserId() {
        return sp.getString("ChatUserId", "");
    }

    public void setChatUserPwd(String key) {
        sp.put("ChatUserPwd", key);
    }


    public String getChatUserPwd() {
        return sp.getString("ChatUserPwd", "");
    }


    public String getUserPush() {
        return sp.getString("userPush", "");
    }


    public void setUserPush(String key) {
        sp.put("userPush", key);
    }

    public void setUserMobile(String key) {
        // A null or empty number is ignored and the stored one is kept. Only clearData removes it.
        if(!TextUtils.isEmpty(key))  sp.put("userMobile", key);
    }

    public String getUserMobile() {
        return sp.getString("userMobile", "");
    }

    public int getCoachId() {
        return sp.getInt("coachId", 0);
    }


    public void setCoachId(int key) {
        sp.put("coachId", key);
    }

    public String getCoachName() {
        return sp.getString("coachName", "");
    }


    public void setCoachName(String key) {
        sp.put("coachName", key);
    }


    public int getAgencyId() {
        return sp.getInt("agencyId", 0);
    }


    public void setAgencyId(int key) {
        sp.put("agencyId", key);
    }

    public void setBabyId(String key) {
        sp.put("babyId", key);
    }

    public String getBabyId() {
        if(sp.getString("babyId", "") == null) return "";
        return sp.getString("babyId", "");
    }

    public void setBabyFace(String key) {
        sp.put("babyFace", key);
    }

    public String getBabyFace() {
        if(sp.getString("babyFace", "") == null) return "";

        return sp.getString("babyFace", "");
    }

    public void setBabyName(String key) {
        sp.put("babyName", key);
    }

    public String getBabyName() {
        if(sp.getString("babyName", "") == null) return "";


        return sp.getString("babyName", "");
    }

    /**
     * Baby presence depends only on babyId being non-empty.
     */
    public Boolean isHaveBaby() {
        if (TextUtils.isEmpty(getBabyId())) return false;
        return true;
    }



    public String getTel() {
        return sp.getString("tel", "");
    }


    public void setTel(String key) {
        sp.put("tel", key);
    }
}
