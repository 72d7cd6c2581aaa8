/*
 * Scope annotation; a component marked with it holds one instance per binding that uses it.
 */
package com.veldezo.youxi.inject.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DAOInject {
}
