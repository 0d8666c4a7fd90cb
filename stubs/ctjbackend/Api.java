// Stand-in for the app's HTTP backend, which can't be had: for running and testing the app on this machine.
// Api: one method per R.string.url_* request of the client; every reply is computed from the Store
// and the request, and is a JSON object whose scalars are all strings (RESP_CODE "0" = success).
package ctjbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

final class Api {

    /** A refused request: becomes {"RESP_CODE":"1","RESP_DESC":message}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refusal(String message) { super(message); }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final Store db = new Store();
    private final File uploadDir;
    private final Random random = new Random();
    volatile String latestCode = "1", latestName = "1.0";

    Api(File uploadDir) { this.uploadDir = uploadDir; }

    synchronized Map<String, Object> handle(String name, Request r) {
        try {
            switch (name) {
                case "url_login": return login(r);
                case "url_register": return register(r);
                case "url_randcode": return randCode();
                case "url_findpwd1": return findPwd1(r);
                case "url_findpwd2": return findPwd2(r);
                case "url_change_perinfo": return changePerInfo(r);
                case "url_updateUserInfo": return updateUserInfo(r);
                case "url_select_school": return selectSchool(r);
                case "url_select_schoolgrade": return selectGrade();
                case "url_search_subject": return searchSubject(r);
                case "url_add_new_subject": return addSubject(r);
                case "url_subject_del": return deleteSubject(r);
                case "url_subject_rename": return renameSubject(r);
                case "url_get_top_info_new": return topicInfo(r);
                case "url_error_filter": return errorFilter(r);
                case "url_add_new_subject_type": return addCategory(r);
                case "url_up_del_sub_type": return deleteCategory(r);
                case "url_error_hand": return errorHand(r);
                case "url_answer_hand": return answerHand(r, false);
                case "url_finish_answer": return answerHand(r, true);
                case "url_subject_detail": return topicDetail(r);
                case "url_delete_topic": return deleteTopic(r);
                case "url_answer_change": return answerChange(r);
                case "url_up_grasp_situa": return grasp(r);
                case "url_get_paper_radom": return randomPaper(r);
                case "url_get_hand_preview": return handPreview(r);
                case "url_send_email": return sendEmail(r);
                case "url_get_review_his": return reviewHistory(r);
                case "url_up_del_history": return deleteHistory(r);
                case "url_knowledge": return knowledge(r);
                case "url_uploadImage": return uploadAvatar(r);
                case "url_suggestion": return suggestion(r);
                case "url_sing_pic_update": return singlePicture(r);
                case "url_update_client": return updateClient(r);
                case "url_pull_all_province": return areas(db.provinces, "", "provCodeList", "provCode", "provName", null);
                case "url_pull_all_city": return areas(db.cities, r.p("provCode"), "cityCodeList", "cityCode", "cityName", "provCode");
                case "url_pull_all_district": return areas(db.districts, r.p("cityCode"), "areaCodeList", "areaCode", "areaName", "cityCode");
                default: throw new Refusal("未知的接口：/" + name);
            }
        } catch (Refusal e) {
            Map<String, Object> m = reply("1", e.getMessage());
            switch (name) { // keys some parsers read even from a failure reply
                case "url_error_hand": case "url_answer_hand": m.put("topicId", ""); m.put("topicMainList", List.of()); break;
                case "url_uploadImage": m.put("imageId", ""); break;
                case "url_update_client": m.put("sysVersionNew", latestName); m.put("versionUrl", ""); break;
                default: break;
            }
            return m;
        }
    }

    // ================================================================ users

    private Map<String, Object> login(Request r) {
        String uid = r.p("uid");
        Store.User u;
        if (!uid.isEmpty()) { // QQ / Sina sign-in: find or create the account bound to that uid
            u = null;
            for (Store.User x : db.users.values()) if (uid.equals(x.uid)) u = x;
            if (u == null) u = db.createUser(db.loginTaken(uid, null) ? uid + "_" + db.users.size() : uid, "", uid);
        } else {
            String text = firstNonEmpty(r.p("userName"), r.p("phoneCode"), r.p("email"));
            if (text.isEmpty()) throw new Refusal("请输入用户名、手机号或邮箱");
            u = db.userByLogin(text);
            if (u == null) throw new Refusal("用户不存在");
            if (!u.password.equals(r.raw("passwd"))) throw new Refusal("用户名或密码错误");
        }
        return userReply(u, "登录成功");
    }

    private Map<String, Object> register(Request r) {
        String name = r.p("userName"), pwd = r.raw("passwd");
        if (name.isEmpty()) throw new Refusal("用户名不能为空");
        if (name.length() > 25) throw new Refusal("用户名不能超过25个字符");
        if (pwd.isEmpty()) throw new Refusal("密码不能为空");
        if (db.loginTaken(name, null)) throw new Refusal("用户名已存在");
        Store.User u = db.createUser(name, pwd, "");
        return put(reply("0", "注册成功"), "userId", u.userId);
    }

    private Map<String, Object> randCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        db.captchas.put(token, code.toString());
        File kept = new File(uploadDir.getParentFile(), "randcode"); // not served: for tests, which can't read the picture
        try {
            Files.createDirectories(kept.toPath());
            Files.write(new File(kept, token + ".txt").toPath(), code.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Refusal("验证码生成失败：" + e.getMessage());
        }
        while (db.captchas.size() > 200) db.captchas.remove(db.captchas.keySet().iterator().next());
        Map<String, Object> m = reply("0", "ok");
        m.put("randomCodePath", "randcode/" + token + ".png");
        m.put("randomCode", token); // the captcha's key, sent back with what the user typed; its text is only in the picture
        return m;
    }

    synchronized String captchaCode(String token) { return db.captchas.get(token); }

    private Map<String, Object> findPwd1(Request r) {
        String account = firstNonEmpty(r.p("userName"), r.p("phoneCode"), r.p("email"));
        String token = r.p("randomCode"), code = db.captchas.get(token);
        if (code == null) throw new Refusal("验证码已失效，请点击图片刷新");
        if (!code.equalsIgnoreCase(r.p("identifyCode"))) throw new Refusal("验证码错误");
        Store.User u = db.userByLogin(account);
        if (u == null) throw new Refusal("账号不存在");
        db.captchas.remove(token);
        String sms = String.format("%06d", random.nextInt(1_000_000));
        db.resetCodes.put(u.userId, sms);
        return put(reply("0", "验证码已发送（测试服务器，验证码：" + sms + "）"), "userId", u.userId);
    }

    private Map<String, Object> findPwd2(Request r) {
        Store.User u = user(r);
        String pwd = r.raw("passwdNew"), sms = r.p("passMessage");
        if (pwd.isEmpty()) throw new Refusal("新密码不能为空");
        if (!sms.isEmpty()) { // the reset path; an empty code is the client's change-password path
            if (!sms.equals(db.resetCodes.get(u.userId))) throw new Refusal("短信验证码错误");
            db.resetCodes.remove(u.userId);
        }
        u.password = pwd;
        return reply("0", "密码修改成功");
    }

    /** E-mail / phone change; also takes the other profile fields the client re-sends. */
    private Map<String, Object> changePerInfo(Request r) {
        Store.User u = user(r);
        String email = checkedEmail(u, r.p("email")), phone = checkedPhone(u, r.p("phoneCode"));
        String gradeId = checkedGrade(r.p("grade"));
        u.email = email;
        u.phone = phone;
        applyPlaceAndSchool(u, r, gradeId);
        return reply("0", "个人信息已修改");
    }

