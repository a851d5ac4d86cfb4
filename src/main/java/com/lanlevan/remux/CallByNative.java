/*
 * Marker annotation for methods, kept only in source and discarded by the compiler, so it has no
 * runtime effect.
 */
package com.lanlevan.remux;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
@interface CallByNative {
}
