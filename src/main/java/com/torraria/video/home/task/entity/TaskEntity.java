/*
 * Model of the task list reply's data object, which TaskFragment fills with Gson; each field is
 * named after a key in the reply. The top-level fields feed the sign-in card (title, icon and
 * days), the daily tasks and the pass tasks. TaskFragment passes each part to DailyTaskAdapter or
 * PassTaskAdapter. Any list missing from the reply stays null: TaskFragment treats a null daily or
 * pass list as empty, and SignListAdapter shows no days for a null sign-in list.
 */
package com.torraria.video.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The task tab's list (data of tasks/task_list): the sign-in card, the daily tasks and the pass tasks.
 */
public class TaskEntity implements Serializable {
    private String sign_title;
    private String sign_icon;
    /**
     * A string, passed unchanged to PassTaskAdapter.setNextLevelData together with
     * cg_gf_task_list.
     */
    private String next_level;
    private List<SignInListBean> sign_in_list;
    private List<DailyTaskListBean> daily_task_list;
    private List<CgTaskListBean> cg_task_list;
    private List<CgGfTaskListBean> cg_gf_task_list;

    public String getSign_title() {
        return sign_title;
    }

    public String getSign_icon() {
        return sign_icon;
    }

    public String getNext_level() {
        return next_level;
    }

    public List<SignInListBean> getSign_in_list() {
        return sign_in_list;
    }

    public List<DailyTaskListBean> getDaily_task_list() {
        return daily_task_list;
    }

    public List<CgTaskListBean> getCg_task_list() {
        return cg_task_list;
    }

    public List<CgGfTaskListBean> getCg_gf_task_list() {
        return cg_gf_task_list;
    }

    /**
     * One day of the sign-in card. SignListAdapter shows its title and reward and reads status,
     * where -1 means signed and 1 means it can be claimed today.
     */
    public static class SignInListBean implements Serializable {
        private int task_order_num;
        /**
         * Any other value, including 0 when the key is missing, shows as an unsigned day with the
         * plain background.
         */
        private int status;
        private String title;
        private String reward;

        public int getTask_order_num() {
            return task_order_num;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getReward() {
            return reward;
        }
    }

    /**
     * One daily task as the reply sends it. Its int counts and status read as 0 when the reply
     * leaves them out.
     */
    public static class DailyTaskListBean implements Serializable {
        private int task_order_num;
        private String type;
        private String desc;
        private String reward;
        private String icon;
        private int fishing_num;
        private int total_num;
        private int status;

        public int getTask_order_num() {
            return task_order_num;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }

        public String getIcon() {
            return icon;
        }

        public int getFishing_num() {
            return fishing_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * One pass task. Its answer_list holds AnswerListBean questions, and the whole bean is what
     * reaches TaskFragment's answer click listener.
     */
    public static class CgTaskListBean implements Serializable {
        private int level;
        private String type;
        private String title;
        private String desc;
        private String reward;
        private String icon;
        private int now_level;
        private int need_level;
        private int extract;
        private List<AnswerListBean> answer_list;

        public int getLevel() {
            return level;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }

        public String getIcon() {
            return icon;
        }

        public int getNow_level() {
            return now_level;
        }

        public int getNeed_level() {
            return need_level;
        }

        public int getExtract() {
            return extract;
        }

        public List<AnswerListBean> getAnswer_list() {
            return answer_list;
        }
    }

    /**
     * Has no fields, so each element of cg_gf_task_list is parsed into an empty object.
     */
    public static class CgGfTaskListBean implements Serializable {
    }

    /**
     * One question of a pass task. Its answer_list is the question's list of option strings,
     * unlike the pass task's answer_list, which is a list of these beans.
     */
    public static class AnswerListBean implements Serializable {
        private int id;
        private String question;
        private String answer_type;
        private int is_many;
        private List<String> answer_list;

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer_type() {
            return answer_type;
        }

        public int getIs_many() {
            return is_many;
        }

        public List<String> getAnswer_list() {
            return answer_list;
        }
    }
}
