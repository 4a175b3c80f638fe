// Stands in for the app's API server: the Index/* endpoints (codes, register/login, profile setup, people lists,
// profiles, follows, blocks, greetings, certification and SMS pages, topics and Found items).
package stubserver;

import java.util.*;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubserver.ApiServer.Err;
import stubserver.ApiServer.H;
import stubserver.ApiServer.Req;
import stubserver.Store.*;

import static stubserver.ApiServer.done;
import static stubserver.ApiServer.ok;
import static stubserver.Store.*;

final class IndexApi {
    static final Map<String, String> LABEL_KEYS = Map.of("1", "label_my", "2", "label_music", "3", "label_movie", "4", "label_book", "5", "label_motion", "6", "label_travel");

    static void add(Map<String, H> r) {
        r.put("Index/main", q -> ok(q.s.config));
        r.put("Index/adlists", q -> ok(q.s.config));
        r.put("Index/fieldvalue", q -> ok(q.s.fieldvalue));
        r.put("Index/industry", q -> ok(q.s.industry));
        r.put("Index/looks", q -> done(""));
        r.put("Index/sendcode", q -> {
            String tel = q.p("tel");
            if (!tel.matches("1\\d{10}")) throw new Err("请输入正确的手机号");
            String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
            q.s.codes.put(tel, new String[]{code, String.valueOf(now())});
            System.out.println("[stubserver] SMS code for " + tel + ": " + code);
            return done("发送成功");
        });
        r.put("Index/checktel", q -> ok(m("status", q.s.byTel(q.p("tel")) != null ? "1" : "0")));
        r.put("Index/verifycheck", q -> {
            checkCode(q, false);
            boolean known = q.s.byTel(q.p("tel")) != null;
            if (q.p("type").equals("2") && !known) throw new Err("该手机号尚未注册");
            return ok(m("status", known && !q.p("type").equals("2") ? "1" : "0"));
        });
        r.put("Index/register", q -> {
            String tel = q.p("tel");
            if (!tel.matches("1\\d{10}")) throw new Err("请输入正确的手机号");
            if (q.s.byTel(tel) != null) throw new Err("该手机号已注册，请直接登录");
            if (q.p("password").isEmpty()) throw new Err("请输入密码");
            checkCode(q, true);
            User u = new User();
            u.id = q.s.id();
            u.tel = tel;
            u.password = q.p("password").toLowerCase();
            u.im = "u" + u.id;
            u.impass = md5(u.id + ":" + now()).substring(0, 12);
            u.regtime = u.active = now();
            u.online = true;
            q.s.users.add(u);
            q.s.notice(u, "欢迎加入！完善个人资料，让更多人认识你", "完善资料", "2");
            return ok(login(q.s, u));
        });
        r.put("Index/login", q -> {
            User u = q.s.byTel(q.p("tel"));
            if (u == null) return m("result", "2", "tips", "该手机号尚未注册", "data", null);
            if (!u.password.equalsIgnoreCase(q.p("password"))) throw new Err("手机号或密码错误");
            comeOnline(q.s, u);
            u.adseen = 0; // the ad shows on the first main screen after each login, else once a day
            return ok(login(q.s, u));
        });
        r.put("Index/forget", q -> {
            User u = q.s.byTel(q.p("tel"));
            if (u == null) throw new Err("该手机号尚未注册");
            if (q.p("password").isEmpty()) throw new Err("请输入新密码");
            checkCode(q, true);
            u.password = q.p("password").toLowerCase();
            return m("result", "1", "tips", "密码已重置", "data", "");
        });
        r.put("Index/fillinfo", q -> {
            User me = q.me();
            for (String k : List.of("img", "sex", "birthday", "city")) if (q.p(k).isEmpty()) throw new Err("请完善资料");
            setPhoto(q.s, me, q.p("img"));
            me.p.put("sex", q.p("sex"));
            me.p.put("birthday", q.p("birthday"));
            q.s.place(me.p, "city", q.p("city"));
            me.p.put("annual_income", q.p("income"));
            for (String k : List.of("industry", "occupation", "education")) me.p.put(k, q.p(k));
            me.p.put("info", q.p("introduce"));
            if (me.step.equals("1")) me.step = "2";
            return done("保存成功");
        });
        r.put("Index/username", q -> {
            User me = q.me();
            if (q.p("name").isEmpty()) throw new Err("请输入昵称");
            me.p.put("name", q.p("name"));
            if (me.step.equals("2")) me.step = "3";
            return done("保存成功");
        });
        r.put("Index/upload", q -> {
            q.me();
            if (q.file == null || q.file.length == 0) throw new Err("请选择图片");
            String ext = q.fileName.contains(".") ? q.fileName.substring(q.fileName.lastIndexOf('.')).toLowerCase() : "";
            if (!ext.matches("\\.(png|jpe?g|gif|webp)")) ext = ".jpg";
            String name = "up" + q.s.id() + ext;
            q.s.files.put(name, q.file);
            return m("result", "1", "tips", "上传成功", "data", BASE + "/files/" + name);
        });
        r.put("Index/start", q -> {
            User me = q.meOpt();
            if (me != null) comeOnline(q.s, me);
            return done("");
        });
        r.put("Index/istan", q -> {
            User me = q.me();
            boolean show = q.s.ad != null && !q.s.ad.isEmpty() && !today(me.adseen);
            if (show) me.adseen = now();
            return ok(m("status", show ? "1" : "0", "adlist", show ? q.s.ad : null));
        });
        r.put("Index/hello", q -> {
            User me = q.me();
            List<User> pool = Store.where(q.s.others(me), u -> q.s.oppositeOrAny(me, u) && !me.greeted.contains(u.id) && !u.privacy.equals("2"));
            List<Map<String, Object>> one = newest(pool, u -> u.regtime).stream().limit(8).map(q.s::rec).collect(Collectors.toList());
            List<Map<String, Object>> two = pool.stream().filter(u -> u.labels.stream().anyMatch(me.labels::contains)).limit(8).map(q.s::rec).collect(Collectors.toList());
            return ok(m("describe", q.s.texts.get("hello_desc"), "isauto", me.ishello, "one", one, "two", two));
        });
        r.put("Index/sendhello", q -> {
            User me = q.me();
            int n = 0;
            for (String id : ids(q.p("buid"))) {
                User u = q.s.user(id);
                if (u == null || u == me) continue;
                if (!me.greeted.contains(id)) me.greeted.add(id);
                q.s.remind(u, me, "3", "向你打招呼", "0");
                n++;
            }
            if (n == 0) throw new Err("请选择打招呼的对象");
            return done("打招呼成功");
        });
        r.put("Index/preview", q -> {
            String sex = q.p("sex");
            return persons(q, null, u -> sex.isEmpty() || !sex.equals(u.get("sex")));
        });
        r.put("Index/index", q -> index(q, q.me()));
        r.put("Index/view", IndexApi::view);
        r.put("Index/online", q -> {
            User me = q.me(), u = q.other("oid");
            if (!isVip(me)) throw new Err("开通Plus会员后才能使用上线提醒");
            boolean on = !me.remindOn.remove(u.id);
            if (on) me.remindOn.add(u.id);
            return m("result", "1", "tips", on ? "已开启上线提醒" : "已关闭上线提醒", "data", on ? "1" : "0");
        });
        r.put("Index/sendletter", q -> {
            User me = q.me(), u = q.other("buid");
            q.s.notice(u, me.get("name") + "邀请你完善个人资料", "去完善", "2");
            return done("发送成功");
        });
        r.put("Index/nolike", q -> {
            User me = q.me(), u = q.other("buid");
            if (!me.nolike.contains(u.id)) me.nolike.add(u.id);
            return done("");
        });
        r.put("Index/recommend", q -> {
            User me = q.me();
            Store s = q.s;
            return ok(Store.where(s.others(me), u -> s.oppositeOrAny(me, u) && !me.nolike.contains(u.id) && !u.privacy.equals("2")).stream().limit(20)
                    .map(u -> m("age", age(u), "car", s.certFlag(u, "3"), "city", u.get("cname"), "detail", s.detail(u), "edu", s.certFlag(u, "1"),
                            "house", s.certFlag(u, "2"), "id", u.id, "identity", s.certFlag(u, "id"), "im", u.im, "name", u.get("name"),
                            "online", online(u) ? "1" : "0", "photo", u.get("photo"), "routine", s.routine(u), "sex", sex(u), "vip", vip(u)))
                    .collect(Collectors.toList()));
        });
        r.put("Index/attention", q -> {
            User me = q.me();
            List<String> ids = ids(q.p("buid"));
            if (ids.size() == 1) {
                User u = q.other("buid");
                if (u == me) throw new Err("不能关注自己");
                if (q.s.follow(me, u)) return done("关注成功");
                q.s.unfollow(me, u);
                return done("已取消关注");
            }
            for (String id : ids) if (q.s.user(id) != null && !id.equals(me.id)) q.s.follow(me, q.s.user(id));
            if (ids.isEmpty()) throw new Err("用户不存在");
            return done("关注成功");
        });
        r.put("Index/attcancel", q -> {
            q.s.unfollow(q.me(), q.other("buid"));
            return done("已取消关注");
        });
        r.put("Index/blackuser", q -> {
            User me = q.me(), u = q.other("buid");
            if (u == me) throw new Err("不能拉黑自己");
            if (!q.s.blocks(me, u)) {
                Rel b = new Rel();
                b.from = me.id;
                b.to = u.id;
                b.t = now();
                q.s.blocks.add(b);
            }
            q.s.unfollow(me, u);
            q.s.unfollow(u, me);
            return done("加入成功");
        });
        r.put("Index/cancelblack", q -> MemberApi.unblock(q));
        r.put("Index/identity", q -> {
            User me = q.me();
            for (String k : List.of("realname", "card_number", "type", "front", "hand")) if (q.p(k).isEmpty()) throw new Err("请填写完整的认证资料");
            String st = q.s.certStatus(me, "id");
            if (st.equals("1")) throw new Err("实名认证正在审核中");
            if (st.equals("2")) throw new Err("你已通过实名认证");
            Cert c = new Cert();
            c.id = q.s.id();
            c.uid = me.id;
            c.type = "id";
            c.realname = q.p("realname");
            c.number = q.p("card_number");
            c.idtype = q.p("type");
            c.img = new ArrayList<>(List.of(q.p("front"), q.p("hand")));
            c.t = now();
            q.s.certs.add(c);
            q.s.notice(me, "实名认证资料已提交，请等待审核", null, null);
            if (q.p("source").equals("1") && me.step.equals("3")) me.step = "4";
            return done("提交成功");
        });
        r.put("Index/certification", q -> {
            User me = q.me();
            Store s = q.s;
            List<User> certified = Store.where(s.others(me), u -> s.certFlag(u, "id").equals("1"));
            List<User> match = Store.where(s.others(me), u -> s.oppositeOrAny(me, u));
            Map<String, String> t = s.texts;
            return ok(m("auth_lists", photos(certified), "auth_num", certified.size(), "explain", t.get("cert_explain"), "img", t.get("cert_img"),
                    "matching_lists", photos(match), "matching_num", match.size(), "oprice", t.get("cert_oprice"), "price", t.get("cert_price"),
                    "title", t.get("cert_title")));
        });
        r.put("Index/sms", q -> {
            User me = q.me(), u = q.other("buid");
            return ok(m("age", age(u), "city", u.get("cname"), "name", u.get("name"), "photo", u.get("photo"), "sms_count", String.valueOf(me.sms),
                    "sms_desc", q.s.texts.get("sms_desc"), "vip", vip(u)));
        });
        r.put("Index/smssub", q -> {
            User me = q.me(), u = q.other("buid");
            if (q.p("content").isEmpty()) throw new Err("请输入短信内容");
            if (me.sms <= 0) throw new Err("短信条数不足");
            me.sms--;
            record(q, "sms", "buid", u.id, "content", q.p("content"));
            q.s.notice(u, me.get("name") + "给你发来短信：" + q.p("content"), null, null);
            return done("发送成功");
        });
        r.put("Index/tview", q -> {
            User me = q.meOpt();
            Topic t = first(q.s.topics, x -> x.id.equals(q.p("topicid")));
            if (t == null) throw new Err("话题不存在");
            List<Dyn> l = q.s.visibleDyns(me, d -> d.tid.equals(t.id));
            return ok(m("dynamic", page(l, q.page()).stream().map(d -> q.s.dynView(d, me)).collect(Collectors.toList()),
                    "topic", m("content", t.content, "id", t.id, "img", t.img, "title", t.title)));
        });
        r.put("Index/activity", q -> {
            User me = q.meOpt();
            if (me != null) me.actseen = now();
            return ok(q.s.found.stream().map(f -> m("id", f.id, "img", f.img, "type", f.type, "vid", f.vid, "url", f.url)).collect(Collectors.toList()));
        });
        r.put("Index/report", q -> {
            User u = q.other("buid");
            if (q.p("type").isEmpty()) throw new Err("请选择举报原因");
            record(q, "report", "buid", u.id, "type", q.p("type"), "imgs", q.p("imgs"), "content", q.p("content"));
            return done("举报成功");
        });
        r.put("Index/useralbum", q -> {
            q.meOpt();
            User u = q.other("oid");
            List<Album> l = Store.where(q.s.albums, a -> a.uid.equals(u.id) && a.status.equals("1"));
            return ok(page(l, q.page()).stream().map(a -> MemberApi.album(u, a)).collect(Collectors.toList()));
        });
    }

