/*
 * A reply model with only getters: data holds a list of named categories, each with a list of
 * cards. The card type subclasses AppCenterEntry's card, so a card here has the same fields as a
 * card there.
 */
package com.lannevel.box.home.appstyleB.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

/**
 * Answer of app/home for the style B centre; the same shape as AppCenterEntry.
 */
public class AppCenterBEntry {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        public static class CategoryListBean {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * An empty subclass: every field it has is inherited, so its JSON shape is the parent
             * card's.
             */
            public static class DataBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
            }
        }
    }
}
