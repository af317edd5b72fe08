// Stand-in for the app's API server (test use only): in-memory state, seeded from seed.json.
package com.solvero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Everything the server knows. Callers hold the lock on this object. */
final class Data {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, byte[]> PNGS = new HashMap<>();

    String root;
    JsonObject seed;
    private int nextId = 5000;

    // accounts and sessions
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, List<String>> retiredTokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Long> oldPhoneVerified = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    // catalogue
    List<Brand> brands;
    List<Series> series;
    List<Model> models;
    List<City> cities;

    // community and news
    List<Question> questions;
    List<Answer> answers;
    List<NewsArticle> news;
    List<BbsArticle> bbsArticles;
    List<Comment> comments;
    List<Message> announcements;
    final List<Map<String, String>> reports = new ArrayList<>();

    // trade
    final Map<String, Order> orders = new LinkedHashMap<>();

    static class Account {
        String uid, mobile, password, pwd, user_name, nick_name = "", real_name = "", u_idcard = "", avatar = "",
                sex = "0", province_id = "", city_id = "", address = "", email = "", expert_brand = "", invite_aid = "",
                last_sign = "";
        int is_expert, score, growth, sign_times;
        double balance;
        List<String> agents = new ArrayList<>();
        Map<String, String> remarks = new HashMap<>();
        List<Customer> customers = new ArrayList<>();
        List<LoveCar> cars = new ArrayList<>();
        List<LotEntry> lots = new ArrayList<>();
        List<LotteryEntry> lottery = new ArrayList<>();
        List<WalletRecord> wallet = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<SaleCar> sale_cars = new ArrayList<>();
        List<ChangeCar> change_cars = new ArrayList<>();
    }

    static class Session { String uid, token, uuid; }

    static class Sms { String code; long expires; }

    static class Customer { String cid, name, phone, remark = ""; }

    static class LoveCar {
        String id, city_code, city_name, plate_prefix, plate_prefix_name, plate_suffix, engine_number, frame_number;
    }

    static class LotEntry { String id, city_name, apply_code; }

    static class LotteryEntry { String lottery_id, code, time; }

    static class WalletRecord {
        String id, user_id, type, before_amount, action_amount, after_amount, remark, create_time, action_name;
    }

    static class Message { String ann_id, title, content, create_time; }

    static class SaleCar {
        String car_id, phone, car_name = "", image = "", composite_level = "", price = "", success_price = "", time;
        /** 2 booked and waiting for the inspection, 3 inspected; status (stage 3) 1 waiting, 2 bidding, 3 sold. */
        int car_stage = 2, status = 1;
        List<Map<String, String>> bids = new ArrayList<>();
        List<Map<String, String>> fees = new ArrayList<>();
        Map<String, String> report = new LinkedHashMap<>();
    }

    static class ChangeCar {
        String chg_id, chg_no, status, cur_car_series, cur_reg_time, cur_mileage, cur_location, new_and_old_type,
                chg_car_type, chg_car_brand, chg_car_age, chg_budget, mobile, create_time;
    }

    static class Order {
        String pay_no, uid, order_id, title, amount, create_time, trade_status = "WAIT_BUYER_PAY";
        int order_type;
    }

    static class Brand { String brand_id, brand_name, first_char; }

    static class Series { String series_id, brand_id, maker, series_name; }

    static class Model { String model_id, series_id, model_name, year, min_reg_year, max_reg_year, image; double refer_price; }

    static class City {
        String city_id, city_name, prov_id, prov_name, short_name;
        double lat, lon, price_factor = 1;
        boolean buy_limit;
        int engine_len, frame_len;
    }

    static class Question {
        int question_id, question_type = 1, reward_score, activity_id, is_recommend, is_top, click, share, status = 1;
        String user_id, reward_price = "0", brand_id = "", category = "", content, create_time, expert_id = "";
        List<String> images = new ArrayList<>();
        List<String> appends = new ArrayList<>();
    }

    static class Answer {
        String answer_id, user_id, content, create_time, comment = "";
        int question_id, status = 1, comment_type;
        boolean accepted;
    }

    static class NewsArticle {
        String article_id, category_id, child_id = "", article_title, article_focus = "", article_thumb = "",
                article_desc = "", author = "", create_time, publish_time, content = "";
        int is_top, click, share, article_attribute = 1;
    }

    static class BbsArticle {
        String article_id, user_id, article_title, article_thumb = "", create_time, content = "";
        int article_attribute = 1, click;
    }

    static class Comment { String comment_id, article_id, user_id, content, create_time; int kind; }

    // loading

