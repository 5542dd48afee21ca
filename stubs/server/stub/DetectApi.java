package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The self-checks: BMI and blood pressure, computed from the request and kept per user (or device).
 */
public class DetectApi {

    /** BMI checks and blood-pressure checks by owner, oldest first. */
    public static final Map<String, List<JSONObject>> bmiRecords = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> bpRecords = new ConcurrentHashMap<>();

    private static final String[] BMI_ADVICE = {
            "体重偏轻，注意营养均衡，适当增加优质蛋白和主食的摄入。",
            "体型很标准，请继续保持规律作息和均衡饮食。",
            "体重在健康范围内，注意控制油脂和甜食，保持现状。",
            "体重超重，建议减少高热量食物，控制每餐食量。",
            "已属肥胖，建议调整饮食结构，必要时咨询医生制定减重计划。"};
    private static final String[] EXERCISE_ADVICE = {
            "您平时不运动，建议从每天步行30分钟开始。",
            "您偶尔运动，建议每周运动3次以上，每次30分钟。",
            "您经常运动，请保持这一好习惯。",
            "您运动强度较大，注意运动前热身和运动后补充水分。"};

    static void register(StubServer server) {
        server.route("POST", "/v0/Examination/BMI", DetectApi::checkBmi);
        server.route("GET", "/v0/Examination/BMI", request -> StubServer.ok(newestFirst(bmiRecords, request.owner())));
        server.route("POST", "/v0/Hypertension", DetectApi::checkBloodPressure);
        server.route("GET", "/v0/Hypertension", request -> StubServer.ok(newestFirst(bpRecords, request.owner())));
    }

    private static Object checkBmi(Request request) {
        Integer sex = number(request, "sex");
        Integer height = number(request, "height");
        Integer weight = number(request, "weight");
        Integer exercise = number(request, "exerciseFrequency");
        if (sex == null || height == null || weight == null || exercise == null || height <= 0 || weight <= 0
                || exercise < 0 || exercise >= EXERCISE_ADVICE.length) {
            return StubServer.error("1", "参数错误");
        }
        double squareMetres = height / 100.0 * (height / 100.0);
        double bmi = weight * 10000.0 / (height * height);
        int figure = bmi < 18.5 ? 0 : bmi < 22 ? 1 : bmi < 24 ? 2 : bmi < 28 ? 3 : 4;
        JSONObject result = new JSONObject();
        result.put("time", System.currentTimeMillis() / 1000);
        result.put("sex", sex);
        result.put("height", height);
        result.put("weight", weight);
        result.put("exerciseFrequency", exercise);
        result.put("BMI", round(bmi));
        result.put("figuireOfBMI", figure);
        result.put("perfectWeight", round(21 * squareMetres));
        result.put("minWeight", round(18.5 * squareMetres));
        result.put("maxWeight", round(24 * squareMetres));
        result.put("suggest", BMI_ADVICE[figure] + EXERCISE_ADVICE[exercise]);
        bmiRecords.computeIfAbsent(request.owner(), owner -> new ArrayList<>()).add(result);
        return StubServer.ok(result);
    }

    private static Object checkBloodPressure(Request request) {
        Integer sex = number(request, "sex");
        Integer age = number(request, "age");
        Integer sbp = number(request, "SBP");
        Integer dbp = number(request, "DBP");
        Integer bpm = number(request, "BPM");
        if (sex == null || age == null || sbp == null || dbp == null || bpm == null) {
            return StubServer.error("1", "参数错误");
        }
        String bp = sbp >= 140 || dbp >= 90 ? "hypertension" : sbp < 90 || dbp < 60 ? "hypotension" : "normal";
        String heartRate = bpm > 100 ? "rapid" : bpm < 60 ? "slow" : "normal";
        String suggestion;
        if ("hypertension".equals(bp)) {
            suggestion = "血压偏高，请少盐饮食、戒烟限酒、规律作息，并尽快到医院复查。";
        } else if ("hypotension".equals(bp)) {
            suggestion = "血压偏低，起身时动作放缓，适量饮水，如常头晕请就医。";
        } else {
            suggestion = "血压正常，请保持健康的生活方式，定期测量。";
        }
        if ("rapid".equals(heartRate)) {
            suggestion += "心率偏快，注意休息，避免情绪激动。";
        } else if ("slow".equals(heartRate)) {
            suggestion += "心率偏慢，如有乏力、胸闷请及时就医。";
        }
        JSONObject result = new JSONObject();
        result.put("time", System.currentTimeMillis() / 1000);
        result.put("sex", sex);
        result.put("age", age);
        result.put("SBP", sbp);
        result.put("DBP", dbp);
        result.put("BPM", bpm);
        result.put("BPDiff", sbp - dbp);
        result.put("BP", bp);
        result.put("heartRate", heartRate);
        result.put("suggestion", suggestion);
        bpRecords.computeIfAbsent(request.owner(), owner -> new ArrayList<>()).add(result);
        return StubServer.ok(result);
    }

    private static List<JSONObject> newestFirst(Map<String, List<JSONObject>> records, String owner) {
        List<JSONObject> list = new ArrayList<>(records.getOrDefault(owner, new ArrayList<>()));
        Collections.reverse(list);
        return list;
    }

    private static Integer number(Request request, String name) {
        try {
            return Integer.valueOf(request.param(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BigDecimal round(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP);
    }
}