    static void checkCode(Req q, boolean use) {
        String[] c = q.s.codes.get(q.p("tel"));
        if (c == null || !c[0].equals(q.p("code")) || now() - Long.parseLong(c[1]) > 600000) throw new Err("验证码错误或已过期");
        if (use) q.s.codes.remove(q.p("tel"));
    }

    static Map<String, Object> login(Store s, User u) {
        return m("uid", u.id, "step", u.step, "pushid", "", "im", u.im, "impass", u.impass, "vip", vip(u), "identity", s.certFlag(u, "id"), "status", "1");
    }

    /** Marks u online; users who asked to be told (Index/online) get a remind. */
    static void comeOnline(Store s, User u) {
        if (!online(u)) for (User w : s.users) if (w.remindOn.contains(u.id)) s.remind(w, u, "3", "上线了", "0");
        u.online = true;
        u.active = now();
    }

    static void record(Req q, String kind, String... kv) {
        Map<String, String> m = new LinkedHashMap<>(Map.of("kind", kind, "uid", q.p("uid"), "time", date(now())));
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        q.s.records.add(m);
    }

    /** The avatar: set on the user and kept in the album. */
    static void setPhoto(Store s, User u, String img) {
        u.p.put("photo", img);
        u.p.put("photo_status", "2");
        if (first(s.albums, a -> a.uid.equals(u.id) && a.img.equals(img)) == null) {
            Album a = new Album();
            a.id = s.id();
            a.uid = u.id;
            a.img = img;
            s.albums.add(a);
        }
    }

