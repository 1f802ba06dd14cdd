/*
 * A questionnaire question with an id, an is_many flag as an int, the question text and the answer
 * strings. Every field has a setter, so code can fill in or change a question after creating it.
 * The answer list is stored as given, not copied.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷题目及所选答案
 */
public class QuestionnaireEntity implements Serializable {
    private int id;
    private int is_many;
    private String question;
    private List<String> answer_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_many() {
        return is_many;
    }

    public void setIs_many(int is_many) {
        this.is_many = is_many;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<String> answer_list) {
        this.answer_list = answer_list;
    }
}
