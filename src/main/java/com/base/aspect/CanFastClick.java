package com.base.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配合ViewClickAspect使用。
 * 被标记的方法执行前，ViewClickAspect 会放行下一次点击，不做防重复点击的时间间隔判断。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CanFastClick {

}