    static List<Map<String, Object>> photos(List<User> l) {
        return l.stream().limit(6).map(u -> m("photo", u.get("photo"))).collect(Collectors.toList());
    }

    static int[] range(String s) {
        Matcher x = Pattern.compile("\\d+").matcher(s);
        List<Integer> n = new ArrayList<>();
        while (x.find()) n.add(Integer.parseInt(x.group()));
        return n.size() < 2 ? null : new int[]{n.get(0), n.get(1)};
    }

    static boolean in(int[] r, String v) {
        try { return r == null || r[0] <= Integer.parseInt(v) && Integer.parseInt(v) <= r[1]; }
        catch (NumberFormatException e) { return false; }
    }

    static boolean eq(String want, String have) { return want.isEmpty() || want.equals(have); }

    static String nth(List<String> l, String index) {
        try { return l.get(Integer.parseInt(index)); } catch (RuntimeException e) { return ""; }
    }

    static Map<String, Object> index(Req q, User me) {
        Store s = q.s;
        String keys = q.p("keys"), city = q.p("city"), star = nth(STARS, q.p("constellation")), zod = nth(ZODIAC, q.p("zodiac")), on = q.p("online");
        int[] age = range(q.p("age")), height = range(q.p("height"));
        return persons(q, me, u -> (keys.isEmpty() ? s.oppositeOrAny(me, u) : u.id.equals(keys) || u.get("name").contains(keys))
                && in(age, age(u)) && in(height, u.get("height"))
                && (city.isEmpty() || u.get("city").startsWith(city) || city.equals(u.get("cname")) || city.equals(u.get("province"))
                || s.region(city).equals(u.get("cname")))
                && eq(q.p("marriage"), u.get("marriage")) && eq(q.p("income"), u.get("annual_income")) && eq(q.p("education"), u.get("education"))
                && eq(q.p("buyhouse"), u.get("house")) && eq(q.p("buycar"), u.get("car")) && eq(q.p("shape"), u.get("shape"))
                && eq(star, star(u)) && eq(zod, zodiac(u)) && (on.isEmpty() || on.equals("0") == online(u)));
    }