    /** First-login profile (AddInfoActivity) and school-info change (ChangeSchoolInfoActivity). */
    private Map<String, Object> updateUserInfo(Request r) {
        Store.User u = user(r);
        String name = r.p("userName");
        if (!name.isEmpty() && !name.equals(u.userName)) {
            if (name.length() > 25) throw new Refusal("用户名不能超过25个字符");
            if (db.loginTaken(name, u)) throw new Refusal("用户名已存在");
        }
        String email = r.has("email") ? checkedEmail(u, r.p("email")) : u.email;
        String phone = r.has("phoneCode") ? checkedPhone(u, r.p("phoneCode")) : u.phone;
        String gradeId = checkedGrade(r.p("grade"));
        boolean hasPlace = !firstNonEmpty(r.p("areaCode"), r.p("province"), u.area).isEmpty();
        boolean hasSchool = !firstNonEmpty(r.p("schoolName"), u.school).isEmpty();
        boolean hasGrade = !firstNonEmpty(gradeId, u.gradeId).isEmpty();
        if (!hasPlace || !hasSchool || !hasGrade) throw new Refusal("请完善所在地区、学校和年级");
        if (!name.isEmpty()) u.userName = name;
        u.email = email;
        u.phone = phone;
        applyPlaceAndSchool(u, r, gradeId);
        u.profileFilled = true;
        return userReply(u, "资料已保存");
    }

