// Stand-in for the app's API server (test use only): the tool box (catalogue, cities, limits, weather, POIs, lots).
package com.solvero.stubserver;

import static com.solvero.stubserver.ApiServer.Auth.ANY;
import static com.solvero.stubserver.ApiServer.Auth.USER;
import static com.solvero.stubserver.ApiServer.fail;
import static com.solvero.stubserver.ApiServer.m;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ToolRoutes {
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private ToolRoutes() { }

    static void register(ApiServer s) {
        Data d = s.data;

        // car catalogue
        s.on("Tools/getBrandList", ANY, r -> {
            Map<String, List<Object>> groups = new TreeMap<>();
            for (Data.Brand b : d.brands) {
                groups.computeIfAbsent(b.first_char, k -> new ArrayList<>()).add(m("brand_id", b.brand_id, "brand_name", b.brand_name));
            }
            return groups;
        });
        s.on("Tools/getSeriesList", ANY, r -> {
            String brand = r.need("brandId", "品牌");
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (Data.Series x : d.series) {
                if (x.brand_id.equals(brand)) {
                    groups.computeIfAbsent(x.maker, k -> new ArrayList<>()).add(m("series_id", x.series_id, "series_name", x.series_name));
                }
            }
            return groups;
        });
        s.on("Tools/getModelList", ANY, r -> {
            String series = r.need("seriesId", "车系");
            Map<String, List<Object>> groups = new TreeMap<>(Comparator.reverseOrder());
            for (Data.Model x : d.models) {
                if (x.series_id.equals(series)) {
                    groups.computeIfAbsent(x.year, k -> new ArrayList<>()).add(m("model_id", x.model_id, "model_name", x.model_name,
                            "min_reg_year", x.min_reg_year, "max_reg_year", x.max_reg_year));
                }
            }
            return groups;
        });
        s.on("Tools/carevaluate", ANY, r -> {
            Data.Model model = d.model(r.need("modelId", "车型"));
            if (model == null) throw fail(200070, "车型不存在");
            LocalDate reg = regDate(r.need("regDate", "上牌时间"));
            if (reg.isAfter(Data.today())) throw fail(100001, "上牌时间不能晚于今天");
            if (reg.getYear() < Integer.parseInt(model.min_reg_year)) throw fail(100001, "上牌时间早于该车型上市时间");
            double mile = r.dbl("mile", -1);
            if (mile < 0) throw fail(100001, "请填写行驶里程");
            Data.City city = d.city(r.need("zone", "城市"));
            double years = ChronoUnit.MONTHS.between(reg, Data.today()) / 12.0;
            double v = model.refer_price * Math.pow(0.88, years) * Math.max(0.5, 1 - 0.015 * mile)
                    * (city == null ? 1 : city.price_factor);
            // ValueCarResultActivity.CarModel
            return m("name", d.seriesLabel(model.series_id) + " " + model.model_name, "image", model.image,
                    "price", Data.money(v) + "万", "desc", String.format("%s上牌，%s，行驶%s万公里，新车指导价%s万，车况良好时参考价%s-%s万。",
                            reg.toString().substring(0, 7), d.cityName(r.str("zone")), r.str("mile"),
                            Data.money(model.refer_price), Data.money(v * 0.93), Data.money(v * 1.07)));
        });

        // cities
        s.on("Tools/getAllCityList", ANY, r -> {
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (Data.City c : d.cities) {
                groups.computeIfAbsent(c.prov_name, k -> new ArrayList<>()).add(m("city_id", c.city_id, "city_name", c.city_name, "prov_id", c.prov_id));
            }
            return groups;
        });
        // ProvinceInfo rows; engine/frame 1 when the number is needed, engine_no/frame_no how many last digits
        s.on("Tools/getWzCity", ANY, r -> {
            List<Object> out = new ArrayList<>();
            Map<String, List<Object>> cities = new LinkedHashMap<>();
            for (Data.City c : d.cities) {
                cities.computeIfAbsent(c.prov_id, k -> {
                    List<Object> list = new ArrayList<>();
                    out.add(m("province_id", k, "province_name", c.prov_name, "province_prefix", c.short_name, "cities", list));
                    return list;
                }).add(m("city_id", c.city_id, "city_name", c.city_name, "engine", c.engine_len > 0 ? 1 : 0,
                        "engine_no", c.engine_len, "frame", c.frame_len > 0 ? 1 : 0, "frame_no", c.frame_len));
            }
            return out;
        });

        // driving limits, weather, car status
        s.on("Tools/getLimitLine", ANY, r -> {
            String cityId = r.need("city_id", "城市");
            JsonObject rule = limitRule(d, cityId);
            if (rule == null) throw fail(200060, d.cityName(cityId) + "暂无限行政策");
            List<Data.LoveCar> cars = r.user == null ? List.of() : r.user.cars;
            return m("num", todayNums(rule), "time", Data.str(rule, "time"), "region", Data.str(rule, "region"),
                    "penalty", Data.str(rule, "penalty"), "remarks", Data.str(rule, "remarks"),
                    "has_love_car", !cars.isEmpty(), "limit_car", limitedCars(rule, cars));
        });
        ApiServer.Handler wash = r -> {
            String cityId = r.need("city_id", "城市");
            List<Map<String, Object>> days = forecast(d, cityId, 6);
            Map<String, Object> today = days.get(0);
            today.put("wash_car", washIndex(days));
            return m("today", today, "future", days.subList(1, days.size()));
        };
        s.on("Tools/washCar", ANY, wash);
        s.on("Tools/index", ANY, r -> {
            String cityId = r.str("city_id").isEmpty() ? "110000" : r.str("city_id");
            List<Map<String, Object>> days = forecast(d, cityId, 3);
            JsonObject rule = limitRule(d, cityId);
            List<Data.LoveCar> cars = r.user == null ? List.of() : r.user.cars;
            return m("has_love_car", !cars.isEmpty(), "weather", days.get(0), "wash_car", washIndex(days),
                    "limit_car", rule == null ? List.of() : limitedCars(rule, cars));
        });

        // nearby points
        for (String kind : new String[]{"oil", "park", "wzpoints"}) {
            s.on("Tools/" + kind, ANY, r -> {
                double lat = r.dbl("lat", Double.NaN), lon = r.dbl("lon", Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lon)) throw fail(100001, "无法获取当前位置");
                List<Map<String, Object>> out = new ArrayList<>();
                for (JsonElement e : d.array("pois")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!Data.str(p, "kind").equals(kind)) continue;
                    double dist = Data.distance(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
                    if (dist > d.seed.getAsJsonObject("limits").get("poi_radius_m").getAsDouble()) continue;
                    Map<String, Object> row = Data.map(p);
                    row.remove("kind");
                    row.put("distance", Math.round(dist));
                    out.add(row);
                }
                out.sort(Comparator.comparingLong(x -> (Long) x.get("distance")));
                return out;
            });
        }

        // fault codes, violations, oil card
        s.on("Tools/DTC", ANY, r -> {
            String code = r.need("code", "故障码").toUpperCase();
            for (JsonElement e : d.array("dtc")) if (Data.str(e.getAsJsonObject(), "code").equals(code)) return e;  // code, name, desc
            throw fail(200070, "未查到故障码" + code);
        });
        s.on("Tools/getViolationPayUrl", USER, r -> s.h5Host() + "Violation/pay");
        s.on("Tools/oilCardPayRule", ANY, r -> d.object("oil_card"));

        // licence lottery numbers
        s.on("LotNumber/getLotNumber", USER, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            JsonArray winners = d.array("lot_winners");
            for (Data.LotEntry e : r.user.lots) {
                boolean won = winners.contains(new com.google.gson.JsonPrimitive(e.apply_code));
                out.add(m("id", e.id, "city_name", e.city_name, "apply_code", e.apply_code, "status", won ? "已中签" : "未中签"));
            }
            return out;
        });
        s.on("LotNumber/addLotNumber", USER, r -> {
            Data.City c = d.city(r.need("city_code", "城市"));
            String code = r.need("apply_code", "申请编码");
            if (c == null || !c.buy_limit) throw fail(100001, "该城市无需摇号");
            if (!code.matches("\\d{13}")) throw fail(100001, "申请编码为13位数字");
            for (Data.LotEntry e : r.user.lots) if (e.apply_code.equals(code)) throw fail(200012, "该申请编码已添加");
            if (r.user.lots.size() >= d.seed.getAsJsonObject("limits").get("lot_numbers").getAsInt()) {
                throw fail(200090, "最多添加" + d.seed.getAsJsonObject("limits").get("lot_numbers") + "个申请编码");
            }
            Data.LotEntry e = new Data.LotEntry();
            e.id = d.id();
            e.city_name = c.city_name;
            e.apply_code = code;
            r.user.lots.add(e);
            r.msg = "添加成功";
            return null;
        });
        s.on("LotNumber/delLotNumber", USER, r -> {
            if (!r.user.lots.removeIf(e -> e.id.equals(r.str("id")))) throw fail(200070, "记录不存在");
            r.msg = "删除成功";
            return null;
        });
    }

    // helpers

    static LocalDate regDate(String s) {
        try {
            return LocalDate.parse(s.length() == 7 ? s + "-01" : s.substring(0, 10));
        } catch (RuntimeException e) {
            throw fail(100001, "上牌时间格式应为yyyy-MM");
        }
    }

    static JsonObject limitRule(Data d, String cityId) {
        Data.City c = d.city(cityId);
        for (JsonElement e : d.array("limit_rules")) {
            if (c != null && Data.str(e.getAsJsonObject(), "city_id").equals(c.city_id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Today's restricted tail numbers, "" at weekends. */
    static String todayNums(JsonObject rule) {
        int dow = Data.today().getDayOfWeek().getValue();
        JsonArray nums = rule.getAsJsonArray("nums");
        return dow <= nums.size() ? nums.get(dow - 1).getAsString() : "";
    }

    /** Plates whose last digit (a trailing letter counts as 0) is restricted today. */
    static List<String> limitedCars(JsonObject rule, List<Data.LoveCar> cars) {
        String nums = todayNums(rule);
        List<String> out = new ArrayList<>();
        for (Data.LoveCar c : cars) {
            char last = c.plate_suffix.charAt(c.plate_suffix.length() - 1);
            if (!nums.isEmpty() && nums.indexOf(Character.isDigit(last) ? last : '0') >= 0) out.add(c.plate_prefix_name + c.plate_suffix);
        }
        return out;
    }

    /** Today plus the next days from the seed table, rotated by date and city. */
    static List<Map<String, Object>> forecast(Data d, String cityId, int days) {
        JsonArray table = d.array("weather");
        Data.City city = d.city(cityId);
        int offset = Math.abs((city == null ? cityId : city.city_id).hashCode()) + Data.today().getDayOfYear();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Map<String, Object> day = Data.map(table.get((offset + i) % table.size()));
            LocalDate date = Data.today().plusDays(i);
            day.put("week", WEEK[date.getDayOfWeek().getValue() - 1]);
            day.put("date", date.toString());
            out.add(day);
        }
        return out;
    }

    /** Rain or snow today or in the next two days makes washing unwise; fog, dust or haze today less so. */
    static String washIndex(List<Map<String, Object>> days) {
        for (int i = 0; i < Math.min(3, days.size()); i++) {
            for (String k : new String[]{"fa", "fb"}) {
                int code = Integer.parseInt((String) days.get(i).get(k));
                if ((code >= 3 && code <= 17) || (code >= 19 && code <= 28)) return "不宜";
            }
        }
        String fa = (String) days.get(0).get("fa");
        return fa.equals("18") || fa.equals("29") || fa.equals("53") ? "较不宜" : "适宜";
    }
}
