// Stands in for the app's API server: the Dy/* endpoints (dynamics, comments, likes, reports) and Pay/payment,
// which only records an unpaid order and returns its parameters (no payment is ever made here).
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import stubserver.ApiServer.Err;
import stubserver.ApiServer.H;
import stubserver.ApiServer.Req;
import stubserver.Store.*;

import static stubserver.ApiServer.done;
import static stubserver.ApiServer.ok;
import static stubserver.Store.*;

final class DyApi {
    static void add(Map<String, H> r) {
        r.put("Dy/dynamic", q -> {
            User me = q.me();
            Store s = q.s;
            List<Dyn> l = switch (q.p("type")) {
                case "2" -> s.visibleDyns(me, d -> s.follows(me, s.user(d.uid)));
                case "3" -> newest(Store.where(s.dyns, d -> d.uid.equals(me.id)), d -> d.t);
                default -> s.visibleDyns(me, d -> true);
            };
            return ok(page(l, q.page()).stream().map(d -> s.dynView(d, me)).collect(Collectors.toList()));
        });
        r.put("Dy/udy", q -> {
            User me = q.meOpt(), u = q.other("oid");
            Store s = q.s;
            List<Dyn> l = me == u ? newest(Store.where(s.dyns, d -> d.uid.equals(u.id)), d -> d.t) : s.visibleDyns(me, d -> d.uid.equals(u.id));
            return ok(m("dynamic", page(l, q.page()).stream().map(d -> s.dynView(d, me)).collect(Collectors.toList()),
                    "user", m("name", u.get("name"), "photo", u.get("photo"), "islike", s.follows(me, u) ? 1 : 0, "count", l.size())));
        });
        r.put("Dy/dyview", q -> {
            User me = q.meOpt();
            Dyn d = dyn(q, me);
            User a = q.s.user(d.uid);
            List<Map<String, Object>> zl = newest(Store.where(q.s.zans, z -> z.dyid.equals(d.id) && z.cid.isEmpty()), z -> z.t).stream()
                    .map(z -> { User u = q.s.user(z.from); return m("uid", u.id, "name", u.get("name"), "photo", u.get("photo")); }).collect(Collectors.toList());
            return ok(m("addtime", ago(d.t), "comment", String.valueOf(q.s.commentCount(d.id)), "content", d.content, "id", d.id, "img", d.img,
                    "iszan", q.s.liked(me, d.id, "") ? "1" : "0", "likes", String.valueOf(q.s.likes(d.id, "")), "share", "0", "tid", d.tid,
                    "topic_title", q.s.topicTitle(d.tid), "user", m("id", a.id, "age", age(a), "height", a.get("height"), "name", a.get("name"),
                            "photo", a.get("photo"), "photo_status", a.get("photo_status"), "vip", vip(a), "uislike", q.s.follows(me, a) ? "1" : "0",
                            "city", a.get("cname")), "zanlist", zl));
        });
        r.put("Dy/comment", q -> {
            User me = q.meOpt();
            Dyn d = dyn(q, me);
            List<Comment> l = newest(Store.where(q.s.comments, c -> c.dyid.equals(d.id)), c -> c.t);
            List<Map<String, Object>> rows = page(l, q.page()).stream().map(c -> {
                User u = q.s.user(c.uid);
                return m("addtime", ago(c.t), "content", c.content, "id", c.id, "iszan", q.s.liked(me, d.id, c.id) ? "1" : "0",
                        "likes", String.valueOf(q.s.likes(d.id, c.id)), "name", u.get("name"), "photo", u.get("photo"), "photo_status", u.get("photo_status"),
                        "reply", c.ruid == null ? null : m("rcontent", c.rcontent, "rname", c.rname, "ruid", c.ruid), "uid", u.id, "vip", vip(u));
            }).collect(Collectors.toList());
            return m("result", "1", "tips", "", "data", rows, "count", String.valueOf(l.size()));
        });
        r.put("Dy/dyguest", q -> {
            User me = q.me();
            Dyn d = dyn(q, me);
            if (q.p("content").isEmpty()) throw new Err("请输入评论内容");
            Comment to = q.p("replyid").isEmpty() ? null : first(q.s.comments, c -> c.id.equals(q.p("replyid")) && c.dyid.equals(d.id));
            if (!q.p("replyid").isEmpty() && to == null) throw new Err("评论不存在");
            Comment c = new Comment();
            c.id = q.s.id();
            c.dyid = d.id;
            c.uid = me.id;
            c.content = q.p("content");
            c.t = now();
            if (to != null) {
                c.rcontent = to.content;
                c.rname = q.s.user(to.uid).get("name");
                c.ruid = to.uid;
            }
            q.s.comments.add(c);
            q.s.remind(q.s.user(d.uid), me, "2", "评论了你的动态：" + c.content, d.id);
            if (to != null && !to.uid.equals(d.uid)) q.s.remind(q.s.user(to.uid), me, "2", "回复了你：" + c.content, d.id);
            return m("result", "1", "tips", "评论成功", "data", m("bid", d.id, "comment", String.valueOf(q.s.commentCount(d.id)), "gid", c.id,
                    "name", me.get("name"), "photo", me.get("photo")));
        });
        r.put("Dy/dyzan", q -> {
            User me = q.me();
            Dyn d = dyn(q, me);
            return ok(m("status", toggle(q.s, me, q.s.user(d.uid), d.id, "") ? "1" : "2"));
        });
        r.put("Dy/comzan", q -> {
            User me = q.me();
            Comment c = comment(q);
            return ok(m("status", toggle(q.s, me, q.s.user(c.uid), c.dyid, c.id) ? "1" : "2"));
        });
        r.put("Dy/dydel", q -> {
            User me = q.me();
            Dyn d = dyn(q, me);
            if (!d.uid.equals(me.id)) throw new Err("只能删除自己的动态");
            q.s.dyns.remove(d);
            q.s.comments.removeIf(c -> c.dyid.equals(d.id));
            q.s.zans.removeIf(z -> z.dyid.equals(d.id));
            q.s.reminds.removeIf(x -> x.dyid.equals(d.id));
            return done("删除成功");
        });
        r.put("Dy/comdel", q -> {
            User me = q.me();
            Comment c = comment(q);
            Dyn d = q.s.dyn(c.dyid);
            if (!c.uid.equals(me.id) && !d.uid.equals(me.id)) throw new Err("只能删除自己的评论");
            q.s.comments.remove(c);
            q.s.zans.removeIf(z -> z.cid.equals(c.id));
            return m("result", "1", "tips", "删除成功", "data", q.s.commentCount(d.id));
        });
        r.put("Dy/releasedy", q -> {
            User me = q.me();
            if (q.p("content").isEmpty() && q.p("img").isEmpty()) throw new Err("请输入动态内容");
            String tid = q.p("topicid");
            if (!tid.isEmpty() && first(q.s.topics, t -> t.id.equals(tid)) == null) throw new Err("话题不存在");
            Dyn d = new Dyn();
            d.id = q.s.id();
            d.uid = me.id;
            d.content = q.p("content");
            d.tid = tid;
            d.img = ids(q.p("img"));
            d.t = now();
            q.s.dyns.add(d);
            return done("发布成功");
        });
        r.put("Dy/report", q -> {
            User me = q.me();
            if (q.p("cate").equals("2")) comment(q, q.p("dyid"));
            else dyn(q, me);
            if (q.p("type").isEmpty()) throw new Err("请选择举报原因");
            IndexApi.record(q, "report", "dyid", q.p("dyid"), "cate", q.p("cate"), "type", q.p("type"), "imgs", q.p("imgs"), "content", q.p("content"));
            return done("举报成功");
        });
        r.put("Pay/payment", DyApi::payment);
    }

