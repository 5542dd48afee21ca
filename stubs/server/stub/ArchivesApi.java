package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Health archives: a user's medical records with their photos, and the photos themselves.
 */
public class ArchivesApi {

    /** Records (RecordBean JSON plus name, sex, age) by owner. */
    public static final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
    /** Uploaded photos by their path on this server. */
    public static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        server.route("POST", "/v0/MedicalRecord", ArchivesApi::insert);
        server.route("GET", "/v0/MedicalRecord", ArchivesApi::list);
        server.route("GET", "/upload/record/**", request -> images.containsKey(request.path)
                ? images.get(request.path) : StubServer.error("404", "没有这张图片"));
    }

    private static Object insert(Request request) {
        if (request.user() == null) {
            return StubServer.error("401", "请先登录");
        }
        String name = request.param("name");
        if (name == null || name.trim().isEmpty()) {
            return StubServer.error("1", "请输入姓名");
        }
        String owner = request.owner();
        String id = StubServer.newId();
        JSONObject record = new JSONObject();
        record.put("medicalRecordId", id);
        record.put("name", name.trim());
        record.put("sex", parseInt(request.param("sex"), 1));
        record.put("age", parseInt(request.param("age"), 0));
        record.put("conclusion", trim(request.param("conclusion")));
        record.put("content", trim(request.param("content")));
        String date = request.param("seeDoctorDate");
        record.put("seeDoctorDate", date == null || date.isEmpty() ? System.currentTimeMillis() / 1000 : Long.parseLong(date));
        record.put("time", System.currentTimeMillis());
        JSONArray imgs = new JSONArray();
        for (int i = 0; request.files.containsKey("imgFiles[" + i + "]"); i++) {
            String path = "/upload/record/" + owner + "/" + id + "_" + i + ".jpg";
            images.put(path, request.files.get("imgFiles[" + i + "]"));
            JSONObject img = new JSONObject();
            img.put("imgUrl", "http://api.service.example" + path);
            imgs.add(img);
        }
        record.put("caseImgs", imgs);
        record.put("arrangedContent", arrange(record));
        records.computeIfAbsent(owner, k -> new ArrayList<>()).add(record);
        return StubServer.ok(record);
    }

    private static Object list(Request request) {
        if (request.user() == null) {
            return StubServer.error("401", "请先登录");
        }
        List<JSONObject> list = new ArrayList<>(records.getOrDefault(request.owner(), new ArrayList<>()));
        list.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("seeDoctorDate"))
                .thenComparingLong(r -> r.getLongValue("time")).reversed());
        return StubServer.ok(list);
    }

    /** The record's own fields set out one to a line. */
    static String arrange(JSONObject record) {
        StringBuilder text = new StringBuilder();
        text.append("姓名：").append(record.getString("name")).append('\n');
        text.append("性别：").append(record.getIntValue("sex") == 0 ? "女" : "男").append('\n');
        text.append("年龄：").append(record.getIntValue("age")).append("岁\n");
        text.append("就诊日期：").append(new SimpleDateFormat("yyyy年M月d日")
                .format(new Date(record.getLongValue("seeDoctorDate") * 1000))).append('\n');
        text.append("就诊结论：").append(record.getString("conclusion")).append('\n');
        text.append("就诊内容：").append(record.getString("content").replaceAll("\\s*\n\\s*", "；"));
        return text.toString();
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
