/*
 * Pairs a list of T items with a meta field of type Mate.
 */
package com.veldezo.youxi.response;

import java.util.List;

public class ListData<T> {

    public List<T> data;

    public Mate meta;
}
