// Stand-in for the coach app's server (the real one cannot be had here): the training-task pages (task calendar,
// a day's sessions, a course's students and teaching videos, publishing a task, batch sign-in) and Qiniu uploads.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

/**
 * A published task is a row of "bigtasks" (bigtask_id, bargainer_id, course_id, curriculum_id, title, introduction,
 * bg_time, end_time, baby_ids, time), one row of "childtasks" per task item (childtask_id, bigtask_id, task_name,
 * time, videolibrary_id, video_url, imageurl[]) and one row of "tasksituations" per item and student
 * (tasksituation_id, bigtask_id, childtask_id, baby_id, is_fulfill "0", content, problem, replyimageurl,
 * replyvideourl, review, review_time, reply_time all ""). Teaching videos are "videos" (classmanage_id, agency_id
 * 0 for every agency, age_small, age_big). Qiniu: the upload host is {@code <base>/qiniu}
 * (registered in CoachServer) and an upload with key K is served at {@code <base>/upload/K}.
 */
final class TrainEndpoints {
    private TrainEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/releasetrainingtask", TrainEndpoints::daySessions);
        s.on("xsa_common/getcoachtraintaskcalendar", TrainEndpoints::calendar);
        s.on("xsa_common/getvideo", TrainEndpoints::videos);
        s.on("xsa_member/publish_bargainertask2", TrainEndpoints::publish);
        s.on("xsa_common/batchSignIn", TrainEndpoints::batchSignIn);
        s.on("xsa_qiniu/qiniutoken", TrainEndpoints::qiniuToken);
    }

    /** The coach's sessions (curriculums of the courses of bargainer_id), each with its course's fields. */
    static List<JsonObject> sessions(CoachData data, String bargainerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject course : data.rows("courses", "bargainer_id", bargainerId)) {
            for (JsonObject s : data.rows("curriculums", "course_id", str(course, "course_id"))) {
                JsonObject row = course.deepCopy();
                for (String f : s.keySet()) row.add(f, s.get(f));
                row.addProperty("agency_name", str(data.row("agencies", "agency_id", str(course, "agency_id")), "agency_name"));
                out.add(row);
            }
        }
        out.sort((a, b) -> (str(a, "classtime") + str(a, "period_start_str")).compareTo(str(b, "classtime") + str(b, "period_start_str")));
        return out;
    }

    // ---- xsa_common/releasetrainingtask (classtime, bargainer_id, page, curpage) -> {curriculum_list} of ClassRecord;
    //      task_state 1 while no task was published for the session, 2 after ----
    static Object daySessions(CoachServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : sessions(c.data, c.param("bargainer_id"))) {
            if (!str(s, "classtime").equals(c.param("classtime"))) continue;
            s.addProperty("task_state", c.data.rows("bigtasks", "curriculum_id", str(s, "curriculum_id")).isEmpty() ? 1 : 2);
            rows.add(s);
        }
        return c.page("curriculum_list", rows);
    }

    // ---- xsa_common/getcoachtraintaskcalendar (period_start, period_end, bargainer_id, key) -> [{classtime}]:
    //      the days in the period with sessions of the coach ----
    static Object calendar(CoachServer.Call c) {
        c.member();
        String from = c.param("period_start"), to = c.param("period_end");
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject s : sessions(c.data, c.param("bargainer_id"))) {
            String day = str(s, "classtime");
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) days.add(day);
        }
        JsonArray out = new JsonArray();
        for (String day : days) out.add(CoachEndpoints.obj("classtime", day));
        return out;
    }

    // ---- xsa_common/getvideo (classmanage_id, agency_id, age_small, age_big) -> {videolibrary_list} (absent when none):
    //      the subject's videos of the agency (or of every agency) whose ages overlap the course's ----
    static Object videos(CoachServer.Call c) {
        JsonArray out = new JsonArray();
        JsonObject course = obj("small", c.param("age_small"));
        course.addProperty("big", c.param("age_big"));
        for (JsonObject v : c.data.rows("videos", "classmanage_id", c.param("classmanage_id"))) {
            if (num(v, "agency_id") != 0 && !str(v, "agency_id").equals(c.param("agency_id"))) continue;
            if (num(v, "age_small") > num(course, "big") || num(v, "age_big") < num(course, "small")) continue;
            out.add(v);
        }
        return out.size() == 0 ? new JsonObject() : CoachEndpoints.obj("videolibrary_list", out);
    }

    // ---- xsa_member/publish_bargainertask2 (multipart: key, baby_ids, course_id, curriculum_id, title, introduction,
    //      task_list [{videolibrary_id, task_name, time, imageurl[]}], bg_time, end_time) -> message ----
    static Object publish(CoachServer.Call c) {
        JsonObject m = c.member(), course = c.data.row("courses", "course_id", c.param("course_id"));
        JsonObject coach = course == null ? null : c.data.row("bargainers", "bargainer_id", str(course, "bargainer_id"));
        if (coach == null || !str(coach, "member_id").equals(str(m, "member_id"))) throw fail("不是您的课程");
        if (c.param("title").isEmpty() || c.param("introduction").isEmpty()) throw fail("请填写任务标题和介绍");
        String from = c.param("bg_time"), to = c.param("end_time");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}") || from.compareTo(to) > 0) throw fail("任务日期错误");
        List<String> babies = new ArrayList<>();
        for (String id : c.param("baby_ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            boolean registered = false;
            for (JsonObject r : c.data.rows("course_students", "course_id", c.param("course_id"))) registered |= str(r, "babylibrary_id").equals(id.trim());
            if (!registered) throw fail("学员不在该课程中");
            babies.add(id.trim());
        }
        if (babies.isEmpty()) throw fail("请选择接收任务的学员");
        JsonArray items;
        try { items = new JsonParser().parse(c.param("task_list")).getAsJsonArray(); } catch (RuntimeException e) { throw fail("任务内容错误"); }
        if (items.size() == 0) throw fail("请至少创建一个训练任务");
        long bigId = c.data.nextId("bigtasks", "bigtask_id");
        JsonObject big = new JsonObject();
        big.addProperty("bigtask_id", String.valueOf(bigId));
        big.addProperty("bargainer_id", str(coach, "bargainer_id"));
        for (String f : new String[]{"course_id", "curriculum_id", "title", "introduction", "bg_time", "end_time"}) big.addProperty(f, c.param(f));
        big.addProperty("baby_ids", String.join(",", babies));
        big.addProperty("time", LocalDate.now().toString());
        c.data.table("bigtasks").add(big);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject(), child = new JsonObject();
            if (str(item, "task_name").isEmpty()) throw fail("请填写任务内容");
            String childId = String.valueOf(c.data.nextId("childtasks", "childtask_id"));
            child.addProperty("childtask_id", childId);
            child.addProperty("bigtask_id", String.valueOf(bigId));
            child.addProperty("task_name", str(item, "task_name"));
            child.addProperty("time", str(item, "time"));
            child.addProperty("videolibrary_id", str(item, "videolibrary_id"));
            child.addProperty("video_url", str(c.data.row("videos", "videolibrary_id", str(item, "videolibrary_id")), "video_url"));
            child.add("imageurl", item.has("imageurl") && item.get("imageurl").isJsonArray() ? item.get("imageurl") : new JsonArray());
            c.data.table("childtasks").add(child);
            for (String baby : babies) {
                JsonObject t = new JsonObject();
                t.addProperty("tasksituation_id", String.valueOf(c.data.nextId("tasksituations", "tasksituation_id")));
                t.addProperty("bigtask_id", String.valueOf(bigId));
                t.addProperty("childtask_id", childId);
                t.addProperty("baby_id", baby);
                t.addProperty("is_fulfill", "0");
                for (String f : new String[]{"content", "problem", "replyimageurl", "replyvideourl", "review", "review_time", "reply_time"}) t.addProperty(f, "");
                c.data.table("tasksituations").add(t);
            }
        }
        return "发布成功";
    }

    // ---- xsa_common/batchSignIn (classrecord_ids "r1,r2", key) -> message; every record gets signin_state 2 ----
    static Object batchSignIn(CoachServer.Call c) {
        c.member();
        List<JsonObject> records = new ArrayList<>();
        for (String id : c.param("classrecord_ids").split(",")) {
            JsonObject r = c.data.row("class_records", "classrecord_id", id.trim());
            if (r == null) throw fail("记录不存在");
            if (num(r, "signin_state") == 3) throw fail("有学员已请假");
            JsonObject s = c.data.row("curriculums", "curriculum_id", str(r, "curriculum_id"));
            if (LocalDate.parse(str(s, "classtime")).atTime(java.time.LocalTime.parse(str(s, "period_start_str"))).minusMinutes(30).isAfter(LocalDateTime.now())) throw fail("未到签到时间");
            records.add(r);
        }
        for (JsonObject r : records) r.addProperty("signin_state", 2);
        return "签到成功";
    }

    // ---- xsa_qiniu/qiniutoken -> an upload token "ak:sign:base64({scope, deadline})", good for an hour ----
    static Object qiniuToken(CoachServer.Call c) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "coach");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "stand-in:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        c.data.table("qiniu_tokens").add(token);
        return token;
    }

    // ---- Qiniu form upload at /qiniu (token, key, file) -> {key, hash}, or 401 {error} for a token not issued here or
    //      expired; the file is then served at /upload/<key> ----
    static void qiniuUpload(HttpExchange ex, CoachData data) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, CoachServer.Upload> files = new HashMap<>();
        JsonObject out = new JsonObject();
        int status = 200;
        try {
            CoachServer.parseMultipart(readAll(ex.getRequestBody()), String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), params, files);
            String token = String.valueOf(params.get("token")), key = String.valueOf(params.get("key"));
            CoachServer.Upload file = files.get("file");
            synchronized (data) {
                boolean issued = false;
                for (JsonElement t : data.table("qiniu_tokens")) issued |= t.getAsString().equals(token);
                JsonObject policy = issued ? new JsonParser().parse(new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8)).getAsJsonObject() : null;
                if (policy == null || num(policy, "deadline") < System.currentTimeMillis() / 1000) { status = 401; throw fail("bad token"); }
                if (file == null || key.isEmpty() || params.get("key") == null) { status = 400; throw fail("file or key missing"); }
                data.store("/upload/" + key, file);
            }
            out.addProperty("key", key);
            out.addProperty("hash", Integer.toHexString(Arrays.hashCode(file.bytes)));
        } catch (RuntimeException e) {
            if (status == 200) status = 400;
            out.addProperty("error", e.getMessage());
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static JsonObject obj(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }
}
