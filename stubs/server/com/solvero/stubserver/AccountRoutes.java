// Stand-in for the app's API server (test use only): system, accounts, member centre, wallet, cars, agents.
package com.solvero.stubserver;

import static com.solvero.stubserver.ApiServer.Auth.ANY;
import static com.solvero.stubserver.ApiServer.Auth.QUIET;
import static com.solvero.stubserver.ApiServer.Auth.USER;
import static com.solvero.stubserver.ApiServer.fail;
import static com.solvero.stubserver.ApiServer.m;
import static com.solvero.stubserver.ApiServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String MOBILE = "1\\d{10}";

    private AccountRoutes() { }

    static void register(ApiServer s) {
        Data d = s.data;

        // system
        s.on("System/getSystemTime", ANY, r -> System.currentTimeMillis());
        s.on("System/getKey", ANY, r -> s.crypto.publicKey());
        s.on("Chip/getChip", ANY, r -> chip(d, r.str("params")));
        s.on("Upgrade", ANY, r -> {
            JsonObject up = d.object("upgrade");
            String mine = r.str("version");
            if (compareVersions(mine, Data.str(up, "version")) >= 0) throw fail(200040, "当前已是最新版本");
            return m("version", Data.str(up, "version"), "summary", Data.str(up, "summary"),
                    "force", compareVersions(mine, Data.str(up, "min_version")) < 0, "url", Data.str(up, "url"));
        });

        // SMS codes, register, login, reset
        s.on("Auth/getMobileCode", ANY, r -> {
            String mobile = mobile(r.need("mobile", "手机号"));
            int type = r.integer("type", 0);
            boolean registered = d.byMobile(mobile) != null;
            if (type < 1 || type > 5) throw fail(100001, "验证码类型错误");
            if ((type == 2 || type == 4) && registered) throw fail(200012, "该手机号已注册");
            if ((type == 1 || type == 3) && !registered) throw fail(200010, "该手机号未注册");
            Data.Sms code = new Data.Sms();
            code.code = String.format("%06d", RANDOM.nextInt(1_000_000));
            code.expires = System.currentTimeMillis() + 10 * 60_000;
            d.sms.put(mobile + "#" + type, code);
            d.lastSms.put(mobile, code.code);
            r.msg = "验证码已发送";
            return null;
        });
        s.on("Auth/register", ANY, r -> {
            String mobile = mobile(r.need("mobile", "手机号"));
            String pwd = password(s, r);
            checkCode(d, mobile, 2, authCode(s, r));
            if (d.byMobile(mobile) != null) throw fail(200012, "该手机号已注册");
            Data.Account inviter = null;
            if (!r.str("invite_mobile").isEmpty()) {
                inviter = d.byMobile(r.str("invite_mobile"));
                if (inviter == null) throw fail(200010, "推荐人手机号未注册");
            }
            Data.Account a = new Data.Account();
            a.uid = d.id();
            a.mobile = a.user_name = mobile;
            a.pwd = pwd;
            a.score = d.seed.get("register_points").getAsInt();
            if (inviter != null) {
                a.invite_aid = inviter.uid;
                a.agents.add(inviter.uid);
                Data.Customer c = new Data.Customer();
                c.cid = a.uid;
                c.name = Data.displayName(a);
                c.phone = mobile;
                inviter.customers.add(0, c);
            }
            d.accounts.put(a.uid, a);
            d.notify(a, "欢迎加入", "注册成功，赠送" + a.score + "积分。");
            r.msg = "注册成功";
            return loginReply(d, a, r.str("uuid"));
        });
        s.on("Auth/login", ANY, r -> {
            Data.Account a = d.byMobile(r.need("mobile", "手机号"));
            String pwd = password(s, r);
            if (a == null) throw fail(200010, "该手机号未注册");
            if (!a.pwd.equals(pwd)) throw fail(200011, "密码错误");
            r.msg = "登录成功";
            return loginReply(d, a, r.str("uuid"));
        });
        s.on("Auth/resetPassword", ANY, r -> {
            Data.Account a = d.byMobile(r.need("mobile", "手机号"));
            String pwd = password(s, r);
            if (a == null) throw fail(200010, "该手机号未注册");
            checkCode(d, a.mobile, 1, authCode(s, r));
            a.pwd = pwd;
            r.msg = "密码已重置";
            return loginReply(d, a, r.str("uuid"));
        });
        s.on("Auth/logout", QUIET, r -> {
            if (r.user != null) {
                d.sessions.remove(r.user.uid);
                d.retiredTokens.remove(r.user.uid);
            }
            return null;
        });
        s.on("Auth/changeMobile", USER, r -> {
            Data.Account a = r.user;
            String mobile = r.need("mobile", "手机号");
            if (r.integer("step", 0) == 1) {
                if (!mobile.equals(a.mobile)) throw fail(100001, "手机号与当前账号不符");
                checkCode(d, mobile, 3, authCode(s, r));
                d.oldPhoneVerified.put(a.uid, System.currentTimeMillis() + 10 * 60_000);
                return null;
            }
            if (r.integer("step", 0) != 2) throw fail(100001, "步骤错误");
            if (d.oldPhoneVerified.getOrDefault(a.uid, 0L) < System.currentTimeMillis()) {
                throw fail(200020, "请先验证原手机号");
            }
            mobile(mobile);
            if (d.byMobile(mobile) != null) throw fail(200012, "该手机号已注册");
            checkCode(d, mobile, 4, authCode(s, r));
            if (a.user_name.equals(a.mobile)) a.user_name = mobile;
            a.mobile = mobile;
            d.oldPhoneVerified.remove(a.uid);
            r.msg = "手机号已更换";
            return null;
        });
        s.on("Auth/submitNickName", USER, r -> {
            String nick = r.need("nick_name", "昵称");
            if (nick.length() > 20) throw fail(100001, "昵称过长");
            r.user.nick_name = nick;
            return null;
        });
        s.on("Auth/submitIdCard", USER, r -> {
            String name = r.need("real_name", "真实姓名");
            String id = r.need("idcard", "身份证号").toUpperCase();
            if (!validIdCard(id)) throw fail(100001, "身份证号码有误");
            r.user.real_name = name;
            r.user.u_idcard = id;
            return null;
        });
        s.on("Auth/submitAvatar", USER, r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) throw fail(100001, "请选择头像图片");
            String path = "/upload/avatar_" + r.user.uid + "_" + d.id() + ".jpg";
            d.uploads.put(path, file);
            r.user.avatar = d.root + path.substring(1);
            return r.user.avatar;
        });

        // member centre
        s.on("User/index", USER, r -> m("user_info", userInfo(d, r.user), "exchange", d.array("exchange")));
        s.on("User/saveLastLoginCity", USER, r -> {
            Data.City c = d.city(r.need("city_id", "城市"));
            if (c == null) throw fail(200070, "城市不存在");
            r.user.city_id = c.city_id;
            r.user.province_id = c.prov_id;
            return null;
        });
        s.on("User/getSign", USER, r -> m("sign", signInfo(d, r.user), "exchange", d.array("exchange")));
        s.on("User/sign", USER, r -> {
            Data.Account a = r.user;
            String today = Data.today().toString();
            if (today.equals(a.last_sign)) throw fail(200050, "今天已经签到过了");
            JsonArray points = d.object("sign").getAsJsonArray("points");
            a.sign_times = Data.today().minusDays(1).toString().equals(a.last_sign) ? a.sign_times % points.size() + 1 : 1;
            a.last_sign = today;
            int got = points.get(a.sign_times - 1).getAsInt();
            a.score += got;
            a.growth += got;
            r.msg = "签到成功，获得" + got + "积分";
            return null;
        });
        s.on("User/getExchangeUrl", USER, r -> s.h5Host() + "Exchange/index");

        // messages
        s.on("Message/messageList", USER, r -> {
            List<Object> all = new ArrayList<>();
            for (Data.Message x : d.messagesFor(r.user)) {
                all.add(m("ann_id", x.ann_id, "title", x.title, "create_time", x.create_time, "content", x.content,
                        "url", s.h5Host() + "Message/detail?ann_id=" + x.ann_id));
            }
            return page(r, all, 20);
        });

        // wallet
        s.on("Wallet/myWalletHistory", USER, r -> {
            int type = r.integer("type", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.WalletRecord w : r.user.wallet) {
                boolean keep = type == 0 || (type == 1 && w.type.equals("1")) || (type == 2 && w.type.equals("2"))
                        || (type == 3 && w.action_name.equals("提现"));
                if (!keep) continue;
                // action_amount is signed in the reply: the app marks only unsigned amounts as income (+)
                Map<String, Object> row = Data.map(ApiServer.GSON.toJsonTree(w));
                if (w.type.equals("2")) row.put("action_amount", "-" + w.action_amount);
                list.add(row);
            }
            Map<String, Object> p = page(r, list, 20);
            p.put("amount", Data.money(r.user.balance));
            return p;
        });
        s.on("Wallet/cash", USER, r -> {
            String bank = r.need("bank", "开户银行");
            String card = r.need("card", "银行卡号").replace(" ", "");
            double amount = r.dbl("amount", 0);
            if (!card.matches("\\d{12,19}")) throw fail(100001, "银行卡号有误");
            if (amount < 100) throw fail(100001, "提现金额每次必须≥100元");
            if (amount > r.user.balance) throw fail(200090, "余额不足");
            d.walletChange(r.user, -amount, "提现", bank + " 尾号" + card.substring(card.length() - 4) + "，审核中");
            d.notify(r.user, "提现申请已提交", "提现" + Data.money(amount) + "元到" + bank + "，1-3个工作日到账。");
            r.msg = "提现申请已提交";
            return null;
        });

        // lottery
        s.on("Lottory/getMyLottoryList", USER, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.LotteryEntry e : r.user.lottery) {
                JsonObject l = lottery(d, e.lottery_id);
                if (l == null) continue;
                String state = lotteryStatus(l);
                boolean drawn = state.equals("已开奖");
                boolean won = drawn && e.code.equals(Data.str(l, "lottory_win_num"));
                list.add(m("name", Data.str(l, "lottory_name"), "time", e.time,
                        "state", !drawn ? "待开奖" : won ? "已中奖" : "未中奖",
                        "state_color", !drawn ? "#999999" : won ? "#FF6600" : "#666666",
                        "desc", "抽奖码 " + e.code + (won ? "，奖品：" + Data.str(l, "prize") : ""),
                        "url", s.h5Host() + "Lottory/detail?id=" + e.lottery_id));
            }
            return page(r, list, 20);
        });
        s.on("Lottory/lottoryHistory", USER, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : d.array("lotteries")) {
                JsonObject l = e.getAsJsonObject();
                Map<String, Object> row = Data.map(l);  // LotteryRecord
                row.remove("prize");
                row.put("lottory_status", lotteryStatus(l));
                row.put("join_count", String.valueOf(joinCount(d, l)));
                row.put("url", s.h5Host() + "Lottory/detail?id=" + Data.str(l, "id"));
                list.add(row);
            }
            list.sort(Comparator.comparing((Map<String, Object> x) -> (String) x.get("lottory_time")).reversed());
            return page(r, list, 20);
        });

        // love cars
        s.on("UserCar/getUserCarList", USER, r -> r.user.cars);
        s.on("UserCar/addUserCar", USER, r -> {
            JsonObject max = d.seed.getAsJsonObject("limits");
            if (r.user.cars.size() >= max.get("love_cars").getAsInt()) throw fail(200090, "最多添加" + max.get("love_cars") + "辆爱车");
            Data.LoveCar c = new Data.LoveCar();
            c.id = d.id();
            fillCar(d, r, c);
            r.user.cars.add(c);
            r.msg = "添加成功";
            return null;
        });
        s.on("UserCar/updateUserCar", USER, r -> {
            fillCar(d, r, car(r));
            r.msg = "修改成功";
            return null;
        });
        s.on("UserCar/deleteUserCar", USER, r -> {
            r.user.cars.remove(car(r));
            r.msg = "删除成功";
            return null;
        });

        // agents and customers
        s.on("Agent/myAgentsList", USER, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String aid : r.user.agents) list.add(agent(d, r.user, aid));
            return page(r, list, 20);
        });
        s.on("Agent/myAgentDetail", USER, r -> {
            String aid = r.need("aid", "经纪人");
            // agent_type 2: the inviter (MyInviteActivity), else one of my agents
            if (r.integer("agent_type", 1) == 2 ? !aid.equals(r.user.invite_aid) : !r.user.agents.contains(aid)) {
                throw fail(200070, "经纪人不存在");
            }
            return agent(d, r.user, aid);
        });
        s.on("Agent/setRemark", USER, r -> {
            String other = r.need("other_id", "对象");
            String remark = r.str("remark");
            if (remark.length() > 20) throw fail(100001, "备注最多20个字");
            if (r.integer("type", 0) == 3) {
                customer(r.user, other).remark = remark;
            } else {
                if (!r.user.agents.contains(other) && !other.equals(r.user.invite_aid)) throw fail(200070, "经纪人不存在");
                r.user.remarks.put(other, remark);
            }
            r.msg = "备注已保存";
            return null;
        });
        s.on("MyCustomer/myCustomers", USER, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Customer c : r.user.customers) list.add(customerJson(d, c));
            return page(r, list, 20);
        });
        s.on("MyCustomer/addCustomer", USER, r -> {
            String phone = mobile(r.need("phone", "手机号"));
            String name = r.need("name", "姓名");
            for (Data.Customer c : r.user.customers) if (c.phone.equals(phone)) throw fail(200012, "该客户已存在");
            if (phone.equals(r.user.mobile)) throw fail(100001, "不能添加自己为客户");
            Data.Customer c = new Data.Customer();
            Data.Account known = d.byMobile(phone);
            c.cid = known != null ? known.uid : "c" + d.id();
            c.name = name;
            c.phone = phone;
            r.user.customers.add(0, c);
            r.msg = "添加成功";
            return null;
        });
        s.on("MyCustomer/myCustomerDetail", USER, r -> customerJson(d, customer(r.user, r.need("cid", "客户"))));
    }

    // helpers

    /** data = Base64(DES(account JSON)) keyed with the first 8 hex chars of MD5(password). */
    private static String loginReply(Data d, Data.Account a, String uuid) {
        Data.Session old = d.sessions.get(a.uid);
        if (old != null) d.retiredTokens.computeIfAbsent(a.uid, x -> new ArrayList<>()).add(old.token);
        Data.Session ses = new Data.Session();
        ses.uid = a.uid;
        ses.uuid = uuid;
        ses.token = Crypto.md5(a.uid + System.nanoTime() + RANDOM.nextLong());
        d.sessions.put(a.uid, ses);
        return Crypto.desEncrypt(ApiServer.GSON.toJson(d.accountJson(a, ses.token)), a.pwd);
    }

    /** The MD5 hex of the password, RSA-decrypted. */
    private static String password(ApiServer s, ApiServer.Req r) {
        String pwd = s.crypto.rsaDecrypt(r.need("password", "密码"));
        if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) throw fail(100007, "密码解密失败，请重新获取公钥");
        return pwd.toLowerCase();
    }

    /** auth_code: RSA-encrypted unless is_no_encrypt=1. */
    private static String authCode(ApiServer s, ApiServer.Req r) {
        String raw = r.need("auth_code", "验证码");
        if (r.str("is_no_encrypt").equals("1")) return raw;
        String code = s.crypto.rsaDecrypt(raw);
        if (code == null) throw fail(200020, "验证码错误");
        return code.trim();
    }

    private static void checkCode(Data d, String mobile, int type, String code) {
        Data.Sms sms = d.sms.get(mobile + "#" + type);
        if (sms == null || !sms.code.equals(code) || sms.expires < System.currentTimeMillis()) {
            throw fail(200020, "验证码错误或已过期");
        }
        d.sms.remove(mobile + "#" + type);
    }

    private static String mobile(String m) {
        if (!m.matches(MOBILE)) throw fail(100001, "手机号格式不正确");
        return m;
    }

    /** GB 11643 check digit. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Rows the client lacks or holds an older modify_time of. */
    private static List<Map<String, Object>> chip(Data d, String params) {
        Map<String, Long> have = new java.util.HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(params).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                have.put(Data.str(o, "name"), o.get("modify_time").getAsLong());
            }
        } catch (RuntimeException ignored) {
            // no or unreadable params: the client holds nothing
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : d.array("chip")) {
            JsonObject o = e.getAsJsonObject();
            long version = o.get("modify_time").getAsLong();
            if (have.getOrDefault(Data.str(o, "name"), -1L) >= version) continue;
            rows.add(m("name", Data.str(o, "name"), "content", Data.str(o, "content"), "modify_time", version));
        }
        return rows;
    }

    static Map<String, Object> userInfo(Data d, Data.Account a) {
        JsonObject level = null;
        for (JsonElement e : d.array("levels")) {
            if (a.growth >= e.getAsJsonObject().get("growth").getAsInt()) level = e.getAsJsonObject();
        }
        return m("nick_name", Data.displayName(a), "avatar", a.avatar, "mobile", a.mobile,
                "level", level.get("level").getAsInt(), "level_name", Data.str(level, "name"), "score", a.score, "growth", a.growth);
    }

    private static Map<String, Object> signInfo(Data d, Data.Account a) {
        JsonObject cfg = d.object("sign");
        String today = Data.today().toString();
        boolean alive = today.equals(a.last_sign) || Data.today().minusDays(1).toString().equals(a.last_sign);
        return m("text", Data.str(cfg, "text"), "sign_max", cfg.getAsJsonArray("points").size(),
                "sign_times", alive ? a.sign_times : 0, "is_sign", today.equals(a.last_sign));
    }

    static JsonObject lottery(Data d, String id) {
        for (JsonElement e : d.array("lotteries")) if (Data.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static String lotteryStatus(JsonObject l) {
        String now = Data.now();
        if (now.compareTo(Data.str(l, "lottory_start_time")) < 0) return "未开始";
        if (now.compareTo(Data.str(l, "lottory_end_time")) < 0) return "进行中";
        if (now.compareTo(Data.str(l, "lottory_time")) < 0) return "待开奖";
        return "已开奖";
    }

    static int joinCount(Data d, JsonObject l) {
        int n = l.get("join_count").getAsInt();
        for (Data.Account a : d.accounts.values()) {
            for (Data.LotteryEntry e : a.lottery) if (e.lottery_id.equals(Data.str(l, "id"))) n++;
        }
        return n;
    }

    private static void fillCar(Data d, ApiServer.Req r, Data.LoveCar c) {
        String suffix = r.need("plate_suffix", "车牌号").toUpperCase();
        if (!suffix.matches("[A-Z][A-Z0-9]{4,5}")) throw fail(100001, "车牌号格式不正确");
        String prefix = r.str("plate_prefix");
        // plate_prefix is the short-name id of the app's city table (1 京, 2 津, 9 沪 ...)
        JsonObject prefixes = d.object("plate_prefixes");
        Data.City city = d.city(r.need("city_code", "城市"));
        String prefixName = prefixes.has(prefix) ? prefixes.get(prefix).getAsString() : city != null ? city.short_name : prefix;
        for (Data.LoveCar o : r.user.cars) {
            if (o != c && (o.plate_prefix_name + o.plate_suffix).equals(prefixName + suffix)) throw fail(200012, "该车辆已添加");
        }
        c.city_code = r.str("city_code");
        c.city_name = d.cityName(c.city_code);
        c.plate_prefix = prefix;
        c.plate_prefix_name = prefixName;
        c.plate_suffix = suffix;
        c.engine_number = r.str("engine_number").toUpperCase();
        c.frame_number = r.str("frame_number").toUpperCase();
        if (city != null && city.engine_len > 0 && c.engine_number.length() < city.engine_len) {
            throw fail(100001, "请输入发动机号后" + city.engine_len + "位");
        }
        if (city != null && city.frame_len > 0 && c.frame_number.length() < city.frame_len) {
            throw fail(100001, "请输入车架号后" + city.frame_len + "位");
        }
    }

    private static Data.LoveCar car(ApiServer.Req r) {
        for (Data.LoveCar c : r.user.cars) if (c.id.equals(r.str("id"))) return c;
        throw fail(200070, "爱车不存在");
    }

    /** An AgentEntity row. */
    private static Map<String, Object> agent(Data d, Data.Account me, String aid) {
        Data.Account a = d.accounts.get(aid);
        if (a == null) throw fail(200070, "经纪人不存在");
        return m("aid", a.uid, "name", Data.displayName(a), "mobile", a.mobile, "avatar", a.avatar,
                "remark", me.remarks.getOrDefault(aid, ""));
    }

    private static Data.Customer customer(Data.Account me, String cid) {
        for (Data.Customer c : me.customers) if (c.cid.equals(cid)) return c;
        throw fail(200070, "客户不存在");
    }

    /** A CustomerEntity row. */
    private static Map<String, Object> customerJson(Data d, Data.Customer c) {
        Data.Account a = d.byMobile(c.phone);
        return m("cid", c.cid, "name", c.name, "mobile", c.phone, "avatar", a == null ? "" : a.avatar,
                "remark", c.remark, "state", a == null ? "未注册" : "已注册");
    }
}
