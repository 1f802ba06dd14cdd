/*
 * Holds one task-list row read from a JSON array through Gson. Which fields are filled depends on
 * view_type, and the rest keep their defaults, 0 or null. fromJson turns the whole array in one
 * pass, so field names must match the JSON keys exactly.
 */
package com.lannevel.box.home.redtask.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

/**
 * One row of tasks/task_list: view_type 1 login row, 2 sign-in card (sign_count, sign_list, rank,
 * status), 3 task group (task_name, data_list); a task itself carries title, todo_type and todo.
 */
public class TaskEntity {
    public int view_type;
    private String task_name;
    private int sign_count;
    private List<SignListBean> sign_list;
    private int rank;
    private int status;
    private List<DataItem> data_list;
    private String title;
    private String todo_type;
    private String todo;

    /**
     * A null array gives null, not an empty list. Otherwise the array is written back to text and
     * parsed with a TypeToken, so Gson knows the element type. For
     * [{"view_type":3,"task_name":"daily"}] the result is one entity with view_type 3 and a null
     * data_list.
     */
    public static List<TaskEntity> fromJson(JSONArray array) {
        if (array == null) {
            return null;
        }
        return new Gson().fromJson(array.toString(), new TypeToken<List<TaskEntity>>() {
        }.getType());
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getSign_count() {
        return sign_count;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public List<DataItem> getData_list() {
        return data_list;
    }

    public String getTitle() {
        return title;
    }

    public String getTodo_type() {
        return todo_type;
    }

    public String getTodo() {
        return todo;
    }

    public static class SignListBean {
        private int reward;

        public int getReward() {
            return reward;
        }
    }

    public static class DataItem {
        public String title;
        public String desc;
        public String icon;
        public String todo_type;
        public String todo;
    }
}