    static Map<String, Object> persons(Req q, User me, Predicate<User> f) {
        Store s = q.s;
        List<User> l = Store.where(s.others(me), u -> !u.privacy.equals("2") && f.test(u));
        l.sort(Comparator.comparing((User u) -> !online(u)).thenComparing(u -> -u.active));
        List<Map<String, Object>> data = page(l, q.page()).stream().map(u -> {
            List<String> album = s.approvedAlbum(u);
            String label = Store.where(List.of(age(u).isEmpty() ? "" : age(u) + "岁", u.get("height").isEmpty() ? "" : u.get("height") + "cm",
                    u.get("cname"), s.named(u.p, "education")), x -> !x.isEmpty()).stream().collect(Collectors.joining("·"));
            return m("album", album.stream().limit(3).map(i -> m("img", i)).collect(Collectors.toList()), "car", s.certFlag(u, "3"), "cate", "1",
                    "album_count", album.size(), "edu", s.certFlag(u, "1"), "house", s.certFlag(u, "2"), "id", u.id, "identity", s.certFlag(u, "id"),
                    "info", u.get("info"), "islike", s.follows(me, u) ? 1 : 0, "label", label, "name", u.get("name"), "online", online(u) ? "1" : "0",
                    "photo", u.get("photo"), "share", "", "vip", vip(u));
        }).collect(Collectors.toList());
        return m("result", "1", "tips", "", "data", data,
                "isidbanner", me != null && !s.certFlag(me, "id").equals("1") ? "1" : "0",
                "isphotobanner", me != null && !me.get("photo_status").equals("2") ? "1" : "0");
    }

