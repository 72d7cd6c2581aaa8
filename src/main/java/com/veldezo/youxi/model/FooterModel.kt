/*
 * Holds two mutable flags for a list footer, whether it is shown and whether it is loading, and
 * both start as true.
 */
package com.veldezo.youxi.model

class FooterModel {

    /**
     * 是否显示footer布局
     */
    var isShow = true
    /**
     * 是否是下载状态
     */
    var isLoading = true
}
