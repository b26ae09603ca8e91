/*
 * Answers the app's calls from in-memory state built from the seed, and never contacts a payment,
 * cloud storage or courier service: purchases, uploads and deliveries are imitated by the handlers
 * below, not carried out.
 */
package com.normelia.WaWaAndroid.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in game server's state and its http endpoints (part of {@link StubServer}). One
 * handler per endpoint, found by "c/a" (lower case); each answer {error, msg, ret} is computed from
 * the request and the state below. Users are fastjson objects keyed by token; the machines, dolls,
 * themes, tags, banners, packages and the other fixed tables come from stub/seed.json. Every
 * method runs under this object's lock.
 */
final class Api {

    /** A refused request: answered as {error: code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(JSONObject req, JSONObject user);
    }

    static final int BAD_TOKEN = 1001;
    static final int REFUSED = 1;
    /** A pickup whose dolls' post scores add up to less than this pays the postage, as the pickup screen says. */
    static final int FREE_POST_SCORE = 20;
    static final int POSTAGE_DIAMONDS = 99;

    final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> machines = new LinkedHashMap<>();
    private final Map<String, JSONObject> dolls = new LinkedHashMap<>();
    private final JSONArray records = new JSONArray();
    private final JSONArray orders = new JSONArray();
    private final JSONArray shows = new JSONArray();
    private final JSONArray shareRecords = new JSONArray();
    private final JSONArray reports = new JSONArray();
    private final JSONArray positions;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    private int nextUid;
    private int bonusPool;
    /** When this server started (s): seed times given as "ago" count back from it, so they stay put between calls. */
    private final long started = now();

    Api(JSONObject seed) {
        this.seed = seed;
        nextUid = seed.getIntValue("nextUid");
        bonusPool = seed.getIntValue("recallBasePool");
        for (Object o : seed.getJSONArray("dolls")) {
            dolls.put(((JSONObject) o).getString("did"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("machines")) {
            machines.put(((JSONObject) o).getString("eid"), (JSONObject) o);
        }
        positions = (JSONArray) seed.getJSONArray("exchangePositions").clone();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            register(u.getString("openId"), u.getString("token"), u.getIntValue("uid"), u);
        }
        for (Object o : seed.getJSONArray("records")) {
            JSONObject r = (JSONObject) o;
            JSONObject m = machines.get(r.getString("eid"));
            addRecord(byUid(r.getString("uid")), m, "1".equals(r.getString("result")), false, started - r.getLongValue("ago"));
        }
        for (Object o : seed.getJSONArray("shows")) {
            JSONObject s = (JSONObject) o;
            JSONObject show = addShow(byUid(s.getString("uid")), s.getJSONArray("pic"), s.getString("body"), started - s.getLongValue("ago"));
            show.put("exchangeId", s.getString("exchangeId"));
            for (Object liker : s.getJSONArray("likes")) {
                show.getJSONArray("likes").add(new JSONObject().fluentPut("uid", liker).fluentPut("time", started));
            }
        }
        routes();
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JSONObject handle(String c, String a, JSONObject req) {
        String key = (c + "/" + a).toLowerCase();
        JSONObject reply = new JSONObject(true);
        Handler h = handlers.get(key);
        try {
            if (h == null) {
                throw new Fail(404, "unknown call " + c + "/" + a);
            }
            JSONObject user = null;
            if (needsUser.get(key)) {
                user = users.get(req.getString("userToken"));
                if (user == null) {
                    throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
                }
            }
            Object ret = h.handle(req, user);
            reply.put("error", 0);
            reply.put("msg", "");
            reply.put("ret", ret == null ? new JSONObject() : ret);
        } catch (Fail f) {
            reply.put("error", f.code);
            reply.put("msg", f.getMessage());
            reply.put("ret", new JSONArray());
        }
        return reply;
    }

    private void on(String ca, boolean user, Handler h) {
        handlers.put(ca.toLowerCase(), h);
        needsUser.put(ca.toLowerCase(), user);
    }

    private void routes() {
        // sign-in and the user
        on("index/appCheckToken", false, (q, u) -> {
            if (users.get(q.getString("userToken")) == null) {
                throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
            }
            return null;
        });
        on("index/wxAppLogin", false, (q, u) -> {
            String openId = q.getString("openId");
            if (openId == null || openId.trim().isEmpty()) {
                throw new Fail(REFUSED, "微信授权失败");
            }
            JSONObject user = signIn(openId);
            return new JSONObject(true).fluentPut("userToken", user.getString("token"))
                    .fluentPut("userInfoToken", user.getString("infoToken")).fluentPut("uid", user.getString("uid"));
        });
        on("index/wxAppMainData", true, (q, u) -> {
            JSONObject out = new JSONObject(true);
            for (String k : new String[]{"uid", "nickName", "headFile", "sex", "coin", "diamond", "from_uid", "isPay", "isOldPlayer"}) {
                out.put(k, u.getString(k));
            }
            return new JSONObject().fluentPut("user", out);
        });
        on("user/getUserCoin", true, (q, u) -> new JSONObject().fluentPut("user",
                new JSONObject().fluentPut("coin", u.getString("coin")).fluentPut("diamond", u.getString("diamond"))));
        on("user/littlePayStat", true, (q, u) -> new JSONObject().fluentPut("user", new JSONObject()
                .fluentPut("littlePayStat", today().equals(u.getString("littlePayDay")) ? 0 : 1)
                .fluentPut("littlePaySec", dayStart(-1) - now())));
        on("user/diamondExchangeCoin", true, (q, u) -> {
            int diamond = q.getIntValue("diamond");
            if (diamond <= 0 || diamond > u.getIntValue("diamond")) {
                throw new Fail(REFUSED, "钻石不足");
            }
            add(u, "diamond", -diamond);
            add(u, "coin", diamond * seed.getIntValue("diamondToCoin"));
            return balance(u);
        });
        on("user/appPrePayNew", true, (q, u) -> {
            JSONObject pack = pack(q.getIntValue("taocanId"));
            if (pack == null) {
                throw new Fail(REFUSED, "套餐不存在");
            }
            String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JSONObject params = new JSONObject(true).fluentPut("appId", "WEIXIN_APP_ID").fluentPut("partnerid", "stubpartner")
                    .fluentPut("prepay_id", prepay).fluentPut("nonce_str", nonce).fluentPut("time", String.valueOf(now()))
                    .fluentPut("package", "Sign=WXPay");
            // The sign is the hex hashCode of the prepay id, nonce and package id, not a WeChat
            // Pay signature, so WeChat would refuse these parameters; appId and partnerid are
            // fixed strings.
            params.put("sign", Integer.toHexString((prepay + nonce + pack.getString("taocanId")).hashCode()).toUpperCase());
            // Kept as asked for; nothing ever reports it as paid.
            list(u, "prepays").add(new JSONObject(true).fluentPut("prepay_id", prepay).fluentPut("taocanId", pack.get("taocanId"))
                    .fluentPut("payChannel", q.getString("payChannel")).fluentPut("ctime", now()));
            return params.toJSONString();
        });
        on("index/appAnounce", true, (q, u) -> {
            JSONArray list = new JSONArray();
            for (Object o : seed.getJSONArray("anounces")) {
                JSONObject a = ((JSONObject) o).clone();
                a.put("ctime", String.valueOf(started - a.getLongValue("ago")));
                a.remove("ago");
                list.add(a);
            }
            return new JSONObject().fluentPut("anounces", list);
        });

        // machines, themes and pages
        on("api/allVirtualListTag", true, (q, u) -> {
            JSONArray themes = new JSONArray();
            for (Object o : seed.getJSONArray("themes")) {
                JSONObject t = (JSONObject) o;
                themes.add(new JSONObject(true).fluentPut("id", t.get("id")).fluentPut("name", t.get("name")).fluentPut("pic", t.get("pic")));
            }
            return new JSONObject(true).fluentPut("list", equips(false)).fluentPut("themeList", themes)
                    .fluentPut("tagList", seed.getJSONArray("tags")).fluentPut("typeList", seed.getJSONArray("typeList").toJSONString());
        });
        on("api/getLimitDiscountEquipList", true, (q, u) -> new JSONObject(true)
                .fluentPut("seconds", dayStart(-1) - now()).fluentPut("list", equips(true)));
        on("index/appHome", true, (q, u) -> new JSONObject(true).fluentPut("bannerList", seed.getJSONArray("banners"))
                .fluentPut("homeActList", seed.getJSONArray("homeActList")).fluentPut("themeList", seed.getJSONArray("themes")));
        on("index/appAct", true, (q, u) -> new JSONObject(true).fluentPut("bannerList", seed.getJSONArray("banners"))
                .fluentPut("actActList", seed.getJSONArray("actActList")));
        on("index/appThemeList", false, (q, u) -> {
            for (Object o : seed.getJSONArray("themes")) {
                if (((JSONObject) o).getString("id").equals(q.getString("themeId"))) {
                    return ((JSONObject) o).getJSONArray("equip_list");
                }
            }
            throw new Fail(REFUSED, "专题不存在");
        });
        on("user/equipInfo", true, (q, u) -> new JSONObject().fluentPut("dollInfo",
                doll(machine(q.getString("eid")).getString("dollId")).getJSONArray("images").toJSONString()));
        on("index/wxAppDollHistory", false, (q, u) -> {
            JSONArray out = new JSONArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.getJSONObject(i);
                if ("1".equals(r.getString("result")) && r.getString("did").equals(q.getString("doll_id"))) {
                    JSONObject p = byUid(r.getString("uid"));
                    out.add(new JSONObject(true).fluentPut("ctime", r.getString("ctime")).fluentPut("name", p.getString("nickName"))
                            .fluentPut("avatar", p.getString("headFile")).fluentPut("doll_id", r.getString("did"))
                            .fluentPut("video_url", r.getString("video_url")));
                }
            }
            return out;
        });
        on("user/equipHistory", true, (q, u) -> {
            JSONArray eids = new JSONArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.getJSONObject(i);
                if (r.getString("uid").equals(u.getString("uid")) && !eids.contains(r.getString("eid"))) {
                    eids.add(r.getString("eid"));
                }
            }
            return eids;
        });
        on("user/equipLucky", true, (q, u) -> {
            JSONObject m = machine(q.getString("eid"));
            int played = 0;
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                played += r.getString("uid").equals(u.getString("uid")) && r.getString("eid").equals(m.getString("eid")) ? 1 : 0;
            }
            boolean cut = !m.getString("discountPrice").equals(m.getString("price")) && !"0".equals(m.getString("discountPrice"));
            return new JSONObject(true).fluentPut("lucky", obj(u, "lucky").getIntValue(m.getString("eid"))).fluentPut("num", played)
                    .fluentPut("failWords", seed.getString("failWords")).fluentPut("discountPrice", cut ? m.getIntValue("discountPrice") : 0);
        });
        on("api/smashResult", true, (q, u) -> {
            JSONObject m = machine(q.getString("v_id"));
            if (obj(u, "lucky").getIntValue(m.getString("eid")) < 100) {
                throw new Fail(REFUSED, "幸运值不足");
            }
            if (!charge(u, m)) {
                throw new Fail(REFUSED, "余额不足，请充值");
            }
            addRecord(u, m, true, true, now());
            return balance(u).getJSONObject("user");
        });
        on("api/reportRepair", false, (q, u) -> {
            reports.add(new JSONObject(true).fluentPut("uid", q.getString("uid")).fluentPut("eid", q.getString("eid"))
                    .fluentPut("message", q.getString("message")).fluentPut("ctime", now()));
            return null;
        });

