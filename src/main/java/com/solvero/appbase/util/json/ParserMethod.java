package com.solvero.appbase.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记静态解析方法：T m(JSONObject) 或 List&lt;T&gt; m(JSONArray)，HttpResult解析时优先使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ParserMethod {
}
