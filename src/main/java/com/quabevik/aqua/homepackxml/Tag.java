/*
 * Annotation kept at runtime so XItem can read, by reflection, the XML element name of a class or
 * field.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE, ElementType.FIELD})
@interface Tag {
	String value();
}
