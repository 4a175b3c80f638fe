// Stands in for the app's API server: its in-memory state (users, photos, dynamics, follows, certifications,
// notices, reference lists), loaded at start from seed.json, plus the views the endpoints share.
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Store {
    static final String BASE = "https://api.dating-app.example";
    static final String CODE = "YOUR_SECURITY_CODE";
    static final List<String> STARS = List.of("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");
    static final List<String> ZODIAC = List.of("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪");
    /** Profile keys whose *_name comes from an Index/fieldvalue list. */
    static final Map<String, String> LISTS = Map.ofEntries(Map.entry("annual_income", "income"), Map.entry("marriage", "marriage"),
            Map.entry("children", "is_children"), Map.entry("education", "edu"), Map.entry("house", "buy_house"),
            Map.entry("is_parent_live", "parents"), Map.entry("car", "buy_car"), Map.entry("is_want_children", "want_children"),
            Map.entry("shape", "shape"), Map.entry("smoke", "smoke"), Map.entry("drink", "drink"), Map.entry("belief", "faith"),
            Map.entry("marriage_time", "expect"), Map.entry("wedding", "wedding"), Map.entry("nation", "nation"));
    /** Location codes and the keys of their names. */
    static final Map<String, String> PLACES = Map.of("province", "pname", "city", "cname", "county", "countyname",
            "old_province", "old_pname", "old_city", "old_cname", "old_county", "old_countyname");

    static class User {
        String id, tel, password, step = "1", im, impass, ishello = "1", privacy = "1", authpay = "0", ismajia = "0";
        int vipdays, sms, visitor_status, fans_status, zan_status, auth_status;
        long vipexp, regtime, active, actseen, adseen;
        boolean online;
        Map<String, String> p = new LinkedHashMap<>(), s = new LinkedHashMap<>();
        List<String> labels = new ArrayList<>(), nolike = new ArrayList<>(), remindOn = new ArrayList<>(), greeted = new ArrayList<>();
        String get(String k) { return p.getOrDefault(k, ""); }
    }
    static class Album { String id, uid, img, status = "1"; }
    static class Label { String id, cate, name, uid = ""; }
    static class Dyn { String id, uid, content = "", tid = "", status = "2"; List<String> img = new ArrayList<>(); long t; }
    static class Comment { String id, dyid, uid, content, rcontent, rname, ruid; long t; }
    static class Topic { String id, title, content, img; }
    static class Found { String id, img, type, vid = "", url = ""; long t; }
    /** A visit, follow, block or like (cate "1" dynamic / "2" comment) from one user to another. */
    static class Rel { String from, to, cate = "", dyid = "", cid = ""; int count = 1; long t; boolean fresh = true; }
    static class Cert { String id, uid, type, status = "1", str_one = "", str_two = "", reason = "", realname = "", number = "", idtype = ""; List<String> img = new ArrayList<>(); long t; }
    static class Remind { String id, to, from, cate, content, dyid = "0"; long t; boolean read; }
    static class Notice { String id, to, content; List<Map<String, String>> link = new ArrayList<>(); long t; boolean read; }

    int seq;
    List<User> users;
    List<Album> albums;
    List<Label> labels;
    List<Dyn> dyns;
    List<Comment> comments;
    List<Topic> topics;
    List<Found> found;
    List<Rel> visits, follows, blocks, zans;
    List<Cert> certs;
    List<Remind> reminds;
    List<Notice> notices;
    Map<String, Object> config;
    Map<String, List<Map<String, String>>> fieldvalue, industry;
    List<Map<String, String>> viplist, smslist, pluslist;
    Map<String, String> texts, regions, colors, ad;
    Map<String, List<String>> pages;
    /** Reports, feedback, chat lines, SMS and orders: kept as plain records. */
    List<Map<String, String>> records = new ArrayList<>();
    transient Map<String, byte[]> files = new HashMap<>();
    transient Map<String, String[]> codes = new HashMap<>();
    transient long started;

    static Store load() throws Exception {
        String json;
        try (var in = Store.class.getResourceAsStream("/seed.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        long now = now();
        // Seed times are minutes before the start; "@key-n" names a generated solid-colour PNG.
        Matcher m = Pattern.compile("\"(t|regtime|active)\": ?(\\d+)").matcher(json);
        json = m.replaceAll(r -> "\"" + r.group(1) + "\": " + (now - Long.parseLong(r.group(2)) * 60000));
        json = json.replace("${BASE}", BASE);
        Set<String> pngs = new TreeSet<>();
        m = Pattern.compile("\"@(\\w+)-(\\w+)\"").matcher(json);
        json = m.replaceAll(r -> { pngs.add(r.group(1) + "-" + r.group(2)); return "\"" + BASE + "/files/" + r.group(1) + "-" + r.group(2) + ".png\""; });
        Store s = new Gson().fromJson(json, Store.class);
        s.files = new HashMap<>();
        s.codes = new HashMap<>();
        s.records = new ArrayList<>();
        s.started = now;
        for (String n : pngs) s.files.put(n + ".png", png(Color.decode(s.colors.getOrDefault(n.split("-")[0], "#BDBDBD"))));
        for (User u : s.users) {
            if (u.vipdays > 0) u.vipexp = now + u.vipdays * 86400000L;
            for (String k : PLACES.keySet()) if (u.p.containsKey(k)) s.place(u.p, k, u.p.get(k));
        }
        return s;
    }

    static byte[] png(Color c) throws Exception {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        var out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- small helpers ----
    static long now() { return Instant.now().toEpochMilli(); }
    String id() { return String.valueOf(++seq); }
    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static LocalDateTime ldt(long t) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()); }
    static String date(long t) { return t == 0 ? "" : ldt(t).format(DateTimeFormatter.ISO_LOCAL_DATE); }
    static String ago(long t) {
        long m = (now() - t) / 60000;
        if (m < 1) return "刚刚";
        if (m < 60) return m + "分钟前";
        if (m < 1440) return m / 60 + "小时前";
        return ldt(t).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
    static boolean today(long t) { return ldt(t).toLocalDate().equals(LocalDate.now()); }
    static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, (page - 1) * 10);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }
    static <T> List<T> where(List<T> l, Predicate<T> f) { return l.stream().filter(f).collect(Collectors.toList()); }
    static <T> T first(List<T> l, Predicate<T> f) { return l.stream().filter(f).findFirst().orElse(null); }
    static <T> List<T> newest(List<T> l, java.util.function.ToLongFunction<T> t) {
        List<T> r = new ArrayList<>(l);
        r.sort(Comparator.comparingLong(t).reversed());
        return r;
    }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static List<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    // ---- lookups ----
    User user(String id) { return first(users, u -> u.id.equals(id)); }
    User byTel(String tel) { return first(users, u -> tel.equals(u.tel)); }
    Dyn dyn(String id) { return first(dyns, d -> d.id.equals(id)); }
    String listName(String list, String id) {
        Map<String, String> e = first(fieldvalue.getOrDefault(list, List.of()), x -> x.get("id").equals(id));
        return e != null ? e.get("name") : id;
    }
    String indName(String list, String id) {
        Map<String, String> e = first(industry.get(list), x -> x.get("id").equals(id));
        return e != null ? e.get("name") : id;
    }
    String region(String code) { return regions.getOrDefault(code, code); }
    /** Sets a profile value; a location also gets its name. */
    void place(Map<String, String> p, String k, String v) {
        p.put(k, v);
        if (PLACES.containsKey(k)) p.put(PLACES.get(k), region(v));
    }
    /** The *_name of a profile or spouse value. */
    String named(Map<String, String> p, String k) {
        String v = p.getOrDefault(k, "");
        return v.isEmpty() ? "" : LISTS.containsKey(k) ? listName(LISTS.get(k), v) : v;
    }

    // ---- user facts ----
    static boolean isVip(User u) { return u.vipexp > now(); }
    static String vip(User u) { return isVip(u) ? "1" : "0"; }
    static String age(User u) {
        String b = u.get("birthday");
        try { return b.isEmpty() ? "" : String.valueOf(java.time.Period.between(LocalDate.parse(b), LocalDate.now()).getYears()); }
        catch (Exception e) { return ""; }
    }
    static String star(User u) {
        try {
            LocalDate d = LocalDate.parse(u.get("birthday"));
            int[] cut = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            int i = d.getDayOfMonth() < cut[d.getMonthValue() - 1] ? d.getMonthValue() - 1 : d.getMonthValue();
            return STARS.get((i + 9) % 12);
        } catch (Exception e) { return ""; }
    }
    static String zodiac(User u) {
        try { return ZODIAC.get(Math.floorMod(LocalDate.parse(u.get("birthday")).getYear() - 4, 12)); }
        catch (Exception e) { return ""; }
    }
    static String sex(User u) { return switch (u.get("sex")) { case "1" -> "男"; case "2" -> "女"; default -> ""; }; }
    static boolean online(User u) { return u.online && now() - u.active < 30 * 60000; }
    static String onlineText(User u) {
        if (online(u)) return "在线";
        long h = (now() - u.active) / 3600000;
        return u.active == 0 ? "" : h < 1 ? "刚刚在线" : h < 24 ? h + "小时前在线" : h / 24 + "天前在线";
    }
    String income(User u) { return named(u.p, "annual_income"); }
    Cert cert(User u, String type) {
        List<Cert> l = where(certs, c -> c.uid.equals(u.id) && c.type.equals(type));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }
    /** "2" passed, "1" pending, "3" failed, "0" none. Types: "id", "1" education, "2" house, "3" car. */
    String certStatus(User u, String type) {
        if (first(certs, c -> c.uid.equals(u.id) && c.type.equals(type) && c.status.equals("2")) != null) return "2";
        Cert c = cert(u, type);
        return c == null ? "0" : c.status;
    }
    String certFlag(User u, String type) { return certStatus(u, type).equals("2") ? "1" : "0"; }
    int certCount(User u) { int n = 0; for (String t : List.of("id", "1", "2", "3")) if (certFlag(u, t).equals("1")) n++; return n; }
    boolean follows(User a, User b) { return a != null && first(follows, r -> r.from.equals(a.id) && r.to.equals(b.id)) != null; }
    boolean blocks(User a, User b) { return a != null && first(blocks, r -> r.from.equals(a.id) && r.to.equals(b.id)) != null; }
    /** Finished users other than me, not blocked either way. */
    List<User> others(User me) {
        return where(users, u -> u.step.equals("5") && (me == null || !u.id.equals(me.id) && !blocks(me, u) && !blocks(u, me)));
    }
    boolean oppositeOrAny(User me, User u) { return me == null || me.get("sex").isEmpty() || !me.get("sex").equals(u.get("sex")); }
    List<String> approvedAlbum(User u) { return where(albums, a -> a.uid.equals(u.id) && a.status.equals("1")).stream().map(a -> a.img).collect(Collectors.toList()); }
    List<String> labelNames(User u, String cate) {
        return where(labels, l -> l.cate.equals(cate) && u.labels.contains(l.id)).stream().map(l -> l.name).collect(Collectors.toList());
    }

    // ---- shared views ----
    Map<String, Object> rec(User u) {
        return m("age", age(u), "city", u.get("cname"), "id", u.id, "name", u.get("name"), "photo", u.get("photo"), "vip", vip(u));
    }
    List<String> routine(User u) {
        List<String> r = new ArrayList<>();
        if (!age(u).isEmpty()) r.add(age(u) + "岁");
        if (!u.get("height").isEmpty()) r.add(u.get("height") + "cm");
        if (!u.get("weight").isEmpty()) r.add(u.get("weight") + "kg");
        for (String k : List.of("marriage", "annual_income", "education")) if (!named(u.p, k).isEmpty()) r.add(named(u.p, k));
        if (!u.get("cname").isEmpty()) r.add(u.get("cname"));
        return r;
    }
    List<String> detail(User u) {
        List<String> r = new ArrayList<>();
        for (String k : List.of("nation", "house", "car", "is_parent_live", "is_want_children", "shape", "smoke", "drink", "belief", "marriage_time", "wedding"))
            if (!named(u.p, k).isEmpty()) r.add(named(u.p, k));
        if (!u.get("industry").isEmpty()) r.add(indName("industry", u.get("industry")));
        if (!u.get("occupation").isEmpty()) r.add(indName("occupation", u.get("occupation")));
        return r;
    }
    int likes(String dyid, String cid) { return where(zans, z -> z.dyid.equals(dyid) && z.cid.equals(cid)).size(); }
    boolean liked(User me, String dyid, String cid) {
        return me != null && first(zans, z -> z.from.equals(me.id) && z.dyid.equals(dyid) && z.cid.equals(cid)) != null;
    }
    int commentCount(String dyid) { return where(comments, c -> c.dyid.equals(dyid)).size(); }
    String topicTitle(String tid) { Topic t = first(topics, x -> x.id.equals(tid)); return t == null ? "" : t.title; }
    Map<String, Object> dynView(Dyn d, User me) {
        User a = user(d.uid);
        return m("addtime", ago(d.t), "age", age(a), "city", a.get("cname"), "comment", String.valueOf(commentCount(d.id)), "content", d.content,
                "guestlist", List.of(), "height", a.get("height"), "id", d.id, "img", d.img, "islike", follows(me, a) ? "1" : "0",
                "iszan", liked(me, d.id, "") ? "1" : "0", "likes", String.valueOf(likes(d.id, "")), "name", a.get("name"), "photo", a.get("photo"),
                "photo_status", a.get("photo_status"), "share", "0", "tid", d.tid, "topic_title", topicTitle(d.tid), "uid", a.id, "vip", vip(a),
                "status", d.status, "ismy", me != null && me.id.equals(a.id) ? "1" : "0");
    }
    /** Approved dynamics visible to me, newest first. */
    List<Dyn> visibleDyns(User me, Predicate<Dyn> f) {
        return newest(where(dyns, d -> d.status.equals("2") && f.test(d) && user(d.uid) != null
                && (me == null || !blocks(me, user(d.uid)) && !blocks(user(d.uid), me))), d -> d.t);
    }

    // ---- events ----
    void remind(User to, User from, String cate, String content, String dyid) {
        if (to == null || from == null || to.id.equals(from.id)) return;
        Remind r = new Remind();
        r.id = id(); r.to = to.id; r.from = from.id; r.cate = cate; r.content = content; r.dyid = dyid; r.t = now();
        reminds.add(r);
    }
    void notice(User to, String content, String linkName, String linkType) {
        Notice n = new Notice();
        n.id = id(); n.to = to.id; n.content = content; n.t = now();
        if (linkName != null)
            n.link.add(new LinkedHashMap<>(Map.of("name", linkName, "url", linkType.equals("5") ? BASE + "/page/help" : "", "type", linkType,
                    "link_name", linkName, "link_url", "", "link_type", linkType)));
        notices.add(n);
    }
    boolean follow(User me, User to) {
        if (follows(me, to)) return false;
        Rel r = new Rel();
        r.from = me.id; r.to = to.id; r.t = now();
        follows.add(r);
        to.fans_status = 1;
        remind(to, me, "3", "关注了你", "0");
        return true;
    }
    void unfollow(User me, User to) { follows.removeIf(r -> r.from.equals(me.id) && r.to.equals(to.id)); }

    /** Review: certifications submitted while this server runs are approved 30 s later. */
    void settle() {
        for (Cert c : certs)
            if (c.status.equals("1") && c.t > started && now() - c.t > 30000) {
                c.status = "2";
                User u = user(c.uid);
                u.auth_status = 1;
                String what = Map.of("id", "实名", "1", "学历", "2", "房产", "3", "车辆").get(c.type);
                notice(u, "你提交的" + what + "认证已通过审核", "查看认证", Map.of("id", "6", "1", "7", "2", "8", "3", "9").get(c.type));
            }
    }

}
