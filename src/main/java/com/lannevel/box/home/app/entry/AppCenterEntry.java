/*
 * Holds the app home answer as nested types. The top level carries code and data, data holds the
 * category list, each category holds a key, a name and its apps, and each app holds the fields
 * below. Field names follow the answer's snake_case keys, and the getters and setters echo them.
 * The top two levels have getters only.
 */
package com.lannevel.box.home.app.entry;

import java.util.List;

/**
 * Answer of app/home: {code, data:{category_list:[{key, name, data:[app]}]}}.
 */
public class AppCenterEntry {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * No list is created here. A field missing from the data stays null, so check what the
         * getters return before iterating.
         */
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        /**
         * Its setters let a category be built or changed in code.
         */
        public static class CategoryListBean {
            private String key;
            private String name;
            private List<DataBean> data;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * One app or game as every list of the box sends it.
             */
            public static class DataBean {
                /**
                 * SearchEntry and AppDetailEntry results subclass this type without adding fields,
                 * so these fields are shared by all three answers.
                 */
                private String id;
                private String real_id;
                private String name;
                private String icon;
                private String type;
                private String link_url;
                private String deeplink;
                private String category;
                /**
                 * desc has a getter but no setter, so code can read it but not change it.
                 */
                private String desc;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getReal_id() {
                    return real_id;
                }

                public void setReal_id(String real_id) {
                    this.real_id = real_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getLink_url() {
                    return link_url;
                }

                public void setLink_url(String link_url) {
                    this.link_url = link_url;
                }

                public String getDeeplink() {
                    return deeplink;
                }

                public void setDeeplink(String deeplink) {
                    this.deeplink = deeplink;
                }

                public String getCategory() {
                    return category;
                }

                public void setCategory(String category) {
                    this.category = category;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
