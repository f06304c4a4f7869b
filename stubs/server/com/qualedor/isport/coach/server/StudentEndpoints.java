// Stand-in for the coach app's server (the real one cannot be had here): a coach's class records
// (sessions), review of a student in a session, students of a course and a student's detail. The app sends
// no key with these calls; a session's detail and sign-in are SessionEndpoints', on the shapes made here.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachEndpoints.obj;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class StudentEndpoints {
    private StudentEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/getbargainerclassrecord", StudentEndpoints::classRecords);
        s.on("xsa_common/review", StudentEndpoints::review);
        s.on("xsa_common/studentmanage", StudentEndpoints::courseStudents);
        s.on("xsa_common/studentdetails", StudentEndpoints::studentDetail);
    }

    // ---- xsa_common/getbargainerclassrecord (course_id, bargainer_id, course_vanish, extend_id, page, curpage)
    //      -> CustomDataBean {curriculum_list}, paged ----
    static Object classRecords(CoachServer.Call c) {
        JsonObject course = course(c);
        if (!str(course, "bargainer_id").equals(c.param("bargainer_id"))) throw fail("课程不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : c.data.rows("curriculums", "course_id", str(course, "course_id"))) out.add(session(c.data, s, course));
        return c.page("curriculum_list", out);
    }

    // ---- xsa_common/review (classrecord_id, performance, evaluation) -> message ----
    static Object review(CoachServer.Call c) {
        JsonObject r = c.data.row("class_records", "classrecord_id", c.param("classrecord_id"));
        if (r == null) throw fail("记录不存在");
        if (c.param("performance").isEmpty() || c.param("evaluation").isEmpty()) throw fail("请填写点评内容");
        if (!str(r, "performance").isEmpty()) throw fail("该学员已点评");
        r.addProperty("performance", c.param("performance"));
        r.addProperty("evaluation", c.param("evaluation"));
        return "点评成功";
    }

    // ---- xsa_common/studentmanage (course_id, course_vanish, extend_id) -> CustomDataBean {courseregistration_list} ----
    static Object courseStudents(CoachServer.Call c) {
        JsonObject course = course(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reg : c.data.rows("course_students", "course_id", str(course, "course_id"))) {
            JsonObject st = student(c.data, reg, course);
            for (String f : new String[]{"courseregistration_id", "createtime"}) st.add(f, reg.get(f));
            out.add(st);
        }
        return obj("courseregistration_list", out);
    }

    // ---- xsa_common/studentdetails (course_id, babylibrary_id, course_vanish, extend_id) -> StudentDetail ----
    static Object studentDetail(CoachServer.Call c) {
        JsonObject course = course(c);
        JsonObject reg = registration(c.data, str(course, "course_id"), c.param("babylibrary_id"));
        if (reg == null) throw fail("学员不存在");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject s : c.data.rows("curriculums", "course_id", str(course, "course_id"))) {
            JsonObject r = null;
            for (JsonObject x : c.data.rows("class_records", "curriculum_id", str(s, "curriculum_id")))
                if (str(x, "babylibrary_id").equals(str(reg, "babylibrary_id"))) r = x;
            if (r != null) records.add(record(c.data, r, session(c.data, s, course)));
        }
        JsonObject out = obj("baby_info", student(c.data, reg, course));
        out.add("classrecord_list", CoachServer.GSON.toJsonTree(records));
        return out;
    }

    // ---- shared pieces ----

    static JsonObject course(CoachServer.Call c) {
        JsonObject course = c.data.row("courses", "course_id", c.param("course_id"));
        if (course == null) throw fail("课程不存在");
        return course;
    }

    static JsonObject registration(CoachData data, String courseId, String babyId) {
        for (JsonObject reg : data.rows("course_students", "course_id", courseId))
            if (str(reg, "babylibrary_id").equals(babyId)) return reg;
        return null;
    }

    /** A session as Course/ClassRecord: state 0 not started, 1 in class (due, not held), 2 held; num = students signed in. */
    static JsonObject session(CoachData data, JsonObject s, JsonObject course) {
        JsonObject o = s.deepCopy();
        for (String f : new String[]{"course_name", "course_type", "course_totalhours", "course_vanish", "extend_id"}) o.add(f, course.get(f));
        boolean due = !LocalDate.parse(str(s, "classtime")).isAfter(LocalDate.now());
        o.addProperty("state", str(s, "curriculum_state").equals("2") ? 2 : due ? 1 : 0);
        o.addProperty("num", data.rows("class_records", "curriculum_id", str(s, "curriculum_id")).stream().filter(r -> num(r, "signin_state") == 2).count());
        return o;
    }

    /** A class record as ClassRecord: the session's fields, the student's name and hours; performance null until reviewed. */
    static JsonObject record(CoachData data, JsonObject r, JsonObject session) {
        JsonObject o = session.deepCopy();
        for (String f : r.keySet()) o.add(f, r.get(f));
        if (str(r, "performance").isEmpty()) o.add("performance", JsonNull.INSTANCE);
        JsonObject baby = data.row("students", "babylibrary_id", str(r, "babylibrary_id"));
        for (String f : new String[]{"baby_name", "baby_avatar"}) o.add(f, baby == null ? null : baby.get(f));
        JsonObject reg = registration(data, str(session, "course_id"), str(r, "babylibrary_id"));
        for (String f : new String[]{"totalhours", "lavehours"}) o.add(f, reg == null ? null : reg.get(f));
        return o;
    }

    /** A student of a course as Student: hours used, total and left. */
    static JsonObject student(CoachData data, JsonObject reg, JsonObject course) {
        JsonObject baby = data.row("students", "babylibrary_id", str(reg, "babylibrary_id"));
        JsonObject o = baby == null ? new JsonObject() : baby.deepCopy();
        o.add("course_id", course.get("course_id"));
        o.add("course_vanish", course.get("course_vanish"));
        o.add("extend_id", course.get("extend_id"));
        int total = (int) num(reg, "totalhours"), left = (int) num(reg, "lavehours");
        o.addProperty("totalhours", total);
        o.addProperty("lavehours", left);
        o.addProperty("hours", total - left);
        o.addProperty("classhours", total);
        return o;
    }
}