    static Dyn dyn(Req q, User me) {
        Dyn d = q.s.dyn(q.p("dyid"));
        if (d == null || !d.status.equals("2") && (me == null || !me.id.equals(d.uid))) throw new Err("动态不存在或已删除");
        return d;
    }

    static Comment comment(Req q) { return comment(q, q.p("guestid")); }

    static Comment comment(Req q, String id) {
        Comment c = first(q.s.comments, x -> x.id.equals(id));
        if (c == null) throw new Err("评论不存在或已删除");
        return c;
    }

    /** Like or unlike a dynamic (cid "") or a comment; true when it is now liked. */
    static boolean toggle(Store s, User me, User author, String dyid, String cid) {
        Rel z = first(s.zans, x -> x.from.equals(me.id) && x.dyid.equals(dyid) && x.cid.equals(cid));
        if (z != null) {
            s.zans.remove(z);
            return false;
        }
        z = new Rel();
        z.from = me.id;
        z.to = author.id;
        z.cate = cid.isEmpty() ? "1" : "2";
        z.dyid = dyid;
        z.cid = cid;
        z.t = now();
        s.zans.add(z);
        if (author != me) author.zan_status = 1;
        s.remind(author, me, z.cate, cid.isEmpty() ? "赞了你的动态" : "赞了你的评论", dyid);
        return true;
    }

