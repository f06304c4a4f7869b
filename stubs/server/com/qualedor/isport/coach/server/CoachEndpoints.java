// Stand-in for the coach app's server (the real one cannot be had here): the endpoints, one handler per
// "act/op", answering with the JSON shapes of the app's beans (bean/*.kt, com.weltator.lib.bean).
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class CoachEndpoints {
    private static final List<String> CLIENTS = Arrays.asList("android", "ios", "wap");
    private static final String PHONE = "1\\d{10}";

    private CoachEndpoints() { }

    static void register(CoachServer s) {
        s.on("login/pwd_login", CoachEndpoints::pwdLogin);
        s.on("connect/get_sms_captcha", CoachEndpoints::smsCaptcha);
        s.on("connect/find_password", CoachEndpoints::findPassword);
        s.on("xsa_member/member_info", CoachEndpoints::memberInfo);
        s.on("xsa_member/bargainer_index", CoachEndpoints::homeIndex);
        MainEndpoints.register(s);
        s.on("xsa_area/area3level", c -> obj("area_list", c.data.table("areas")));
        AgencyEndpoints.register(s);
        MineEndpoints.register(s);
        ContactsMessageEndpoints.register(s);
        StudentEndpoints.register(s);
        CourseEndpoints.register(s);
        SessionEndpoints.register(s);   // after StudentEndpoints: its classrecorddetails and signin answer the keyless calls
        TrainRecordEndpoints.register(s);
    }

    // ---- login/pwd_login (username, password, client) -> CoachUserBean with key ----
    static Object pwdLogin(CoachServer.Call c) {
        String username = c.param("username"), password = c.param("password");
        if (username.isEmpty() || password.isEmpty() || !CLIENTS.contains(c.param("client"))) throw fail("登录失败");
        JsonObject m = c.data.row("members", "mobile", username);
        if (m == null) m = c.data.row("members", "member_name", username);
        if (m == null || !str(m, "password").equals(password)) throw fail("用户名或密码错误");
        return session(c, m, c.param("client"));
    }

    // ---- connect/get_sms_captcha (type 1 register, 2 login, 3 find password; phone) -> CaptchaBean ----
    static Object smsCaptcha(CoachServer.Call c) {
        String phone = c.param("phone"), type = c.param("type");
        if (!phone.matches(PHONE)) throw fail("请输入正确的手机号码");
        if (!type.matches("[123]")) throw fail("参数错误");
        boolean known = c.data.row("members", "mobile", phone) != null;
        if (type.equals("1") && known) throw fail("当前手机号已被注册，请更换其他号码");
        if (!type.equals("1") && !known) throw fail("当前手机号未注册，请检查号码是否正确");
        String code = c.data.newCaptcha(phone, type);
        System.out.println("[coach server stand-in] SMS code for " + phone + " (type " + type + "): " + code);
        JsonObject out = obj("sms_time", "60");
        out.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
        return out;
    }

    // ---- connect/find_password (phone, captcha, password, client) -> CoachUserBean with a new key ----
    static Object findPassword(CoachServer.Call c) {
        String phone = c.param("phone"), password = c.param("password");
        String client = CLIENTS.contains(c.param("client")) ? c.param("client") : "android";
        JsonObject m = phone.matches(PHONE) ? c.data.row("members", "mobile", phone) : null;
        if (m == null) throw fail("当前手机号未注册，请检查号码是否正确");
        if (password.length() < 6 || password.length() > 20) throw fail("密码长度为6-20位");
        if (!c.data.useCaptcha(phone, "3", c.param("captcha"))) throw fail("动态码错误或已过期，重新输入");
        m.addProperty("password", password);
        return session(c, m, client);
    }

    // ---- xsa_member/member_info (bargainer_id, key, app_type) -> UserInfo {user, class_time, ...} ----
    static Object memberInfo(CoachServer.Call c) {
        JsonObject m = c.member(), b = bargainer(c.data, m, c.intParam("bargainer_id", 0));
        JsonObject out = new JsonObject();
        out.add("user", user(c.data, m, b));
        Set<String> courses = new HashSet<>(), sessions = new HashSet<>(), students = new HashSet<>();
        double salary = 0;
        int held = 0, leaves = 0;
        if (b != null) {
            for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id"))) {
                courses.add(str(course, "course_id"));
                for (JsonObject s : c.data.rows("curriculums", "course_id", str(course, "course_id"))) {
                    sessions.add(str(s, "curriculum_id"));
                    if (str(s, "curriculum_state").equals("2")) { held += (int) Math.max(1, num(s, "hours")); salary += num(course, "hour_salary"); }
                }
            }
            for (JsonObject r : c.data.rows("course_students")) if (courses.contains(str(r, "course_id"))) students.add(str(r, "babylibrary_id"));
            for (JsonObject r : c.data.rows("class_records", "signin_state", 3)) if (sessions.contains(str(r, "curriculum_id"))) leaves++;
        }
        out.addProperty("class_time", String.valueOf(held));
        out.addProperty("total_salary", String.format("%.2f", salary));
        out.addProperty("course_num", String.valueOf(courses.size()));
        out.addProperty("total_student", String.valueOf(students.size()));
        out.addProperty("leave_num", String.valueOf(leaves));
        return out;
    }

    // ---- xsa_member/bargainer_index (key) -> CustomDataBean {agency_list, scrollmsg_list} ----
    static Object homeIndex(CoachServer.Call c) {
        JsonObject m = c.member();
        JsonArray agencies = new JsonArray();
        for (JsonObject b : c.data.rows("bargainers", "member_id", str(m, "member_id"))) {
            JsonObject a = c.data.row("agencies", "agency_id", str(b, "agency_id"));
            if (a == null || !str(b, "personnel_status").equals("2")) continue;
            a = a.deepCopy();
            a.add("bargainer_id", b.get("bargainer_id"));
            a.add("bargainer_name", b.get("bargainer_name"));
            a.addProperty("bargainer_count", String.valueOf(c.data.rows("bargainers", "agency_id", str(a, "agency_id")).size()));
            agencies.add(a);
        }
        List<JsonObject> messages = new ArrayList<>(c.data.rows("messages", "member_id", str(m, "member_id")));
        messages.sort((x, y) -> str(y, "msg_add_date").compareTo(str(x, "msg_add_date")));
        JsonObject out = obj("agency_list", agencies);
        out.add("scrollmsg_list", CoachServer.GSON.toJsonTree(messages.subList(0, Math.min(5, messages.size()))));
        return out;
    }

    // ---- shared pieces ----

    /** The member's coach record: the one with this id when it is theirs, else their first (null for a non-coach). */
    static JsonObject bargainer(CoachData data, JsonObject member, int bargainerId) {
        List<JsonObject> own = data.rows("bargainers", "member_id", str(member, "member_id"));
        for (JsonObject b : own) if (str(b, "bargainer_id").equals(String.valueOf(bargainerId))) return b;
        return own.isEmpty() ? null : own.get(0);
    }

    /** A member in the shape of CoachUserBean (never the password). */
    static JsonObject user(CoachData data, JsonObject m, JsonObject bargainer) {
        JsonObject u = new JsonObject();
        String id = str(m, "member_id");
        u.addProperty("userid", id);
        u.addProperty("name", str(m, "member_name"));
        for (String f : new String[]{"truename", "nickname", "mobile", "sex", "avatar", "signature", "email", "member_points"}) u.addProperty(f, str(m, f));
        u.addProperty("is_bargainer", (int) num(m, "is_bargainer"));
        u.add("easemob", m.get("easemob"));
        u.add("coacheasemob", m.get("coacheasemob"));
        u.add("jiguang", obj("alias", "member_" + id));
        if (bargainer != null) {
            for (String f : bargainer.keySet()) if (!f.equals("member_id")) u.add(f, bargainer.get(f));
        }
        return u;
    }

    /** The login answer: the user plus a fresh key for this client. */
    static JsonObject session(CoachServer.Call c, JsonObject m, String client) {
        JsonObject u = user(c.data, m, bargainer(c.data, m, 0));
        u.addProperty("key", c.data.newKey(str(m, "member_id"), client));
        return u;
    }

    static JsonObject obj(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, CoachServer.GSON.toJsonTree(value));
        return o;
    }
}
