/*
 * Scope annotation: each binding marked with it gets one instance per component carrying the same
 * scope.
 */
package com.veldezo.youxi.inject.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PresenterInject {
}
