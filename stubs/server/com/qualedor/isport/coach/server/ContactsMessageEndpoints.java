// Stand-in for the coach app's server (the real one cannot be had here): contacts, messages, course-application
// results and the rent payment (issue 8), one handler per "act/op", answering with the JSON shapes of the app's beans.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.qualedor.isport.coach.server.CoachData.num;
import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachEndpoints.obj;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class ContactsMessageEndpoints {
    private static final String PHONE = "1\\d{10}";

    private ContactsMessageEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/addressbook", ContactsMessageEndpoints::addressBook);
        s.on("xsa_common/addressbook_save", ContactsMessageEndpoints::saveContact);
        s.on("xsa_common/addressbook_add", ContactsMessageEndpoints::addContact);
        s.on("xsa_common/getbargainercourse", ContactsMessageEndpoints::coachCourses);
        s.on("xsa_common/count_message", ContactsMessageEndpoints::unreadCount);
        s.on("xsa_member/getcoachnewsmsg", ContactsMessageEndpoints::messages);
        s.on("xsa_common/msg_info", ContactsMessageEndpoints::readMessage);
        s.on("xsa_course/msg_course_apply_info", ContactsMessageEndpoints::applyInfo);
        s.on("xsa_member/cancelclass", ContactsMessageEndpoints::cancelApply);
        s.on("xsa_course/pay_course", ContactsMessageEndpoints::payCourse);
        s.on("xsa_member_payment/app_pd_pay", ContactsMessageEndpoints::appPay);
    }

    // ---- xsa_common/addressbook (agency_id, bargainer_id) -> ContactsList: the agency's teachers, the coach's students by course ----
    static Object addressBook(CoachServer.Call c) {
        JsonObject agency = c.data.row("agencies", "agency_id", c.param("agency_id"));
        JsonObject b = c.data.row("bargainers", "bargainer_id", c.param("bargainer_id"));
        if (agency == null || b == null || !str(b, "agency_id").equals(str(agency, "agency_id"))) throw fail("机构或教练信息错误");
        JsonObject out = obj("agency_name", str(agency, "agency_name"));
        JsonObject leader = obj("contact", str(agency, "contact"));
        leader.addProperty("telephone", str(agency, "telephone"));
        out.add("agency_info", leader);
        JsonArray coaches = new JsonArray();
        for (JsonObject t : c.data.rows("bargainers", "agency_id", str(agency, "agency_id"))) {
            if (!str(t, "personnel_status").equals("2")) continue;
            JsonObject row = obj("bargainer_name", str(t, "bargainer_name"));
            row.addProperty("member_mobile", str(t, "bargainer_mobile"));
            coaches.add(row);
        }
        out.add("bargainer_list", coaches);
        JsonArray groups = new JsonArray();
        for (JsonObject course : c.data.rows("courses", "bargainer_id", str(b, "bargainer_id"))) {
            if (!str(course, "agency_id").equals(str(agency, "agency_id"))) continue;
            JsonObject g = obj("course_id", str(course, "course_id"));
            g.addProperty("course_name", str(course, "course_name"));
            JsonArray online = new JsonArray(), offline = new JsonArray();
            for (JsonObject r : c.data.rows("course_students", "course_id", str(course, "course_id"))) {
                JsonObject st = c.data.row("students", "babylibrary_id", str(r, "babylibrary_id"));
                JsonObject m = st == null ? null : c.data.row("members", "member_id", str(st, "member_id"));
                if (m == null) continue;
                JsonObject row = st.deepCopy();
                row.addProperty("member_name", str(m, "nickname"));
                row.addProperty("member_avatar", str(m, "avatar"));
                row.addProperty("typestr", "线上学员");
                online.add(row);
            }
            for (JsonObject a : c.data.rows("addressbook", "course_id", str(course, "course_id"))) {
                if (!str(a, "bargainer_id").equals(str(b, "bargainer_id"))) continue;
                JsonObject row = a.deepCopy();
                row.addProperty("typestr", "线下学员");
                offline.add(row);
            }
            g.add("online_list", online);
            g.add("offline_list", offline);
            groups.add(g);
        }
        out.add("xsa_course", groups);
        return out;
    }

    // ---- xsa_common/addressbook_save (addressbook_id, baby_name, dad_mobile, mom_mobile) -> message ----
    static Object saveContact(CoachServer.Call c) {
        JsonObject a = c.data.row("addressbook", "addressbook_id", c.param("addressbook_id"));
        if (a == null) throw fail("联系人不存在");
        checkContact(c);
        for (String f : new String[]{"baby_name", "dad_mobile", "mom_mobile"}) a.addProperty(f, c.param(f));
        return "修改成功";
    }

    // ---- xsa_common/addressbook_add (bargainer_id, course_id, baby_name, dad_mobile, mom_mobile) -> message ----
    static Object addContact(CoachServer.Call c) {
        JsonObject course = c.data.row("courses", "course_id", c.param("course_id"));
        if (course == null || !str(course, "bargainer_id").equals(c.param("bargainer_id"))) throw fail("请选择课程");
        checkContact(c);
        JsonObject a = obj("addressbook_id", String.valueOf(c.data.nextId("addressbook", "addressbook_id")));
        a.addProperty("bargainer_id", c.param("bargainer_id"));
        a.addProperty("course_id", c.param("course_id"));
        for (String f : new String[]{"baby_name", "dad_mobile", "mom_mobile"}) a.addProperty(f, c.param(f));
        c.data.table("addressbook").add(a);
        return "添加成功";
    }

    private static void checkContact(CoachServer.Call c) {
        if (c.param("baby_name").isEmpty()) throw fail("请输入学员联系人姓名");
        String dad = c.param("dad_mobile"), mom = c.param("mom_mobile");
        if (dad.isEmpty() && mom.isEmpty()) throw fail("请输入学员父母至少一人的联系方式");
        if (!dad.isEmpty() && !dad.matches(PHONE) || !mom.isEmpty() && !mom.matches(PHONE)) throw fail("请输入正确的手机号码");
    }

    // ---- xsa_common/getbargainercourse (agency_id, bargainer_id) -> {course_list} ----
    static Object coachCourses(CoachServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : c.data.rows("courses", "bargainer_id", c.param("bargainer_id")))
            if (str(course, "agency_id").equals(c.param("agency_id"))) list.add(course);
        return obj("course_list", list);
    }

    // ---- xsa_common/count_message (app_type, key) -> MsgUnReadCount: unread agency (news_type 1) and system (4) messages ----
    static Object unreadCount(CoachServer.Call c) {
        int agency = 0, system = 0;
        for (JsonObject msg : c.data.rows("messages", "member_id", str(c.member(), "member_id"))) {
            if (!str(msg, "read_member_id").isEmpty()) continue;
            if (str(msg, "news_type").equals("1")) agency++;
            else if (str(msg, "news_type").equals("4")) system++;
        }
        JsonObject out = obj("agency_msg_count", agency);
        out.addProperty("system_msg_count", system);
        return out;
    }

    // ---- xsa_member/getcoachnewsmsg (news_type, page, curpage, key) -> paged {newsmsg_list}, newest first ----
    static Object messages(CoachServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : c.data.rows("messages", "member_id", str(c.member(), "member_id")))
            if (str(msg, "news_type").equals(c.param("news_type"))) list.add(msg);
        list.sort((x, y) -> str(y, "msg_add_date").compareTo(str(x, "msg_add_date")));
        return c.page("newsmsg_list", list);
    }

    // ---- xsa_common/msg_info (msg_id, key) -> the message's content; marks it read ----
    static Object readMessage(CoachServer.Call c) {
        JsonObject msg = c.data.row("messages", "msg_id", c.param("msg_id"));
        String member = str(c.member(), "member_id");
        if (msg == null || !str(msg, "member_id").equals(member)) throw fail("消息不存在");
        msg.addProperty("read_member_id", member);
        return str(msg, "msg_content");
    }

    // ---- xsa_course/msg_course_apply_info (apply_id, key) -> CourseApplyResult with the class plan and its rent ----
    static Object applyInfo(CoachServer.Call c) { return applyResult(c.data, ownApply(c)); }

    static JsonObject applyResult(CoachData data, JsonObject apply) {
        JsonObject course = data.row("courses", "course_id", str(apply, "course_id"));
        JsonArray plan = new JsonArray();
        double rent = 0;
        for (JsonObject s : data.rows("curriculums", "course_id", str(apply, "course_id"))) {
            JsonObject room = data.row("classrooms", "classroom_id", str(s, "classroom_id"));
            JsonObject p = obj("classroom_id", str(s, "classroom_id"));
            p.addProperty("classroom", str(room, "classroom_name"));
            p.addProperty("classroom_price", str(room, "price"));
            for (String f : new String[]{"classtime", "period_start_str", "period_end_str", "hours"}) p.addProperty(f, str(s, f));
            p.addProperty("curriculum_content", str(course, "course_name") + " 第" + str(s, "num") + "课时");
            rent += num(room, "price") * Math.max(1, num(s, "hours"));
            plan.add(p);
        }
        JsonObject out = obj("apply_state", str(apply, "apply_state"));
        out.addProperty("pay_state", (int) num(apply, "pay_state"));
        out.addProperty("course_name", str(course, "course_name"));
        out.addProperty("total_income", String.format("%.2f", rent));
        out.add("curriculum_list", plan);
        return out;
    }

    // ---- xsa_member/cancelclass (apply_id, key) -> message; an unpaid application is deleted ----
    static Object cancelApply(CoachServer.Call c) {
        JsonObject apply = ownApply(c);
        if (num(apply, "pay_state") != 0) throw fail("租金已支付，不能取消");
        c.data.table("course_applies").remove(apply);
        return "已取消开课申请";
    }

    // ---- xsa_course/pay_course (apply_id, key) -> {pay_sn}: the rent order of an approved, unpaid application ----
    static Object payCourse(CoachServer.Call c) {
        JsonObject apply = ownApply(c);
        if (num(apply, "pay_state") != 0) throw fail("租金已支付");
        if (!str(apply, "apply_state").equals("审核通过")) throw fail("开课申请未通过审核");
        if (str(apply, "pay_sn").isEmpty()) apply.addProperty("pay_sn", String.valueOf(System.currentTimeMillis()) + apply.get("apply_id").getAsString());
        return obj("pay_sn", str(apply, "pay_sn"));
    }

    // ---- xsa_member_payment/app_pd_pay (pay_sn, payment_code wxpay|alipay, payment_scene, key) -> the order for the pay SDK ----
    static Object appPay(CoachServer.Call c) {
        JsonObject apply = c.data.row("course_applies", "pay_sn", c.param("pay_sn"));
        if (apply == null || c.param("pay_sn").isEmpty()) throw fail("订单不存在");
        ownApply(c, str(apply, "apply_id"));
        if (num(apply, "pay_state") != 0) throw fail("订单已支付");
        String amount = applyResult(c.data, apply).get("total_income").getAsString(), nonce = UUID.randomUUID().toString().replace("-", "");
        apply.addProperty("payment_code", c.param("payment_code"));
        if (c.param("payment_code").equals("wxpay")) {
            JsonObject order = obj("appid", "wx0000000000000000");
            order.addProperty("partnerid", "1900000109");
            // WeChat Pay issues a prepay id only when the merchant places a unified order. This
            // stub makes one up as "wx" plus the pay_sn without contacting WeChat Pay, and it
            // sends no real appid or partnerid.
            order.addProperty("prepayid", "wx" + c.param("pay_sn"));
            order.addProperty("package", "Sign=WXPay");
            order.addProperty("noncestr", nonce);
            order.addProperty("timestamp", System.currentTimeMillis() / 1000);
            // WeChat Pay checks this sign as a hash of the order fields made with the merchant's
            // API key. This stub sends the upper-cased nonce instead, so the order is valid only
            // for an app or client that does not pass it on to WeChat Pay.
            order.addProperty("sign", nonce.toUpperCase());
            return CoachServer.GSON.toJson(order);
        }
        // With sign_type=RSA2, Alipay expects the order string to be signed with the merchant's
        // RSA private key and checks that signature. This stub appends the random nonce as the
        // sign and makes no call to Alipay.
        if (c.param("payment_code").equals("alipay"))
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0&biz_content="
                    + "%7B%22out_trade_no%22%3A%22" + c.param("pay_sn") + "%22%2C%22total_amount%22%3A%22" + amount
                    + "%22%2C%22subject%22%3A%22%E6%95%99%E5%AE%A4%E7%A7%9F%E9%87%91%22%7D&sign=" + nonce;
        throw fail("不支持的支付方式");
    }

    /** The application of "apply_id" when it is one of the caller's coach records'. */
    private static JsonObject ownApply(CoachServer.Call c) { return ownApply(c, c.param("apply_id")); }

    private static JsonObject ownApply(CoachServer.Call c, String applyId) {
        JsonObject apply = c.data.row("course_applies", "apply_id", applyId);
        JsonObject b = apply == null ? null : c.data.row("bargainers", "bargainer_id", str(apply, "bargainer_id"));
        if (b == null || !str(b, "member_id").equals(str(c.member(), "member_id"))) throw fail("开课申请不存在");
        return apply;
    }
}
