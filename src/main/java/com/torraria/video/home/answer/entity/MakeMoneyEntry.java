/*
 * Wraps one response with a status code, an encrypt flag, a message and a data block whose
 * clock_list holds rows of amounts, a status and optional tax details. Fields are plain and are
 * only read or written through getter and setter pairs. Several use boxed types (Boolean, Integer,
 * Double), which stay null when unset, while the primitive ones read as 0. Assigning a null boxed
 * value to a primitive variable throws NullPointerException on unboxing.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

public class MakeMoneyEntry implements Serializable {
    private int code;
    private DataBean data;
    /**
     * Unlike the primitive flag in LuckListEntry, this Boolean can be null, so boolean b =
     * entry.getEncrypt(); throws when nothing was set.
     */
    private Boolean encrypt;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean  implements Serializable {
        private String desc;
        private String l_desc;
        private String title;
        /**
         * Returned as stored, not copied, and null until set.
         */
        private List<ClockListBean> clock_list;

        public List<ClockListBean> getClock_list() {
            return clock_list;
        }

        public void setClock_list(List<ClockListBean> clock_list) {
            this.clock_list = clock_list;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getL_desc() {
            return l_desc;
        }

        public void setL_desc(String l_desc) {
            this.l_desc = l_desc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One clock_list row; advance and reward are primitive doubles that default to 0.0, status
         * is a nullable Integer and tax_info a nullable nested bean.
         */
        public static class ClockListBean implements Serializable{
            /**
             * Doubles are binary fractions, so a value such as 0.1 is not stored exactly; round or
             * format before comparing values for equality.
             */
            private double advance;
            private String desc;
            private String l_desc;
            private double reward;
            private Integer status;
            private TaxInfoBean tax_info;

            public double getAdvance() {
                return advance;
            }

            public void setAdvance(double advance) {
                this.advance = advance;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }

            public double getReward() {
                return reward;
            }

            public void setReward(double reward) {
                this.reward = reward;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public TaxInfoBean getTax_info() {
                return tax_info;
            }

            public void setTax_info(TaxInfoBean tax_info) {
                this.tax_info = tax_info;
            }

            /**
             * Tax details; amount is a primitive double, need_friends and tax are boxed and may be
             * null, and friends and tax_desc are text.
             */
            public static class TaxInfoBean implements Serializable{
                private double amount;
                private String friends;
                private Integer need_friends;
                /**
                 * tax may be null even when amount is set, so check it before using it in
                 * arithmetic.
                 */
                private Double tax;
                private String tax_desc;

                public double getAmount() {
                    return amount;
                }

                public void setAmount(double amount) {
                    this.amount = amount;
                }

                public String getFriends() {
                    return friends;
                }

                public void setFriends(String friends) {
                    this.friends = friends;
                }

                public Integer getNeed_friends() {
                    return need_friends;
                }

                public void setNeed_friends(Integer need_friends) {
                    this.need_friends = need_friends;
                }

                public Double getTax() {
                    return tax;
                }

                public void setTax(Double tax) {
                    this.tax = tax;
                }

                public String getTax_desc() {
                    return tax_desc;
                }

                public void setTax_desc(String tax_desc) {
                    this.tax_desc = tax_desc;
                }

            }
        }
    }
}
