/*
 * Wraps a response code, message and data payload, with typed accessors and reflection-driven
 * parsers that turn the payload into model objects. Parsing first looks on the target class for a
 * static method annotated with ParserMethod whose signature fits: JSONObject to the class, or
 * JSONArray to a List of the class. It falls back to JsonUtil.fromJsonObject when no such method
 * exists, the call throws, or the call returns null. parseList and parseDataList apply this
 * fallback first to the whole list and then to each element. rawJson is set only by the
 * four-argument constructor, which HttpRawCallback uses for parsed responses.
 */
package com.solvero.appbase.util.http;

import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.appbase.util.json.ParserMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResult {
    private final int code;
    private final String message;
    private final Object data;
    private String rawJson;

    public HttpResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public HttpResult(int code, String message, Object data, String rawJson) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.rawJson = rawJson;
    }

    /**
     * Used for client-side failures: the code and message come from the enum constant, and rawJson
     * stays null.
     */
    public HttpResult(ErrorCode code, Object data) {
        this.code = code.getCode();
        this.message = code.getMessage();
        this.data = data;
    }

    public static HttpResult ofSuccess(String message, Object data) {
        return new HttpResult(200, message, data);
    }

    /**
     * 200 is the only success code, both for server responses and for ofSuccess.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /**
     * A plain cast with no fallback: a payload that is not a JSONObject throws ClassCastException,
     * and null is returned as null.
     */
    public JSONObject getJsonObject() {
        return (JSONObject) data;
    }

    /**
     * A payload of another type gives an empty array. A null payload casts without error and comes
     * back as null.
     */
    public JSONArray getJsonArray() {
        JSONArray array;

        try {
            array = (JSONArray) data;
        } catch (Exception e) {
            array = new JSONArray();
        }

        return array;
    }

    /**
     * Parses the payload's string form, so both an Integer 5 and a String "5" give 5. A null
     * payload becomes "null" and throws NumberFormatException.
     */
    public int getInt() {
        return Integer.parseInt(String.valueOf(data));
    }

    public long getLong() {
        return Long.parseLong(String.valueOf(data));
    }

    public boolean getBoolean() {
        return (boolean) data;
    }

    /**
     * Integer and Float payloads are widened to double. Any other payload must be a Double, or the
     * cast throws.
     */
    public double getDouble() {
        double i;
        if (data instanceof Integer) {
            i = (int) data;
        } else if (data instanceof Float) {
            i = (float) data;
        } else {
            i = (double) data;
        }
        return i;
    }

    /**
     * A null payload gives "" rather than "null"; a payload that is the literal string "null" also
     * gives "".
     */
    public String getString() {
        String str = String.valueOf(data);
        return "null".equals(str) ? "" : str;
    }

    /**
     * Searches only the methods declared on clz itself, not inherited ones. It returns the first
     * static, ParserMethod-annotated method that takes exactly one JSONObject and returns exactly
     * clz. The order of getDeclaredMethods is unspecified, so with several candidates any one may
     * win.
     */
    private static <T> Method findObjectParser(Class<T> clz) {
        Method[] methods = clz.getDeclaredMethods();
        for (int i = 0, len = methods == null ? 0 : methods.length; i < len; i++) {
            Method method = methods[i];

            boolean isStatic = Modifier.isStatic(method.getModifiers());
            ParserMethod annotation = method.getAnnotation(ParserMethod.class);
            boolean hasAnnotation = annotation != null;
            if (!isStatic || !hasAnnotation) {
                continue;
            }

            Class[] paramArr = method.getParameterTypes();
            boolean paramMatch = (paramArr == null ? 0 : paramArr.length) == 1 && paramArr[0] == JSONObject.class;
            Class resultClz = method.getReturnType();
            boolean resultMatch = resultClz != null && resultClz == clz;
            if (paramMatch && resultMatch) {
                return method;
            }
        }
        return null;
    }

    /**
     * Same search for list parsers: one JSONArray parameter, and a return type that is List or a
     * subtype, parameterised with exactly clz. For example, a static List<Item> parse(JSONArray)
     * declared on Item matches, while a raw List return type does not.
     */
    private static <T> Method findListParser(Class<T> clz) {
        Method[] methods = clz.getDeclaredMethods();
        for (int i = 0, len = methods == null ? 0 : methods.length; i < len; i++) {
            Method method = methods[i];

            boolean isStatic = Modifier.isStatic(method.getModifiers());
            ParserMethod annotation = method.getAnnotation(ParserMethod.class);
            boolean hasAnnotation = annotation != null;
            if (!isStatic || !hasAnnotation) {
                continue;
            }

            Class[] paramArr = method.getParameterTypes();
            boolean paramMatch = (paramArr == null ? 0 : paramArr.length) == 1 && paramArr[0] == JSONArray.class;
            Type genericClz = method.getGenericReturnType();
            Class resultClz = method.getReturnType();
            boolean resultMatch = genericClz != null && resultClz != null
                    && List.class.isAssignableFrom(resultClz)
                    && genericClz instanceof ParameterizedType
                    && ((ParameterizedType) genericClz).getActualTypeArguments() != null
                    && ((ParameterizedType) genericClz).getActualTypeArguments().length == 1
                    && ((ParameterizedType) genericClz).getActualTypeArguments()[0] == clz;
            if (paramMatch && resultMatch) {
                return method;
            }
        }
        return null;
    }

    /**
     * A custom parser that throws is printed and falls through to the default parser; the
     * exception does not propagate.
     */
    public <T> T parseObject(Class<T> clz) {
        // 第一步：尝试使用自定义的解析函数
        Method method = findObjectParser(clz);

        if (method != null) {

            try {
                method.setAccessible(true);
                // The method is static, so invoke ignores the receiver argument.
                return (T) method.invoke(clz, getJsonObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 第二步：尝试使用默认解析器
        return JsonUtil.fromJsonObject(getJsonObject(), clz);
    }

    /**
     * A payload that is not an array gives an empty list, and a null payload gives null. Entries
     * that are not objects, and elements neither parser could build, are dropped. For example,
     * [{"a":1}, 5] yields at most one element.
     */
    public <T> List<T> parseList(Class<T> clz) {
        List<T> dataList = null;

        // 第一步：尝试使用自定义的解析函数
        JSONArray array = getJsonArray();
        // A null array skips both the list-parser search and the element loop, so dataList stays
        // null.
        Method listParser = array != null ? findListParser(clz) : null;

        try {
            if (listParser != null) {
                listParser.setAccessible(true);
                dataList = (List<T>) listParser.invoke(clz, array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 第二步：尝试使用自定义对象的解析函数
        if (dataList == null && array != null) {
            // The object parser is looked up once before the loop. For each element it is tried
            // first, then JsonUtil.
            dataList = new ArrayList<>();
            Method objectParser = findObjectParser(clz);

            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject o = array.optJSONObject(i);
                T obj = null;

                if (o != null) {

                    // 尝试使用自定义解析器
                    try {
                        if (objectParser != null) {
                            objectParser.setAccessible(true);
                            obj = (T) objectParser.invoke(clz, o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 尝试使用默认解析器
                    if (obj == null) {
                        obj = JsonUtil.fromJsonObject(o, clz);
                    }

                    if (obj != null) {
                        dataList.add(obj);
                    }
                }
            }

        }

        return dataList;
    }

    // 解析DataList<T>数据
    public <T> DataList<T> parseDataList(Class<T> clz) {
        // Returns the payload unchanged when it already is a DataList, a newly built one when it
        // is a JSONObject, and null for any other payload.
        DataList<T> dataList = null;

        if (data instanceof DataList) {
            dataList = (DataList<T>) data;
        } else if (data instanceof JSONObject) {
            JSONObject json = getJsonObject();

            dataList = new DataList<>();

            // 第一步：尝试使用自定义的解析函数
            JSONArray array = json.optJSONArray("list");
            // Without a "list" array the list stays null, but the page counters below are still
            // read.
            if (array != null) {

                List<T> objectList = null;
                Method listParser = findListParser(clz);

                try {
                    if (listParser != null) {
                        listParser.setAccessible(true);
                        objectList = (List<T>) listParser.invoke(clz, array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 第二步：尝试使用自定义对象的解析函数
                if (objectList == null) {
                    objectList = new ArrayList<>();
                    Method objectParser = findObjectParser(clz);

                    for (int i = 0, len = array.length(); i < len; i++) {
                        JSONObject jo = array.optJSONObject(i);
                        T obj = null;

                        if (jo != null) {

                            // 尝试使用自定义解析器
                            try {
                                if (objectParser != null) {
                                    objectParser.setAccessible(true);
                                    obj = (T) objectParser.invoke(clz, jo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 尝试使用默认解析器
                            if (obj == null) {
                                obj = JsonUtil.fromJsonObject(jo, clz);
                            }

                            if (obj != null) {
                                objectList.add(obj);
                            }
                        }
                    }

                }

                dataList.setList(objectList);
            }

            // Missing counters read as 0; a maxPage of 0 makes isLastPage true for any index.
            dataList.setCurrentPage(json.optInt("currentpage"));
            dataList.setMaxPage(json.optInt("maxpage"));
            dataList.setPageSize(json.optInt("pagesize"));
            dataList.setMaxCount(json.optInt("maxcount"));
        }

        return dataList;
    }

    public String getRawJson() {
        return rawJson;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "mCode=" + code +
                ", mMsg='" + message + '\'' +
                ", mData=" + data +
                '}';
    }
}
