// Stand-in for the coach app's server (the real one cannot be had here): a class session's detail and sign-ins,
// the coach's leave and class change requests, and the approval of students' leaves.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

/**
 * Tables: "bargainer_leaves" and "class_changes" (state 1 waiting, 2 approved, 3 refused), "student_leaves"
 * (approve_state the same); a session's teacher sign-in is "teacher_signin" = "1" on its curriculum row.
 */
final class SessionEndpoints {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SessionEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/classrecorddetails", SessionEndpoints::classRecordDetails);
        s.on("xsa_bargainer/teacherSignIn", SessionEndpoints::teacherSignIn);
        s.on("xsa_common/signin", SessionEndpoints::studentSignIn);
        s.on("xsa_member/bargainerLeave", SessionEndpoints::bargainerLeave);
        s.on("xsa_common/allClassroom", SessionEndpoints::allClassroom);
        s.on("xsa_bargainer/applyChangeClass", SessionEndpoints::applyChangeClass);
        s.on("xsa_member/studentLeaveList", SessionEndpoints::studentLeaveList);
        s.on("xsa_member/studentLeaveSingle", c -> CoachEndpoints.obj("student_leave_single_info", leave(c.data, leaveRow(c))));
        s.on("xsa_member/auditSingleStudentLeave", SessionEndpoints::auditLeave);
    }

    // ---- xsa_common/classrecorddetails (curriculum_id, course_vanish, extend_id; no key) -> ClassRecordDetail ----
    // The session and records as StudentEndpoints shapes them, plus the coach's state in the session and the counts.
    static Object classRecordDetails(CoachServer.Call c) {
        JsonObject s = session(c.data, c.param("curriculum_id"));
        JsonObject info = sessionInfo(c.data, s);
        JsonArray records = new JsonArray();
        int signed = 0;
        for (JsonObject r : c.data.rows("class_records", "curriculum_id", str(s, "curriculum_id"))) {
            JsonObject out = StudentEndpoints.record(c.data, r, info);
            out.addProperty("is_pay", num(out, "lavehours") <= 0 ? "1" : "0");
            if (num(r, "signin_state") == 2) signed++;
            records.add(out);
        }
        info.addProperty("student_count", String.valueOf(records.size()));
        info.addProperty("signin_count", String.valueOf(signed));
        JsonObject out = CoachEndpoints.obj("curriculum_info", info);
        out.add("classrecord_list", records);
        return out;
    }

    /** A session in the shape of Course (StudentEndpoints.session) with its agency, room and the coach's state in it. */
    static JsonObject sessionInfo(CoachData data, JsonObject s) {
        JsonObject course = data.row("courses", "course_id", str(s, "course_id")), info = StudentEndpoints.session(data, s, course);
        info.addProperty("agency_name", str(data.row("agencies", "agency_id", str(course, "agency_id")), "agency_name"));
        info.addProperty("classroom_name", str(data.row("classrooms", "classroom_id", str(s, "classroom_id")), "classroom_name"));
        if (!course.has("is_debited")) info.addProperty("is_debited", "1");
        String id = str(s, "curriculum_id");
        String state = str(s, "teacher_signin").equals("1") ? "1" : approved(data, "bargainer_leaves", id) ? "2" : approved(data, "class_changes", id) ? "3" : "0";
        info.addProperty("curriculum_state", state);
        info.addProperty("judge_leave", waiting(data, "bargainer_leaves", id) ? 1 : 0);
        info.addProperty("judge_change", waiting(data, "class_changes", id) ? 1 : 0);
        return info;
    }

    static boolean waiting(CoachData data, String table, String curriculumId) {
        for (JsonObject r : data.rows(table, "curriculum_id", curriculumId)) if (str(r, "state").equals("1")) return true;
        return false;
    }

    static boolean approved(CoachData data, String table, String curriculumId) {
        for (JsonObject r : data.rows(table, "curriculum_id", curriculumId)) if (str(r, "state").equals("2")) return true;
        return false;
    }

    static JsonObject session(CoachData data, String curriculumId) {
        JsonObject s = data.row("curriculums", "curriculum_id", curriculumId);
        if (s == null) throw fail("课程不存在");
        return s;
    }

    /** The session whose course the coach (bargainer_id) teaches, for the coach's own requests. */
    static JsonObject ownSession(CoachServer.Call c) {
        c.member();
        JsonObject s = session(c.data, c.param("curriculum_id"));
        if (!str(c.data.row("courses", "course_id", str(s, "course_id")), "bargainer_id").equals(c.param("bargainer_id"))) throw fail("不是您的课程");
        return s;
    }

    static LocalDateTime start(JsonObject s) {
        return LocalDate.parse(str(s, "classtime")).atTime(LocalTime.parse(str(s, "period_start_str")));
    }

    // ---- xsa_bargainer/teacherSignIn (bargainer_id, curriculum_id, key) -> message ----
    static Object teacherSignIn(CoachServer.Call c) {
        JsonObject s = ownSession(c);
        if (str(s, "teacher_signin").equals("1")) throw fail("已经签到");
        if (start(s).minusMinutes(30).isAfter(LocalDateTime.now())) throw fail("未到签到时间");
        s.addProperty("teacher_signin", "1");
        return "签到成功";
    }

    // ---- xsa_common/signin (classrecord_id; no key) -> "签到成功" (the student's left hours pay for the session),
    //      or "未到" before the session opens for sign-in ----
    static Object studentSignIn(CoachServer.Call c) {
        JsonObject r = c.data.row("class_records", "classrecord_id", c.param("classrecord_id"));
        if (r == null) throw fail("记录不存在");
        if (num(r, "signin_state") == 2) throw fail("该学员已签到");
        if (num(r, "signin_state") == 3) throw fail("该学员已请假");
        JsonObject s = session(c.data, str(r, "curriculum_id"));
        if (start(s).minusMinutes(30).isAfter(LocalDateTime.now())) return "未到";
        JsonObject reg = StudentEndpoints.registration(c.data, str(s, "course_id"), str(r, "babylibrary_id"));
        if (reg != null) reg.addProperty("lavehours", (int) Math.max(0, num(reg, "lavehours") - num(s, "hours")));
        r.addProperty("signin_state", 2);
        return "签到成功";
    }

    // ---- xsa_member/bargainerLeave (bargainer_id, course_id, curriculum_id, apply_reason, key) -> message ----
    static Object bargainerLeave(CoachServer.Call c) {
        JsonObject s = ownSession(c);
        if (c.param("apply_reason").isEmpty()) throw fail("理由不能为空");
        if (waiting(c.data, "bargainer_leaves", str(s, "curriculum_id"))) throw fail("请假申请正在审批中");
        JsonObject leave = new JsonObject();
        leave.addProperty("leave_id", c.data.nextId("bargainer_leaves", "leave_id"));
        for (String f : new String[]{"bargainer_id", "course_id", "curriculum_id", "apply_reason"}) leave.addProperty(f, c.param(f));
        leave.addProperty("apply_time", LocalDateTime.now().format(TIME));
        leave.addProperty("state", "1");
        c.data.table("bargainer_leaves").add(leave);
        return "请假申请已提交,等待审批";
    }

    // ---- xsa_common/allClassroom (agency_id, period_start, period_end: epoch seconds; key) -> ClassRoomReq ----
    static Object allClassroom(CoachServer.Call c) {
        c.member();
        long from = Long.parseLong(c.param("period_start")), to = Long.parseLong(c.param("period_end"));
        JsonArray rooms = new JsonArray();
        for (JsonObject room : c.data.rows("classrooms", "agency_id", c.param("agency_id"))) {
            if (busy(c.data, str(room, "classroom_id"), from, to)) continue;
            JsonObject out = new JsonObject();
            out.addProperty("classroom_id", str(room, "classroom_id"));
            out.addProperty("classroom_name", str(room, "classroom_name"));
            rooms.add(out);
        }
        return CoachEndpoints.obj("allClassroom", rooms);
    }

    /** True when a session, or a class change not refused, holds the room at some time between from and to. */
    static boolean busy(CoachData data, String roomId, long from, long to) {
        for (JsonObject s : data.rows("curriculums", "classroom_id", roomId)) {
            LocalDate day = LocalDate.parse(str(s, "classtime"));
            long start = epoch(day.atTime(LocalTime.parse(str(s, "period_start_str")))), end = epoch(day.atTime(LocalTime.parse(str(s, "period_end_str"))));
            if (start < to && from < end) return true;
        }
        for (JsonObject ch : data.rows("class_changes", "classroom_id", roomId)) {
            if (!str(ch, "state").equals("3") && (long) num(ch, "period_start") < to && from < (long) num(ch, "period_end")) return true;
        }
        return false;
    }

    static long epoch(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toEpochSecond(); }

    // ---- xsa_bargainer/applyChangeClass (bargainer_id, course_id, curriculum_id, classtime, period_start, period_end, classroom_id, agency_id, key) ----
    static Object applyChangeClass(CoachServer.Call c) {
        JsonObject s = ownSession(c);
        long from = Long.parseLong(c.param("period_start")), to = Long.parseLong(c.param("period_end"));
        if (to <= from) throw fail("结束时间必须大于开始时间");
        JsonObject room = c.data.row("classrooms", "classroom_id", c.param("classroom_id"));
        if (room == null || !str(room, "agency_id").equals(c.param("agency_id"))) throw fail("请选择教室");
        if (busy(c.data, c.param("classroom_id"), from, to)) throw fail("该时间段教室已被占用");
        if (waiting(c.data, "class_changes", str(s, "curriculum_id"))) throw fail("调课申请正在审批中");
        JsonObject change = new JsonObject();
        change.addProperty("change_id", c.data.nextId("class_changes", "change_id"));
        for (String f : new String[]{"bargainer_id", "course_id", "curriculum_id", "classtime", "period_start", "period_end", "classroom_id", "agency_id"}) change.addProperty(f, c.param(f));
        change.addProperty("state", "1");
        c.data.table("class_changes").add(change);
        return "调课申请已提交,等待审批";
    }

    // ---- xsa_member/studentLeaveList (agency_id, course_id, bargainer_id, page, curpage, key) -> waiting leaves of the course ----
    static Object studentLeaveList(CoachServer.Call c) {
        c.member();
        JsonObject course = c.data.row("courses", "course_id", c.param("course_id"));
        if (course == null || !str(course, "bargainer_id").equals(c.param("bargainer_id"))) throw fail("不是您的课程");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : c.data.rows("student_leaves", "course_id", c.param("course_id"))) {
            if (str(l, "approve_state").equals("1")) rows.add(leave(c.data, l));
        }
        return c.page("student_leave_list", rows);
    }

    static JsonObject leaveRow(CoachServer.Call c) {
        c.member();
        JsonObject l = c.data.row("student_leaves", "leave_id", c.param("leave_id"));
        if (l == null) throw fail("请假记录不存在");
        return l;
    }

    /** A student's leave in the shape of StudenBean / StudentLeaveBean. */
    static JsonObject leave(CoachData data, JsonObject l) {
        JsonObject out = l.deepCopy(), s = session(data, str(l, "curriculum_id"));
        JsonObject course = data.row("courses", "course_id", str(l, "course_id")), baby = data.row("students", "babylibrary_id", str(l, "babylibrary_id"));
        out.addProperty("baby_id", str(l, "babylibrary_id"));
        for (String f : new String[]{"baby_name", "dad_mobile", "mom_mobile", "member_id"}) out.addProperty(f, str(baby, f));
        out.addProperty("course_name", str(course, "course_name"));
        out.addProperty("agency_id", str(course, "agency_id"));
        out.addProperty("agency_name", str(data.row("agencies", "agency_id", str(course, "agency_id")), "agency_name"));
        out.addProperty("classtime", str(s, "classtime"));
        out.addProperty("period", str(s, "period_start_str") + "-" + str(s, "period_end_str"));
        return out;
    }

    // ---- xsa_member/auditSingleStudentLeave (leave_id, approve_state: 2 approved, 3 refused; approve_remark, approve_name, key) ----
    static Object auditLeave(CoachServer.Call c) {
        JsonObject l = leaveRow(c);
        String state = c.param("approve_state");
        if (!state.equals("2") && !state.equals("3")) throw fail("审核状态错误");
        if (!str(l, "approve_state").equals("1")) throw fail("该请假已审核");
        l.addProperty("approve_state", state);
        l.addProperty("approve_remark", c.param("approve_remark"));
        l.addProperty("approve_name", c.param("approve_name"));
        l.addProperty("approve_time", LocalDateTime.now().format(TIME));
        if (state.equals("2")) {
            for (JsonObject r : c.data.rows("class_records", "curriculum_id", str(l, "curriculum_id"))) {
                if (str(r, "babylibrary_id").equals(str(l, "babylibrary_id"))) r.addProperty("signin_state", 3);
            }
        }
        return state.equals("2") ? "已同意请假" : "已拒绝请假";
    }
}