    private Map<String, Object> userReply(Store.User u, String desc) {
        Map<String, Object> m = reply("0", desc);
        m.put("isFirstLogin", u.profileFilled ? "1" : "0"); // the client reads "0" as "profile still missing"
        m.put("schoolGradeId", u.gradeId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userId", u.userId); j.put("userName", u.userName); j.put("password", u.password);
        j.put("email", u.email); j.put("serialNumber", u.phone); j.put("province", u.province);
        j.put("city", u.city); j.put("area", u.area); j.put("school", u.school); j.put("year", u.year);
        j.put("schoolGradeId", u.gradeId); j.put("userImage", u.userImage);
        m.put("tdUserInfoList", List.of(j));
        m.put("subjectList", subjectsJson(db.subjectsOf(u)));
        return m;
    }

    private String checkedEmail(Store.User u, String email) {
        if (email.isEmpty() || email.equalsIgnoreCase(u.email)) return email.isEmpty() ? u.email : email;
        if (!EMAIL.matcher(email).matches()) throw new Refusal("邮箱格式不正确");
        if (db.loginTaken(email, u)) throw new Refusal("该邮箱已被使用");
        return email;
    }

    private String checkedPhone(Store.User u, String phone) {
        if (phone.isEmpty() || phone.equals(u.phone)) return phone.isEmpty() ? u.phone : phone;
        if (!PHONE.matcher(phone).matches()) throw new Refusal("手机号格式不正确");
        if (db.loginTaken(phone, u)) throw new Refusal("该手机号已被使用");
        return phone;
    }

    /** A grade given by id ("3") or name ("三年级"); "" when none given. */
    private String checkedGrade(String grade) {
        if (grade.isEmpty()) return "";
        if (db.grades.containsKey(grade)) return grade;
        for (Map.Entry<String, String> e : db.grades.entrySet()) if (e.getValue().equals(grade)) return e.getKey();
        throw new Refusal("未知的年级：" + grade);
    }

    private void applyPlaceAndSchool(Store.User u, Request r, String gradeId) {
        String prov = r.p("province"), city = r.p("city"), area = r.p("areaCode");
        if (!prov.isEmpty() || !city.isEmpty() || !area.isEmpty()) {
            Store.Area d = db.resolveDistrict(prov, city, area);
            if (d != null) {
                Store.Area c = db.cities.get(d.parent);
                u.province = db.provinces.get(c.parent).name; u.city = c.name; u.area = d.name;
            } else { // a place the stand-in's table does not know: kept as sent
                u.province = prov; u.city = city; u.area = area;
            }
        }
        String school = r.p("schoolName");
        if (!school.isEmpty()) {
            u.school = school;
            Store.Area d = db.resolveDistrict(u.province, u.city, u.area);
            if (d != null) db.rememberSchool(d.code, school); // typed by hand: offered next time
        }
        if (!gradeId.isEmpty()) { u.gradeId = gradeId; u.year = db.grades.get(gradeId); }
    }

    private Map<String, Object> selectSchool(Request r) {
        String area = r.p("areaCode"), city = r.p("cityCode");
        List<Store.School> found = new ArrayList<>();
        Store.Area d = db.districts.get(area);
        if (d == null) for (Store.Area x : db.districts.values()) if (x.name.equals(area)) d = x;
        if (d != null) found.addAll(db.schoolsIn(d.code));
        else if (db.cities.containsKey(city)) {
            for (Store.Area x : db.districts.values()) if (x.parent.equals(city)) found.addAll(db.schoolsIn(x.code));
        } else throw new Refusal("未知的地区：" + firstNonEmpty(area, city, "(空)"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.School s : found) list.add(obj("schoolCode", s.code, "schoolName", s.name));
        return put(reply("0", "ok"), "schoolCodeList", list);
    }

    private Map<String, Object> selectGrade() {
        List<Map<String, Object>> list = new ArrayList<>();
        db.grades.forEach((id, name) -> list.add(obj("gradeId", id, "gradeName", name)));
        return put(reply("0", "ok"), "schoolGradeList", list);
    }

    private Map<String, Object> areas(Map<String, Store.Area> table, String parent, String key,
                                      String codeKey, String nameKey, String parentKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Area a : table.values()) {
            if (!parent.isEmpty() && !a.parent.equals(parent)) continue;
            Map<String, Object> j = obj(codeKey, a.code, nameKey, a.name);
            if (parentKey != null) j.put(parentKey, a.parent);
            j.put("updateTime", Store.SEED_TIME);
            list.add(j);
        }
        return put(reply("0", "ok"), key, list);
    }

    // ================================================================ subjects and categories

    private Map<String, Object> searchSubject(Request r) {
        Store.User u = user(r);
        String filter = r.p("subjectName");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("1".equals(r.p("tag"))) { // the built-in catalogue, minus what the user already has
            Set<String> owned = new LinkedHashSet<>();
            for (Store.Subject s : db.subjectsOf(u)) owned.add(s.name);
            for (String name : Store.DEFAULT_SUBJECTS)
                if (!owned.contains(name) && name.contains(filter))
                    list.add(obj("userId", u.userId, "subjectId", "", "subjectName", name, "subjectNum", "0", "fixSubjectNum", "1"));
        } else {
            for (Map<String, Object> s : subjectsJson(db.subjectsOf(u)))
                if (((String) s.get("subjectName")).contains(filter)) list.add(s);
        }
        return put(reply("0", "ok"), "SubjectList", list);
    }

    private Map<String, Object> addSubject(Request r) {
        Store.User u = user(r);
        String name = r.p("subjectName");
        if (name.isEmpty()) throw new Refusal("科目名称不能为空");
        if (name.length() > 20) throw new Refusal("科目名称不能超过20个字");
        for (Store.Subject s : db.subjectsOf(u)) if (s.name.equals(name)) throw new Refusal("科目“" + name + "”已存在");
        return put(reply("0", "科目已添加"), "subjectId", db.addSubject(u, name, false).subjectId);
    }

    private Map<String, Object> deleteSubject(Request r) {
        Store.Subject s = subject(user(r), r.p("subjectId"));
        db.deleteSubject(s);
        return reply("0", "科目“" + s.name + "”已删除");
    }

    private Map<String, Object> renameSubject(Request r) {
        Store.User u = user(r);
        Store.Subject s = subject(u, r.p("subjectId"));
        String name = r.p("subjectNameNew");
        if (name.isEmpty()) throw new Refusal("科目名称不能为空");
        if (name.length() > 20) throw new Refusal("科目名称不能超过20个字");
        for (Store.Subject x : db.subjectsOf(u))
            if (x != s && x.name.equals(name)) throw new Refusal("科目“" + name + "”已存在");
        s.name = name;
        for (Store.Topic t : db.topicsOfSubject(u.userId, s.subjectId)) t.subjectName = name;
        return reply("0", "科目已重命名");
    }

    private Map<String, Object> topicInfo(Request r) {
        Store.User u = user(r);
        Store.Subject s = subject(u, r.p("subjectId"));
        return put(reply("0", "ok"), "tdUserSubjecttypeList", categoriesJson(u, s, null));
    }

    /** Review-book filter: testTag grasped 0/1, answerTag answered 0/1, search text, showTag test type. */
    private Map<String, Object> errorFilter(Request r) {
        Store.User u = user(r);
        Store.Subject s = subject(u, firstNonEmpty(r.p("testSubject"), r.p("subjectId")));
        String testTag = r.p("testTag"), answerTag = r.p("answerTag"), search = r.p("search"), type = r.p("showTag");
        if (!testTag.matches("[01]?") || !answerTag.matches("[01]?")) throw new Refusal("筛选条件只能是0、1或空");
        boolean active = !(testTag + answerTag + search + type).isEmpty();
        List<Map<String, Object>> list = categoriesJson(u, s, t ->
                (testTag.isEmpty() || testTag.equals(t.testTag))
                && (answerTag.isEmpty() || answerTag.equals(answerTag(t)))
                && (search.isEmpty() || String.join("\n", t.text, t.answerText, t.remark, t.knowPointName,
                        t.topicType, t.source, t.solveIdea).contains(search)));
        list.removeIf(c -> (!type.isEmpty() && !type.equals(c.get("testType")))
                || (active && ((List<?>) c.get("tdTopicMainList")).isEmpty()));
        return put(reply("0", "ok"), "tdUserSubjecttypeList", list);
    }

    private Map<String, Object> addCategory(Request r) {
        Store.User u = user(r);
        Store.Subject s = subject(u, r.p("subjectId"));
        String title = r.p("testTitle"), type = r.p("testType"), score = r.p("testScore"), rank = r.p("rank");
        if (title.isEmpty()) throw new Refusal("请输入标题");
        if (title.length() > 30) throw new Refusal("标题不能超过30个字");
        if (!type.equals(Store.EXAM) && !type.equals(Store.PRACTICE)) throw new Refusal("类型只能是考试或练习");
        if (!score.isEmpty() && !score.matches("\\d{1,4}(\\.\\d{1,2})?")) throw new Refusal("分数必须是数字");
        if (!rank.isEmpty() && !rank.matches("[1-9]\\d{0,5}")) throw new Refusal("名次必须是正整数");
        Store.Category c = new Store.Category();
        c.testNo = db.nextTestNo(); c.userId = u.userId; c.subjectId = s.subjectId;
        c.testTitle = title; c.testType = type; c.testScore = score;
        c.rank = type.equals(Store.EXAM) ? rank : "";
        String date = r.p("testDate");
        c.testDate = date.matches("\\d{4}-\\d{2}-\\d{2}.*") ? (date + " 00:00:00").substring(0, 19) : Store.now();
        db.categories.put(c.testNo, c);
        return put(reply("0", "分类已添加"), "tdUserSubjecttypeList", categoriesJson(u, s, null));
    }

    private Map<String, Object> deleteCategory(Request r) {
        Store.User u = user(r);
        Store.Category c = category(u, r.p("subjectTypeId"));
        if (!r.p("subjectId").isEmpty() && !r.p("subjectId").equals(c.subjectId)) throw new Refusal("分类不属于该科目");
        db.deleteCategory(c);
        return reply("0", "分类“" + c.testTitle + "”已删除");
    }

    // ================================================================ wrong-question records

    /** New or modified record with its question (T*) and answer (A*) pictures. */
    private Map<String, Object> errorHand(Request r) {
        Store.User u = user(r);
        Store.Subject s = subject(u, r.p("subjectId"));
        boolean modify = "1".equals(r.p("modifyTag"));
        List<Request.Upload> questions = new ArrayList<>(), answers = new ArrayList<>();
        for (Request.Upload f : r.files) (f.fileName.startsWith("A") ? answers : questions).add(f);
        Store.Topic t;
        Store.Category c;
        if (modify) {
            t = topic(u, firstNonEmpty(r.p("oldTopicId"), r.p("topSubjectId")));
            c = r.p("subjectTypeId").isEmpty() ? db.categories.get(t.testNo) : category(u, r.p("subjectTypeId"));
        } else {
            if (questions.isEmpty() && r.p("noteString").isEmpty()) throw new Refusal("请拍摄错题或输入题目");
            c = r.p("subjectTypeId").isEmpty() ? legacyCategory(u, s, r.p("examName")) : category(u, r.p("subjectTypeId"));
            t = new Store.Topic();
            t.topicId = db.nextTopicId(); t.userId = u.userId; t.uploadDate = Store.now();
        }
        t.testNo = c.testNo;
        t.subjectId = s.subjectId;
        t.subjectName = firstNonEmpty(r.p("subjectName"), s.name);
        if (r.has("topicType")) t.topicType = r.p("topicType");
        if (r.has("noteString") || !modify) t.text = r.p("noteString");
        if (r.has("answerNoteString")) t.answerText = r.p("answerNoteString");
        if (r.has("knowPointId")) t.knowPointId = r.p("knowPointId");
        if (r.has("knowPointName")) t.knowPointName = r.p("knowPointName");
        if (r.has("source")) t.source = r.p("source");
        if (r.has("remark")) t.remark = r.p("remark");
        if (r.has("schoolTeam")) t.schoolTeam = r.p("schoolTeam");
        if (r.has("solveIdea")) t.solveIdea = r.p("solveIdea");
        if (r.has("examName")) t.examName = r.p("examName");
        t.tYear = firstNonEmpty(r.p("tYear"), t.tYear, Store.today());
        t.examDate = firstNonEmpty(r.p("examDate"), t.examDate, t.tYear);
        if (modify && !r.files.isEmpty()) t.images.clear(); // new pictures replace the old ones
        for (Request.Upload f : questions) addImage(t, f, false);
        for (Request.Upload f : answers) addImage(t, f, true);
        db.topics.put(t.topicId, t);
        Map<String, Object> m = reply("0", modify ? "错题已修改" : "错题已保存");
        m.put("topicId", t.topicId);
        m.put("topicMainList", itemsJson(db.topicsIn(c.testNo)));
        return m;
    }

    /** Category for the old ErrorHandActivity, which sends none: its exam name, or "未归类". */
    private Store.Category legacyCategory(Store.User u, Store.Subject s, String examName) {
        String title = examName.isEmpty() ? "未归类" : examName;
        for (Store.Category c : db.categoriesOf(u.userId, s.subjectId)) if (c.testTitle.equals(title)) return c;
        Store.Category c = new Store.Category();
        c.testNo = db.nextTestNo(); c.userId = u.userId; c.subjectId = s.subjectId; c.testTitle = title;
        c.testType = examName.isEmpty() ? Store.PRACTICE : Store.EXAM; c.testDate = Store.now();
        db.categories.put(c.testNo, c);
        return c;
    }

    /** Answer pictures and notes for a record; finish_answer replaces the earlier answer pictures. */
    private Map<String, Object> answerHand(Request r, boolean replace) {
        Store.User u = user(r);
        Store.Topic t = topic(u, r.p("topicId"));
        if (r.files.isEmpty() && (r.p("noteString") + r.p("solveIdea") + r.p("reason")).isEmpty())
            throw new Refusal("请添加答案图片或文字");
        if (replace && !r.files.isEmpty()) t.images.removeIf(im -> Integer.parseInt(im.headingId) > 100);
        for (Request.Upload f : r.files) addImage(t, f, true);
        if (!r.p("noteString").isEmpty()) t.answerText = r.p("noteString");
        if (!r.p("solveIdea").isEmpty()) t.solveIdea = r.p("solveIdea");
        if (!r.p("reason").isEmpty()) t.errorReason = r.p("reason");
        if (!r.p("remark").isEmpty()) t.remark = r.p("remark");
        if (!r.p("answerType").isEmpty()) t.answerType = r.p("answerType");
        Map<String, Object> m = reply("0", "答案已保存");
        m.put("topicId", t.topicId);
        m.put("topicMainList", itemsJson(db.topicsIn(t.testNo)));
        return m;
    }

    private Map<String, Object> topicDetail(Request r) {
        Store.Topic t = topic(user(r), r.p("topicId"));
        return put(reply("0", "ok"), "topicMainList", rowsJson(List.of(t)));
    }

    private Map<String, Object> deleteTopic(Request r) {
        Store.User u = user(r);
        Store.Topic t = topic(u, r.p("topicId"));
        String flag = r.p("isDelete");
        if (!flag.isEmpty() && !flag.equalsIgnoreCase("YES") && !flag.equals("1")) throw new Refusal("isDelete 必须为 YES");
        Store.Category c = r.p("subjectTypeId").isEmpty() ? db.categories.get(t.testNo) : category(u, r.p("subjectTypeId"));
        db.topics.remove(t.topicId);
        return put(reply("0", "错题已删除"), "topicMainList", itemsJson(db.topicsIn(c.testNo)));
    }

    /**
     * "Not mastered" from the record's edit menu. The client sends its userId and topicId with
     * blank ANSWER_TYPE, INPUT_TYPE, IMAGE_ID, SOUND_ID, INPUT_TIME, UPDATE_TIME; the record is
     * marked not grasped and a given answer type / picture is recorded.
     */
    private Map<String, Object> answerChange(Request r) {
        Store.User u = user(r);
        Store.Topic t = db.topics.get(r.p("topicId"));
        if (t == null || !t.userId.equals(u.userId)) throw new Refusal("错题不存在");
        String image = r.p("IMAGE_ID");
        if (!image.isEmpty()) {
            String name = image.substring(image.lastIndexOf('/') + 1);
            if (!new File(uploadDir, safeName(name)).isFile()) throw new Refusal("图片不存在：" + image);
            t.images.add(new Store.Image(String.valueOf(nextHeading(t, true)), "upload/" + safeName(name)));
        }
        if (!r.p("ANSWER_TYPE").isEmpty()) t.answerType = r.p("ANSWER_TYPE");
        t.testTag = "0";
        return reply("0", "已标记为未掌握");
    }

    private Map<String, Object> grasp(Request r) {
        Store.User u = user(r);
        int n = 0;
        for (String[] e : idList(r.p("topicIdAll"))) {
            Store.Topic t = db.topics.get(e[0]);
            if (t == null || !t.userId.equals(u.userId)) continue;
            t.testTag = "1".equals(e[1]) ? "1" : "0";
            n++;
        }
        if (n == 0) throw new Refusal("没有找到这些错题");
        return reply("0", "已更新" + n + "道题的掌握情况");
    }

    private Map<String, Object> knowledge(Request r) {
        Store.Subject s = db.subjects.get(r.p("subjectId"));
        if (s == null) throw new Refusal("科目不存在");
        String grade = checkedGrade(r.p("gradeId"));
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (String g : grade.isEmpty() ? db.grades.keySet() : List.of(grade))
            for (Store.Knowledge k : db.knowledge.getOrDefault(s.name + "|" + g, List.of()))
                out.putIfAbsent(k.name, obj("knowledgepointId", k.id, "knowledgepointName", k.name));
        return put(reply("0", out.isEmpty() ? "该科目和年级暂无知识点" : "ok"), "knowPointList", new ArrayList<>(out.values()));
    }

    // ================================================================ papers and history

    private Map<String, Object> randomPaper(Request r) {
        Store.User u = user(r);
        Store.Subject s = subjectByIdOrName(u, r.p("subjectId"), r.p("subjectName"));
        boolean one = "1".equals(r.p("isRandomOne"));
        int count = 10;
        if (one) count = 1;
        else if (!r.p("RandomId").isEmpty()) {
            if (!r.p("RandomId").matches("\\d{1,4}")) throw new Refusal("题目数量必须是数字");
            count = Integer.parseInt(r.p("RandomId"));
        }
        if (count < 1) throw new Refusal("题目数量必须大于0");
        List<Store.Topic> open = new ArrayList<>(), grasped = new ArrayList<>();
        for (Store.Topic t : db.topicsOfSubject(u.userId, s.subjectId)) ("1".equals(t.testTag) ? grasped : open).add(t);
        if (open.isEmpty() && grasped.isEmpty()) throw new Refusal("“" + s.name + "”还没有错题，无法组卷");
        Collections.shuffle(open, random);
        Collections.shuffle(grasped, random);
        open.addAll(grasped); // not-yet-grasped topics first
        Store.Paper p = newPaper(u, s.subjectId, s.name + (one ? "摇一摇" : "随机复习"));
        for (Store.Topic t : open.subList(0, Math.min(count, open.size()))) p.topicIds.add(t.topicId);
        return paperReply(p, r, "试卷已生成");
    }

    /** Paper from hand-picked topics. Never refused: the client crashes on a failure reply here. */
    private Map<String, Object> handPreview(Request r) {
        Store.User u = db.users.get(r.p("userId"));
        List<Store.Topic> picked = new ArrayList<>();
        try {
            for (String[] e : idList(r.p("topicIdAll"))) {
                Store.Topic t = db.topics.get(e[0]);
                if (u != null && t != null && t.userId.equals(u.userId) && !picked.contains(t)) picked.add(t);
            }
        } catch (Refusal ignored) { // unreadable list: handled as an empty selection below
        }
        String subjectName = firstNonEmpty(r.p("subjectName"), picked.isEmpty() ? "" : picked.get(0).subjectName);
        if (picked.isEmpty()) {
            Map<String, Object> m = reply("0", "没有选中有效的错题");
            m.put("testName", subjectName + "手动组卷");
            m.put("testNo", "");
            m.put("outUrl", r.baseUrl + "/paper/none.html");
            m.put("topicMainList", List.of());
            return m;
        }
        Store.Category c = db.categories.get(picked.get(0).testNo);
        Store.Paper p = newPaper(u, firstNonEmpty(r.p("subjectId"), c == null ? "" : c.subjectId), subjectName + "手动组卷");
        for (Store.Topic t : picked) p.topicIds.add(t.topicId);
        return paperReply(p, r, "试卷已生成");
    }

    private Store.Paper newPaper(Store.User u, String subjectId, String kind) {
        Store.Paper p = new Store.Paper();
        p.testNo = db.nextPaperNo(); p.userId = u.userId; p.subjectId = subjectId; p.kind = kind;
        p.created = Store.now();
        p.testName = kind + " " + p.created.substring(5, 16);
        db.papers.put(p.testNo, p);
        return p;
    }

    private Map<String, Object> paperReply(Store.Paper p, Request r, String desc) {
        Map<String, Object> m = reply("0", desc);
        m.put("testName", p.testName);
        m.put("testNo", p.testNo);
        m.put("outUrl", r.baseUrl + "/paper/" + p.testNo + ".html");
        m.put("topicMainList", rowsJson(paperTopics(p)));
        return m;
    }

    /** The topics of a paper that still exist. */
    synchronized List<Store.Topic> paperTopics(Store.Paper p) {
        List<Store.Topic> out = new ArrayList<>();
        for (String id : p.topicIds) if (db.topics.containsKey(id)) out.add(db.topics.get(id));
        return out;
    }

    synchronized Store.Paper paperByNo(String testNo) { return db.papers.get(testNo); }

    private Map<String, Object> sendEmail(Request r) {
        String to = r.p("userMail");
        if (to.isEmpty()) throw new Refusal("请输入邮箱");
        if (!EMAIL.matcher(to).matches()) throw new Refusal("邮箱格式不正确");
        Store.Paper p = db.papers.get(r.p("testNo"));
        if (p == null) throw new Refusal("试卷不存在");
        String url = firstNonEmpty(r.p("testUrl"), r.baseUrl + "/paper/" + p.testNo + ".html");
        db.outbox.add(new Store.Mail(to, p.testNo, firstNonEmpty(r.p("testName"), p.testName), url));
        return reply("0", "试卷已发送至" + to);
    }

    private Map<String, Object> reviewHistory(Request r) {
        Store.User u = user(r);
        return put(reply("0", "ok"), "testList", historyJson(u, r.p("subjectId")));
    }

    private Map<String, Object> deleteHistory(Request r) {
        Store.User u = user(r);
        Store.Paper p = paper(u, r.p("testNo"));
        db.papers.remove(p.testNo);
        return put(reply("0", "复习记录已删除"), "testList", historyJson(u, r.p("subjectId")));
    }

    private List<Map<String, Object>> historyJson(Store.User u, String subjectId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Paper p : db.papers.values()) {
            if (!p.userId.equals(u.userId) || (!subjectId.isEmpty() && !subjectId.equals(p.subjectId))) continue;
            List<Store.Topic> topics = paperTopics(p);
            Map<String, Object> j = obj("testNo", p.testNo, "testSubject", p.testName, "reserver4", String.valueOf(topics.size()));
            j.put("testDate", p.created);
            j.put("tdTopicMainList", rowsJson(topics));
            list.add(0, j); // newest first
        }
        return list;
    }

