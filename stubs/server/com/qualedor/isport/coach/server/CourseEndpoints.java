// Stand-in for the coach app's server (the real one cannot be had here): the course endpoints of ui/course
// (courses by class, course details, the course application form), answering with the shapes of bean/*.kt.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachEndpoints.obj;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class CourseEndpoints {
    /** courses.state of each list tab (type 2..5): 2 being taught, 3 ended, 1 on sale (not started), 0 not on sale yet. */
    /** apply_state of an application waiting for review (ContactsMessageEndpoints reads "审核通过" ones). */
    private static final String PENDING = "审核中";
    private static final String[] STATE_OF_TAB = {"", "", "2", "3", "1", "0"};
    /** Course type ids 1..4 (R.array.course_types). */
    private static final List<String> TYPES = Arrays.asList("一对一", "一对二", "一对三", "小班教学");
    private static final String[] REQUIRED = {"agency_id", "classmanage_id", "course_type", "course_name", "course_price",
            "course_offerprice", "course_totalhours", "age_small", "age_big", "course_num", "min_open_num", "open_course_time",
            "course_introduction", "course_outline", "course_remark"};

    private CourseEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_member/allcourse", CourseEndpoints::courseList);
        s.on("xsa_common/coursedetails", CourseEndpoints::courseDetails);
        s.on("xsa_common/wjcoursedetails", CourseEndpoints::courseDetails);
        s.on("xsa_common/new_course_info", CourseEndpoints::courseInfo);
        s.on("xsa_common/wjcourse_info", CourseEndpoints::saleOutCourseInfo);
        s.on("xsa_course/apply_course_info", CourseEndpoints::applyConfig);
        s.on("xsa_course/apply_course", CourseEndpoints::apply);
    }

    // ---- xsa_member/allcourse (agency_id, type 1..5, page, curpage, key) -> {course_list: [CourseApplyInfo]}, paged ----
    // type 1: the coach's applications waiting for review in that agency (xsa_member/cancelclass deletes one);
    // 2..5: their courses in the state of the tab
    static Object courseList(CoachServer.Call c) {
        JsonObject b = coachIn(c, c.param("agency_id"));
        int type = c.intParam("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        if (b != null && type == 1) {
            for (JsonObject a : c.data.rows("course_applies", "bargainer_id", str(b, "bargainer_id")))
                if (str(a, "apply_state").equals(PENDING)) rows.add(listRow(c, a));
        } else if (b != null && type >= 2 && type <= 5) {
            for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id")))
                if (str(course, "state").equals(STATE_OF_TAB[type])) rows.add(listRow(c, course));
        }
        return c.page("course_list", rows);
    }

    // ---- xsa_common/coursedetails, wjcoursedetails (course_id, course_vanish, extend_id, key) -> CourseSaleBean ----
    static Object courseDetails(CoachServer.Call c) {
        c.member();
        JsonObject course = course(c, c.param("course_id")), info = listRow(c, course);
        info.addProperty("course_endtime", str(course, "period_end"));
        JsonArray students = new JsonArray();
        for (JsonObject r : c.data.rows("course_students", "course_id", str(course, "course_id"))) {
            JsonObject baby = c.data.row("students", "babylibrary_id", str(r, "babylibrary_id")), s = new JsonObject();
            for (String f : new String[]{"babylibrary_id", "totalhours", "lavehours"}) s.add(f, r.get(f));
            s.addProperty("baby_name", str(baby, "baby_name"));
            s.addProperty("baby_avatar", str(baby, "baby_avatar"));
            s.addProperty("course_totalhours", str(course, "course_totalhours"));
            int signed = 0;
            for (JsonObject k : c.data.rows("curriculums", "course_id", str(course, "course_id")))
                for (JsonObject rec : c.data.rows("class_records", "curriculum_id", str(k, "curriculum_id")))
                    if (str(rec, "babylibrary_id").equals(str(r, "babylibrary_id")) && str(rec, "signin_state").equals("2")) signed++;
            s.addProperty("checkinnum", String.valueOf(signed));
            students.add(s);
        }
        JsonObject out = obj("course_info", info);
        out.add("registration_list", students);
        return out;
    }

    // ---- xsa_common/new_course_info (course_id, key) -> CourseInfo {course_info: CourseBean with tmp_list} ----
    static Object courseInfo(CoachServer.Call c) {
        c.member();
        JsonObject course = course(c, c.param("course_id")), info = new JsonObject();
        for (String f : new String[]{"course_id", "course_name", "course_totalhours", "course_num", "course_remark", "course_introduction", "course_photo"})
            info.addProperty(f, str(course, f));
        info.addProperty("course_price", str(course, "price"));
        info.addProperty("course_price_str", "¥" + str(course, "price"));
        info.addProperty("course_vanish", str(course, "course_vanish").equals("1") ? "按课时" : "按课次");
        info.addProperty("course_age", str(course, "age_small") + "-" + str(course, "age_big") + "岁");
        info.addProperty("course_type", typeName(str(course, "course_type")));
        JsonArray sessions = new JsonArray();
        for (JsonObject k : c.data.rows("curriculums", "course_id", str(course, "course_id"))) {
            JsonObject room = c.data.row("classrooms", "classroom_id", str(k, "classroom_id")), s = new JsonObject();
            for (String f : new String[]{"curriculum_id", "curriculum_content", "classtime", "period_start_str", "period_end_str", "hours"})
                s.addProperty(f, str(k, f));
            s.addProperty("classroom_name", str(room, "classroom_name"));
            s.addProperty("classroom_position", "");
            s.addProperty("classroom_price", str(room, "price"));
            sessions.add(s);
        }
        info.add("tmp_list", sessions);
        return obj("course_info", info);
    }

    // ---- xsa_common/wjcourse_info (course_id) -> {course_info: CourseApplyInfo with curriculum_list}: the
    // application of that course waiting for review, else the course itself; this endpoint names the course type ----
    static Object saleOutCourseInfo(CoachServer.Call c) {
        JsonObject a = pending(c, c.param("course_id")), info;
        if (a != null) {
            info = a.deepCopy();
        } else {
            JsonObject course = course(c, c.param("course_id"));
            info = course.deepCopy();
            info.addProperty("course_price", str(course, "price"));
            info.addProperty("open_course_time", str(course, "period_start"));
            JsonArray plans = new JsonArray();
            for (JsonObject k : c.data.rows("curriculums", "course_id", str(course, "course_id"))) {
                JsonObject p = new JsonObject();
                for (String f : new String[]{"classroom_id", "classtime", "period_start_str", "period_end_str", "hours", "curriculum_content"})
                    p.addProperty(f, str(k, f));
                plans.add(p);
            }
            info.add("curriculum_list", plans);
        }
        info.addProperty("course_type", typeName(str(info, "course_type")));
        info.addProperty("course_starttime", str(info, "open_course_time"));
        return obj("course_info", info);
    }

    // ---- xsa_course/apply_course_info (key) -> CustomDataBean {type_list, projects_list, agency_list with classroom_list} ----
    static Object applyConfig(CoachServer.Call c) {
        JsonObject m = c.member();
        JsonArray types = new JsonArray(), subjects = new JsonArray(), agencies = new JsonArray();
        for (int i = 0; i < TYPES.size(); i++) {
            JsonObject t = obj("id", String.valueOf(i + 1));
            t.addProperty("name", TYPES.get(i));
            types.add(t);
        }
        for (JsonObject b : c.data.rows("bargainers", "member_id", str(m, "member_id"))) {
            JsonObject a = c.data.row("agencies", "agency_id", str(b, "agency_id"));
            if (a == null || !str(b, "personnel_status").equals("2")) continue;
            JsonObject agency = obj("agency_id", str(a, "agency_id"));
            agency.addProperty("agency_name", str(a, "agency_name"));
            agency.add("classroom_list", CoachServer.GSON.toJsonTree(c.data.rows("classrooms", "agency_id", str(a, "agency_id"))));
            agencies.add(agency);
            for (JsonElement s : a.getAsJsonArray("main_project")) if (!subjects.contains(s)) subjects.add(s);
        }
        JsonObject out = obj("type_list", types);
        out.add("projects_list", subjects);
        out.add("agency_list", agencies);
        return out;
    }

    // ---- xsa_course/apply_course (multipart: key, bargainer_id, the course fields, course_id when editing,
    // course_photo file, curriculum_list JSON) -> message; the application is stored (one per course) ----
    static Object apply(CoachServer.Call c) {
        JsonObject m = c.member(), b = coachIn(c, c.param("agency_id"));
        JsonObject sender = c.data.row("bargainers", "bargainer_id", c.param("bargainer_id"));
        if (b == null || sender == null || !str(sender, "member_id").equals(str(m, "member_id"))) throw fail("您不是该机构的教练");
        for (String f : REQUIRED) if (c.param(f).isEmpty()) throw fail("请完善课程信息");
        if (typeName(c.param("course_type")).isEmpty()) throw fail("课程类型错误");
        JsonArray plans;
        try {
            plans = new JsonParser().parse(c.param("curriculum_list")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail("课次信息错误");
        }
        if (plans.size() == 0) throw fail("请至少创建一个课次信息");
        for (JsonElement p : plans) {
            JsonObject room = c.data.row("classrooms", "classroom_id", str(p.getAsJsonObject(), "classroom_id"));
            if (room == null || !str(room, "agency_id").equals(c.param("agency_id"))) throw fail("所选教室不属于该机构");
        }
        CoachServer.Upload photo = c.files.get("course_photo");
        if (photo == null) throw fail("请上传课程封面");
        String courseId = c.param("course_id");
        if (courseId.isEmpty()) {
            courseId = String.valueOf(Math.max(c.data.nextId("courses", "course_id"), c.data.nextId("course_applies", "course_id")));
        } else {
            JsonObject old = pending(c, courseId);
            if (old != null) c.data.table("course_applies").remove(old);
        }
        JsonObject a = obj("apply_id", c.data.nextId("course_applies", "apply_id"));
        for (String f : REQUIRED) a.addProperty(f, c.param(f));
        a.addProperty("course_id", courseId);
        a.addProperty("bargainer_id", str(b, "bargainer_id"));
        a.addProperty("apply_state", PENDING);
        a.addProperty("pay_state", 0);
        a.addProperty("course_vanish", "");
        a.addProperty("extend_id", "");
        a.addProperty("course_photo", c.store(photo));
        a.add("curriculum_list", plans);
        c.data.table("course_applies").add(a);
        return "已提交成功，请等待审核";
    }

    // ---- shared pieces ----

    /** The calling member's approved coach record in this agency, or null. */
    static JsonObject coachIn(CoachServer.Call c, String agencyId) {
        String member = str(c.member(), "member_id");
        for (JsonObject b : c.data.rows("bargainers", "agency_id", agencyId))
            if (str(b, "member_id").equals(member) && str(b, "personnel_status").equals("2")) return b;
        return null;
    }

    /** The application of this course waiting for review, or null. */
    static JsonObject pending(CoachServer.Call c, String courseId) {
        for (JsonObject a : c.data.rows("course_applies", "course_id", courseId)) if (str(a, "apply_state").equals(PENDING)) return a;
        return null;
    }

    static JsonObject course(CoachServer.Call c, String courseId) {
        JsonObject course = c.data.row("courses", "course_id", courseId);
        if (course == null) throw fail("课程不存在");
        return course;
    }

    /** A course or application in the shape of a CourseApplyInfo list row. */
    static JsonObject listRow(CoachServer.Call c, JsonObject row) {
        JsonObject out = row.deepCopy();
        if (str(out, "course_num").isEmpty()) out.addProperty("course_num", "0");
        out.addProperty("registration_num", c.data.rows("course_students", "course_id", str(row, "course_id")).size());
        return out;
    }

    /** The name of type id "1".."4" ("" for another), or the name itself when it is one. */
    static String typeName(String type) {
        if (TYPES.contains(type)) return type;
        try { return TYPES.get(Integer.parseInt(type) - 1); } catch (RuntimeException e) { return ""; }
    }
}
