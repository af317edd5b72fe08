// Stand-in for the app's API server (test use only): the plain HTML pages under the h5 host.
package com.solvero.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Pages made from the same state as the API. Of the JS bridge calls a real page would make, only the Lakala
 * page's pay result is made: billing always answers unpaid.
 */
final class H5Pages {
    private final Data d;

    H5Pages(Data d) {
        this.d = d;
    }

    String render(ApiServer.Req r) {
        try {
            return renderPage(r);
        } catch (ApiServer.ApiError e) {
            return missing();
        }
    }

    private String renderPage(ApiServer.Req r) {
        String id = r.str("id");
        switch (r.path) {
            case "About/us": {
                JsonObject up = d.object("upgrade");
                return page("关于我们", paragraphs("about") + "<p>最新版本：" + esc(Data.str(up, "version")) + "</p>");
            }
            case "about/clause":
                return page("用户协议", paragraphs("clause"));
            case "Agent/agentRules":
                return page("经纪人规则", paragraphs("agent_rules"));
            case "User/scoreRule": {
                StringBuilder b = new StringBuilder(paragraphs("score_rule")).append("<h3>连续签到</h3><ol>");
                for (JsonElement p : d.object("sign").getAsJsonArray("points")) b.append("<li>").append(p.getAsInt()).append("积分</li>");
                return page("积分规则", b + "</ol>");
            }
            case "User/expRule": {
                StringBuilder b = new StringBuilder(paragraphs("exp_rule")).append("<table>");
                for (JsonElement e : d.array("levels")) {
                    JsonObject l = e.getAsJsonObject();
                    b.append(row(Data.str(l, "name"), "成长值 " + l.get("growth").getAsInt() + " 起"));
                }
                return page("成长值说明", b + "</table>");
            }
            case "Agent/myBusinessCard": {
                Data.Account a = r.str("card").isEmpty() ? r.user : d.accounts.get(r.str("card"));
                if (a == null) return page("我的名片", "<p>请先登录</p>");
                return page("我的名片", img(a.avatar) + "<h2>" + esc(Data.displayName(a)) + "</h2><table>"
                        + row("手机", a.mobile) + row("客户", a.customers.size() + "位")
                        + row("邀请方式", "注册时填写推荐人手机号 " + a.mobile) + "</table>");
            }
            case "Report/index":
                return report(r.str("car_id"));
            case "Exchange/index": {
                StringBuilder b = new StringBuilder();
                if (r.user != null) b.append("<p>我的积分：").append(r.user.score).append("</p>");
                b.append("<ul>");
                for (JsonElement e : d.array("exchange")) {
                    JsonObject p = e.getAsJsonObject();
                    b.append("<li><a href=\"").append(esc(Data.str(p, "url"))).append("\">").append(img(Data.str(p, "image")))
                            .append(esc(Data.str(p, "title"))).append("</a> ").append(esc(Data.str(p, "score"))).append("积分</li>");
                }
                return page("兑换中心", b + "</ul>");
            }
            case "Exchange/item":
                for (JsonElement e : d.array("exchange")) {
                    JsonObject p = e.getAsJsonObject();
                    if (Data.str(p, "id").equals(id)) {
                        int need = Integer.parseInt(Data.str(p, "score"));
                        String state = r.user == null ? "登录后兑换" : r.user.score >= need ? "可兑换" : "积分不足";
                        return page(Data.str(p, "title"), img(Data.str(p, "image")) + "<p>所需积分：" + need + "</p><p>" + state + "</p>");
                    }
                }
                return missing();
            case "Lottory/detail": {
                JsonObject l = AccountRoutes.lottery(d, id);
                if (l == null) return missing();
                String status = AccountRoutes.lotteryStatus(l);
                return page(Data.str(l, "lottory_name"), img(Data.str(l, "lottory_image")) + "<table>"
                        + row("奖品", Data.str(l, "prize")) + row("开始", Data.str(l, "lottory_start_time"))
                        + row("结束", Data.str(l, "lottory_end_time")) + row("开奖", Data.str(l, "lottory_time"))
                        + row("状态", status) + row("参与人数", String.valueOf(AccountRoutes.joinCount(d, l)))
                        + (status.equals("已开奖") ? row("中奖号码", Data.str(l, "lottory_win_num")) + row("中奖人", Data.str(l, "win_mobile")) : "")
                        + "</table>");
            }
            case "Question/detail": {
                Data.Question q = d.question(id);
                q.click++;
                StringBuilder b = new StringBuilder("<p>" + esc(name(q.user_id)) + " · " + esc(q.create_time) + "</p>");
                b.append("<p>").append(esc(q.content)).append("</p>");
                for (String u : q.images) b.append(img(u));
                if (q.reward_score > 0) b.append("<p>悬赏 ").append(q.reward_score).append(" 积分</p>");
                for (String a : q.appends) b.append("<p>追问：").append(esc(a)).append("</p>");
                b.append("<h3>").append(d.answersOf(q).size()).append("个回答</h3>");
                for (Data.Answer a : d.answersOf(q)) {
                    b.append("<div><b>").append(esc(name(a.user_id))).append("</b>")
                            .append(a.accepted ? " [最佳答案]" : "").append("<p>").append(esc(a.content)).append("</p></div>");
                }
                return page("问答详情", b.toString());
            }
            case "Question/article":
                for (Data.BbsArticle a : d.bbsArticles) {
                    if (a.article_id.equals(id)) {
                        a.click++;
                        return page(a.article_title, "<p>" + esc(name(a.user_id)) + " · "
                                + esc(a.create_time) + "</p>" + a.content + "<p>评论 " + CommunityRoutes.commentCount(d, 2, id) + "</p>");
                    }
                }
                return missing();
            case "Article/detail":
                for (Data.NewsArticle a : d.news) {
                    if (a.article_id.equals(id)) {
                        a.click++;
                        return page(a.article_title, "<p>" + esc(a.author) + " · " + esc(a.publish_time) + " · 阅读 " + a.click + "</p>"
                                + img(a.article_focus) + a.content);
                    }
                }
                return missing();
            case "Expert/resume": {
                Data.Account a = d.accounts.get(id);
                if (a == null || a.is_expert != 1) return missing();
                StringBuilder b = new StringBuilder(img(a.avatar) + "<h2>" + esc(Data.displayName(a)) + "</h2><p>擅长："
                        + esc(a.expert_brand) + "</p><p>被采纳 " + CommunityRoutes.acceptCount(d, a.uid) + " 次</p><ul>");
                for (Data.Answer x : d.answers) if (x.user_id.equals(a.uid)) b.append("<li>").append(esc(x.content)).append("</li>");
                return page("牛人主页", b + "</ul>");
            }
            case "Activity/detail":
                for (JsonElement e : d.array("banners")) {
                    JsonObject o = e.getAsJsonObject();
                    if (Data.str(o, "id").equals(id)) {
                        return page(Data.str(o, "title"), img(Data.str(o, "img")) + "<p>" + esc(Data.str(o, "summary")) + "</p>");
                    }
                }
                return missing();
            case "Lakala/pay": {
                Data.Order o = d.orders.get(r.str("pay_no"));
                if (o == null) return missing();
                // the message the app's PayResultHandler takes; "0" would be paid
                String unpaid = "clcwapp://appapi.solvero.com.cn/payResult?result=1&msg=未支付";
                return page("拉卡拉支付", "<table>" + row("订单", o.title) + row("金额", o.amount + "元") + "</table>"
                        + "<p><a href=\"javascript:obj.postNotification('" + esc(unpaid) + "','')\">确认支付</a></p>");
            }
            case "Message/detail":
                return message(r);
            case "Violation/pay":
                return violations(r.user);
            default:
                return missing();
        }
    }