    // ================================================================ uploads and version

    private Map<String, Object> uploadAvatar(Request r) {
        Store.User u = user(r);
        if (r.files.isEmpty()) throw new Refusal("没有收到图片");
        u.userImage = save(r.files.get(0));
        return put(reply("0", "头像已更新"), "imageId", u.userImage);
    }

    private Map<String, Object> suggestion(Request r) {
        Store.User u = user(r);
        String text = r.p("remark");
        if (text.isEmpty() && r.files.isEmpty()) throw new Refusal("请填写反馈内容");
        if (text.length() > 500) throw new Refusal("反馈内容不能超过500字");
        Store.Feedback f = new Store.Feedback();
        f.id = db.nextFeedbackId(); f.userId = u.userId; f.title = r.p("suggestionTitle"); f.text = text; f.date = Store.now();
        for (Request.Upload up : r.files) f.imageIds.add(save(up));
        db.feedback.add(f);
        return reply("0", "感谢您的反馈");
    }

    /** Real picture for an earlier 1-byte placeholder, matched by file name. */
    private Map<String, Object> singlePicture(Request r) {
        if (r.files.isEmpty()) throw new Refusal("没有收到图片");
        for (Request.Upload f : r.files)
            if (!new File(uploadDir, safeName(f.fileName)).isFile()) throw new Refusal("没有找到要更新的图片：" + f.fileName);
        for (Request.Upload f : r.files) save(f);
        return reply("0", "图片已更新");
    }

