/*
 * Holds the search answer. Each result reuses the app fields of AppCenterEntry's item type through
 * an empty subclass, so code written for that type also accepts search results.
 */
package com.lannevel.box.home.Search.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

/**
 * Answer of app/search: {code, data:{result:[app]}}.
 */
public class SearchEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
        }
    }
}