        // dolls, sales, pickups, exchange
        on("user/mineDollsNew", true, (q, u) -> {
            JSONObject mine = new JSONObject(true);
            for (Map.Entry<String, Object> e : obj(u, "dolls").entrySet()) {
                mine.put(e.getKey(), new JSONObject(true).fluentPut("num", e.getValue()).fluentPut("stock", doll(e.getKey()).getString("stock")));
            }
            JSONObject out = new JSONObject(true).fluentPut("payTotal", u.getDoubleValue("payTotal"))
                    .fluentPut("extractNum", u.getIntValue("extracted")).fluentPut("extractLimit", seed.getJSONArray("extractLimit"))
                    .fluentPut("dolls", mine);
            if (u.get("address") != null) {
                out.put("address", u.get("address"));
            }
            return new JSONObject().fluentPut("mineDolls", out);
        });
        on("Dollexchange/sellDoll", true, (q, u) -> {
            JSONObject sell = q.getJSONObject("dolls");
            takeDolls(u, sell);
            for (String did : sell.keySet()) {
                JSONObject d = doll(did);
                int n = sell.getIntValue(did);
                if (d.getIntValue("diamond") > 0) {
                    add(u, "diamond", n * d.getIntValue("diamond"));
                } else {
                    add(u, "coin", n * d.getIntValue("coins"));
                }
            }
            return balance(u);
        });
        on("user/pickUpDoll", true, (q, u) -> {
            JSONObject want = q.getJSONObject("dolls");
            JSONObject addr = q.getJSONObject("address");
            if (addr == null || blank(addr.getString("name")) || blank(addr.getString("mobile")) || blank(addr.getString("address"))) {
                throw new Fail(REFUSED, "请填写收货地址");
            }
            int count = 0;
            for (String did : want.keySet()) {
                count += want.getIntValue(did);
                if (want.getIntValue(did) > doll(did).getIntValue("stock")) {
                    throw new Fail(REFUSED, "库存不足");
                }
            }
            int limit = Integer.MAX_VALUE;
            for (Object o : seed.getJSONArray("extractLimit")) {
                JSONObject rule = (JSONObject) o;
                if (u.getDoubleValue("payTotal") < rule.getDoubleValue("payTotal")) {
                    limit = Math.min(limit, rule.getIntValue("num"));
                }
            }
            if (u.getIntValue("extracted") + count > limit) {
                throw new Fail(REFUSED, "提取数量超过限制");
            }
            checkDolls(u, want);
            int postScore = 0;
            for (String did : want.keySet()) {
                postScore += doll(did).getIntValue("post_score") * want.getIntValue(did);
            }
            int postage = postScore < FREE_POST_SCORE ? POSTAGE_DIAMONDS : 0;
            if (u.getIntValue("diamond") < postage) {
                throw new Fail(REFUSED, "钻石不足，无法支付运费");
            }
            add(u, "diamond", -postage);
            takeDolls(u, want);
            for (String did : want.keySet()) {
                doll(did).put("stock", String.valueOf(doll(did).getIntValue("stock") - want.getIntValue(did)));
            }
            add(u, "extracted", count);
            u.put("address", new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("province", addr.getString("proviceId"))
                    .fluentPut("city", addr.getString("cityId")).fluentPut("area", addr.getString("areaId"))
                    .fluentPut("address", addr.getString("address")).fluentPut("mobile", addr.getString("mobile")).fluentPut("name", addr.getString("name")));
            JSONObject order = new JSONObject(true).fluentPut("id", String.valueOf(orders.size() + 1)).fluentPut("uid", u.getString("uid"))
                    .fluentPut("exchangeData", want).fluentPut("ctime", String.valueOf(now()));
            order.putAll(u.getJSONObject("address"));
            order.put("uid", u.getString("uid"));
            orders.add(order);
            return new JSONObject().fluentPut("id", order.getString("id"));
        });
        on("user/pickUpRecords", true, (q, u) -> {
            JSONArray out = new JSONArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.getJSONObject(i).getString("uid").equals(u.getString("uid"))) {
                    out.add(orderNow(orders.getJSONObject(i)));
                }
            }
            return out;
        });
        on("dollexchange/dollExchangeInfo", true, (q, u) -> exchangeInfo(u));
        on("dollexchange/dollExchange", true, (q, u) -> {
            JSONObject pos = null;
            for (Object o : positions) {
                pos = ((JSONObject) o).getString("positionId").equals(q.getString("positionId")) ? (JSONObject) o : pos;
            }
            if (pos == null || pos.getIntValue("stock") <= 0 || !pos.getJSONArray("dids").contains(q.getString("did"))) {
                throw new Fail(REFUSED, "该娃娃已兑换完");
            }
            JSONObject target = doll(q.getString("did"));
            int need = target.getIntValue("discount_exchange_need_point") > 0
                    ? target.getIntValue("discount_exchange_need_point") : target.getIntValue("exchange_need_point");
            JSONObject give = q.getJSONObject("exchangeDolls");
            int points = 0;
            for (String did : give.keySet()) {
                points += doll(did).getIntValue("exchange_point") * give.getIntValue(did);
            }
            if (points < need) {
                throw new Fail(REFUSED, "积分不足");
            }
            takeDolls(u, give);
            add(obj(u, "dolls"), target.getString("did"), 1);
            pos.put("stock", pos.getIntValue("stock") - 1);
            return exchangeInfo(u);
        });

        // mails
        on("mail/mailList", true, (q, u) -> new JSONObject(true).fluentPut("deldays", seed.getIntValue("mailDelDays"))
                .fluentPut("mail", new JSONObject().fluentPut("list", list(u, "mails"))));
        on("mail/recAttachment", true, (q, u) -> {
            JSONObject mail = mail(u, q.getIntValue("index"));
            Object attach = mail.get("attach");
            if (mail.getIntValue("status") == 2 || !(attach instanceof JSONObject)) {
                throw new Fail(REFUSED, "没有可领取的附件");
            }
            for (Map.Entry<String, Object> e : ((JSONObject) attach).entrySet()) {
                int n = Integer.parseInt(String.valueOf(e.getValue()));
                if (e.getKey().equals("-1")) {
                    add(u, "coin", n);
                } else if (e.getKey().equals("-3")) {
                    add(u, "diamond", n);
                } else {
                    add(obj(u, "dolls"), e.getKey(), n);
                }
            }
            mail.put("status", 2);
            return balance(u);
        });
        on("mail/delMail", true, (q, u) -> {
            list(u, "mails").remove(mail(u, q.getIntValue("index")));
            return null;
        });

        // sign-in days, share box, share of a catch
        on("prize/signInfo", true, (q, u) -> signInfo(u));
        on("prize/sign", true, (q, u) -> {
            int next = signedDays(u) + 1;
            if (today().equals(u.getString("lastSign"))) {
                throw new Fail(REFUSED, "今天已经签到过了");
            }
            if (q.getIntValue("day") != next) {
                throw new Fail(REFUSED, "今天是第" + next + "天签到");
            }
            JSONObject day = seed.getJSONObject("sign").getJSONArray("days").getJSONObject(next - 1);
            add(u, "coin", day.getIntValue("appGold"));
            add(u, "signCoin", day.getIntValue("gold"));
            u.put("signDays", next);
            u.put("lastSign", today());
            if (next == 7) {
                JSONObject prize = seed.getJSONObject("sign").getJSONObject("weekPrize");
                u.put("signWeekPrize", prize);
                add(obj(u, "dolls"), prize.getString("did"), prize.getIntValue("num"));
            }
            return balance(u);
        });
        on("prize/sharePrizeRecordList", true, (q, u) -> new JSONObject().fluentPut("shareRecords", shareRecords));
        on("prize/shareBoxPrize", true, (q, u) -> {
            if (today().equals(u.getString("shareDay"))) {
                return new JSONArray();
            }
            JSONArray prizes = seed.getJSONArray("shareBoxPrizes");
            JSONObject prize = prizes.getJSONObject(u.getIntValue("shareCount") % prizes.size());
            u.put("shareDay", today());
            add(u, "shareCount", 1);
            give(u, prize.getIntValue("prizeId"), prize.getIntValue("prizeNum"));
            shareRecords.add(0, new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("nickName", u.getString("nickName"))
                    .fluentPut("prizeId", prize.get("prizeId")).fluentPut("prizeNum", prize.get("prizeNum")));
            return prize;
        });
        on("prize/clipSharePrize", true, (q, u) -> {
            JSONObject last = null;
            for (Object o : records) {
                last = ((JSONObject) o).getString("uid").equals(u.getString("uid")) ? (JSONObject) o : last;
            }
            int coin = 0;
            if (last != null && "1".equals(last.getString("result")) && !last.getString("id").equals(u.getString("clipShared"))) {
                coin = seed.getIntValue("clipShareCoin");
                add(u, "coin", coin);
                u.put("clipShared", last.getString("id"));
            }
            return new JSONObject().fluentPut("coin", coin);
        });

        // daily tasks
        on("user/dailyTaskInfo", true, (q, u) -> tasks(u));
        on("user/dailyTaskShare", true, (q, u) -> {
            JSONObject t = task(u, q.getIntValue("taskId"));
            if (t.getIntValue("type") == 5 || t.getIntValue("type") == 6) {
                progress(u, t.getIntValue("type"));
            }
            return tasks(u);
        });
        on("user/dailyTaskPrize", true, (q, u) -> {
            JSONObject t = task(u, q.getIntValue("taskId"));
            if (t.getIntValue("status") != 1) {
                throw new Fail(REFUSED, t.getIntValue("status") == 2 ? "已领取" : "任务未完成");
            }
            obj(obj(u, "tasks"), t.getString("id")).put("status", 2);
            give(u, t.getIntValue("prizeId"), t.getIntValue("prizeNum"));
            return tasks(u);
        });

        // game records and appeals
        on("user/getArClipLog", true, (q, u) -> {
            JSONArray out = new JSONArray();
            long before = q.containsKey("logId") ? q.getLongValue("logId") : Long.MAX_VALUE;
            for (int i = records.size() - 1; i >= 0 && out.size() < 10; i--) {
                JSONObject r = records.getJSONObject(i);
                if (r.getString("uid").equals(u.getString("uid")) && r.getLongValue("id") < before
                        && (!"1".equals(q.getString("isAppeal")) || !"0".equals(r.getString("appeal_status")))) {
                    out.add(r);
                }
            }
            return out;
        });
        on("user/arClipAppeal", true, (q, u) -> {
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                if (r.getString("order_id").equals(q.getString("orderId")) && r.getString("uid").equals(u.getString("uid"))) {
                    if (!"0".equals(r.getString("appeal_status"))) {
                        throw new Fail(REFUSED, "该记录已申诉");
                    }
                    r.put("appeal_status", "1");
                    r.put("appeal_content", q.getString("content"));
                    r.put("appeal_time", String.valueOf(now()));
                    r.put("utime", String.valueOf(now()));
                    return null;
                }
            }
            throw new Fail(REFUSED, "游戏记录不存在");
        });

        // ranks
        on("act/rankTabTitle", true, (q, u) -> new JSONObject().fluentPut("act",
                new JSONObject().fluentPut("titles", JSON.parseArray("[\"每日排行\",\"周排行\"]"))));
        on("act/dailyRank", true, (q, u) -> {
            JSONObject act = rank(u, dayStart(0), Long.MAX_VALUE, null, "dailyRank");
            return new JSONObject().fluentPut("act", act.fluentPut("type", 2));
        });
        on("act/yesDailyRank", true, (q, u) -> {
            JSONObject act = rank(u, dayStart(1), dayStart(0), null, "yesDailyRank");
            return new JSONObject().fluentPut("act", act.fluentPut("yesType", 2));
        });
        on("act/weeklyGodRankList", true, (q, u) -> new JSONObject().fluentPut("act",
                new JSONObject().fluentPut("godTotalRank", rank(u, weekStart(), Long.MAX_VALUE, null, "rank"))));
        on("act/equipWeeklyGodRank", true, (q, u) -> new JSONObject().fluentPut("act",
                new JSONObject().fluentPut("equipGodRank", rank(u, weekStart(), Long.MAX_VALUE, machine(q.getString("eid")).getString("eid"), "rank"))));
        on("hour/rank", true, (q, u) -> rank(u, now() - 3600, Long.MAX_VALUE, null, "rank"));

        // player shows
        on("user/uploadPolicy", true, (q, u) -> new JSONObject().fluentPut("dir", "show/" + u.getString("uid") + "/"));
        // Unlike Alibaba Cloud STS credentials, these keys are random strings that open nothing;
        // an upload counts only if it reached this server's own objects map, which
        // publishPlayerShow checks.
        on("user/uploadPolicyApp", true, (q, u) -> new JSONObject(true)
                .fluentPut("AccessKeyId", "STS.stub" + u.getString("uid"))
                .fluentPut("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("SecurityToken", UUID.randomUUID().toString())
                .fluentPut("Expiration", java.time.Instant.ofEpochSecond(now() + 3600).toString()));
        on("user/publishPlayerShow", true, (q, u) -> {
            if (blank(q.getString("body")) || blank(q.getString("pic"))) {
                throw new Fail(REFUSED, "请填写内容并上传图片");
            }
            if (!objects.containsKey("/" + q.getString("pic"))) {
                throw new Fail(REFUSED, "图片上传失败，请重试");
            }
            String url = "https://" + StubServer.OSS_HOST + "/" + q.getString("pic");
            JSONObject show = addShow(u, new JSONArray().fluentAdd(url), q.getString("body"), now());
            return new JSONObject().fluentPut("id", show.getString("id"));
        });
        on("user/getPlayerShowPage", true, (q, u) -> {
            JSONArray out = new JSONArray();
            long before = blank(q.getString("id")) ? Long.MAX_VALUE : q.getLongValue("id");
            for (int i = shows.size() - 1; i >= 0 && out.size() < 10; i--) {
                if (shows.getJSONObject(i).getLongValue("id") < before) {
                    out.add(showView(shows.getJSONObject(i), u, -1));
                }
            }
            return out;
        });
        on("user/getPlayerShowPageWeekly", true, (q, u) -> showPage(u, "weekly_score", q));
        on("user/getPlayerShowPageTotal", true, (q, u) -> showPage(u, "total_score", q));
        on("user/addPlayerShowScore", true, (q, u) -> {
            JSONObject show = null;
            for (Object o : shows) {
                show = ((JSONObject) o).getString("id").equals(q.getString("id")) ? (JSONObject) o : show;
            }
            if (show == null) {
                throw new Fail(REFUSED, "晒单不存在");
            }
            if (liked(show, u)) {
                throw new Fail(REFUSED, "您已经点过赞了");
            }
            show.getJSONArray("likes").add(new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("time", now()));
            JSONObject v = showView(show, u, -1);
            return new JSONObject().fluentPut("show", new JSONObject(true).fluentPut("opt_value", v.get("opt_value"))
                    .fluentPut("weekly_score", v.get("weekly_score")).fluentPut("total_score", v.get("total_score")));
        });
        // PlayerShowSearchActivity: shows whose author's nickname or uid, or whose text, holds the keyword; newest first
        on("user/searchPlayerShow", true, (q, u) -> {
            String key = q.getString("keyword") == null ? "" : q.getString("keyword").trim();
            if (key.isEmpty()) {
                throw new Fail(REFUSED, "请输入要搜索的内容");
            }
            JSONArray out = new JSONArray();
            for (int i = shows.size() - 1; i >= 0 && out.size() < 20; i--) {
                JSONObject v = showView(shows.getJSONObject(i), u, -1);
                if (v.getString("nickName").contains(key) || v.getString("uid").equals(key) || v.getString("body").contains(key)) {
                    out.add(v);
                }
            }
            return out;
        });

        // friends: invites, invite money, recall
        on("friend/bindFriend", true, (q, u) -> {
            JSONObject inviter = byUid(q.getString("bindCode"));
            if (!"0".equals(u.getString("from_uid"))) {
                throw new Fail(REFUSED, "你已绑定好友");
            }
            if (inviter == null || inviter == u) {
                throw new Fail(REFUSED, "邀请码无效");
            }
            u.put("from_uid", inviter.getString("uid"));
            u.put("bindTime", now());
            add(u, "coin", seed.getIntValue("inviteBindCoin"));
            return balance(u);
        });
        on("friend/friendPrizeList", true, (q, u) -> {
            int invited = 0;
            int paying = 0;
            for (JSONObject f : friendsOf(u)) {
                invited++;
                paying += "1".equals(f.getString("isPay")) ? 1 : 0;
            }
            return new JSONObject(true).fluentPut("friendIn", tiers(u, "friendIn", invited))
                    .fluentPut("friendPay", tiers(u, "friendPay", paying));
        });
        on("friend/getFriendPrize", true, (q, u) -> claimTier(u, "friendIn", q.getString("tid")));
        on("friend/getFriendPayPrize", true, (q, u) -> claimTier(u, "friendPay", q.getString("tid")));
        on("friend/inviteMoneyInfo", true, (q, u) -> new JSONObject(true)
                .fluentPut("balance", money(u.getDoubleValue("cash"))).fluentPut("total", money(u.getDoubleValue("cashTotal"))));
        on("friend/inviteFriList", true, (q, u) -> {
            JSONArray out = new JSONArray();
            long before = blank(q.getString("id")) ? Long.MAX_VALUE : q.getLongValue("id");
            List<JSONObject> friends = friendsOf(u);
            friends.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("uid")).reversed());
            for (JSONObject f : friends) {
                if (f.getLongValue("uid") < before && out.size() < 10) {
                    out.add(new JSONObject(true).fluentPut("id", f.getString("uid")).fluentPut("inviteName", f.getString("nickName"))
                            .fluentPut("time", f.getString("bindTime")));
                }
            }
            return out;
        });
        on("friend/mineAwardList", true, (q, u) -> new JSONObject(true).fluentPut("balance", u.getDoubleValue("cash"))
                .fluentPut("total", u.getDoubleValue("cashTotal")).fluentPut("list", page(list(u, "awards"), q.getString("id"))));
        on("friend/mineAwardLog", true, (q, u) -> page(list(u, "awardLog"), q.getString("id")));
        on("friend/awardExchangeDiamond", true, (q, u) -> {
            int diamonds = (int) Math.floor(u.getDoubleValue("cash") * seed.getIntValue("awardDiamondPerYuan"));
            if (diamonds <= 0) {
                throw new Fail(REFUSED, "奖励余额不足");
            }
            add(u, "diamond", diamonds);
            u.put("cash", u.getDoubleValue("cash") - (double) diamonds / seed.getIntValue("awardDiamondPerYuan"));
            return new JSONObject().fluentPut("balance", u.getDoubleValue("cash"));
        });
        on("friend/awardPickUp", true, (q, u) -> {
            double cash = u.getDoubleValue("cash");
            if (cash < seed.getDoubleValue("awardPickUpMin")) {
                throw new Fail(REFUSED, "满" + seed.getString("awardPickUpMin") + "元才能提现");
            }
            JSONArray log = list(u, "awardLog");
            log.add(0, new JSONObject(true).fluentPut("id", String.valueOf(log.size() + 1)).fluentPut("cash", money(cash))
                    .fluentPut("ctime", String.valueOf(now())));
            u.put("cash", 0.0);
            return new JSONObject().fluentPut("balance", 0.0);
        });
        on("act/getRecallOldPlayerActInfo", true, (q, u) -> new JSONObject().fluentPut("act",
                new JSONObject(true).fluentPut("bonusPool", bonusPool).fluentPut("recallRecord", list(u, "recallRecord"))));
        on("act/submitRecallOldPlayer", true, (q, u) -> {
            JSONObject recaller = byUid(q.getString("recall_uid"));
            if (!"1".equals(u.getString("isOldPlayer"))) {
                throw new Fail(REFUSED, "仅限回归老玩家");
            }
            if (recaller == null || recaller == u) {
                throw new Fail(REFUSED, "召回码无效");
            }
            list(recaller, "recallRecord").add(0, new JSONObject(true).fluentPut("uid", u.getString("uid"))
                    .fluentPut("nickName", u.getString("nickName")).fluentPut("headFile", u.getString("headFile"))
                    .fluentPut("recall_time", String.valueOf(now())));
            u.put("isOldPlayer", "0");
            bonusPool += seed.getIntValue("recallPoolStep");
            return null;
        });
    }

    // ---------------------------------------------------------------- static files

    /** The computed static JSON files by path, or null. */
    synchronized String staticJson(String path) {
        switch (path) {
            case "/app/ios1.json":
                return new JSONObject().fluentPut("AdInfo", seed.getJSONObject("ad")).toJSONString();
            case "/app/android1.json":
                return seed.getJSONObject("version").toJSONString();
            case "/config/allconfig_1.json":
                JSONArray list = new JSONArray();
                for (JSONObject d : dolls.values()) {
                    JSONObject c = d.clone();
                    c.remove("images");
                    c.remove("stock");
                    list.add(c);
                }
                JSONObject ret = new JSONObject(true).fluentPut("pay", seed.getJSONArray("pay").toJSONString())
                        .fluentPut("diamondPay", seed.getJSONArray("diamondPay").toJSONString()).fluentPut("doll", list)
                        .fluentPut("dollExchangeCat", seed.getJSONObject("dollExchangeCat"));
                return new JSONObject(true).fluentPut("error", 0).fluentPut("msg", "ok").fluentPut("ret", ret).toJSONString();
            default:
                return null;
        }
    }

    /** tracking.php: the shipped order whose express number is {@code code}. */
    synchronized JSONObject tracking(JSONObject req) {
        // No courier is asked: the track is built from the order's own computed times, and only an
        // order that orderNow reports as shipped (status 3) has an express number to match.
        for (Object o : orders) {
            JSONObject order = orderNow((JSONObject) o);
            if (order.getString("expressId").equals(req.getString("code")) && "3".equals(order.getString("status"))) {
                JSONArray track = new JSONArray();
                String[][] steps = {{"etime", "已发货，" + order.getString("expressName") + " 运输中"},
                        {"vtime", "审核通过，配货中"}, {"ctime", "订单已提交"}};
                for (String[] s : steps) {
                    track.add(new JSONObject(true).fluentPut("Date", date(order.getLongValue(s[0]))).fluentPut("StatusDescription", s[1]));
                }
                JSONObject item = new JSONObject(true).fluentPut("status", "transit")
                        .fluentPut("origin_info", new JSONObject().fluentPut("trackinfo", track));
                return new JSONObject(true).fluentPut("meta", new JSONObject().fluentPut("code", 200).fluentPut("message", "ok"))
                        .fluentPut("data", new JSONObject().fluentPut("items", new JSONArray().fluentAdd(item)));
            }
        }
        return new JSONObject().fluentPut("meta", new JSONObject().fluentPut("code", 404).fluentPut("message", "暂无物流信息"));
    }

    synchronized void putObject(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    synchronized byte[] object(String path) {
        return objects.get(path);
    }

    // ---------------------------------------------------------------- users

    synchronized JSONObject signIn(String openId) {
        for (JSONObject u : users.values()) {
            if (u.getString("openId").equals(openId)) {
                return u;
            }
        }
        int uid = nextUid++;
        return register(openId, "tk" + uid + UUID.randomUUID().toString().replace("-", "").substring(0, 12), uid,
                new JSONObject().fluentPut("nickName", "玩家" + uid).fluentPut("coin", seed.getJSONObject("newUser").get("coin"))
                        .fluentPut("diamond", seed.getJSONObject("newUser").get("diamond")));
    }

    private JSONObject register(String openId, String token, int uid, JSONObject given) {
        JSONObject u = new JSONObject(true).fluentPut("uid", String.valueOf(uid)).fluentPut("openId", openId).fluentPut("token", token)
                .fluentPut("infoToken", "info-" + token).fluentPut("nickName", "玩家" + uid)
                .fluentPut("headFile", "http://www.images.example/head/" + uid + ".png").fluentPut("sex", "1")
                .fluentPut("coin", 0).fluentPut("diamond", 0).fluentPut("from_uid", "0").fluentPut("isPay", "0")
                .fluentPut("isOldPlayer", "0").fluentPut("dolls", new JSONObject(true));
        u.putAll(given);
        u.put("uid", String.valueOf(uid));
        JSONArray mails = new JSONArray();
        for (Object o : seed.getJSONArray("mails")) {
            JSONObject m = ((JSONObject) o).clone();
            // status 1: an attachment to take; 0: nothing to take (MineEmailAdapter says "暂不可领取"); a seed status stays
            int status = m.containsKey("status") ? m.getIntValue("status") : m.get("attach") instanceof JSONObject ? 1 : 0;
            mails.add(m.fluentPut("ctime", now() - m.getLongValue("ago")).fluentPut("status", status));
            m.remove("ago");
        }
        u.put("mails", mails);
        users.put(token, u);
        return u;
    }

    synchronized JSONObject user(String token) {
        return token == null ? null : users.get(token);
    }

    synchronized JSONObject byUid(String uid) {
        for (JSONObject u : users.values()) {
            if (u.getString("uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private List<JSONObject> friendsOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : users.values()) {
            if (f.getString("from_uid").equals(u.getString("uid"))) {
                out.add(f);
            }
        }
        return out;
    }

    private JSONArray tiers(JSONObject u, String kind, int count) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray(kind)) {
            JSONObject t = ((JSONObject) o).clone();
            t.put("status", list(u, kind + "Claimed").contains(t.getString("id")) ? 2 : count >= t.getIntValue("num") ? 1 : 0);
            out.add(t);
        }
        return out;
    }

    private JSONObject claimTier(JSONObject u, String kind, String tid) {
        int count = 0;
        for (JSONObject f : friendsOf(u)) {
            count += kind.equals("friendIn") || "1".equals(f.getString("isPay")) ? 1 : 0;
        }
        for (Object o : tiers(u, kind, count)) {
            JSONObject t = (JSONObject) o;
            if (t.getString("id").equals(tid)) {
                if (t.getIntValue("status") != 1) {
                    throw new Fail(REFUSED, t.getIntValue("status") == 2 ? "已领取" : "邀请人数不足");
                }
                list(u, kind + "Claimed").add(tid);
                add(u, "coin", t.getIntValue("prizeNum"));
                return balance(u);
            }
        }
        throw new Fail(REFUSED, "奖励不存在");
    }

    // ---------------------------------------------------------------- the game (called by GameSocket)

    JSONObject machine(String eid) {
        JSONObject m = machines.get(eid);
        if (m == null) {
            throw new Fail(REFUSED, "机器不存在");
        }
        return m;
    }

    JSONObject machineByMid(int mid) {
        for (JSONObject m : machines.values()) {
            if (m.getIntValue("mid") == mid) {
                return m;
            }
        }
        return null;
    }

    static boolean diamondRoom(JSONObject m) {
        return m.getIntValue("diamond") > 0;
    }

    /** The price the app shows: the discount when it is set and differs, else the list price. */
    static int price(JSONObject m) {
        String p = diamondRoom(m) ? "diamond" : "price";
        String d = diamondRoom(m) ? "discountDiamond" : "discountPrice";
        return !m.getString(p).equals(m.getString(d)) && !"0".equals(m.getString(d)) ? m.getIntValue(d) : m.getIntValue(p);
    }

    /** Takes one game's price; false when the balance is short. */
    boolean charge(JSONObject u, JSONObject m) {
        String purse = diamondRoom(m) ? "diamond" : "coin";
        if (u.getIntValue(purse) < price(m)) {
            return false;
        }
        add(u, purse, -price(m));
        return true;
    }

    /** The balance the room shows: diamonds in a diamond room, else coins. */
    static int purse(JSONObject u, JSONObject m) {
        return u.getIntValue(diamondRoom(m) ? "diamond" : "coin");
    }

    /** Writes a game's record; a hit adds the doll, a miss on a lucky machine raises the luck. */
    JSONObject addRecord(JSONObject u, JSONObject m, boolean hit, boolean strong, long time) {
        String did = doll(m.getString("dollId")).getString("did");
        JSONObject r = new JSONObject(true).fluentPut("id", String.valueOf(records.size() + 1))
                .fluentPut("order_id", "G" + (100000 + records.size() + 1)).fluentPut("uid", u.getString("uid"))
                .fluentPut("eid", m.getString("eid")).fluentPut("did", did).fluentPut("openId", u.getString("openId"))
                .fluentPut("result", hit ? "1" : "0").fluentPut("is_strong", strong ? "1" : "0")
                .fluentPut("video_url", "http://www.images.example/video/" + (records.size() + 1) + ".mp4")
                .fluentPut("appeal_status", "0").fluentPut("appeal_time", "").fluentPut("gm_msg", "").fluentPut("gm_time", "")
                .fluentPut("ctime", String.valueOf(time)).fluentPut("utime", String.valueOf(time)).fluentPut("appeal_content", "");
        records.add(r);
        JSONObject lucky = obj(u, "lucky");
        if (hit) {
            add(obj(u, "dolls"), did, 1);
            lucky.put(m.getString("eid"), 0);
        } else if ("1".equals(m.getString("luckyFlag"))) {
            add(lucky, m.getString("eid"), seed.getIntValue("luckyStep"));
        }
        progress(u, 2);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private JSONArray equips(boolean discountedOnly) {
        JSONArray out = new JSONArray();
        for (JSONObject m : machines.values()) {
            boolean cut = !m.getString("price").equals(m.getString("discountPrice")) && !"0".equals(m.getString("discountPrice"))
                    || !m.getString("diamond").equals(m.getString("discountDiamond")) && !"0".equals(m.getString("discountDiamond"));
            if (discountedOnly && !cut) {
                continue;
            }
            JSONObject e = m.clone();
            e.remove("spot");
            JSONObject master = null;
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                master = r.getString("eid").equals(m.getString("eid")) && "1".equals(r.getString("result")) ? byUid(r.getString("uid")) : master;
            }
            e.put("master_uid", master == null ? "" : master.getString("uid"));
            e.put("master_head", master == null ? "" : master.getString("headFile"));
            e.put("master_catched", master == null ? "" : master.getString("nickName") + "抓中了");
            out.add(e);
        }
        return out;
    }

    JSONObject doll(String did) {
        String id = did.contains(":") ? did.substring(0, did.indexOf(':')) : did;
        JSONObject d = dolls.get(id);
        if (d == null) {
            throw new Fail(REFUSED, "娃娃不存在");
        }
        return d;
    }

    private void takeDolls(JSONObject u, JSONObject want) {
        checkDolls(u, want);
        JSONObject mine = obj(u, "dolls");
        for (String did : want.keySet()) {
            add(mine, did, -want.getIntValue(did));
            if (mine.getIntValue(did) == 0) {
                mine.remove(did);
            }
        }
    }

    /** Refuses an empty choice, or more of a doll than the user has. */
    private void checkDolls(JSONObject u, JSONObject want) {
        JSONObject mine = obj(u, "dolls");
        if (want == null || want.isEmpty()) {
            throw new Fail(REFUSED, "请选择娃娃");
        }
        for (String did : want.keySet()) {
            if (want.getIntValue(did) <= 0 || mine.getIntValue(did) < want.getIntValue(did)) {
                throw new Fail(REFUSED, "娃娃数量不足");
            }
        }
    }

    private void give(JSONObject u, int prizeId, int num) {
        if (prizeId == -1) {
            add(u, "coin", num);
        } else {
            add(obj(u, "dolls"), String.valueOf(prizeId), num);
        }
    }

    private JSONObject exchangeInfo(JSONObject u) {
        JSONObject list = new JSONObject(true);
        for (Object o : positions) {
            list.put(((JSONObject) o).getString("positionId"), o);
        }
        return new JSONObject(true).fluentPut("exchangeInfoData", new JSONObject().fluentPut("list", list))
                .fluentPut("WaWaProxy", new JSONObject().fluentPut("dolls", obj(u, "dolls")));
    }

    /** The order as it stands now: reviewed after orderSteps[0] s, shipped after orderSteps[1] s. */
    private JSONObject orderNow(JSONObject order) {
        // Orders move on by elapsed time alone. With orderSteps [600, 3600], an order is status 1
        // for its first 600 s, then 2 (reviewed) until 3600 s, then 3 (shipped) with express
        // number SE880000 plus its id (order 5 gets SE880005), and nothing is actually sent.
        JSONObject o = order.clone();
        long ctime = order.getLongValue("ctime");
        long age = now() - ctime;
        JSONArray steps = seed.getJSONArray("orderSteps");
        boolean reviewed = age >= steps.getLongValue(0);
        boolean shipped = age >= steps.getLongValue(1);
        o.put("status", shipped ? "3" : reviewed ? "2" : "1");
        o.put("cmsg", "订单已提交");
        o.put("vendorId", "1");
        o.put("vtime", reviewed ? String.valueOf(ctime + steps.getLongValue(0)) : "");
        o.put("vmsg", reviewed ? "审核通过" : "");
        o.put("etime", shipped ? String.valueOf(ctime + steps.getLongValue(1)) : "");
        o.put("expressName", shipped ? seed.getString("expressName") : "");
        o.put("expressId", shipped ? "SE" + (880000 + order.getIntValue("id")) : "");
        return o;
    }

    private JSONObject mail(JSONObject u, int index) {
        JSONArray mails = list(u, "mails");
        if (index < 0 || index >= mails.size()) {
            throw new Fail(REFUSED, "邮件不存在");
        }
        return mails.getJSONObject(index);
    }

    /** Days signed in the running week: a week goes on from day to day, and starts over after a missed day or day 7. */
    private int signedDays(JSONObject u) {
        String last = u.getString("lastSign");
        int n = u.getIntValue("signDays");
        if (today().equals(last)) {
            return n;
        }
        return LocalDate.now().minusDays(1).toString().equals(last) && n < 7 ? n : 0;
    }

    private JSONObject signInfo(JSONObject u) {
        JSONObject sign = seed.getJSONObject("sign");
        int signed = signedDays(u);
        boolean today = today().equals(u.getString("lastSign"));
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject d = sign.getJSONArray("days").getJSONObject(i).clone();
            d.put("status", i < signed ? 2 : i == signed && !today ? 1 : 0);
            days.add(d);
        }
        Object weekPrize = signed == 7 && u.get("signWeekPrize") != null ? u.get("signWeekPrize") : new JSONArray();
        JSONObject act = new JSONObject(true).fluentPut("signTime", sign.get("signTime")).fluentPut("perRate", sign.get("perRate"))
                .fluentPut("baseRate", sign.get("baseRate")).fluentPut("payIncCoin", sign.get("payIncCoin"))
                .fluentPut("signCoin", u.getIntValue("signCoin")).fluentPut("signRate", signed * sign.getIntValue("perRate"))
                .fluentPut("signWeekPrize", weekPrize).fluentPut("sign", days);
        return new JSONObject().fluentPut("act", act);
    }

    /** The day's tasks with this user's progress (they start over each day). */
    private JSONObject tasks(JSONObject u) {
        if (!today().equals(u.getString("taskDay"))) {
            u.put("taskDay", today());
            u.put("tasks", new JSONObject());
        }
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject t = ((JSONObject) o).clone();
            JSONObject mine = obj(obj(u, "tasks"), t.getString("id"));
            t.put("taskNum", mine.getIntValue("taskNum"));
            t.put("status", mine.getIntValue("status"));
            list.add(t);
        }
        return new JSONObject().fluentPut("task", new JSONObject().fluentPut("list", list));
    }

    private JSONObject task(JSONObject u, int id) {
        for (Object o : tasks(u).getJSONObject("task").getJSONArray("list")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new Fail(REFUSED, "任务不存在");
    }

    /** One more step on the day's tasks of this type; a task reaching its count can be claimed. */
    private void progress(JSONObject u, int type) {
        for (Object o : tasks(u).getJSONObject("task").getJSONArray("list")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("type") == type) {
                JSONObject mine = obj(obj(u, "tasks"), t.getString("id"));
                add(mine, "taskNum", 1);
                if (mine.getIntValue("status") == 0 && mine.getIntValue("taskNum") >= t.getIntValue("num")) {
                    mine.put("status", 1);
                }
            }
        }
    }

    /**
     * Hits per player in [from, to), optionally on one machine, best first; the places past the
     * seed's rankGifts get its rankGiftRest. selfRank -1: the player is not on the list.
     */
    private JSONObject rank(JSONObject u, long from, long to, String eid, String listKey) {
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            long t = r.getLongValue("ctime");
            if ("1".equals(r.getString("result")) && t >= from && t < to && (eid == null || eid.equals(r.getString("eid")))) {
                hits.merge(r.getString("uid"), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(hits.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray rows = new JSONArray();
        int selfRank = -1;
        JSONArray gifts = seed.getJSONArray("rankGifts");
        for (int i = 0; i < sorted.size(); i++) {
            JSONObject p = byUid(sorted.get(i).getKey());
            selfRank = p == u ? i + 1 : selfRank;
            rows.add(new JSONObject(true).fluentPut("uid", p.getString("uid")).fluentPut("nickName", p.getString("nickName"))
                    .fluentPut("headFile", p.getString("headFile")).fluentPut("num", sorted.get(i).getValue())
                    .fluentPut("gift", i < gifts.size() ? gifts.get(i) : seed.getJSONArray("rankGiftRest")));
        }
        return new JSONObject(true).fluentPut("selfScore", hits.getOrDefault(u.getString("uid"), 0)).fluentPut("selfRank", selfRank)
                .fluentPut(listKey, rows);
    }

    /** Shows are passed one at a time: each audit_time is later than the one before, so (score, audit_time) pages without ties. */
    private JSONObject addShow(JSONObject u, JSONArray pic, String body, long time) {
        long audit = shows.isEmpty() ? time : Math.max(time, shows.getJSONObject(shows.size() - 1).getLongValue("audit_time") + 1);
        JSONObject s = new JSONObject(true).fluentPut("id", String.valueOf(shows.size() + 1)).fluentPut("uid", u.getString("uid"))
                .fluentPut("exchangeId", "0").fluentPut("pic", pic).fluentPut("body", body).fluentPut("status", "1")
                .fluentPut("ctime", String.valueOf(time)).fluentPut("audit_time", String.valueOf(audit)).fluentPut("likes", new JSONArray());
        shows.add(s);
        return s;
    }

    private static boolean liked(JSONObject show, JSONObject u) {
        for (Object o : show.getJSONArray("likes")) {
            if (((JSONObject) o).getString("uid").equals(u.getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    /** A show as the lists give it: scores counted from its likes, the author's current name and face. */
    private JSONObject showView(JSONObject s, JSONObject u, int weeklyPlace) {
        JSONObject v = s.clone();
        JSONObject author = byUid(s.getString("uid"));
        int weekly = 0;
        for (Object o : s.getJSONArray("likes")) {
            weekly += ((JSONObject) o).getLongValue("time") >= weekStart() ? 1 : 0;
        }
        v.remove("likes");
        v.put("nickName", author.getString("nickName"));
        v.put("headFile", author.getString("headFile"));
        v.put("weekly_score", String.valueOf(weekly));
        v.put("total_score", String.valueOf(s.getJSONArray("likes").size()));
        v.put("opt_value", liked(s, u) ? "1" : "0");
        JSONArray prizes = seed.getJSONArray("showPrizes");
        v.put("prize", weeklyPlace >= 0 && weeklyPlace < prizes.size() ? prizes.get(weeklyPlace) : new JSONArray());
        return v;
    }

    /** Shows by score then audit time, both descending, after the cursor (score, audit_time); "0" starts. */
    private JSONArray showPage(JSONObject u, String score, JSONObject q) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : shows) {
            all.add(showView((JSONObject) o, u, -1));
        }
        Comparator<JSONObject> order = Comparator.comparingLong((JSONObject v) -> v.getLongValue(score))
                .thenComparingLong(v -> v.getLongValue("audit_time")).reversed();
        all.sort(order);
        boolean start = blank(q.getString("audit_time")) || "0".equals(q.getString("audit_time"));
        JSONObject cursor = new JSONObject().fluentPut(score, q.getString(score)).fluentPut("audit_time", q.getString("audit_time"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.size() && out.size() < 10; i++) {
            if (start || order.compare(all.get(i), cursor) > 0) {
                JSONObject v = score.equals("weekly_score") ? showView(shows.getJSONObject(all.get(i).getIntValue("id") - 1), u, i) : all.get(i);
                out.add(v);
            }
        }
        return out;
    }

    private static JSONArray page(JSONArray rows, String afterId) {
        JSONArray out = new JSONArray();
        long before = blank(afterId) ? Long.MAX_VALUE : Long.parseLong(afterId);
        for (Object o : rows) {
            if (((JSONObject) o).getLongValue("id") < before && out.size() < 10) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject pack(int taocanId) {
        for (String k : new String[]{"pay", "diamondPay"}) {
            for (Object o : seed.getJSONArray(k)) {
                if (((JSONObject) o).getIntValue("taocanId") == taocanId) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static JSONObject balance(JSONObject u) {
        return new JSONObject().fluentPut("user", new JSONObject(true).fluentPut("coin", u.getIntValue("coin"))
                .fluentPut("diamond", u.getIntValue("diamond")));
    }

    static void add(JSONObject o, String key, int n) {
        o.put(key, o.getIntValue(key) + n);
    }

    static JSONObject obj(JSONObject o, String key) {
        if (o.getJSONObject(key) == null) {
            o.put(key, new JSONObject(true));
        }
        return o.getJSONObject(key);
    }

    static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    private static String date(long sec) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .format(java.time.Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault()));
    }

    /** Local midnight {@code daysAgo} days back (-1 is the coming midnight), in epoch seconds. */
    static long dayStart(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static long weekStart() {
        LocalDate d = LocalDate.now();
        return d.minusDays(d.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
