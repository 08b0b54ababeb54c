/*
 * Gives LitePal models an id getter and setter that read and assign the base object id held by
 * LitePalSupport.
 */
package com.welralix.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal框架基类
 */
public class LitePalBeanBase extends LitePalSupport {
    public long getId() {
        return super.getBaseObjId();
    }

    public void setId(long id) {
        super.assignBaseObjId(id);
    }
}
