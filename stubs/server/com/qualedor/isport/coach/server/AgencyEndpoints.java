// Stand-in for the coach app's server (the real one cannot be had here): the endpoints of agencies
// (the coach's agencies, an agency's detail, the agency/subject list, applying to join an agency).
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.qualedor.isport.coach.server.CoachData.str;
import static com.qualedor.isport.coach.server.CoachServer.fail;

final class AgencyEndpoints {
    private static final String[] STATES = {"", "审核中", "已通过", "未通过"};

    private AgencyEndpoints() { }

    static void register(CoachServer s) {
        s.on("xsa_common/getbargaineragency", AgencyEndpoints::myAgencies);
        s.on("xsa_common/agency_info", AgencyEndpoints::agencyInfo);
        s.on("xsa_common/agency_project_list", c -> c.data.table("agencies"));
        s.on("xsa_bargainer/apply_bargainer_info", c -> CoachEndpoints.user(c.data, c.member(), CoachEndpoints.bargainer(c.data, c.member(), 0)));
        s.on("xsa_bargainer/apply_bargainer", AgencyEndpoints::apply);
        for (JsonObject a : s.data().rows("agencies")) {   // seeded picture names become placeholder images it serves
            JsonArray urls = new JsonArray();
            for (JsonElement name : a.getAsJsonArray("imageurl")) urls.add(s.baseUrl() + s.data().store(placeholder(name.getAsString())));
            a.add("imageurl", urls);
        }
    }

    /** A small one-colour PNG. */
    static CoachServer.Upload placeholder(String name) {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 9; y++) image.setRGB(x, y, 0x4FC3F7);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try { ImageIO.write(image, "png", png); } catch (IOException e) { throw new UncheckedIOException(e); }
        return new CoachServer.Upload("image", name, "image/png", png.toByteArray());
    }

    // ---- xsa_common/getbargaineragency (member_id, page, curpage) -> CustomDataBean {agency_list}: every
    // agency the member is (or asked to be) a coach of, newest record first, with its personnel_status ----
    static Object myAgencies(CoachServer.Call c) {
        if (c.data.row("members", "member_id", c.param("member_id")) == null) throw fail("用户不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : c.data.rows("bargainers", "member_id", c.param("member_id"))) {
            JsonObject a = c.data.row("agencies", "agency_id", str(b, "agency_id")).deepCopy();
            for (String f : new String[]{"bargainer_id", "bargainer_name", "personnel_status"}) a.add(f, b.get(f));
            list.add(0, a);
        }
        return c.page("agency_list", list);
    }

    // ---- xsa_common/agency_info (agency_id, key) -> CustomDataBean {agency_info, bargainer_info}; the
    // coach's record there carries its state as text ----
    static Object agencyInfo(CoachServer.Call c) {
        JsonObject member = c.member(), agency = c.data.row("agencies", "agency_id", c.param("agency_id"));
        if (agency == null) throw fail("机构不存在");
        JsonObject out = CoachEndpoints.obj("agency_info", agency), coach = null;
        for (JsonObject b : c.data.rows("bargainers", "agency_id", str(agency, "agency_id")))
            if (str(b, "member_id").equals(str(member, "member_id"))) coach = b.deepCopy();
        if (coach != null) coach.addProperty("personnel_status", STATES[Integer.parseInt(str(coach, "personnel_status"))]);
        out.add("bargainer_info", coach);
        return out;
    }

    // ---- xsa_bargainer/apply_bargainer (multipart: key, agency_id, classmanage_id, apply_name, apply_mobile,
    // apply_sex, apply_birthday, apply_introduction, apply_area_code, apply_area_name, apply_materials[picN])
    // -> message; the application is a coach record of state 1 (pending) ----
    static Object apply(CoachServer.Call c) {
        JsonObject member = c.member(), agency = c.data.row("agencies", "agency_id", c.param("agency_id"));
        if (agency == null) throw fail("请选择要申请的机构");
        JsonObject subject = null;
        for (JsonElement s : agency.getAsJsonArray("main_project"))
            if (str(s.getAsJsonObject(), "classmanage_id").equals(c.param("classmanage_id"))) subject = s.getAsJsonObject();
        if (subject == null) throw fail("请选择要任职的科目");
        for (String f : new String[]{"apply_name", "apply_sex", "apply_birthday", "apply_area_code", "apply_mobile", "apply_introduction"})
            if (c.param(f).isEmpty()) throw fail("请完善申请资料");
        if (!c.param("apply_mobile").matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (c.files.isEmpty()) throw fail("请选择图片资料上传");
        for (JsonObject b : c.data.rows("bargainers", "member_id", str(member, "member_id")))
            if (str(b, "agency_id").equals(str(agency, "agency_id")) && !str(b, "personnel_status").equals("3"))
                throw fail("您已申请过该机构，请勿重复申请");
        JsonObject b = new JsonObject();
        b.addProperty("bargainer_id", c.data.nextId("bargainers", "bargainer_id"));
        b.add("member_id", member.get("member_id"));
        b.add("agency_id", agency.get("agency_id"));
        b.addProperty("bargainer_name", c.param("apply_name"));
        b.addProperty("bargainer_sex", c.param("apply_sex"));
        b.addProperty("bargainer_birthday", c.param("apply_birthday"));
        b.addProperty("bargainer_mobile", c.param("apply_mobile"));
        b.addProperty("bargainer_star", 0);
        b.addProperty("bargainer_job", str(subject, "classmanage_name"));
        b.addProperty("bargainer_expert", "0");
        b.addProperty("personnel_status", "1");
        b.add("classmanage_id", subject.get("classmanage_id"));
        for (String f : new String[]{"introduction", "area_code", "area_name"}) b.addProperty(f, c.param("apply_" + f));
        JsonArray materials = new JsonArray();
        for (CoachServer.Upload u : c.files.values()) materials.add(c.store(u));
        b.add("materials", materials);
        c.data.table("bargainers").add(b);
        return "申请已提交，请等待机构审核";
    }
}
