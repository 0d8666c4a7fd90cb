// Stand-in for the app's HTTP backend, which can't be had: for running and testing the app on this machine.
// Store: the in-memory state of one server run (users, subjects, categories, topics, papers, ...) and its seed data.
package ctjbackend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** Subjects every new user starts with (the client's utils/Constant list). */
    static final String[] DEFAULT_SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "地理", "几何", "奥语", "奥数"};
    static final String EXAM = "考试", PRACTICE = "练习";

    static final class User {
        String userId, userName, password = "", email = "", phone = "", uid = "";
        String province = "", city = "", area = "", school = "", year = "", gradeId = "", userImage = "";
        boolean profileFilled;
    }

    static final class Subject {
        String subjectId, userId, name;
        boolean fixed;
    }

    /** A test/practice category (SubjectTypeBean on the client). */
    static final class Category {
        String testNo, userId, subjectId, testType, testTitle, testScore = "", rank = "", testDate;
    }

    /** One stored picture of a topic: headingId 1..99 question, 101.. answer. */
    static final class Image {
        final String headingId, imageId;
        Image(String headingId, String imageId) { this.headingId = headingId; this.imageId = imageId; }
    }

    /** A wrong-question record. */
    static final class Topic {
        String topicId, userId, subjectId, subjectName, testNo;
        String topicType = "", text = "", answerText = "", knowPointId = "", knowPointName = "", tYear = "", source = "";
        String remark = "", schoolTeam = "", solveIdea = "", errorReason = "", answerType = "", examName = "", examDate = "";
        String uploadDate, testTag = "0";
        final List<Image> images = new ArrayList<>();
    }

    /** A review paper (random or hand-picked); also one review-history entry. */
    static final class Paper {
        String testNo, userId, subjectId, testName, kind, created;
        final List<String> topicIds = new ArrayList<>();
    }

    static final class Feedback {
        String id, userId, title, text, date;
        final List<String> imageIds = new ArrayList<>();
    }

    static final class Mail {
        final String to, testNo, testName, url, date;
        Mail(String to, String testNo, String testName, String url) {
            this.to = to; this.testNo = testNo; this.testName = testName; this.url = url; this.date = now();
        }
    }

    static final class Area {
        final String code, name, parent;
        Area(String code, String name, String parent) { this.code = code; this.name = name; this.parent = parent; }
    }

    static final class School {
        final String code, name, areaCode;
        School(String code, String name, String areaCode) { this.code = code; this.name = name; this.areaCode = areaCode; }
    }

    static final class Knowledge {
        final String id, name;
        Knowledge(String id, String name) { this.id = id; this.name = name; }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Subject> subjects = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Paper> papers = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Mail> outbox = new ArrayList<>();
    /** captcha token -> code, and userId -> password-reset code (the "SMS"). */
    final Map<String, String> captchas = new LinkedHashMap<>();
    final Map<String, String> resetCodes = new LinkedHashMap<>();

    final Map<String, Area> provinces = new LinkedHashMap<>(), cities = new LinkedHashMap<>(), districts = new LinkedHashMap<>();
    final List<School> schools = new ArrayList<>();
    final Map<String, String> grades = new LinkedHashMap<>();              // gradeId -> gradeName
    final Map<String, List<Knowledge>> knowledge = new LinkedHashMap<>();  // "subjectName|gradeId" -> points

    private long userSeq = 1000, subjectSeq = 10, categorySeq = 500, topicSeq = 9000, paperSeq = 0, feedbackSeq = 0;
    static final String SEED_TIME = "2014-01-01 00:00:00";

    Store() {
        seedAreas();
        String[] g = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
        for (int i = 0; i < g.length; i++) grades.put(String.valueOf(i + 1), g[i]);
        seedKnowledge();
    }

    // ---------------------------------------------------------------- ids and time

    String nextUserId() { return String.valueOf(++userSeq); }
    String nextSubjectId() { return String.valueOf(++subjectSeq); }
    String nextTestNo() { return String.valueOf(++categorySeq); }
    String nextTopicId() { return String.valueOf(++topicSeq); }
    String nextFeedbackId() { return String.valueOf(++feedbackSeq); }
    String nextPaperNo() {
        return "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++paperSeq);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    static String today() { return now().substring(0, 10); }

    // ---------------------------------------------------------------- lookups

    User userByLogin(String text) {
        if (text.isEmpty()) return null;
        for (User u : users.values()) if (text.equals(u.userName)) return u;
        for (User u : users.values()) if (text.equals(u.phone) || text.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** Whether name is already some other user's user name, phone or e-mail. */
    boolean loginTaken(String name, User except) {
        for (User u : users.values())
            if (u != except && (name.equals(u.userName) || name.equals(u.phone) || name.equalsIgnoreCase(u.email))) return true;
        return false;
    }

    User createUser(String userName, String password, String uid) {
        User u = new User();
        u.userId = nextUserId();
        u.userName = userName;
        u.password = password;
        u.uid = uid;
        users.put(u.userId, u);
        for (String name : DEFAULT_SUBJECTS) addSubject(u, name, true);
        return u;
    }

    Subject addSubject(User u, String name, boolean fixed) {
        Subject s = new Subject();
        s.subjectId = nextSubjectId();
        s.userId = u.userId;
        s.name = name;
        s.fixed = fixed;
        subjects.put(s.subjectId, s);
        return s;
    }

    List<Subject> subjectsOf(User u) {
        List<Subject> out = new ArrayList<>();
        for (Subject s : subjects.values()) if (s.userId.equals(u.userId)) out.add(s);
        return out;
    }

    /** Categories of a subject, newest first. */
    List<Category> categoriesOf(String userId, String subjectId) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories.values())
            if (c.userId.equals(userId) && c.subjectId.equals(subjectId)) out.add(0, c);
        return out;
    }

    /** Topics filed in a category, in the order they were recorded. */
    List<Topic> topicsIn(String testNo) {
        List<Topic> out = new ArrayList<>();
        for (Topic t : topics.values()) if (t.testNo.equals(testNo)) out.add(t);
        return out;
    }

    /** Topics shown in a subject's book: those filed in the subject's categories. */
    List<Topic> topicsOfSubject(String userId, String subjectId) {
        List<Topic> out = new ArrayList<>();
        for (Topic t : topics.values()) {
            Category c = categories.get(t.testNo);
            if (t.userId.equals(userId) && c != null && c.subjectId.equals(subjectId)) out.add(t);
        }
        return out;
    }

    void deleteCategory(Category c) {
        topics.values().removeIf(t -> t.testNo.equals(c.testNo));
        categories.remove(c.testNo);
    }

    void deleteSubject(Subject s) {
        for (Category c : categoriesOf(s.userId, s.subjectId)) deleteCategory(c);
        papers.values().removeIf(p -> p.userId.equals(s.userId) && p.subjectId.equals(s.subjectId));
        subjects.remove(s.subjectId);
    }

    // ---------------------------------------------------------------- seed: areas and schools

    private void seedAreas() {
        String[][] rows = {
            {"110000", "北京市", "110100", "北京市", "110105", "朝阳区", "110108", "海淀区"},
            {"310000", "上海市", "310100", "上海市", "310104", "徐汇区", "310115", "浦东新区"},
            {"440000", "广东省", "440100", "广州市", "440104", "越秀区", "440106", "天河区"},
            {"440000", "广东省", "440300", "深圳市", "440304", "福田区", "440305", "南山区"},
        };
        String[] kinds = {"第一小学", "实验小学", "第一中学", "外国语学校"};
        for (String[] r : rows) {
            provinces.putIfAbsent(r[0], new Area(r[0], r[1], ""));
            cities.put(r[2], new Area(r[2], r[3], r[0]));
            for (int i = 4; i < r.length; i += 2) {
                districts.put(r[i], new Area(r[i], r[i + 1], r[2]));
                String prefix = (r[3].equals(r[1]) ? r[3] : r[3].replace("市", "")) + r[i + 1];
                for (int k = 0; k < kinds.length; k++)
                    schools.add(new School(r[i] + String.format("%02d", k + 1), prefix + kinds[k], r[i]));
            }
        }
    }

    List<School> schoolsIn(String districtCode) {
        List<School> out = new ArrayList<>();
        for (School s : schools) if (s.areaCode.equals(districtCode)) out.add(s);
        return out;
    }

    /** Adds a school typed by hand to its district's list (once). */
    void rememberSchool(String districtCode, String name) {
        if (districtCode == null || name.isEmpty()) return;
        List<School> known = schoolsIn(districtCode);
        for (School s : known) if (s.name.equals(name)) return;
        schools.add(new School(districtCode + String.format("%02d", known.size() + 1), name, districtCode));
    }

    /** Finds the district meant by a (province, city, district) triple of names or codes. */
    Area resolveDistrict(String province, String city, String district) {
        for (Area d : districts.values()) {
            if (!d.code.equals(district) && !d.name.equals(district)) continue;
            Area c = cities.get(d.parent);
            if (city.isEmpty() || c.code.equals(city) || c.name.equals(city)) return d;
        }
        return null;
    }

    // ---------------------------------------------------------------- seed: knowledge points

    private void seedKnowledge() {
        String[] table = {
            "数学|1|20以内的加减法,认识图形,认识钟表,100以内数的认识",
            "数学|2|表内乘法,表内除法,长度单位,角的初步认识",
            "数学|3|万以内的加减法,多位数乘一位数,分数的初步认识,长方形和正方形的周长",
            "数学|4|大数的认识,三位数乘两位数,平行四边形和梯形,小数的意义和性质",
            "数学|5|小数乘除法,简易方程,多边形的面积,因数与倍数",
            "数学|6|分数乘除法,比和比例,圆的周长和面积,百分数",
            "数学|7,8,9|有理数,一元一次方程,二元一次方程组,一次函数,二次函数",
            "数学|10,11,12|集合与函数,三角函数,数列,平面向量,导数",
            "语文|1,2|拼音,识字写字,看图写话,古诗背诵",
            "语文|3,4|词语搭配,修辞手法,段落大意,习作",
            "语文|5,6|文言文入门,阅读理解,关联词,作文",
            "语文|7,8,9|现代文阅读,文言文阅读,古诗词鉴赏,病句修改",
            "语文|10,11,12|文学常识,文言实词虚词,论述类文本阅读,议论文写作",
            "英语|1,2|字母,颜色与数字,问候语,简单单词",
            "英语|3,4|自然拼读,一般现在时,名词单复数,方位介词",
            "英语|5,6|现在进行时,一般过去时,形容词比较级,情态动词",
            "英语|7,8,9|一般将来时,现在完成时,被动语态,宾语从句",
            "英语|10,11,12|定语从句,非谓语动词,虚拟语气,完形填空",
            "物理|8,9|声现象,光的反射与折射,力与运动,压强与浮力,欧姆定律",
            "物理|10,11,12|匀变速直线运动,牛顿运动定律,机械能守恒,电磁感应",
            "化学|9|物质的变化,空气与氧气,水的组成,化学方程式,酸和碱",
            "化学|10,11,12|物质的量,氧化还原反应,元素周期律,化学反应速率,有机化合物",
            "地理|7,8|地球与地图,世界的气候,中国的地形,中国的河流,人口与民族",
            "地理|10,11,12|地球的运动,大气环流,水循环,城市化,区域发展",
            "几何|4,5,6|三角形,平行与垂直,立体图形的表面积,圆",
            "几何|7,8,9|相交线与平行线,全等三角形,勾股定理,相似三角形,圆",
            "几何|10,11,12|立体几何,空间向量,直线与圆,圆锥曲线",
            "奥语|1,2,3,4,5,6|成语接龙,对联,歇后语,古诗词拓展,阅读拓展",
            "奥数|1,2,3|巧算,找规律,数图形,植树问题",
            "奥数|4,5,6|鸡兔同笼,行程问题,工程问题,数论初步,抽屉原理",
        };
        List<String> subjectOrder = List.of(DEFAULT_SUBJECTS);
        for (String line : table) {
            String[] f = line.split("\\|");
            for (String grade : f[1].split(",")) {
                List<Knowledge> list = new ArrayList<>();
                String[] names = f[2].split(",");
                for (int i = 0; i < names.length; i++)
                    list.add(new Knowledge(String.format("K%02d%02d%02d", subjectOrder.indexOf(f[0]) + 1,
                            Integer.parseInt(grade), i + 1), names[i]));
                knowledge.put(f[0] + "|" + grade, list);
            }
        }
    }
}