    /** Records an unpaid order (cate "1" certification, "2" VIP plan vid, "3" SMS pack sid) and returns what the pay SDK needs. */
    static Map<String, Object> payment(Req q) {
        User me = q.me();
        Store s = q.s;
        String type = q.p("type"), cate = q.p("cate"), title, amount;
        Map<String, String> item;
        switch (cate) {
            case "1" -> { title = s.texts.get("cert_title"); amount = s.texts.get("cert_price"); }
            case "2" -> {
                item = first(s.viplist, x -> x.get("id").equals(q.p("vid")));
                if (item == null) throw new Err("请选择会员套餐");
                title = "Plus会员" + item.get("name");
                amount = item.get("totalprice");
            }
            case "3" -> {
                item = first(s.smslist, x -> x.get("id").equals(q.p("sid")));
                if (item == null) throw new Err("请选择短信套餐");
                title = "短信直联" + item.get("name");
                amount = item.get("totalprice");
            }
            default -> throw new Err("订单类型错误");
        }
        if (!type.equals("1") && !type.equals("2")) throw new Err("请选择支付方式");
        amount = String.format("%.2f", Double.parseDouble(amount.replaceAll("[^0-9.]", "")));
        String time = ldt(now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String sn = time.replaceAll("\\D", "") + s.id();
        IndexApi.record(q, "order", "sn", sn, "cate", cate, "vid", q.p("vid"), "sid", q.p("sid"), "type", type, "amount", amount, "title", title, "paid", "0");
        if (type.equals("2")) {
            Map<String, Object> wx = m("appid", s.texts.get("wx_appid"), "noncestr", md5(sn).substring(0, 16), "package", "Sign=WXPay",
                    "partnerid", s.texts.get("wx_partnerid"), "prepayid", "wx" + sn, "timestamp", String.valueOf(now() / 1000));
            String signed = wx.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).sorted().collect(Collectors.joining("&"));
            wx.put("sign", md5(signed + "&key=" + Store.CODE).toUpperCase());
            return m("result", "1", "sn", sn, "tips", "", "data", wx);
        }
        String info = "app_id=" + s.texts.get("ali_appid") + "&biz_content=" + enc(ApiServer.GSON.toJson(m("out_trade_no", sn, "total_amount", amount,
                "subject", title, "product_code", "QUICK_MSECURITY_PAY"))) + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + enc(time) + "&version=1.0";
        return m("result", "1", "tips", "", "data", info + "&sign_type=MD5&sign=" + md5(info + Store.CODE));
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
