// Stand-in for the coach app's server (the real one cannot be had here): the endpoints of the main screen
// (home sessions of a day, the exchange list, the app version check and the apk it offers).
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class MainEndpoints {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private MainEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_member/myCurriculum", MainEndpoints::myCurriculum);
        s.on("xsa_common/exchange_list", MainEndpoints::exchangeList);
        s.on("xsa_index/apk_version", MainEndpoints::apkVersion);
        for (JsonObject v : s.data().rows("app_versions")) {
            byte[] apk = ("placeholder apk " + str(v, "version")).getBytes(StandardCharsets.UTF_8);
            v.addProperty("path", s.data().store(new CoachServer.Upload("apk", "coach-" + str(v, "version") + ".apk",
                    "application/vnd.android.package-archive", apk)));
        }
    }

    /** The coach record with this id, when it belongs to this agency (and to this member, when one is given). */
    private static JsonObject coach(CoachServer.Call c, JsonObject member) {
        JsonObject b = c.data.row("bargainers", "bargainer_id", c.param("bargainer_id"));
        if (b == null || !str(b, "agency_id").equals(c.param("agency_id"))
                || member != null && !str(b, "member_id").equals(str(member, "member_id"))) throw fail("参数错误");
        return b;
    }

    /** "2024-3-9" or "2024-03-09" as a date. */
    private static LocalDate date(String text) {
        String[] p = text.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw fail("日期格式错误");
        }
    }

    // ---- xsa_member/myCurriculum (agency_id, bargainer_id, classtime, key) -> MyCurriculumReqBean {curriculum_list} ----
    static Object myCurriculum(CoachServer.Call c) {
        JsonObject b = coach(c, c.member()), agency = c.data.row("agencies", "agency_id", str(b, "agency_id"));
        LocalDate day = date(c.param("classtime"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id"))) {
            for (JsonObject s : c.data.rows("curriculums", "course_id", str(course, "course_id"))) {
                if (!date(str(s, "classtime")).equals(day)) continue;
                LocalDateTime start = day.atTime(LocalTime.parse(str(s, "period_start_str"))), end = day.atTime(LocalTime.parse(str(s, "period_end_str")));
                JsonObject o = new JsonObject();
                o.addProperty("curriculum_id", str(s, "curriculum_id"));
                o.addProperty("course_id", str(course, "course_id"));
                o.addProperty("course_name", str(course, "course_name"));
                o.addProperty("agency_name", str(agency, "agency_name"));
                o.addProperty("classtime", day.toString());
                o.addProperty("xq", WEEK[day.getDayOfWeek().getValue() - 1]);
                o.addProperty("period_start_str", str(s, "period_start_str"));
                o.addProperty("period_end_str", str(s, "period_end_str"));
                o.addProperty("hours", str(s, "hours"));
                o.addProperty("course_type", str(course, "course_type"));
                o.addProperty("course_type_str", str(course, "course_type").equals("1") ? "私教课" : "班课");
                o.addProperty("course_state", (int) num(course, "state"));
                o.addProperty("course_vanish", str(course, "course_vanish"));
                o.addProperty("extend_id", str(course, "extend_id"));
                o.addProperty("total", str(course, "course_totalhours"));
                o.addProperty("student_count", String.valueOf(c.data.rows("course_students", "course_id", str(course, "course_id")).size()));
                o.addProperty("curriculum_content", "");
                LocalDateTime now = LocalDateTime.now();
                o.addProperty("state", str(s, "curriculum_state").equals("2") || now.isAfter(end) ? "已结束" : now.isBefore(start) ? "未上课" : "上课中");
                list.add(o);
            }
        }
        list.sort(Comparator.comparing(o -> str(o, "period_start_str")));
        JsonObject out = new JsonObject();
        out.add("curriculum_list", CoachServer.GSON.toJsonTree(list));
        return out;
    }

    /** A chat member in the shape of ChatMember. */
    private static JsonObject chatMember(String memberId, String babyId, String hxId, String name, String avatar) {
        JsonObject m = new JsonObject();
        if (babyId != null) m.addProperty("babylibrary_id", babyId);
        m.addProperty("member_id", memberId);
        m.addProperty("member_hx_id", hxId);
        m.addProperty("member_name", name);
        m.addProperty("member_avatar", avatar);
        return m;
    }

    private static String hxName(JsonObject member, String field) {
        return member != null && member.has(field) && member.get(field).isJsonObject() ? str(member.getAsJsonObject(field), "username") : "";
    }

    // ---- xsa_common/exchange_list (agency_id, bargainer_id) -> ChatExchangeData {course_list, zx_list, Bargainer_info} ----
    static Object exchangeList(CoachServer.Call c) {
        JsonObject b = coach(c, null), out = new JsonObject();
        JsonArray groups = new JsonArray();
        for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id"))) {
            JsonObject g = new JsonObject();
            JsonArray members = new JsonArray();
            g.addProperty("course_id", str(course, "course_id"));
            g.addProperty("course_name", str(course, "course_name"));
            for (JsonObject r : c.data.rows("course_students", "course_id", str(course, "course_id"))) {
                JsonObject st = c.data.row("students", "babylibrary_id", str(r, "babylibrary_id"));
                if (st != null) members.add(chatMember(str(st, "member_id"), str(st, "babylibrary_id"), str(st, "member_hx_id"), str(st, "baby_name"), str(st, "baby_avatar")));
            }
            g.add("student_list", members);
            groups.add(g);
        }
        out.add("course_list", groups);
        JsonArray consults = new JsonArray();
        for (JsonObject r : c.data.rows("consults", "agency_id", str(b, "agency_id"))) {
            JsonObject m = c.data.row("members", "member_id", str(r, "member_id"));
            if (m != null) consults.add(chatMember(str(m, "member_id"), null, hxName(m, "easemob"), str(m, "nickname"), str(m, "avatar")));
        }
        if (consults.size() > 0) {
            JsonObject zx = new JsonObject();
            zx.addProperty("name", "咨询");
            zx.add("zx_list", consults);
            out.add("zx_list", zx);
        }
        JsonObject self = c.data.row("members", "member_id", str(b, "member_id"));
        out.add("Bargainer_info", chatMember(str(b, "member_id"), null, hxName(self, "coacheasemob"), str(b, "bargainer_name"), str(self, "avatar")));
        return out;
    }

    // ---- xsa_index/apk_version (version_code, app_type) -> {code, version, url, desc, must}: the latest version of this app ----
    static Object apkVersion(CoachServer.Call c) {
        JsonObject latest = null;
        for (JsonObject v : c.data.rows("app_versions", "app_type", c.param("app_type")))
            if (latest == null || num(v, "code") > num(latest, "code")) latest = v;
        if (latest == null) throw fail("参数错误");
        JsonObject out = new JsonObject();
        out.addProperty("code", (int) num(latest, "code"));
        out.addProperty("version", str(latest, "version"));
        out.addProperty("url", c.baseUrl + str(latest, "path"));
        out.addProperty("desc", str(latest, "desc"));
        // An update is a must when a must-have version lies between the caller's and the latest.
        boolean must = false;
        for (JsonObject v : c.data.rows("app_versions", "app_type", c.param("app_type")))
            must |= num(v, "must") == 1 && num(v, "code") > c.intParam("version_code", 0);
        out.addProperty("must", must ? 1 : 0);
        return out;
    }
}
