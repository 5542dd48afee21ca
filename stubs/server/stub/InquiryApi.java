package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Doctors, inquiries and their talks. The seed's doctors answer only the seed's past inquiries; an
 * inquiry's question is the first message of its talk. Message times are seconds, distinct within a
 * talk, so "newer than timeOffset" never skips or repeats one.
 */
class InquiryApi {

    /** Uploaded photos by their path on this server. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> doctors = new ConcurrentHashMap<>();
    /** Inquiries by id, each with its "talk" (a list of messages). */
    private final Map<String, JSONObject> inquiries = new ConcurrentHashMap<>();

    private InquiryApi(StubServer server) {
        JSONObject seed = server.seed.getJSONObject("inquiry");
        for (Object o : seed.getJSONArray("doctors")) {
            JSONObject doctor = (JSONObject) o;
            doctors.put(doctor.getString("doctor_id"), doctor);
        }
        for (Object o : seed.getJSONArray("inquiries")) {
            JSONObject past = (JSONObject) ((JSONObject) o).clone();
            List<JSONObject> talk = new ArrayList<>();
            talk.add(message("0", past.getString("content"), null, past.getString("time"), null));
            for (Object r : (JSONArray) past.remove("replies")) {
                JSONObject reply = (JSONObject) r;
                talk.add(message(past.getString("doctorId"), reply.getString("content"), null,
                        reply.getString("time"), null));
            }
            past.put("caseImgs", new JSONArray());
            past.put("talk", talk);
            inquiries.put(past.getString("inquiryId"), past);
        }
    }

    static void register(StubServer server) {
        InquiryApi api = new InquiryApi(server);
        server.route("GET", "/v0/Doctor", request -> StubServer.ok(api.doctorList()));
        server.route("GET", "/v0/Doctor/*", api::doctor);
        server.route("GET", "/v0/InquiryScroll", request -> StubServer.ok(api.latestReplies()));
        server.route("POST", "/v0/Inquiry", api::ask);
        server.route("GET", "/v0/Inquiry/listMyInquiry", api::myInquiries);
        server.route("GET", "/v0/Talk", request -> api.talk(request, false));
        server.route("POST", "/v0/Talk", request -> api.talk(request, true));
        server.route("GET", "/upload/inquiry/**", request -> api.images.containsKey(request.path)
                ? api.images.get(request.path) : StubServer.error("404", "没有这张图片"));
    }

    private JSONArray doctorList() {
        JSONArray list = new JSONArray();
        for (JSONObject doctor : sorted(doctors.values(), "doctor_id")) {
            JSONObject item = new JSONObject();
            for (String key : new String[]{"doctor_id", "uid", "guid", "name", "title", "desc", "head_url", "online"}) {
                item.put(key, doctor.get(key));
            }
            list.add(item);
        }
        return list;
    }

    private Object doctor(Request request) {
        JSONObject doctor = doctors.get(request.segments[2]);
        return doctor == null ? StubServer.error("404", "医生不存在") : StubServer.ok(detail(doctor));
    }

