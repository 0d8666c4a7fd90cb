// Stand-in for the app's HTTP backend, which can't be had: for running and testing the app on this machine.
// Media: the non-JSON answers built from stored state — captcha PNG, printable paper page, update APK.
package ctjbackend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Media {

    private Media() {}

    /** A PNG picture of the captcha text, drawn with java.awt in headless mode. */
    static byte[] captchaPng(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int w = 30 + 22 * code.length(), h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random rnd = new Random(code.hashCode());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(236, 242, 248));
        g.fillRect(0, 0, w, h);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 8; i++) { // noise lines
            g.setColor(new Color(150 + rnd.nextInt(80), 150 + rnd.nextInt(80), 150 + rnd.nextInt(80)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(110), rnd.nextInt(110), 60 + rnd.nextInt(120)));
            double angle = (rnd.nextDouble() - 0.5) * 0.5;
            int x = 15 + i * 22, y = 32;
            g.rotate(angle, x + 8, y - 10);
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.rotate(-angle, x + 8, y - 10);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The printable HTML page of a paper, built from the topics it still holds. */
    static byte[] paperHtml(Store.Paper paper, List<Store.Topic> topics) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
         .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
         .append("<title>").append(esc(paper.testName)).append("</title><style>")
         .append("body{font-family:sans-serif;margin:16px;color:#222}h1{font-size:20px;text-align:center}")
         .append(".meta{text-align:center;color:#666;font-size:13px}.q{border-bottom:1px dashed #bbb;padding:12px 0}")
         .append(".q img{max-width:100%;display:block;margin:6px 0}.tag{color:#888;font-size:12px}")
         .append(".blank{height:90px}h2{font-size:17px;margin-top:28px}</style></head><body>")
         .append("<h1>").append(esc(paper.testName)).append("</h1>")
         .append("<p class=\"meta\">试卷编号 ").append(esc(paper.testNo)).append(" · ").append(esc(paper.created))
         .append(" · 共 ").append(topics.size()).append(" 题</p>");
        if (topics.isEmpty()) b.append("<p>这份试卷里没有错题（题目可能已被删除）。</p>");
        int n = 0;
        for (Store.Topic t : topics) {
            b.append("<div class=\"q\"><b>第").append(++n).append("题</b> ");
            String tags = join(" · ", t.topicType, t.knowPointName, t.source);
            if (!tags.isEmpty()) b.append("<span class=\"tag\">").append(esc(tags)).append("</span>");
            if (!t.text.isEmpty()) b.append("<p>").append(esc(t.text)).append("</p>");
            for (Store.Image im : t.images)
                if (Integer.parseInt(im.headingId) < 100) b.append("<img src=\"/").append(esc(im.imageId)).append("\" alt=\"\">");
            b.append("<div class=\"blank\"></div></div>");
        }
        b.append("<h2>参考答案</h2>");
        n = 0;
        for (Store.Topic t : topics) {
            b.append("<div class=\"q\"><b>第").append(++n).append("题</b>");
            boolean any = false;
            if (!t.answerText.isEmpty()) { b.append("<p>").append(esc(t.answerText)).append("</p>"); any = true; }
            for (Store.Image im : t.images)
                if (Integer.parseInt(im.headingId) > 100) { b.append("<img src=\"/").append(esc(im.imageId)).append("\" alt=\"\">"); any = true; }
            if (!t.solveIdea.isEmpty()) { b.append("<p class=\"tag\">解题思路：").append(esc(t.solveIdea)).append("</p>"); any = true; }
            if (!any) b.append("<p class=\"tag\">（暂无答案）</p>");
            b.append("</div>");
        }
        return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A page for a paper that does not exist (any more). */
    static byte[] missingPaperHtml(String testNo) {
        String text = testNo.equals("none") ? "没有选中有效的错题，无法生成试卷。" : "试卷 " + esc(testNo) + " 不存在或已被删除。";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>试卷不存在</title></head><body>"
                + "<p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small zip (the APK container format) standing in for the update package. */
    static byte[] apk(String versionCode, String versionName) throws IOException {
        // The package holds only a JAR-style manifest and a text file, with no
        // AndroidManifest.xml, classes.dex or signature, so Android's package installer cannot
        // install it as it would a real update APK; the version appears only inside
        // assets/version.txt.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: ctjbackend stand-in\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("package=com.lannora.ctj_android\nversionCode=" + versionCode + "\nversionName=" + versionName
                    + "\nThis is a placeholder package generated by the stand-in backend.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String join(String sep, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (p != null && !p.isEmpty()) b.append(b.length() > 0 ? sep : "").append(p);
        return b.toString();
    }
}