    void load(String root) {
        this.root = root;
        String text;
        try (InputStream in = Data.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        seed = JsonParser.parseString(text.replace("@/", root)).getAsJsonObject();
        brands = list("brands", Brand.class);
        series = list("series", Series.class);
        models = list("models", Model.class);
        cities = list("cities", City.class);
        questions = list("questions", Question.class);
        answers = list("answers", Answer.class);
        news = list("news", NewsArticle.class);
        bbsArticles = list("bbs_articles", BbsArticle.class);
        comments = list("comments", Comment.class);
        announcements = list("announcements", Message.class);
        for (Model m : models) {
            m.min_reg_year = m.year;
            m.max_reg_year = String.valueOf(Integer.parseInt(m.year) + 2);
            m.image = root + "img/model_" + m.model_id + ".png";
        }
        for (NewsArticle a : news) {
            a.create_time = a.publish_time;
            a.article_thumb = root + "img/news_" + a.article_id + ".png";
            a.article_focus = root + "img/news_" + a.article_id + "_focus.png";
            a.content = "<p>" + a.article_desc + "</p>";
        }
        for (BbsArticle a : bbsArticles) a.article_thumb = root + "img/bbs_" + a.article_id + ".png";
        for (Account a : list("accounts", Account.class)) {
            a.pwd = Crypto.md5(a.password);
            a.password = null;
            if (a.user_name == null) a.user_name = a.mobile;
            accounts.put(a.uid, a);
        }
    }

    private <T> List<T> list(String key, Class<T> type) {
        JsonElement e = seed.get(key);
        if (e == null) return new ArrayList<>();
        return new ArrayList<>(ApiServer.GSON.fromJson(e, TypeToken.getParameterized(List.class, type).getType()));
    }

    JsonArray array(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    JsonObject object(String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    // helpers

    String id() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    /** By the app's city codes: a city, else a district's city, else a province's first city. */
    City city(String id) {
        String town = id.length() == 6 ? id.substring(0, 4) + "00" : id;
        for (City c : cities) if (c.city_id.equals(id) || c.city_id.equals(town)) return c;
        for (City c : cities) if (c.prov_id.equals(id)) return c;
        return null;
    }

    String cityName(String id) {
        City c = city(id);
        return c == null ? id : c.city_name;
    }

    Series seriesOf(String id) {
        for (Series s : series) if (s.series_id.equals(id)) return s;
        return null;
    }

    Brand brand(String id) {
        for (Brand b : brands) if (b.brand_id.equals(id)) return b;
        return null;
    }

    Model model(String id) {
        for (Model m : models) if (m.model_id.equals(id)) return m;
        return null;
    }

    /** "brand-series" for a series id, the id itself when unknown. */
    String seriesLabel(String id) {
        Series s = seriesOf(id);
        if (s == null) return id;
        Brand b = brand(s.brand_id);
        return (b == null ? "" : b.brand_name + "-") + s.series_name;
    }

    Question question(String id) {
        for (Question q : questions) if (String.valueOf(q.question_id).equals(id)) return q;
        throw ApiServer.fail(200070, "问题不存在");
    }

    Answer answer(String id) {
        for (Answer a : answers) if (a.answer_id.equals(id)) return a;
        throw ApiServer.fail(200070, "回答不存在");
    }

    List<Answer> answersOf(Question q) {
        List<Answer> out = new ArrayList<>();
        for (Answer a : answers) if (a.question_id == q.question_id) out.add(a);
        return out;
    }

    /** Points or growth earned, with a message to the user. */
    void notify(Account a, String title, String content) {
        Message m = new Message();
        m.ann_id = "u" + id();
        m.title = title;
        m.content = content;
        m.create_time = now();
        a.messages.add(m);
    }

    /** Announcements to all plus the user's own messages, newest first. */
    List<Message> messagesFor(Account a) {
        List<Message> all = new ArrayList<>(announcements);
        all.addAll(a.messages);
        all.sort((x, y) -> y.create_time.compareTo(x.create_time));
        return all;
    }

    void walletChange(Account a, double amount, String action, String remark) {
        WalletRecord w = new WalletRecord();
        w.id = id();
        w.user_id = a.uid;
        w.type = amount >= 0 ? "1" : "2";
        w.before_amount = money(a.balance);
        a.balance += amount;
        w.action_amount = money(Math.abs(amount));
        w.after_amount = money(a.balance);
        w.action_name = action;
        w.remark = remark;
        w.create_time = now();
        a.wallet.add(0, w);
    }

    /** The public face of a user in lists. */
    Map<String, Object> person(String uid) {
        Account a = accounts.get(uid);
        if (a == null) return ApiServer.m("user_id", uid, "nick_name", "用户" + uid, "avatar", "", "is_expert", false);
        return ApiServer.m("user_id", a.uid, "nick_name", displayName(a), "avatar", a.avatar, "is_expert", a.is_expert == 1);
    }

    static String displayName(Account a) {
        return a.nick_name.isEmpty() ? a.mobile.substring(0, 3) + "****" + a.mobile.substring(7) : a.nick_name;
    }

    /** The UserAccount JSON the app decrypts after login, register and reset. */
    Map<String, Object> accountJson(Account a, String token) {
        return ApiServer.m("uid", a.uid, "user_name", a.user_name, "email", a.email, "nick_name", a.nick_name,
                "real_name", a.real_name, "avatar", a.avatar, "u_idcard", a.u_idcard, "sex", a.sex,
                "province_id", a.province_id, "address", a.address, "city_id", a.city_id, "mobile", a.mobile,
                "token", token, "is_expert", a.is_expert, "invite_aid", a.invite_aid);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A mutable copy of a seed object. */
    static Map<String, Object> map(JsonElement o) {
        return ApiServer.GSON.fromJson(o, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** A plain coloured square for any /img/ path, the colour taken from the name. */
    static synchronized byte[] placeholderPng(String path) {
        return PNGS.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((p.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
