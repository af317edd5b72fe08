/*
 * Checks how HttpResult turns a reply's data into models, and how ParserUtil reads loosely typed
 * JSON values. Each parsing test wraps a JSONObject or JSONArray in an HttpResult through reply.
 * It then calls parseObject, parseList, parseDataList or getString, covering both the static
 * @ParserMethod route and the Gson route that honours @Expose. The last test posts through
 * HttpClient to a loopback server and idles the main looper until the failure callback arrives.
 * setUp rebinds xUtils to the current Application before every test.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.Expose;
import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpParamsUtil;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** How a server reply's data becomes models: HttpResult's parsers and ParserUtil's lenient getters. */
@RunWith(AppTestRunner.class)
public class ReplyParsingTest {

    /** Parsed by its own @ParserMethod. */
    public static class Car {
        /**
         * Set only by parse, as brand and year joined with a slash, so a filled label shows that
         * the parser method ran.
         */
        String label;

        @ParserMethod
        static Car parse(JSONObject o) {
            Car car = new Car();
            // optString and optInt give an empty string and 0 for missing keys, so a reply with
            // neither key yields "/0".
            car.label = o.optString("brand") + "/" + o.optInt("year");
            return car;
        }
    }

    /** Parsed by the Gson default, which reads @Expose fields only. */
    public static class City {
        @Expose
        String name;
        String secret;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
    }

    private static HttpResult reply(String dataJson) throws Exception {
        // A leading '[' chooses JSONArray and anything else JSONObject; the status 200 and message
        // "ok" are fixed because only the data is under test.
        Object data = dataJson.startsWith("[") ? new JSONArray(dataJson) : new JSONObject(dataJson);
        return new HttpResult(200, "ok", data);
    }

    @Test
    public void parseObjectUsesTheStaticParserMethod() throws Exception {
        // The slash-joined label can only come from Car.parse, since the reply has no label key.
        assertEquals("audi/2015", reply("{\"brand\":\"audi\",\"year\":2015}").parseObject(Car.class).label);
    }

    @Test
    public void parseObjectFallsBackToGsonReadingOnlyExposedFields() throws Exception {
        City city = reply("{\"name\":\"杭州\",\"secret\":\"x\"}").parseObject(City.class);
        assertEquals("杭州", city.name);
        assertNull(city.secret);
    }

    @Test
    public void parseListSkipsEntriesThatAreNotObjects() throws Exception {
        // Of five entries only the two objects are kept; the number, the string and the null are
        // skipped, so index 1 holds "c".
        List<City> cities = reply("[{\"name\":\"a\"},3,\"b\",null,{\"name\":\"c\"}]").parseList(City.class);
        assertEquals(2, cities.size());
        assertEquals("c", cities.get(1).name);
    }

    @Test
    public void parseDataListReadsThePageShape() throws Exception {
        // The page fields come from the lower-case keys currentpage, pagesize, maxcount and
        // maxpage, and each list entry goes through Car.parse.
        DataList<Car> page = reply("{\"list\":[{\"brand\":\"bmw\",\"year\":1}],"
                + "\"currentpage\":2,\"pagesize\":20,\"maxcount\":21,\"maxpage\":2}").parseDataList(Car.class);
        assertEquals("bmw/1", page.getList().get(0).label);
        assertEquals(2, page.getCurrentPage());
        assertEquals(20, page.getPageSize());
        assertEquals(21, page.getMaxCount());
        assertEquals(2, page.getMaxPage());
    }

    @Test
    public void getStringTurnsNullIntoEmpty() {
        // Java null, JSONObject.NULL and the literal text "null" all read as empty, while other
        // values become their text, 12 turning into "12".
        assertEquals("", new HttpResult(200, "", null).getString());
        assertEquals("", new HttpResult(200, "", JSONObject.NULL).getString());
        assertEquals("", new HttpResult(200, "", "null").getString());
        assertEquals("12", new HttpResult(200, "", 12).getString());
    }

    @Test
    public void parserUtilReadsLooselyTypedValues() throws Exception {
        JSONObject o = new JSONObject("{\"n\":\"12.9\",\"bad\":\"x\",\"flag\":\"YES\",\"off\":\"no\","
                + "\"tags\":[\"a\",2],\"notList\":5,\"child\":{\"k\":1}}");
        // The string "12.9" is read as 12, with the fraction dropped; a value that is not a number
        // falls back to the given default, 7 here.
        assertEquals(12, ParserUtil.getInt(o, "n"));
        assertEquals(7, ParserUtil.getInt(o, "bad", 7));
        // Text counts as a boolean: "YES" reads true, and "no" reads false even with a default of
        // true.
        assertTrue(ParserUtil.getBoolean(o, "flag"));
        assertFalse(ParserUtil.getBoolean(o, "off", true));
        // Array items become strings, 2 turning into "2"; a non-array value gives an empty list,
        // and a missing key gives an empty JSONArray rather than null.
        assertEquals("[a, 2]", ParserUtil.getStringList(o, "tags").toString());
        assertTrue(ParserUtil.getStringList(o, "notList").isEmpty());
        assertEquals(0, ParserUtil.getJSONArray(o, "missing").length());
        assertEquals(1, ParserUtil.getJSONObject(o, "child").optInt("k"));
        // A value that is not an object gives null here, unlike getJSONArray's empty array for a
        // missing key.
        assertNull(ParserUtil.getJSONObject(o, "n"));
    }

    @Test
    public void replyWithoutCodeIsAnApplicationFailure() throws Exception {
        // One-slot arrays let the anonymous listener hand its results back to the test thread.
        final ErrorType[] type = new ErrorType[1];
        final HttpResult[] failure = new HttpResult[1];
        // The reply carries msg and data but no code field.
        try (TestSupport.Loopback server = new TestSupport.Loopback(body -> "{\"msg\":\"ok\",\"data\":{}}")) {
            HttpClient.post(HttpParamsUtil.buildParams(server.url("/api/nocode")), new HttpCallBackListener() {
                @Override
                public void onSuccess(HttpResult result) {
                    throw new AssertionError("a reply without code must not succeed");
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    type[0] = errorType;
                    failure[0] = result;
                }
            });
            // Waits on failure alone, so a timeout here means no failure callback was delivered.
            TestSupport.idleUntil(() -> failure[0] != null);
        }
        // A missing code is reported as an APPLICATION error, and the failed result reads code 0.
        assertEquals(ErrorType.APPLICATION, type[0]);
        assertEquals(0, failure[0].getCode());
    }
}
