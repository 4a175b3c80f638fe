// Stands in for the app's API server: the Member/* endpoints (own profile, album, labels, certifications,
// visitors, likes, fans, reminds and system notices, blacklist, settings, VIP and SMS catalogues).
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import stubserver.ApiServer.Err;
import stubserver.ApiServer.H;
import stubserver.ApiServer.Req;
import stubserver.Store.*;

import static stubserver.ApiServer.done;
import static stubserver.ApiServer.ok;
import static stubserver.Store.*;

final class MemberApi {
    static final List<String> PROFILE = List.of("annual_income", "marriage", "children", "education", "house", "car", "is_parent_live",
            "is_want_children", "shape", "smoke", "drink", "belief", "marriage_time", "wedding");
    static final List<String> EDITABLE = List.of("photo", "name", "info", "sex", "birthday", "province", "city", "county", "height", "annual_income",
            "marriage", "children", "education", "industry", "occupation", "house", "is_parent_live", "car", "is_want_children", "weight", "shape",
            "old_province", "old_city", "old_county", "nation", "smoke", "drink", "belief", "marriage_time", "wedding");
    static final List<String> SPOUSE = List.of("province", "city", "county", "age", "height", "annual_income", "marriage", "children",
            "is_want_children", "shape", "old_province", "old_city", "old_county", "smoke", "drink", "marriage_time");
    static final Map<String, String> CERT_NAMES = Map.of("1", "学历", "2", "房产", "3", "车辆");
    // The app sends a degree as its 1-based position in this list and shows the name it gets back.
    static final List<String> DEGREES = List.of("博士以上", "博士", "硕士", "大学本科", "专科", "高职", "高中", "初中", "小学", "无学历");

