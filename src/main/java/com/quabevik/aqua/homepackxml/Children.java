package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Child element classes a container accepts. Kept at runtime because XItemContainer reads it by
 * reflection.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
@interface Children {
	Class<? extends XItem>[] value();
}
