// Stand-in for the coach app's server (the real one cannot be had here): the endpoints of the coach's own
// pages under Mine (avatar, name and abstract, mobile change, expert application, evaluations, class hours,
// leaves, taught students, timetable), one handler per "act/op".
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class MineEndpoints {
    private MineEndpoints() { }

    static void register(CoachServer s) {
        s.on("member_account/upload_avatar", MineEndpoints::uploadAvatar);
        s.on("xsa_member/modify_username", MineEndpoints::modifyUsername);
        s.on("xsa_member/send_bind_mobile_msg", MineEndpoints::sendBindMobileMsg);
        s.on("xsa_member/check_auth_code", MineEndpoints::checkAuthCode);
        s.on("xsa_member/send_mobile_msg", MineEndpoints::sendMobileMsg);
        s.on("xsa_member/modify_mobile", MineEndpoints::modifyMobile);
        s.on("xsa_expert/apply_expert_info", MineEndpoints::applyExpertInfo);
        s.on("xsa_expert/apply_expert", MineEndpoints::applyExpert);
        s.on("xsa_common/myevaluation", MineEndpoints::myEvaluation);
        s.on("xsa_member_center/classDetail", MineEndpoints::classDetail);
        s.on("xsa_member_center/leaveDetail", MineEndpoints::leaveDetail);
        s.on("xsa_member_center/getStudentCensus", MineEndpoints::studentCensus);
        s.on("xsa_common/mycurriculum_client", MineEndpoints::myCurriculumClient);
    }

    // ---- member_account/upload_avatar (multipart: avatar file, key) -> message; the file becomes the avatar ----
    static Object uploadAvatar(CoachServer.Call c) {
        JsonObject m = c.member();
        CoachServer.Upload avatar = c.files.get("avatar");
        if (avatar == null || avatar.bytes.length == 0) throw fail("请选择头像图片");
        m.addProperty("avatar", c.store(avatar));
        return "头像上传成功";
    }

    // ---- xsa_member/modify_username (nickname: the coach's name, or signature: the abstract; key) -> message ----
    static Object modifyUsername(CoachServer.Call c) {
        JsonObject m = c.member();
        if (c.params.containsKey("nickname")) {
            String name = c.param("nickname");
            if (name.isEmpty()) throw fail("姓名不可为空");
            if (name.length() > 20) throw fail("姓名不能超过20个字");
            m.addProperty("truename", name);
            for (JsonObject b : c.data.rows("bargainers", "member_id", str(m, "member_id"))) b.addProperty("bargainer_name", name);
        } else if (c.params.containsKey("signature")) {
            String signature = c.param("signature");
            if (signature.length() > 200) throw fail("个人简介不能超过200个字");
            m.addProperty("signature", signature);
        } else throw fail("参数错误");
        return "修改成功";
    }

    // ---- xsa_member/send_bind_mobile_msg (key) -> {sms_time}: a code to the bound mobile ----
    static Object sendBindMobileMsg(CoachServer.Call c) {
        return sendCode(c, str(c.member(), "mobile"), "bind");
    }

    // ---- xsa_member/check_auth_code (auth_code, key) -> message: checks the code sent to the bound mobile ----
    static Object checkAuthCode(CoachServer.Call c) {
        JsonObject m = c.member();
        if (!c.data.useCaptcha(str(m, "mobile"), "bind", c.param("auth_code"))) throw fail("验证码错误或已过期");
        m.addProperty("mobile_checked", true);
        return "验证成功";
    }

    // ---- xsa_member/send_mobile_msg (mobile, key) -> {sms_time}: a code to the new mobile ----
    static Object sendMobileMsg(CoachServer.Call c) {
        JsonObject m = c.member();
        String mobile = c.param("mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (mobile.equals(str(m, "mobile"))) throw fail("新手机号不能与原手机号相同");
        if (c.data.row("members", "mobile", mobile) != null) throw fail("该手机号已被绑定");
        return sendCode(c, mobile, "new");
    }

    // ---- xsa_member/modify_mobile (mobile, auth_code, key) -> message; the member (and their coach records) get the new number ----
    static Object modifyMobile(CoachServer.Call c) {
        JsonObject m = c.member();
        String mobile = c.param("mobile");
        if (!m.has("mobile_checked")) throw fail("请先验证原手机号");
        if (c.data.row("members", "mobile", mobile) != null) throw fail("该手机号已被绑定");
        if (!c.data.useCaptcha(mobile, "new", c.param("auth_code"))) throw fail("验证码错误或已过期");
        m.remove("mobile_checked");
        m.addProperty("mobile", mobile);
        for (JsonObject b : c.data.rows("bargainers", "member_id", str(m, "member_id"))) b.addProperty("bargainer_mobile", mobile);
        return "手机号修改成功";
    }

    // ---- xsa_expert/apply_expert_info (bargainer_id, key) -> ApplyExpertBean, with the last application if any ----
    static Object applyExpertInfo(CoachServer.Call c) {
        JsonObject b = coach(c), apply = c.data.row("expert_applies", "bargainer_id", str(b, "bargainer_id"));
        JsonObject out = new JsonObject();
        out.add("bargainer_id", b.get("bargainer_id"));
        out.add("member_id", b.get("member_id"));
        out.add("bargainer_name", b.get("bargainer_name"));
        out.addProperty("bargainer_sex", str(b, "bargainer_sex").equals("1") ? "男" : str(b, "bargainer_sex").equals("2") ? "女" : "保密");
        out.add("bargainer_mobile", b.get("bargainer_mobile"));
        JsonArray subjects = new JsonArray();
        for (JsonObject s : subjects(c.data, b)) {
            JsonObject o = new JsonObject();
            o.add("id", s.get("classmanage_id"));
            o.add("name", s.get("classmanage_name"));
            subjects.add(o);
        }
        out.add("bargainer_expert", subjects);
        for (String f : new String[]{"expert_position", "expert_certificate", "expert_desc"}) out.addProperty(f, str(apply, f));
        out.add("expert_materials", apply == null ? new JsonArray() : apply.get("expert_materials"));
        return out;
    }

    // ---- xsa_expert/apply_expert (multipart: key, bargainer_id, classmanage_id, expert_position, expert_certificate,
    //      expert_desc, materials = JSON list of kept URLs and "picN" labels, expert_materials[picN] files) -> message ----
    static Object applyExpert(CoachServer.Call c) {
        JsonObject b = coach(c);
        String subject = c.param("classmanage_id");
        if (subjects(c.data, b).stream().noneMatch(s -> str(s, "classmanage_id").equals(subject))) throw fail("请选任职科目");
        for (String f : new String[]{"expert_position", "expert_certificate", "expert_desc"}) if (c.param(f).isEmpty()) throw fail("请填写完整的申请信息");
        JsonArray labels, materials = new JsonArray();
        try { labels = new JsonParser().parse(c.param("materials")).getAsJsonArray(); } catch (RuntimeException e) { throw fail("请上传材料证明"); }
        for (JsonElement e : labels) {
            String label = e.getAsString();
            if (label.startsWith("http")) { materials.add(label); continue; }
            CoachServer.Upload file = c.files.get("expert_materials[" + label + "]");
            if (file == null || file.bytes.length == 0) throw fail("材料证明上传失败");
            materials.add(c.store(file));
        }
        if (materials.size() == 0) throw fail("请上传材料证明");
        JsonObject apply = c.data.row("expert_applies", "bargainer_id", str(b, "bargainer_id"));
        if (apply == null) c.data.table("expert_applies").add(apply = new JsonObject());
        apply.add("bargainer_id", b.get("bargainer_id"));
        apply.addProperty("classmanage_id", subject);
        for (String f : new String[]{"expert_position", "expert_certificate", "expert_desc"}) apply.addProperty(f, c.param(f));
        apply.add("expert_materials", materials);
        apply.addProperty("apply_state", "1");
        apply.addProperty("apply_time", now());
        return "申请已提交，请等待审核";
    }

    // ---- xsa_common/myevaluation (bargainer_id, star: "" all, "5", "4", "3" three and below; key) -> MyEvaluationBean ----
    static Object myEvaluation(CoachServer.Call c) {
        JsonObject b = coach(c);
        String star = c.param("star");
        int[] counts = new int[6];
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : c.data.rows("evaluations", "bargainer_id", str(b, "bargainer_id"))) {
            int s = (int) num(e, "evaluation_star");
            counts[Math.max(0, Math.min(5, s))]++;
            if (!star.isEmpty() && (star.equals("3") ? s > 3 : !String.valueOf(s).equals(star))) continue;
            JsonObject row = e.deepCopy(), course = c.data.row("courses", "course_id", str(e, "course_id")), member = c.data.row("members", "member_id", str(e, "member_id"));
            row.addProperty("course_name", str(course, "course_name"));
            row.addProperty("course_totalhours", str(course, "course_totalhours"));
            row.addProperty("member_name", str(member, "nickname").isEmpty() ? str(member, "member_name") : str(member, "nickname"));
            row.addProperty("member_avatar", str(member, "avatar"));
            list.add(row);
        }
        list.sort(Comparator.comparing((JsonObject e) -> str(e, "evaluation_date")).reversed());
        JsonObject info = new JsonObject();
        info.addProperty("bargainer_star", str(b, "bargainer_star"));
        info.addProperty("5star", counts[5]);
        info.addProperty("4star", counts[4]);
        info.addProperty("3star", counts[0] + counts[1] + counts[2] + counts[3]);
        info.addProperty("e_num", counts[0] + counts[1] + counts[2] + counts[3] + counts[4] + counts[5]);
        JsonObject out = new JsonObject();
        out.add("bargainer_info", info);
        out.add("list", CoachServer.GSON.toJsonTree(list));
        return out;
    }

    // ---- xsa_member_center/classDetail (bargainer_id, month "yyyy-MM", key) -> ClassDetailBean: the month's classes and totals ----
    static Object classDetail(CoachServer.Call c) {
        JsonObject b = coach(c);
        String month = c.param("month");
        if (!month.matches("\\d{4}-\\d{2}")) throw fail("请选择月份");
        int allHours = 0, heldHours = 0, noSign = 0, allMinutes = 0, heldMinutes = 0;
        JsonArray list = new JsonArray();
        for (JsonObject s : sessions(c.data, b)) {
            if (!str(s, "classtime").startsWith(month)) continue;
            JsonObject course = c.data.row("courses", "course_id", str(s, "course_id"));
            boolean held = str(s, "curriculum_state").equals("2");
            int hours = (int) num(s, "hours"), minutes = minutes(str(s, "period_end_str")) - minutes(str(s, "period_start_str"));
            allHours += hours; allMinutes += minutes;
            if (held) { heldHours += hours; heldMinutes += minutes; }
            for (JsonObject r : c.data.rows("class_records", "curriculum_id", str(s, "curriculum_id"))) if (str(r, "signin_state").equals("1")) noSign++;
            JsonObject row = new JsonObject();
            row.addProperty("class_time", str(s, "classtime"));
            row.addProperty("course_name", str(course, "course_name"));
            row.addProperty("course_photo", str(course, "course_photo"));
            row.addProperty("curriculum_state", str(s, "curriculum_state"));
            row.addProperty("hours", String.valueOf(hours));
            row.addProperty("period_start", str(s, "period_start_str"));
            row.addProperty("period_end", str(s, "period_end_str"));
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("all_hours", allHours);
        out.addProperty("all_time", Math.round(allMinutes / 60.0));
        out.addProperty("class_hours", heldHours);
        out.addProperty("length_time", Math.round(heldMinutes / 6.0) / 10.0);
        out.add("list", list);
        out.addProperty("month", month);
        out.addProperty("no_sign", noSign);
        return out;
    }

    // ---- xsa_member_center/leaveDetail (bargainer_id, page = size, curpage, key) -> [MyLeaveDetailBean]: this page's
    //      leaves of the coach's classes, newest first, grouped by the month they were asked in ----
    static Object leaveDetail(CoachServer.Call c) {
        JsonObject b = coach(c), agency = c.data.row("agencies", "agency_id", str(b, "agency_id"));
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject s : sessions(c.data, b)) leaves.addAll(c.data.rows("student_leaves", "curriculum_id", str(s, "curriculum_id")));
        leaves.sort(Comparator.comparing((JsonObject l) -> str(l, "apply_time")).reversed());
        int size = Math.max(1, c.intParam("page", 10)), cur = Math.max(1, c.intParam("curpage", 1)), total = (leaves.size() + size - 1) / size;
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject l : leaves.subList(Math.min(leaves.size(), (cur - 1) * size), Math.min(leaves.size(), cur * size))) {
            String month = str(l, "apply_time").substring(0, 7);
            JsonObject group = groups.computeIfAbsent(month, k -> {
                JsonObject g = new JsonObject();
                g.addProperty("ap_month", k);
                g.addProperty("time", k.replace("-", "年") + "月");
                g.addProperty("agency_name", str(agency, "agency_name"));
                g.add("data", new JsonArray());
                return g;
            });
            JsonObject s = c.data.row("curriculums", "curriculum_id", str(l, "curriculum_id")), row = new JsonObject();
            row.addProperty("course_name", str(c.data.row("courses", "course_id", str(s, "course_id")), "course_name"));
            row.addProperty("status_str", str(l, "approve_state").equals("2") ? "已同意" : str(l, "approve_state").equals("3") ? "已拒绝" : "待审批");
            row.addProperty("classtime", str(s, "classtime") + " " + str(s, "period_start_str") + "-" + str(s, "period_end_str"));
            row.addProperty("apply_time", str(l, "apply_time"));
            row.addProperty("approve_time", str(l, "approve_time"));
            group.getAsJsonArray("data").add(row);
        }
        return new CoachServer.Paged(CoachServer.GSON.toJsonTree(groups.values()), cur < total, total);
    }

    // ---- xsa_member_center/getStudentCensus (bargainer_id, classtime_start, classtime_end, page = size, curpage, key)
    //      -> {list: [MyCurriculumBean]}: the coach's courses (with classes in the range, when given) and their students ----
    static Object studentCensus(CoachServer.Call c) {
        JsonObject b = coach(c);
        String start = c.param("classtime_start"), end = c.param("classtime_end");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id"))) {
            if ((!start.isEmpty() || !end.isEmpty()) && c.data.rows("curriculums", "course_id", str(course, "course_id")).stream().noneMatch(s ->
                    (start.isEmpty() || str(s, "classtime").compareTo(start) >= 0) && (end.isEmpty() || str(s, "classtime").compareTo(end) <= 0))) continue;
            JsonObject row = new JsonObject();
            row.add("course_id", course.get("course_id"));
            row.add("course_name", course.get("course_name"));
            row.add("course_type", course.get("course_type"));
            row.addProperty("course_type_str", new String[]{"", "一对一", "一对二", "一对三", "小班教学"}[Math.max(0, Math.min(4, (int) num(course, "course_type")))]);
            row.addProperty("total", String.valueOf(c.data.rows("course_students", "course_id", str(course, "course_id")).size()));
            rows.add(row);
        }
        return c.page("list", rows);
    }

    // ---- xsa_common/mycurriculum_client (bargainer_id, key) -> UrlBean: a page of the coach's timetable ----
    static Object myCurriculumClient(CoachServer.Call c) {
        JsonObject b = coach(c);
        List<JsonObject> sessions = sessions(c.data, b);
        sessions.sort(Comparator.comparing((JsonObject s) -> str(s, "classtime") + str(s, "period_start_str")));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的课表</title></head><body><table>");
        for (JsonObject s : sessions) html.append("<tr><td>").append(str(s, "classtime")).append(' ').append(str(s, "period_start_str")).append('-')
                .append(str(s, "period_end_str")).append("</td><td>").append(str(c.data.row("courses", "course_id", str(s, "course_id")), "course_name")).append("</td></tr>");
        byte[] page = html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        JsonObject out = new JsonObject();
        out.addProperty("url", c.store(new CoachServer.Upload("timetable", "mycurriculum.html", "text/html;charset=utf-8", page)));
        return out;
    }

    // ---- shared pieces ----

    /** The caller's coach record named by bargainer_id (their first when it is not theirs); a non-coach is refused. */
    static JsonObject coach(CoachServer.Call c) {
        JsonObject b = CoachEndpoints.bargainer(c.data, c.member(), c.intParam("bargainer_id", 0));
        if (b == null) throw fail("您还不是教练");
        return b;
    }

    /** The subjects (classmanage_id, classmanage_name) the coach's agency teaches. */
    static List<JsonObject> subjects(CoachData data, JsonObject bargainer) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject agency = data.row("agencies", "agency_id", str(bargainer, "agency_id"));
        if (agency != null && agency.has("main_project")) for (JsonElement e : agency.getAsJsonArray("main_project")) out.add(e.getAsJsonObject());
        return out;
    }

    /** The class sessions of the coach's courses. */
    static List<JsonObject> sessions(CoachData data, JsonObject bargainer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject course : data.rows("courses", "bargainer_id", str(bargainer, "bargainer_id")))
            out.addAll(data.rows("curriculums", "course_id", str(course, "course_id")));
        return out;
    }

    static Object sendCode(CoachServer.Call c, String mobile, String type) {
        String code = c.data.newCaptcha(mobile, type);
        System.out.println("[coach server stand-in] SMS code for " + mobile + " (" + type + "): " + code);
        JsonObject out = new JsonObject();
        out.addProperty("sms_time", 60);
        return out;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        try { return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]); } catch (RuntimeException e) { return 0; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