    static void add(Map<String, H> r) {
        r.put("Member/logout", q -> {
            q.me().online = false;
            return done("已退出登录");
        });
        r.put("Member/getuid", q -> {
            User u = first(q.s.users, x -> x.im.equals(q.p("yxuser")));
            if (u == null) throw new Err("用户不存在");
            return ok(m("id", u.id, "ismajia", u.ismajia));
        });
        r.put("Member/setautohello", q -> {
            User me = q.me();
            if (!List.of("1", "2").contains(q.p("status"))) throw new Err("参数错误");
            me.ishello = q.p("status").equals("1") ? "1" : "0";
            return done("设置成功");
        });
        r.put("Member/authsub", q -> {
            User me = q.me();
            String type = q.p("type");
            if (!CERT_NAMES.containsKey(type)) throw new Err("认证类型错误");
            if (q.p("img").isEmpty() || q.p("str_two").isEmpty()) throw new Err("请填写完整的认证资料");
            Cert c = first(q.s.certs, x -> x.id.equals(q.p("id")) && x.uid.equals(me.id) && x.type.equals(type));
            if (c != null && c.status.equals("2")) throw new Err("该认证已通过");
            if (c == null) {
                c = new Cert();
                c.id = q.s.id();
                c.uid = me.id;
                c.type = type;
                q.s.certs.add(c);
            }
            c.status = "1";
            c.str_one = q.p("str_one");
            c.str_two = q.p("str_two");
            c.img = ids(q.p("img"));
            c.reason = "";
            c.t = now();
            q.s.notice(me, CERT_NAMES.get(type) + "认证资料已提交，请等待审核", null, null);
            return done("提交成功");
        });
        r.put("Member/authentication", q -> {
            User me = q.me();
            me.auth_status = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            String[][] kinds = {{"1", "id"}, {"2", "1"}, {"3", "3"}, {"4", "2"}};
            for (String[] k : kinds) {
                String st = q.s.certStatus(me, k[1]);
                Cert c = st.equals("2") ? first(q.s.certs, x -> x.uid.equals(me.id) && x.type.equals(k[1]) && x.status.equals("2")) : q.s.cert(me, k[1]);
                String left = c == null ? "" : k[1].equals("id") ? c.realname.substring(0, Math.min(1, c.realname.length())) + "**" : c.str_two;
                String right = st.equals("2") ? date(c.t) : st.equals("3") || st.equals("4") ? (c.reason.isEmpty() ? "资料不符合要求" : c.reason) : "";
                rows.add(m("left", left, "right", right, "status", st, "type", k[0]));
            }
            return ok(rows);
        });
        r.put("Member/isred", q -> {
            User me = q.me();
            List<Remind> rl = newest(Store.where(q.s.reminds, x -> x.to.equals(me.id)), x -> x.t);
            List<Notice> nl = newest(Store.where(q.s.notices, x -> x.to.equals(me.id)), x -> x.t);
            boolean rem = rl.stream().anyMatch(x -> !x.read), push = nl.stream().anyMatch(x -> !x.read);
            return ok(m("my", me.visitor_status + me.fans_status + me.zan_status + me.auth_status > 0 ? "1" : "0",
                    "message", rem || push ? "1" : "0", "push", push ? "1" : "0", "remind", rem ? "1" : "0",
                    "activity", q.s.found.stream().anyMatch(f -> f.t > me.actseen) ? "1" : "0",
                    "push_content", nl.isEmpty() ? "" : nl.get(0).content, "remind_content", rl.isEmpty() ? "" : q.s.user(rl.get(0).from).get("name") + rl.get(0).content));
        });
        r.put("Member/remind", q -> {
            User me = q.me();
            List<Remind> l = page(newest(Store.where(q.s.reminds, x -> x.to.equals(me.id)), x -> x.t), q.page());
            List<Map<String, Object>> rows = l.stream().map(x -> {
                User u = q.s.user(x.from);
                Dyn d = q.s.dyn(x.dyid);
                return m("content", x.content, "addtime", ago(x.t), "uid", u.id, "id", x.id, "photo", u.get("photo"), "name", u.get("name"),
                        "img", d == null || d.img.isEmpty() ? "" : d.img.get(0), "dyid", x.dyid, "vip", vip(u), "status", x.read ? "0" : "1",
                        "cate", x.cate, "type", x.cate);
            }).collect(Collectors.toList());
            l.forEach(x -> x.read = true);
            return ok(rows);
        });
        r.put("Member/info", q -> ok(info(q.s, q.me())));
        r.put("Member/buyvip", q -> {
            User me = q.me();
            Map<String, String> t = q.s.texts;
            long days = isVip(me) ? (me.vipexp - now() + 86399999) / 86400000 : 0;
            return ok(m("exp_day", String.valueOf(days), "exp_time", isVip(me) ? date(me.vipexp) : "", "isvip", vip(me), "photo", me.get("photo"),
                    "pluslist", q.s.pluslist, "safe_desc", t.get("safe_desc"), "color_desc", t.get("color_desc"), "safe_url", t.get("safe_url"),
                    "vip_desc", t.get("vip_desc"), "viplist", q.s.viplist, "name", me.get("name")));
        });
        r.put("Member/buysms", q -> ok(m("sms_count", String.valueOf(q.me().sms), "sms_desc", q.s.texts.get("sms_desc"), "sms_list", q.s.smslist)));
        r.put("Member/modifyuser", q -> {
            User me = q.me();
            if (q.p.containsKey("name") && q.p("name").isEmpty()) throw new Err("请输入昵称");
            for (String k : EDITABLE) {
                if (!q.p.containsKey(k)) continue;
                if (k.equals("photo")) { if (!q.p(k).isEmpty()) IndexApi.setPhoto(q.s, me, q.p(k)); }
                else q.s.place(me.p, k, q.p(k));
            }
            return done("保存成功");
        });
        r.put("Member/blacklist", q -> {
            User me = q.me();
            return ok(page(newest(Store.where(q.s.blocks, b -> b.from.equals(me.id)), b -> b.t), q.page()).stream().map(b -> {
                User u = q.s.user(b.to);
                return m("uid", u.id, "addtime", ago(b.t), "photo", u.get("photo"), "age", age(u), "name", u.get("name"), "vip", vip(u), "photo_status", u.get("photo_status"));
            }).collect(Collectors.toList()));
        });
        r.put("Member/blackdel", MemberApi::unblock);
        r.put("Member/spouse", q -> {
            User me = q.me();
            Map<String, String> sp = me.s;
            Map<String, Object> d = m("addtime", sp.getOrDefault("addtime", ""), "id", me.id, "uid", me.id, "updatetime", sp.getOrDefault("updatetime", ""));
            for (String k : SPOUSE) d.put(k, sp.getOrDefault(k, ""));
            for (String k : PLACES.keySet()) d.put(PLACES.get(k), q.s.region(sp.getOrDefault(k, "")));
            for (String k : List.of("annual_income", "children", "drink", "is_want_children", "marriage", "marriage_time", "shape", "smoke", "is_parent_live", "wedding"))
                d.put(k + "_name", q.s.named(sp, k));
            return ok(d);
        });
        r.put("Member/modifyspouse", q -> {
            User me = q.me();
            for (String k : SPOUSE) if (q.p.containsKey(k)) me.s.put(k, q.p(k));
            me.s.putIfAbsent("addtime", date(now()));
            me.s.put("updatetime", date(now()));
            return done("保存成功");
        });
        r.put("Member/visitorlist", q -> visitors(q, false));
        r.put("Member/myvisitor", q -> visitors(q, true));
        r.put("Member/zanlist", q -> praises(q, false));
        r.put("Member/myzanlist", q -> praises(q, true));
        r.put("Member/fanslist", q -> fans(q, false));
        r.put("Member/attentionlist", q -> fans(q, true));
        r.put("Member/push", q -> {
            User me = q.me();
            List<Notice> l = page(newest(Store.where(q.s.notices, x -> x.to.equals(me.id)), x -> x.t), q.page());
            List<Map<String, Object>> rows = l.stream().map(x -> m("content", x.content, "addtime", ago(x.t), "id", x.id, "type", "1",
                    "isread", x.read ? "1" : "0", "link", x.link)).collect(Collectors.toList());
            l.forEach(x -> x.read = true);
            return ok(rows);
        });
        r.put("Member/pushdel", q -> {
            User me = q.me();
            if (!q.s.notices.removeIf(x -> x.to.equals(me.id) && x.id.equals(q.p("pid")))) throw new Err("通知不存在");
            return m("result", "1", "tips", "删除成功", "data", List.of(), "fanscount", "0", "latelycount", "0");
        });
        r.put("Member/alreadyread", q -> {
            User me = q.me();
            q.s.reminds.stream().filter(x -> x.to.equals(me.id)).forEach(x -> x.read = true);
            q.s.notices.stream().filter(x -> x.to.equals(me.id)).forEach(x -> x.read = true);
            return done("");
        });
        r.put("Member/album", q -> {
            User me = q.me();
            return ok(page(Store.where(q.s.albums, a -> a.uid.equals(me.id)), q.page()).stream().map(a -> album(me, a)).collect(Collectors.toList()));
        });
        r.put("Member/addalbum", q -> {
            User me = q.me();
            List<String> imgs = ids(q.p("img"));
            if (imgs.isEmpty()) throw new Err("请选择图片");
            if (!isVip(me) && Store.where(q.s.albums, a -> a.uid.equals(me.id)).size() + imgs.size() > 9) throw new Err("相册已满，开通Plus可上传更多照片");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String img : imgs) {
                Album a = new Album();
                a.id = q.s.id();
                a.uid = me.id;
                a.img = img;
                q.s.albums.add(a);
                rows.add(album(me, a));
            }
            return m("result", "1", "tips", "上传成功", "data", rows);
        });
        r.put("Member/albumdel", q -> {
            User me = q.me();
            List<String> ids = ids(q.p("id"));
            if (!q.s.albums.removeIf(a -> a.uid.equals(me.id) && ids.contains(a.id) && !a.img.equals(me.get("photo")))) throw new Err("当前头像不能删除");
            return done("删除成功");
        });
        r.put("Member/setphoto", q -> {
            User me = q.me();
            Album a = first(q.s.albums, x -> x.uid.equals(me.id) && x.id.equals(q.p("id")));
            if (a == null) throw new Err("照片不存在");
            IndexApi.setPhoto(q.s, me, a.img);
            return done("设置成功");
        });
        r.put("Member/certdata", q -> {
            User me = q.me();
            return ok(Store.where(q.s.certs, c -> c.uid.equals(me.id) && c.type.equals(q.p("type"))).stream()
                    .map(c -> m("status", c.status, "str_one", c.type.equals("1") ? degree(c.str_one) : c.str_one, "str_two", c.str_two, "img", c.img, "id", c.id)).collect(Collectors.toList()));
        });
        r.put("Member/identitydata", q -> {
            Cert c = q.s.cert(q.me(), "id");
            if (c == null) return ok(m("status", null, "type", null, "type_name", "", "realname", "", "number", "", "front_photo", "", "hand_photo", ""));
            return ok(m("status", c.status, "type", c.idtype, "type_name", q.s.listName("identity", c.idtype), "realname", c.realname, "number", c.number,
                    "front_photo", c.img.isEmpty() ? "" : c.img.get(0), "hand_photo", c.img.size() < 2 ? "" : c.img.get(1)));
        });
        r.put("Member/labellist", q -> {
            User me = q.me();
            String cate = q.p("type");
            return ok(m("mylabel", labels(q.s, me, cate, me.id), "syslabel", labels(q.s, me, cate, "")));
        });
        r.put("Member/labeledit", q -> {
            User me = q.me();
            if (!IndexApi.LABEL_KEYS.containsKey(q.p("type"))) throw new Err("标签分类错误");
            if (q.p("name").isEmpty()) throw new Err("请输入标签名称");
            Label l = new Label();
            l.id = q.s.id();
            l.cate = q.p("type");
            l.name = q.p("name");
            l.uid = me.id;
            q.s.labels.add(l);
            return m("result", "1", "tips", "添加成功", "data", l.id);
        });
        r.put("Member/labelsub", q -> {
            User me = q.me();
            String cate = q.p("type");
            List<String> ids = ids(q.p("labelid"));
            List<String> inCate = Store.where(q.s.labels, l -> l.cate.equals(cate) && (l.uid.isEmpty() || l.uid.equals(me.id))).stream().map(l -> l.id).collect(Collectors.toList());
            me.labels.removeIf(inCate::contains);
            for (String id : ids) if (inCate.contains(id) && !me.labels.contains(id)) me.labels.add(id);
            return done("保存成功");
        });
        r.put("Member/labeldel", q -> {
            User me = q.me();
            Label l = first(q.s.labels, x -> x.id.equals(q.p("labelid")) && (x.uid.isEmpty() || x.uid.equals(me.id)));
            if (l == null) throw new Err("标签不存在");
            if (l.uid.equals(me.id)) q.s.labels.remove(l);
            me.labels.remove(l.id);
            return done("删除成功");
        });
        r.put("Member/label", q -> {
            User me = q.me();
            Map<String, Object> d = new LinkedHashMap<>();
            String[] keys = {"label", "music", "movie", "book", "motion", "travel"};
            for (int i = 0; i < 6; i++) d.put(keys[i], String.join("、", q.s.labelNames(me, String.valueOf(i + 1))));
            return ok(d);
        });
        r.put("Member/chat", q -> {
            User u = q.other("buid");
            IndexApi.record(q, "chat", "buid", u.id, "content", q.p("content"));
            return done("");
        });
        r.put("Member/privacy", q -> {
            User me = q.me();
            if (!List.of("1", "2").contains(q.p("type"))) throw new Err("参数错误");
            me.privacy = q.p("type");
            return done("设置成功");
        });
        r.put("Member/guest", q -> {
            q.me();
            if (q.p("content").isEmpty()) throw new Err("请输入反馈内容");
            IndexApi.record(q, "feedback", "content", q.p("content"), "img", q.p("img"));
            return done("提交成功");
        });
        r.put("Member/interested", q -> {
            User me = q.me();
            return ok(Store.where(q.s.others(me), u -> !q.s.follows(me, u) && q.s.oppositeOrAny(me, u)).stream().limit(8).map(q.s::rec).collect(Collectors.toList()));
        });
    }

    static Map<String, Object> unblock(Req q) {
        User me = q.me(), u = q.other("buid");
        q.s.blocks.removeIf(b -> b.from.equals(me.id) && b.to.equals(u.id));
        return done("移出成功");
    }

    static Map<String, Object> album(User u, Album a) {
        return m("id", a.id, "img", a.img, "status", a.status, "isphoto", a.img.equals(u.get("photo")) ? "1" : "0");
    }

    static List<Map<String, Object>> labels(Store s, User me, String cate, String owner) {
        return Store.where(s.labels, l -> l.cate.equals(cate) && l.uid.equals(owner)).stream()
                .map(l -> m("id", l.id, "name", l.name, "status", me.labels.contains(l.id) ? "1" : "0")).collect(Collectors.toList());
    }

    static Map<String, Object> info(Store s, User u) {
        List<String> album = s.approvedAlbum(u);
        Map<String, Object> d = m("age", age(u), "album", album.stream().map(i -> m("img", i)).collect(Collectors.toList()), "album_count", String.valueOf(album.size()),
                "auth_pay", u.authpay, "auth_status", u.auth_status, "auth_string", "已认证" + s.certCount(u) + "项", "birthday", u.get("birthday"),
                "constellation", star(u), "dymsgstatus", s.reminds.stream().anyMatch(x -> x.to.equals(u.id) && !x.read && List.of("1", "2").contains(x.cate)) ? 1 : 0,
                "dynamic_count", String.valueOf(Store.where(s.dyns, x -> x.uid.equals(u.id)).size()), "exp_time", isVip(u) ? date(u.vipexp) : "",
                "fans_status", u.fans_status, "height", u.get("height"), "id", u.id, "im", u.im, "impass", u.impass, "industry", u.get("industry"),
                "industryname", u.get("industry").isEmpty() ? "" : s.indName("industry", u.get("industry")), "info", u.get("info"), "ishello", u.ishello,
                "label", u.labels.size(), "likes", String.valueOf(Store.where(s.zans, z -> z.to.equals(u.id)).size()), "long_vip", "0",
                "name", u.get("name"), "nation", s.named(u.p, "nation"), "occupation", u.get("occupation"),
                "occupationname", u.get("occupation").isEmpty() ? "" : s.indName("occupation", u.get("occupation")), "online", online(u) ? "1" : "0",
                "photo", u.get("photo"), "photo_status", u.get("photo_status"),
                "plus_str", isVip(u) ? m("color", "#FF9800", "name", "有效期至" + date(u.vipexp)) : m("color", "#999999", "name", "未开通"),
                "sex", sex(u), "sms_count", String.valueOf(u.sms), "sms_str", u.sms > 0 ? m("color", "#2196F3", "name", "剩余" + u.sms + "条") : m("color", "#999999", "name", "未购买"),
                "step", u.step, "tel", u.tel, "uid", u.id, "user_status", "1", "vip", vip(u), "visitor_status", u.visitor_status, "weight", u.get("weight"),
                "zan_status", u.zan_status, "zodiac_sign", zodiac(u), "privacy", u.privacy.equals("2") ? "仅自己可见" : "所有人可见");
        for (String k : PROFILE) { d.put(k, u.get(k)); d.put(k + "_name", s.named(u.p, k)); }
        for (String k : PLACES.keySet()) { d.put(k, u.get(k)); d.put(PLACES.get(k), u.get(PLACES.get(k))); }
        return d;
    }

    static Map<String, Object> visitors(Req q, boolean mine) {
        User me = q.me();
        List<Rel> all = newest(Store.where(q.s.visits, v -> (mine ? v.from : v.to).equals(me.id)), v -> v.t), l = page(all, q.page());
        List<Map<String, Object>> rows = l.stream().map(v -> {
            User u = q.s.user(mine ? v.to : v.from);
            return m("age", age(u), "annual_income", q.s.income(u), "city", u.get("cname"), "count", String.valueOf(v.count), "im", u.im, "impass", u.impass,
                    "name", u.get("name"), "photo", u.get("photo"), "photo_status", u.get("photo_status"), "status", !mine && v.fresh ? 1 : 0, "uid", u.id, "vip", vip(u));
        }).collect(Collectors.toList());
        if (!mine) {
            me.visitor_status = 0;
            l.forEach(v -> v.fresh = false);
        }
        return m("result", "1", "tips", "", "data", rows, "viewcount", String.valueOf(all.stream().filter(v -> today(v.t)).count()));
    }

    static Map<String, Object> praises(Req q, boolean mine) {
        User me = q.me();
        List<Rel> l = page(newest(Store.where(q.s.zans, z -> (mine ? z.from : z.to).equals(me.id)), z -> z.t), q.page());
        List<Map<String, Object>> rows = l.stream().map(z -> {
            User u = q.s.user(mine ? z.to : z.from);
            Dyn d = q.s.dyn(z.dyid);
            String img = d == null ? "" : d.img.isEmpty() ? q.s.user(d.uid).get("photo") : d.img.get(0);
            return m("addtime", ago(z.t), "cate", z.cate, "dyid", z.dyid, "dyimg", img, "name", u.get("name"), "photo", u.get("photo"),
                    "status", !mine && z.fresh ? 1 : 0, "uid", u.id, "vip", vip(u));
        }).collect(Collectors.toList());
        if (!mine) {
            me.zan_status = 0;
            l.forEach(z -> z.fresh = false);
        }
        return ok(rows);
    }

    static String degree(String code) {
        try {
            return DEGREES.get(Integer.parseInt(code) - 1);
        } catch (RuntimeException e) {
            return code;
        }
    }

    static Map<String, Object> fans(Req q, boolean mine) {
        User me = q.me();
        List<Rel> all = newest(Store.where(q.s.follows, f -> (mine ? f.from : f.to).equals(me.id)), f -> f.t), l = page(all, q.page());
        List<Map<String, Object>> rows = l.stream().map(f -> {
            User u = q.s.user(mine ? f.to : f.from);
            long days = (now() - f.t) / 86400000;
            return m("age", age(u), "annual_income", q.s.income(u), "city", u.get("cname"), "im", u.im, "impass", u.impass,
                    "info", mine ? u.get("info") : (days == 0 ? ago(f.t) : days + "天前") + "关注了你", "name", u.get("name"), "photo", u.get("photo"),
                    "photo_status", u.get("photo_status"), "status", !mine && f.fresh ? 1 : 0, "uid", u.id, "vip", vip(u), "islike", q.s.follows(me, u) ? "1" : "0");
        }).collect(Collectors.toList());
        if (!mine) {
            me.fans_status = 0;
            l.forEach(f -> f.fresh = false);
        }
        return m("result", "1", "tips", "", "data", rows, "fanscount", String.valueOf(all.stream().filter(f -> today(f.t)).count()),
                "latelycount", String.valueOf(all.stream().filter(f -> now() - f.t < 7 * 86400000L).count()));
    }
}
