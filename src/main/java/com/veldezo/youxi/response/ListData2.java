/*
 * Pairs a list of T items, named list, with a mate field.
 */
package com.veldezo.youxi.response;

import java.util.List;

public class ListData2<T> {

    public List<T> list;
    public Mate mate;
}