    private JSONObject detail(JSONObject doctor) {
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"name", "title", "hospital", "doctorNumber", "experience", "intro", "certificationImgs"}) {
            detail.put(key, doctor.get(key));
        }
        detail.put("avatar", doctor.get("head_url"));
        int times = 0;
        for (JSONObject inquiry : inquiries.values()) {
            if (doctor.getString("doctor_id").equals(inquiry.getString("doctorId"))) {
                times++;
            }
        }
        detail.put("inquiryTimes", times);
        return detail;
    }

    /** The doctors' replies to public inquiries, newest first. */
    private JSONArray latestReplies() {
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject inquiry : inquiries.values()) {
            if (!"0".equals(inquiry.getString("isPrivate"))) {
                continue;
            }
            for (JSONObject message : talkOf(inquiry)) {
                if (!"0".equals(message.getString("doctorId"))) {
                    JSONObject doctor = doctors.get(message.getString("doctorId"));
                    String patient = inquiry.getString("asker");
                    JSONObject reply = new JSONObject();
                    reply.put("doctor", doctor.getString("name"));
                    reply.put("patient", patient);
                    reply.put("scrollSentence", doctor.getString("name") + "医生回复" + patient + "：" + message.getString("content"));
                    reply.put("doctorAvatar", doctor.getString("head_url"));
                    reply.put("time", message.getString("time"));
                    replies.add(reply);
                }
            }
        }
        replies.sort(Comparator.comparing((JSONObject r) -> r.getLong("time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject reply : replies.subList(0, Math.min(10, replies.size()))) {
            reply.remove("time");
            list.add(reply);
        }
        return list;
    }

    private Object ask(Request request) {
        JSONObject user = request.user();
        if (user == null) {
            return StubServer.error("401", "请先登录");
        }
        String content = request.param("content");
        if (content == null || content.isEmpty()) {
            return StubServer.error("1", "请输入您想要咨询的问题");
        }
        JSONObject doctor = doctors.get(request.param("doctorId"));
        if (doctor == null) {
            return StubServer.error("404", "医生不存在");
        }
        JSONArray images = new JSONArray();
        for (int i = 0; request.files.containsKey("imgFiles[" + i + "]"); i++) {
            images.add(image(save(request.files.get("imgFiles[" + i + "]"))));
        }
        JSONObject inquiry = new JSONObject();
        inquiry.put("inquiryId", "q" + StubServer.newId().substring(0, 12));
        inquiry.put("doctorId", doctor.getString("doctor_id"));
        inquiry.put("doctorUid", doctor.getString("uid"));
        inquiry.put("talkToGuid", doctor.getString("guid"));
        inquiry.put("talkTo", doctor.getString("name"));
        inquiry.put("askerId", user.getString("uid"));
        inquiry.put("asker", user.getString("nickname"));
        inquiry.put("sex", request.param("sex"));
        inquiry.put("age", request.param("age"));
        inquiry.put("isPrivate", request.param("isPrivate"));
        inquiry.put("content", content);
        inquiry.put("caseImgs", images);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        inquiry.put("time", time);
        List<JSONObject> talk = new ArrayList<>();
        talk.add(message("0", content, images, time, user.getString("avatar")));
        inquiry.put("talk", talk);
        inquiries.put(inquiry.getString("inquiryId"), inquiry);
        JSONObject data = new JSONObject();
        data.put("inquiryId", inquiry.getString("inquiryId"));
        return StubServer.ok(data);
    }

    private Object myInquiries(Request request) {
        JSONObject user = request.user();
        if (user == null) {
            return StubServer.error("401", "请先登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject inquiry : inquiries.values()) {
            if (user.getString("uid").equals(inquiry.getString("askerId"))) {
                mine.add(inquiry);
            }
        }
        mine.sort(Comparator.comparing((JSONObject i) -> i.getLong("time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject inquiry : mine) {
            JSONObject item = (JSONObject) inquiry.clone();
            item.remove("talk");
            item.put("doctorInfo", detail(doctors.get(inquiry.getString("doctorId"))));
            list.add(item);
        }
        return StubServer.ok(list);
    }

    /** Lists the talk's messages newer than timeOffset, after storing the user's new one if sending. */
    private Object talk(Request request, boolean send) {
        JSONObject inquiry = inquiries.get(String.valueOf(request.param("inquiryId")));
        if (inquiry == null) {
            return StubServer.error("404", "问诊不存在");
        }
        List<JSONObject> talk = talkOf(inquiry);
        if (send) {
            JSONObject user = request.user();
            if (user == null || !user.getString("uid").equals(inquiry.getString("askerId"))) {
                return StubServer.error("401", "请先登录");
            }
            JSONArray images = null;
            boolean isImg = "1".equals(request.param("isImg"));
            if (isImg) {
                if (!request.files.containsKey("imgFiles[0]")) {
                    return StubServer.error("1", "没有收到图片");
                }
                images = new JSONArray();
                images.add(image(save(request.files.get("imgFiles[0]"))));
            }
            String content = request.param("content") == null ? "" : request.param("content");
            synchronized (talk) {
                long last = talk.get(talk.size() - 1).getLong("time");
                long time = Math.max(System.currentTimeMillis() / 1000, last + 1);
                talk.add(message("0", content, images, String.valueOf(time), user.getString("avatar")));
            }
        }
        String offset = request.param("timeOffset");
        long timeOffset = offset == null || offset.isEmpty() ? 0 : Long.parseLong(offset);
        JSONArray newer = new JSONArray();
        synchronized (talk) {
            for (JSONObject message : talk) {
                if (message.getLong("time") > timeOffset) {
                    JSONObject item = (JSONObject) message.clone();
                    if (!"0".equals(message.getString("doctorId"))) {
                        item.put("doctorInfo", detail(doctors.get(message.getString("doctorId"))));
                    }
                    newer.add(item);
                }
            }
        }
        return StubServer.ok(newer);
    }

    private JSONObject message(String doctorId, String content, JSONArray images, String time, String avatar) {
        JSONObject message = new JSONObject();
        message.put("doctorId", doctorId);
        message.put("content", content);
        message.put("isImg", images == null || images.isEmpty() ? "0" : "1");
        message.put("imgs", images == null ? new JSONArray() : images);
        message.put("time", time);
        if ("0".equals(doctorId)) {
            message.put("avatar", avatar);
        } else {
            message.put("avatar", doctors.get(doctorId).getString("head_url"));
        }
        return message;
    }

    /** Keeps an uploaded photo and returns its URL. */
    private String save(byte[] bytes) {
        String path = "/upload/inquiry/" + StubServer.newId() + ".jpg";
        images.put(path, bytes);
        return "http://api.service.example" + path;
    }

    private static JSONObject image(String url) {
        JSONObject image = new JSONObject();
        image.put("imgUrl", url);
        return image;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> talkOf(JSONObject inquiry) {
        return (List<JSONObject>) inquiry.get("talk");
    }

    private static List<JSONObject> sorted(Iterable<JSONObject> items, String key) {
        List<JSONObject> list = new ArrayList<>();
        items.forEach(list::add);
        list.sort(Comparator.comparing((JSONObject item) -> item.getString(key)));
        return list;
    }
}
