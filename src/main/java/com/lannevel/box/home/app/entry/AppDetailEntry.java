/*
 * Holds the category list answer. Its items reuse AppCenterEntry's app fields through an empty
 * subclass, and only the data list is kept.
 */
package com.lannevel.box.home.app.entry;

import java.util.List;

/**
 * Answer of app/category/list: {code, data:[app]}.
 */
public class AppDetailEntry {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
    }
}