    private String message(ApiServer.Req r) {
        if (r.user == null) return page("消息", "<p>请先登录</p>");
        for (Data.Message m : d.messagesFor(r.user)) {
            if (m.ann_id.equals(r.str("ann_id"))) {
                return page(m.title, "<p>" + esc(m.create_time) + "</p><p>" + esc(m.content) + "</p>");
            }
        }
        return missing();
    }

    private String report(String carId) {
        for (Data.Account a : d.accounts.values()) {
            for (Data.SaleCar c : a.sale_cars) {
                if (c.car_id.equals(carId)) {
                    if (c.report.isEmpty()) return page("检测报告", "<p>车辆尚未检测，检测完成后可查看报告。</p>");
                    StringBuilder b = new StringBuilder(img(c.image) + "<h2>" + esc(c.car_name) + "</h2><table>");
                    b.append(row("综合评级", c.composite_level));
                    for (Map.Entry<String, String> e : c.report.entrySet()) b.append(row(e.getKey(), e.getValue()));
                    return page("检测报告", b + "</table>");
                }
            }
        }
        return missing();
    }

    /** The user's love cars with the violations on record for each plate, fines plus the service fee. */
    private String violations(Data.Account a) {
        if (a == null) return page("违章代缴", "<p>请先登录</p>");
        double fee = d.seed.get("violation_service_fee").getAsDouble(), total = 0;
        StringBuilder b = new StringBuilder();
        for (Data.LoveCar c : a.cars) {
            String plate = c.plate_prefix_name + c.plate_suffix;
            b.append("<h3>").append(esc(plate)).append("</h3><table>");
            int n = 0;
            for (JsonElement e : d.array("violations")) {
                JsonObject v = e.getAsJsonObject();
                if (!Data.str(v, "plate").equals(plate)) continue;
                n++;
                total += v.get("money").getAsDouble() + fee;
                b.append(row(Data.str(v, "time") + " " + Data.str(v, "address"),
                        Data.str(v, "act") + "，罚款" + Data.str(v, "money") + "元，扣" + Data.str(v, "fen") + "分"));
            }
            b.append(n == 0 ? row("无违章记录", "") : "").append("</table>");
        }
        if (a.cars.isEmpty()) b.append("<p>请先添加爱车</p>");
        return page("违章代缴", b + "<p>应缴合计（含服务费每条" + Data.money(fee) + "元）：" + Data.money(total) + "元</p>");
    }

    private String name(String uid) {
        return String.valueOf(d.person(uid).get("nick_name"));
    }

    private String paragraphs(String key) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : d.array(key)) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return b.toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String missing() {
        return page("页面不存在", "<p>您访问的内容不存在或已删除。</p>");
    }

    private static String row(String k, String v) {
        return "<tr><th>" + esc(k) + "</th><td>" + esc(v) + "</td></tr>";
    }

    private static String img(String url) {
        return url == null || url.isEmpty() ? "" : "<img src=\"" + esc(url) + "\" style=\"max-width:100%\">";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
