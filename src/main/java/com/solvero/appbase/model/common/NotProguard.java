package com.solvero.appbase.model.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记混淆时需保留的代码
 */
@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
