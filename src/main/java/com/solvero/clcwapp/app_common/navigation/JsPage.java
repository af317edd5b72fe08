package com.solvero.clcwapp.app_common.navigation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * js页面跳转时的参数注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsPage {
    /**
     * 参数名称参数，注意参数名称必须和跳转传递过来的参数顺序一致
     */
    String[] paramNames() default {};

    /**
     * 本地化js文件标题，用于统一设置标题栏标题
     */
    String viewTitle() default "";

    /**
     * 是否需要登录
     */
    boolean requireLogin() default false;

    /**
     * 页面完成操作后关闭
     */
    boolean finish() default false;
}
