/*
 * Marks a ViewHolder class; allocateId false makes ItemType give it NO_ID, so the adapter assigns
 * view types per position.
 */
package com.solvero.appbase.ui.detail_page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ViewHolder注释
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface HolderType {

    boolean allocateId() default true;
}