    static Map<String, Object> auth(Store s, User u, String type) {
        String title = Map.of("id", "实名认证", "1", "学历认证", "2", "房产认证", "3", "车辆认证").get(type);
        Cert c = first(s.certs, x -> x.uid.equals(u.id) && x.type.equals(type) && x.status.equals("2"));
        if (c == null) return m("one", title, "two", "未认证", "three", "", "four", "");
        String two = switch (type) { case "id" -> "已通过实名认证"; case "1" -> "学历：" + MemberApi.degree(c.str_one); case "2" -> "已提交房产证明"; default -> "已提交行驶证"; };
        return m("one", title, "two", two, "three", date(c.t), "four", "本人提交资料，平台人工审核");
    }

    static Map<String, Object> view(Req q) {
        Store s = q.s;
        User me = q.meOpt(), u = q.other("oid");
        if (me != null && me != u) {
            Rel v = first(s.visits, x -> x.from.equals(me.id) && x.to.equals(u.id));
            if (v == null || !today(v.t)) s.remind(u, me, "4", "看过你", "0");
            if (v == null) {
                v = new Rel();
                v.from = me.id;
                v.to = u.id;
                v.count = 0;
                s.visits.add(v);
            }
            v.count++;
            v.t = now();
            v.fresh = true;
            u.visitor_status = 1;
        }
        List<String> album = s.approvedAlbum(u);
        List<Dyn> dl = s.visibleDyns(null, d -> d.uid.equals(u.id));
        List<String> spouse = new ArrayList<>();
        Map<String, String> sp = u.s;
        String place = Store.where(List.of(s.region(sp.getOrDefault("province", "")), s.region(sp.getOrDefault("city", ""))), x -> !x.isEmpty())
                .stream().distinct().collect(Collectors.joining(""));
        if (!place.isEmpty()) spouse.add(place);
        for (String k : List.of("age", "height", "annual_income", "marriage", "children", "is_want_children", "shape", "smoke", "drink", "marriage_time"))
            if (!s.named(sp, k).isEmpty()) spouse.add(s.named(sp, k));
        long common = me == null || me == u ? 0 : u.labels.stream().filter(me.labels::contains).count();
        String tel = u.tel.length() == 11 ? u.tel.substring(0, 3) + "****" + u.tel.substring(7) : u.tel;
        Map<String, Object> d = m("age", age(u), "album", album.stream().map(i -> m("img", i)).collect(Collectors.toList()),
                "album_count", String.valueOf(album.size()), "car_data", auth(s, u, "3"), "city", u.get("cname"), "constellation", star(u),
                "detail", s.detail(u), "dynamic", dl.stream().filter(x -> !x.img.isEmpty()).limit(4).map(x -> m("id", x.id, "img", x.img.get(0))).collect(Collectors.toList()),
                "dynamic_count", String.valueOf(dl.size()), "edu_data", auth(s, u, "1"), "height", u.get("height"), "house_data", auth(s, u, "2"),
                "id", u.id, "identity_auth", s.certStatus(u, "id"), "identity_data", auth(s, u, "id"), "im", u.im, "info", u.get("info"),
                "is_car_auth", s.certStatus(u, "3"), "is_edu_auth", s.certStatus(u, "1"), "is_house_auth", s.certStatus(u, "2"),
                "islike", s.follows(me, u) ? 1 : 0, "isremind", me != null && me.remindOn.contains(u.id) ? 1 : 0);
        for (String cate : List.of("1", "2", "3", "4", "5", "6"))
            d.put(LABEL_KEYS.get(cate), Store.where(s.labels, l -> l.cate.equals(cate) && u.labels.contains(l.id)).stream()
                    .map(l -> m("labelid", l.id, "name", l.name)).collect(Collectors.toList()));
        d.putAll(m("label_str", common > 0 ? common + "个共同爱好" : "", "name", u.get("name"), "online", onlineText(u), "photo", u.get("photo"),
                "routine", s.routine(u), "sex", sex(u), "share", "", "spouse", spouse, "spouse_str", spouse.isEmpty() ? "TA还没有填写择偶条件" : "",
                "tel_data", m("one", "手机认证", "two", "已绑定手机号 " + tel, "three", date(u.regtime), "four", "注册时短信验证"),
                "uid", u.id, "vip", vip(u), "zodiac_sign", zodiac(u), "isblack", s.blocks(me, u) ? "1" : "0",
                "authstring", "已认证" + (s.certCount(u) + 1) + "项"));
        return ok(d);
    }
}
