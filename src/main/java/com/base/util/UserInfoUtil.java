/*
 * Keeps the signed-in user's data in a separate SPUtils store named "user info". This holds keys,
 * profile fields, chat credentials, the push value, coach and agency ids, phone numbers and the
 * baby profile. getInstance lazily creates the shared instance and store, in the same way as
 * LocalDataUtil, and every accessor goes through that static store. Login state comes from the
 * stored user key, and clearData empties the whole store in one call.
 */
package com.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class UserInfoUtil {



    private static SPUtils sp;

    /**
     * Both statics are checked on every call, so the store is opened even if the instance already
     * exists.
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
        // Callers get "" instead of null.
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

    public void setUserId(String userId) {
        sp.put("userId", userId);
    }

    public void setUserName(String userName) {
        sp.put("userName", userName);
    }

    public void setName(String name) {
        sp.put("name", name);
    }

    public void setUserAvatar(String userAvatar) {
        sp.put("userFace", userAvatar);
    }


    public void setUserNick(String userNick) {
        sp.put("userNick", userNick);
    }


    /**
     * Only userKey decides login; loginUserKey is stored separately and is not checked here.
     */
    public boolean isLogin() {
        if (TextUtils.isEmpty(getUserKey())) return false;
        return true;
    }


    public void clearData() {
        // Removes every entry in "user info", including chat credentials and ids, and leaves the
        // "app info" store untouched.
        sp.clear();
    }


    public void setChatUserId(String chatUserId) {
        sp.put("ChatUserId", chatUserId);
    }


    public String getChatUserId() {
        return sp.getString("ChatUserId", "");
    }

    public void setChatUserPwd(String chatUserPwd) {
        sp.put("ChatUserPwd", chatUserPwd);
    }


    public String getChatUserPwd() {
        return sp.getString("ChatUserPwd", "");
    }


    public String getUserPush() {
        return sp.getString("userPush", "");
    }


    public void setUserPush(String userPush) {
        sp.put("userPush", userPush);
    }

    public void setUserMobile(String userMobile) {
        // Null or empty input is ignored, so the previous number stays stored and cannot be
        // blanked through this setter.
        if(!TextUtils.isEmpty(userMobile))  sp.put("userMobile", userMobile);
    }

    public String getUserMobile() {
        return sp.getString("userMobile", "");
    }

    public int getCoachId() {
        // Reads 0 when no coach id has been saved; the agency id uses the same default.
        return sp.getInt("coachId", 0);
    }


    public void setCoachId(int coachId) {
        sp.put("coachId", coachId);
    }

    public String getCoachName() {
        return sp.getString("coachName", "");
    }


    public void setCoachName(String coachName) {
        sp.put("coachName", coachName);
    }


    public int getAgencyId() {
        return sp.getInt("agencyId", 0);
    }


    public void setAgencyId(int agencyId) {
        sp.put("agencyId", agencyId);
    }

    public void setBabyId(String babyId) {
        sp.put("babyId", babyId);
    }

    public String getBabyId() {
        if(sp.getString("babyId", "") == null) return "";
        return sp.getString("babyId", "");
    }

    public void setBabyFace(String babyFace) {
        sp.put("babyFace", babyFace);
    }

    public String getBabyFace() {
        if(sp.getString("babyFace", "") == null) return "";

        return sp.getString("babyFace", "");
    }

    public void setBabyName(String babyName) {
        sp.put("babyName", babyName);
    }

    public String getBabyName() {
        if(sp.getString("babyName", "") == null) return "";


        return sp.getString("babyName", "");
    }

    public Boolean isHaveBaby() {
        // Depends only on babyId being non-empty; babyName and babyFace are not consulted.
        if (TextUtils.isEmpty(getBabyId())) return false;
        return true;
    }



    public String getTel() {
        return sp.getString("tel", "");
    }


    public void setTel(String tel) {
        sp.put("tel", tel);
    }
}
