/*
 * Scope annotation: a component carrying it keeps one instance of each binding marked with it.
 */
package com.veldezo.youxi.inject.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityInject {
}