    private Map<String, Object> updateClient(Request r) {
        String v = r.p("systemVersion");
        String apkUrl = r.baseUrl + "/" + apkPath();
        boolean newer = !v.isEmpty() && compareVersions(latestName, v) > 0; // v: the app's versionName, such as "1.0"
        Map<String, Object> m = reply(newer ? "1" : "0", newer ? "发现新版本 " + latestName : "已是最新版本");
        m.put("sysVersionNew", latestName);
        m.put("versionUrl", apkUrl);
        return m;
    }

    String apkPath() { return "apk/ctj_android-" + latestName + ".apk"; }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long xi = i < x.length ? number(x[i]) : 0, yi = i < y.length ? number(y[i]) : 0;
            if (xi != yi) return Long.compare(xi, yi);
        }
        return 0;
    }

    private static long number(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 15 ? d.substring(0, 15) : d);
    }

    // ================================================================ files

    private String save(Request.Upload f) {
        String name = safeName(f.fileName);
        if (name.isEmpty()) name = System.currentTimeMillis() + "_" + random.nextInt(100000) + ".jpg";
        try {
            Files.write(new File(uploadDir, name).toPath(), f.data);
        } catch (IOException e) {
            throw new Refusal("图片保存失败：" + e.getMessage());
        }
        return "upload/" + name;
    }

    private void addImage(Store.Topic t, Request.Upload f, boolean answer) {
        t.images.add(new Store.Image(String.valueOf(nextHeading(t, answer)), save(f)));
    }

    /** Next picture number: questions 1..99, answers 101.. (100 is never used). */
    private static int nextHeading(Store.Topic t, boolean answer) {
        int max = answer ? 100 : 0;
        for (Store.Image im : t.images) {
            int h = Integer.parseInt(im.headingId);
            if ((h > 100) == answer) max = Math.max(max, h);
        }
        if (!answer && max >= 99) throw new Refusal("题目图片太多");
        return max + 1;
    }

    static String safeName(String name) {
        String n = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        while (n.startsWith(".")) n = n.substring(1);
        return n;
    }

    // ================================================================ lookups

    private Store.User user(Request r) {
        Store.User u = db.users.get(r.p("userId"));
        if (u == null) throw new Refusal("用户不存在，请重新登录");
        return u;
    }

    private Store.Subject subject(Store.User u, String id) {
        Store.Subject s = db.subjects.get(id);
        if (s == null || !s.userId.equals(u.userId)) throw new Refusal("科目不存在");
        return s;
    }

    private Store.Subject subjectByIdOrName(Store.User u, String id, String name) {
        if (!id.isEmpty()) return subject(u, id);
        for (Store.Subject s : db.subjectsOf(u)) if (s.name.equals(name)) return s;
        throw new Refusal("科目不存在");
    }

    private Store.Category category(Store.User u, String testNo) {
        Store.Category c = db.categories.get(testNo);
        if (c == null || !c.userId.equals(u.userId)) throw new Refusal("分类不存在");
        return c;
    }

    private Store.Topic topic(Store.User u, String id) {
        Store.Topic t = db.topics.get(id);
        if (t == null || !t.userId.equals(u.userId)) throw new Refusal("错题不存在");
        return t;
    }

    private Store.Paper paper(Store.User u, String testNo) {
        Store.Paper p = db.papers.get(testNo);
        if (p == null || !p.userId.equals(u.userId)) throw new Refusal("复习记录不存在");
        return p;
    }

    /**
     * Topic ids (with an optional grasp mark) from {"topicIdAll":[...]}, a bare JSON array, or a
     * comma list. Elements are ids or {"topicId":..,"testTag":..} objects.
     */
    private static List<String[]> idList(String text) {
        List<String[]> out = new ArrayList<>();
        if (text.isEmpty()) return out;
        if (!text.startsWith("{") && !text.startsWith("[")) {
            for (String id : text.split(",")) if (!id.trim().isEmpty()) out.add(new String[]{id.trim(), ""});
            return out;
        }
        Object parsed;
        try {
            parsed = JSON.parse(text);
        } catch (RuntimeException e) {
            throw new Refusal("topicIdAll 格式错误");
        }
        if (parsed instanceof JSONObject) parsed = ((JSONObject) parsed).get("topicIdAll");
        if (!(parsed instanceof JSONArray)) throw new Refusal("topicIdAll 格式错误");
        for (Object o : (JSONArray) parsed) {
            if (o instanceof JSONObject) {
                JSONObject j = (JSONObject) o;
                out.add(new String[]{String.valueOf(j.get("topicId")), j.getString("testTag") == null ? "" : j.getString("testTag")});
            } else if (o != null) out.add(new String[]{String.valueOf(o), ""});
        }
        return out;
    }

    // ================================================================ JSON views

    private List<Map<String, Object>> subjectsJson(List<Store.Subject> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Subject s : list)
            out.add(obj("userId", s.userId, "subjectId", s.subjectId, "subjectName", s.name,
                    "subjectNum", String.valueOf(db.topicsOfSubject(s.userId, s.subjectId).size()),
                    "fixSubjectNum", s.fixed ? "1" : "0"));
        return out;
    }

    private List<Map<String, Object>> categoriesJson(Store.User u, Store.Subject s, java.util.function.Predicate<Store.Topic> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Category c : db.categoriesOf(u.userId, s.subjectId)) {
            Map<String, Object> j = obj("testNo", c.testNo, "testType", c.testType, "testDate", c.testDate, "testTitle", c.testTitle);
            if (!c.testScore.isEmpty()) j.put("testScore", c.testScore); // absent rather than "" (shown as "分")
            if (!c.rank.isEmpty()) j.put("rank", c.rank);                // absent rather than "" (shown as "第名")
            List<Store.Topic> topics = db.topicsIn(c.testNo);
            if (keep != null) topics.removeIf(keep.negate());
            j.put("tdTopicMainList", itemsJson(topics));
            out.add(j);
        }
        return out;
    }

    private static String answerTag(Store.Topic t) {
        if (!t.answerText.isEmpty()) return "1";
        for (Store.Image im : t.images) if (Integer.parseInt(im.headingId) > 100) return "1";
        return "0";
    }

    /** One entry per topic: SubjectTypeItemBean fields plus those of the client's Topic bean. */
    private List<Map<String, Object>> itemsJson(List<Store.Topic> topics) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : topics) {
            Map<String, Object> j = common(t);
            Store.Image first = null;
            for (Store.Image im : t.images) if (first == null && Integer.parseInt(im.headingId) < 100) first = im;
            j.put("imageId", first == null ? "" : first.imageId);
            j.put("headingId", first == null ? "1" : first.headingId);
            j.put("reserver2", t.text);
            j.put("reserver3", t.answerText);
            j.put("reserver6", "");
            out.add(j);
        }
        return out;
    }

    /** One entry per picture (Topic / PaperContent rows); a topic without question picture gets a headingId "1" row. */
    private List<Map<String, Object>> rowsJson(List<Store.Topic> topics) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : topics) {
            List<Store.Image> images = new ArrayList<>(t.images);
            boolean hasQuestion = false;
            for (Store.Image im : images) hasQuestion |= Integer.parseInt(im.headingId) < 100;
            if (!hasQuestion) images.add(0, new Store.Image("1", ""));
            for (Store.Image im : images) {
                Map<String, Object> j = common(t);
                j.put("headingId", im.headingId);
                j.put("imageId", im.imageId);
                j.put("eserver6", "");
                out.add(j);
            }
        }
        return out;
    }

    private static Map<String, Object> common(Store.Topic t) {
        Map<String, Object> j = obj("topicId", t.topicId, "subjectId", t.subjectId, "topicType", t.topicType, "tYear", t.tYear);
        j.put("schoolTeam", t.schoolTeam); j.put("source", t.source); j.put("examDate", t.examDate);
        j.put("answerTag", answerTag(t)); j.put("testTag", t.testTag);
        j.put("knowledgePoint", t.knowPointId); j.put("knowledgePointName", t.knowPointName);
        j.put("remark", t.remark); j.put("reason", t.solveIdea); j.put("uploadDate", t.uploadDate);
        j.put("reserver1", t.examName);
        return j;
    }

    // ================================================================ small helpers

    static Map<String, Object> reply(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RESP_CODE", code);
        m.put("RESP_DESC", desc);
        return m;
    }

    private static Map<String, Object> put(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    /** A JSON object from key/value pairs; null values become "". */
    private static Map<String, Object> obj(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }
}
