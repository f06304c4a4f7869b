// Stand-in for the coach app's server (the real one cannot be had here): the records of the training tasks a
// coach published, their students' results and the coach's comments on them.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

/**
 * Tables (as TrainEndpoints publishes them): "bigtasks" (bigtask_id, bargainer_id, course_id, curriculum_id, title,
 * introduction, bg_time, end_time as yyyy-MM-dd, time), "childtasks" (its items: childtask_id, bigtask_id,
 * task_name, videolibrary_id, video_url, imageurl [..], time) and "tasksituations" (one per item and student:
 * tasksituation_id, childtask_id, bigtask_id, baby_id, is_fulfill "0"/"1", content, problem,
 * replyimageurl "a,b", replyvideourl, reply_time, review, review_time). Paths starting with "/" are served here.
 */
final class TrainRecordEndpoints {
    private TrainRecordEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/viewtrainingtask2", TrainRecordEndpoints::tasksOfDay);
        s.on("xsa_common/getcoachtraintaskcalendar2", TrainRecordEndpoints::taskDays);
        s.on("xsa_common/gettrainingtaskdetails", TrainRecordEndpoints::taskDetails);
        s.on("xsa_common/getchildtaskdetails", TrainRecordEndpoints::childTaskDetails);
        s.on("xsa_common/review2", TrainRecordEndpoints::review);
        s.on("xsa_member/userviewtask", TrainRecordEndpoints::situation);
    }

    static boolean covers(JsonObject task, String day) {
        return str(task, "bg_time").compareTo(day) <= 0 && day.compareTo(str(task, "end_time")) <= 0;
    }

    // ---- xsa_common/viewtrainingtask2 (time, bargainer_id) -> TrainRecordBean {bargainertask_list} of the tasks running that day ----
    static Object tasksOfDay(CoachServer.Call c) {
        JsonArray tasks = new JsonArray();
        for (JsonObject t : c.data.rows("bigtasks", "bargainer_id", c.param("bargainer_id"))) {
            if (!covers(t, c.param("time"))) continue;
            JsonObject out = new JsonObject();
            for (String f : new String[]{"bargainer_id", "bigtask_id", "introduction", "time"}) out.addProperty(f, str(t, f));
            out.addProperty("title", str(t, "title"));
            out.addProperty("time_str", str(t, "bg_time") + " 至 " + str(t, "end_time"));
            tasks.add(out);
        }
        return CoachEndpoints.obj("bargainertask_list", tasks);
    }

    // ---- xsa_common/getcoachtraintaskcalendar2 (period_start, period_end, bargainer_id, key) -> [{classtime}] days with a task ----
    static Object taskDays(CoachServer.Call c) {
        c.member();
        List<JsonObject> tasks = c.data.rows("bigtasks", "bargainer_id", c.param("bargainer_id"));
        JsonArray days = new JsonArray();
        for (LocalDate d = LocalDate.parse(c.param("period_start")); !d.isAfter(LocalDate.parse(c.param("period_end"))); d = d.plusDays(1)) {
            for (JsonObject t : tasks) {
                if (!covers(t, d.toString())) continue;
                days.add(CoachEndpoints.obj("classtime", d.toString()));
                break;
            }
        }
        return days;
    }

    static JsonObject bigTask(CoachServer.Call c, String id) {
        c.member();
        JsonObject t = c.data.row("bigtasks", "bigtask_id", id);
        if (t == null) throw fail("任务不存在");
        return t;
    }

    // ---- xsa_common/gettrainingtaskdetails (bigtask_id, key) -> TrainTaskDetailBean {traintask_info, traintaskdetails_list} ----
    static Object taskDetails(CoachServer.Call c) {
        JsonObject t = bigTask(c, c.param("bigtask_id")), info = new JsonObject();
        for (String f : new String[]{"bigtask_id", "introduction", "time"}) info.addProperty(f, str(t, f));
        info.addProperty("program_name", str(t, "title"));
        JsonArray items = new JsonArray();
        for (JsonObject ch : c.data.rows("childtasks", "bigtask_id", str(t, "bigtask_id"))) {
            JsonObject out = ch.deepCopy();
            out.addProperty("video_url", url(c, str(ch, "video_url")));
            JsonArray images = new JsonArray();
            if (ch.has("imageurl")) for (JsonElement e : ch.getAsJsonArray("imageurl")) images.add(url(c, e.getAsString()));
            out.add("imageurl", images);
            items.add(out);
        }
        JsonObject out = CoachEndpoints.obj("traintask_info", info);
        out.add("traintaskdetails_list", items);
        return out;
    }

    // ---- xsa_common/getchildtaskdetails (childtask_id, key) -> ChildTaskDetailBean {details_list, num, wc, wwc} ----
    static Object childTaskDetails(CoachServer.Call c) {
        JsonObject ch = c.data.row("childtasks", "childtask_id", c.param("childtask_id"));
        if (ch == null) throw fail("任务不存在");
        bigTask(c, str(ch, "bigtask_id"));
        JsonArray details = new JsonArray();
        int done = 0;
        for (JsonObject s : c.data.rows("tasksituations", "childtask_id", str(ch, "childtask_id"))) {
            details.add(detail(c, s));
            if (str(s, "is_fulfill").equals("1")) done++;
        }
        JsonObject out = CoachEndpoints.obj("details_list", details);
        out.addProperty("num", details.size());
        out.addProperty("wc", done);
        out.addProperty("wwc", details.size() - done);
        return out;
    }

    /** A student's result in the shape of ChildTaskDetailDetails. */
    static JsonObject detail(CoachServer.Call c, JsonObject s) {
        JsonObject out = new JsonObject(), ch = c.data.row("childtasks", "childtask_id", str(s, "childtask_id"));
        JsonObject baby = c.data.row("students", "babylibrary_id", str(s, "baby_id"));
        JsonObject course = c.data.row("courses", "course_id", str(c.data.row("bigtasks", "bigtask_id", str(s, "bigtask_id")), "course_id"));
        for (String f : new String[]{"tasksituation_id", "childtask_id", "bigtask_id", "is_fulfill", "content", "problem", "reply_time", "review", "review_time"}) out.addProperty(f, str(s, f));
        List<String> images = new ArrayList<>();
        for (String p : str(s, "replyimageurl").split(",")) if (!p.isEmpty()) images.add(url(c, p));
        out.addProperty("replyimageurl", String.join(",", images));
        out.addProperty("replyvideourl", url(c, str(s, "replyvideourl")));
        out.addProperty("agency_id", str(course, "agency_id"));
        out.addProperty("baby_id", str(s, "baby_id"));
        out.addProperty("baby_name", str(baby, "baby_name"));
        out.addProperty("baby_avatar", str(baby, "baby_avatar"));
        out.addProperty("task_name", str(ch, "task_name"));
        out.addProperty("task_content", str(ch, "task_content"));
        out.addProperty("time", str(ch, "time"));
        return out;
    }

    static String url(CoachServer.Call c, String path) { return path.startsWith("/") ? c.baseUrl + path : path; }

    // ---- xsa_common/review2 (tasksituation_ids "a,b", review, key) -> message; each must be fulfilled and not yet reviewed ----
    static Object review(CoachServer.Call c) {
        c.member();
        if (c.param("review").isEmpty()) throw fail("请输入点评内容");
        List<JsonObject> rows = new ArrayList<>();
        for (String id : c.param("tasksituation_ids").split(",")) {
            JsonObject s = c.data.row("tasksituations", "tasksituation_id", id.trim());
            if (s == null || !str(s, "is_fulfill").equals("1") || !str(s, "review").isEmpty()) throw fail("已经点评的和未完成的不能点评");
            rows.add(s);
        }
        for (JsonObject s : rows) {
            s.addProperty("review", c.param("review"));
            s.addProperty("review_time", LocalDateTime.now().format(SessionEndpoints.TIME));
        }
        return "点评成功";
    }

    // ---- xsa_member/userviewtask (bargainertask_id = tasksituation_id, key) -> CustomDataBean {bargainertask_info: TrainTaskInfo} ----
    static Object situation(CoachServer.Call c) {
        JsonObject s = c.data.row("tasksituations", "tasksituation_id", c.param("bargainertask_id"));
        if (s == null) throw fail("记录不存在");
        JsonObject t = bigTask(c, str(s, "bigtask_id")), d = detail(c, s), out = new JsonObject();
        JsonObject baby = c.data.row("students", "babylibrary_id", str(s, "baby_id"));
        JsonObject parent = c.data.row("members", "member_id", str(baby, "member_id"));
        for (String f : new String[]{"content", "problem", "task_name", "task_content", "baby_id", "baby_name", "time"}) out.add(f, d.get(f));
        out.addProperty("addtime", str(s, "reply_time"));
        out.addProperty("course_id", str(t, "course_id"));
        out.addProperty("course_name", str(c.data.row("courses", "course_id", str(t, "course_id")), "course_name"));
        out.add("replyimageurl", list(str(d, "replyimageurl")));
        out.add("replyvideourl", list(str(d, "replyvideourl")));
        out.addProperty("member_hx_id", str(baby, "member_hx_id"));
        out.addProperty("member_name", parent == null ? str(baby, "mom_name") : str(parent, "truename"));
        out.addProperty("member_avatar", str(parent, "avatar"));
        out.addProperty("member_mobile", parent == null ? str(baby, "mom_mobile") : str(parent, "mobile"));
        out.addProperty("bargainer_id", (int) CoachData.num(t, "bargainer_id"));
        return CoachEndpoints.obj("bargainertask_info", out);
    }

    static JsonArray list(String commaList) {
        JsonArray out = new JsonArray();
        for (String p : commaList.split(",")) if (!p.isEmpty()) out.add(p);
        return out;
    }
}
