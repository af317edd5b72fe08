// Stand-in for the app's API server (test use only): selling and swapping cars, orders and payment, sharing.
package com.solvero.stubserver;

import static com.solvero.stubserver.ApiServer.Auth.ANY;
import static com.solvero.stubserver.ApiServer.Auth.USER;
import static com.solvero.stubserver.ApiServer.fail;
import static com.solvero.stubserver.ApiServer.m;
import static com.solvero.stubserver.ApiServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TradeRoutes {
    private TradeRoutes() { }

    static void register(ApiServer s) {
        Data d = s.data;

        // selling a car
        s.on("SaleCar/addSaleCar", USER, r -> {
            String phone = r.need("phone", "手机号");
            if (!phone.matches("1\\d{10}")) throw fail(100001, "手机号格式不正确");
            for (Data.SaleCar c : r.user.sale_cars) {
                if (c.car_stage == 2 && c.phone.equals(phone)) throw fail(200012, "您已预约，请等待客服联系");
            }
            Data.SaleCar c = new Data.SaleCar();
            c.car_id = d.id();
            c.phone = phone;
            c.car_name = "待检测车辆";
            c.time = Data.now();
            r.user.sale_cars.add(0, c);
            d.notify(r.user, "卖车预约成功", "客服将致电" + phone + "安排上门检测。");
            r.msg = "手机信息提交成功";
            return null;
        });
        // SellCarDetail: car_stage 1 nothing booked, 2 booked (msg only), 3 inspected (status 1 waiting, 2 bidding, 3 sold)
        s.on("MySaleCar/BaseInfo", USER, r -> {
            if (r.user.sale_cars.isEmpty()) return m("car_stage", 1, "msg", "留下手机号，预约免费上门检测，专业评估师为您定价");
            Data.SaleCar c = r.user.sale_cars.get(0);
            if (c.car_stage == 2) return m("car_stage", 2, "msg", "已预约（" + c.phone + "），客服将尽快联系您安排上门检测");
            double top = topBid(c), price = num(c.price);
            return m("msg", c.status == 1 ? "检测完成，等待竞拍" : c.status == 2 ? "竞拍中" : "已成交", "car_id", c.car_id,
                    "add_price", top > price ? Data.money(top - price) : "0.00",
                    "cut_price", top > 0 && top < price ? Data.money(price - top) : "0.00", "image", c.image,
                    "car_name", c.car_name, "composite_level", c.composite_level, "success_price", c.success_price,
                    "status", c.status, "is_share", c.status == 2, "car_stage", 3,
                    "top_price", Data.money(top), "top_price_msg", c.bids.isEmpty() ? "暂无买家出价"
                            : "当前最高出价" + Data.money(top) + "万元，共" + c.bids.size() + "次出价",
                    "time", c.time, "price", c.price, "share", share(s, r, 10, c.car_id, false));
        });
        s.on("MySaleCar/feeDetail", USER, r -> {
            Data.SaleCar c = saleCar(r);
            double total = c.success_price.isEmpty() ? topBid(c) : num(c.success_price);
            List<Object> items = new ArrayList<>();
            for (Map<String, String> f : c.fees) {
                total -= num(f.get("amount"));
                items.add(m("key", f.get("key"), "value", "-" + Data.money(num(f.get("amount"))) + "万元"));
            }
            return m("items", items, "price", Data.money(total) + "万元");
        });
        s.on("MySaleCar/bidPriceRank", USER, r -> {
            List<Map<String, String>> bids = new ArrayList<>(saleCar(r).bids);
            bids.sort(Comparator.comparingDouble(b -> -num(b.get("price"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : bids) list.add(m("rank", String.valueOf(list.size() + 1), "price", b.get("price")));
            return page(r, list, 20);
        });
        s.on("MySaleCar/getBargainLog", USER, r -> {
            List<Map<String, String>> bids = new ArrayList<>(saleCar(r).bids);
            bids.sort(Comparator.comparing((Map<String, String> b) -> b.get("time")).reversed());
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : bids) {
                String phone = b.get("phone");
                list.add(m("name", b.get("name").charAt(0) + "**", "phone", phone.substring(0, 3) + "****" + phone.substring(7),
                        "price", b.get("price"), "time", b.get("time")));
            }
            return page(r, list, 20);
        });

        // swapping a car
        s.on("ChangeCar/addChangeCar", USER, r -> {
            JsonObject cfg = chipJson(d, "changeCar_config");
            Data.ChangeCar c = new Data.ChangeCar();
            c.chg_id = d.id();
            c.chg_no = "HC" + Data.today().toString().replace("-", "") + c.chg_id;
            c.status = "待处理";
            c.cur_car_series = d.seriesLabel(r.need("cur_car_series", "现有车型"));
            c.cur_reg_time = ToolRoutes.regDate(r.need("cur_reg_time", "上牌时间")).toString().substring(0, 7);
            double km = r.dbl("cur_mileage", -1);
            if (km < 0) throw fail(100001, "请填写行驶里程");
            c.cur_mileage = r.str("cur_mileage") + "万公里";
            c.cur_location = d.cityName(r.need("cur_location", "所在地"));
            c.new_and_old_type = option(cfg, "new_and_old_type", r.need("new_and_old_type", "新车/二手车"));
            c.chg_car_type = option(cfg, "chg_car_type", r.need("chg_car_type", "车辆类型"));
            c.chg_car_age = r.str("chg_car_age").isEmpty() ? "" : option(cfg, "chg_car_age", r.str("chg_car_age"));
            c.chg_budget = option(cfg, "chg_budget", r.need("chg_budget", "预算"));
            List<String> wanted = new ArrayList<>();
            for (String id : r.str("chg_car_brand").split(",")) if (!id.isBlank()) wanted.add(d.seriesLabel(id.trim()));
            if (wanted.size() > 5) throw fail(100001, "意向车型最多5个");
            c.chg_car_brand = String.join("，", wanted);
            c.mobile = r.need("mobile", "手机号");
            if (!c.mobile.matches("1\\d{10}")) throw fail(100001, "手机号格式不正确");
            c.create_time = Data.now();
            r.user.change_cars.add(0, c);
            r.msg = "提交成功";
            return null;
        });
        s.on("ChangeCar/getChangeCarList", USER, r -> {
            List<Object> list = new ArrayList<>();
            for (Data.ChangeCar c : r.user.change_cars) list.add(changeJson(c));
            return page(r, list, 20);
        });
        s.on("ChangeCar/getChangeCar", USER, r -> changeJson(changeCar(r)));
        s.on("ChangeCar/deleteChangeCar", USER, r -> {
            r.user.change_cars.remove(changeCar(r));
            r.msg = "删除成功";
            return null;
        });

        // orders and payment (billing always answers unpaid)
        s.on("System/submitOrder", USER, r -> {
            String id = r.need("order_id", "订单");
            int type = r.integer("order_type", 1);
            Data.Question q = d.question(id);
            if (!q.user_id.equals(r.user.uid) || q.question_type != 2) throw fail(200080, "无法支付该订单");
            if (q.status == 1) throw fail(200012, "该问题已支付");
            return payOrder(s, order(d, r.user, type, id, "付费问答-问题" + id, q.reward_price));
        });
        s.on("System/submitOilPayOrder", USER, r -> {
            String card = r.need("cardnum", "加油卡号");
            if (!card.matches("100011\\d{13}|9\\d{15}")) throw fail(100001, "加油卡号有误");
            if (!r.need("mobile", "手机号").matches("1\\d{10}")) throw fail(100001, "手机号格式不正确");
            for (JsonElement e : d.object("oil_card").getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (Data.str(p, "proid").equals(r.str("proid"))) {
                    if (num(Data.str(p, "money")) != r.dbl("money", -1)) throw fail(100001, "充值金额与套餐不符");
                    String key = "cardnum=" + card + "&proid=" + r.str("proid");
                    return payOrder(s, order(d, r.user, 2, key, "加油卡充值" + Data.str(p, "money") + "元", Data.str(p, "price")));
                }
            }
            throw fail(200070, "充值套餐不存在");
        });
        ApiServer.Handler payable = r -> payable(d, r).trade_status.equals("WAIT_BUYER_PAY");
        s.on("System/checkOrderPayStatus", USER, payable);
        s.on("System/checkOilPayOrderPayStatus", USER, payable);
        // order_id is the pay_no; paid when the channel's result names this order, its amount and success
        s.on("System/verifyPayResult", USER, r -> {
            Data.Order o = d.orders.get(r.need("order_id", "订单"));
            if (o == null || !o.uid.equals(r.user.uid) || o.order_type != r.integer("type", o.order_type)) throw fail(200070, "订单不存在");
            if (!o.trade_status.equals("WAIT_BUYER_PAY")) return true;
            String res = r.str("trade_pay_response");
            boolean paid = r.str("channel").equals("ALIPAY") && res.contains("out_trade_no=\"" + o.pay_no + "\"")
                    && res.contains("total_fee=\"" + o.amount + "\"") && res.contains("success=\"true\"");
            if (o.order_type == 1) d.question(o.order_id).status = paid ? 1 : 11;
            if (paid) o.trade_status = "TRADE_SUCCESS";
            return paid;
        });

        // sharing
        s.on("Tools/share", ANY, r -> share(s, r, r.integer("type", 0), r.need("id", "分享对象"), true));
    }

    // helpers

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double topBid(Data.SaleCar c) {
        double top = 0;
        for (Map<String, String> b : c.bids) top = Math.max(top, num(b.get("price")));
        return top;
    }

    private static Data.SaleCar saleCar(ApiServer.Req r) {
        for (Data.SaleCar c : r.user().sale_cars) if (c.car_id.equals(r.str("car_id"))) return c;
        throw fail(200070, "车辆不存在");
    }

    private static Data.ChangeCar changeCar(ApiServer.Req r) {
        for (Data.ChangeCar c : r.user().change_cars) if (c.chg_id.equals(r.str("chg_id"))) return c;
        throw fail(200070, "换车记录不存在");
    }

    private static Map<String, Object> changeJson(Data.ChangeCar c) {
        return m("chg_id", c.chg_id, "chg_no", c.chg_no, "chg_status", c.status, "cur_car_series", c.cur_car_series,
                "cur_reg_time", c.cur_reg_time, "cur_mileage", c.cur_mileage, "cur_location", c.cur_location,
                "chg_new_and_old_type", c.new_and_old_type, "chg_car_type", c.chg_car_type, "chg_car_brand", c.chg_car_brand,
                "chg_car_age", c.chg_car_age, "chg_budget", c.chg_budget, "mobile", c.mobile, "create_time", c.create_time);
    }

    static JsonObject chipJson(Data d, String name) {
        for (JsonElement e : d.array("chip")) {
            JsonObject o = e.getAsJsonObject();
            if (Data.str(o, "name").equals(name)) return JsonParser.parseString(Data.str(o, "content")).getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The option's name for a value of a swap-car condition list. */
    private static String option(JsonObject cfg, String key, String value) {
        if (cfg.has(key)) {
            for (JsonElement e : cfg.getAsJsonArray(key)) {
                if (Data.str(e.getAsJsonObject(), "value").equals(value)) return Data.str(e.getAsJsonObject(), "name");
            }
        }
        throw fail(100001, "选项无效: " + value);
    }

    private static Data.Order order(Data d, Data.Account a, int type, String id, String title, String amount) {
        for (Data.Order o : d.orders.values()) {
            if (o.uid.equals(a.uid) && o.order_type == type && o.order_id.equals(id) && o.trade_status.equals("WAIT_BUYER_PAY")) return o;
        }
        Data.Order o = new Data.Order();
        o.pay_no = Data.today().toString().replace("-", "") + d.id();
        o.uid = a.uid;
        o.order_id = id;
        o.order_type = type;
        o.title = title;
        o.amount = amount;
        o.create_time = Data.now();
        d.orders.put(o.pay_no, o);
        return o;
    }

    /** Lakala's request is the address of the h5 host's Lakala page for the order (H5Pages). */
    private static Map<String, Object> payOrder(ApiServer s, Data.Order o) {
        String alipay = "out_trade_no=\"" + o.pay_no + "\"&subject=\"" + o.title + "\"&total_fee=\"" + o.amount + "\"";
        String lakala = s.h5Host() + "Lakala/pay?pay_no=" + o.pay_no;
        return m("create_time", o.create_time, "order_title", o.title, "pay_no", o.pay_no, "total_amount", o.amount,
                "trade_status", o.trade_status, "trade_request_str", m("LAKALA", lakala, "ALIPAY", alipay, "WX", ""));
    }

    private static Data.Order payable(Data d, ApiServer.Req r) {
        Data.Order o = d.orders.get(r.need("pay_no", "订单号"));
        if (o == null || !o.uid.equals(r.user.uid)) throw fail(200070, "订单不存在");
        return o;
    }

    /** {title, desc, image, url} for a ShareType code and an id; counted as shared when asked to. */
    static Map<String, Object> share(ApiServer s, ApiServer.Req r, int type, String id, boolean count) {
        Data d = s.data;
        String h5 = s.h5Host();
        if (type == 1) {
            for (Data.NewsArticle a : d.news) {
                if (!a.article_id.equals(id)) continue;
                if (count) a.share++;
                return sh(a.article_title, a.article_desc, a.article_thumb, h5 + "Article/detail?id=" + id);
            }
        } else if (type == 2 || type == 7) {
            Data.Account a = d.accounts.get(id);
            if (a != null && type == 7) {
                return sh(Data.displayName(a) + "的名片", "汽车服务顾问 " + a.mobile, a.avatar, h5 + "Agent/myBusinessCard?card=" + id);
            }
            if (a != null && a.is_expert == 1) return sh("牛人" + Data.displayName(a), "擅长：" + a.expert_brand, a.avatar, h5 + "Expert/resume?id=" + id);
        } else if (type == 3) {
            for (Data.BbsArticle a : d.bbsArticles) {
                if (a.article_id.equals(id)) return sh(a.article_title, excerpt(a.content), a.article_thumb, h5 + "Question/article?id=" + id);
            }
        } else if (type == 4 || type == 5) {
            Data.Question q = d.question(id);
            if (count) q.share++;
            return sh(type == 5 ? "付费问答" : "车主问答", excerpt(q.content),
                    q.images.isEmpty() ? d.root + "img/question.png" : q.images.get(0), h5 + "Question/detail?id=" + id);
        } else if (type == 6 || type == 8 || type == 9) {
            for (JsonElement b : d.array("banners")) {
                JsonObject o = b.getAsJsonObject();
                if (Data.str(o, "activity_id").equals(id) || Data.str(o, "id").equals(id)) {
                    return sh(Data.str(o, "title"), Data.str(o, "summary"), Data.str(o, "img"), Data.str(o, "url"));
                }
            }
        } else if (type == 10) {
            for (Data.SaleCar c : r.user().sale_cars) {
                if (!c.car_id.equals(id)) continue;
                return sh("我在卖" + c.car_name, c.bids.isEmpty() ? "欢迎出价" : "已有" + c.bids.size() + "次出价", c.image,
                        h5 + "Report/index?car_id=" + id);
            }
        } else {
            throw fail(100001, "分享类型错误");
        }
        throw fail(200070, "分享内容不存在");
    }

    private static Map<String, Object> sh(String title, String desc, String image, String url) {
        return m("title", title, "desc", desc, "image", image, "url", url);
    }

    static String excerpt(String text) {
        String plain = text.replaceAll("<[^>]*>", "");
        return plain.length() > 40 ? plain.substring(0, 40) + "…" : plain;
    }
}
