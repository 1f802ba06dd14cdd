/*
 * A mutable bean for one answer option: an id, a display name and two int flags, each with a
 * getter and a setter, so code can change an option's state after it is built. Unlike the reply
 * models around it, it is not Serializable.
 */
package com.torraria.video.home.answer.entity;

/**
 * One answer option as the answer tab shows it: the question's right answer and its wrong ones.
 */
public class AnswerModule {
    private String answer_id;
    private String answer_name;
    private int wrong_status;
    private int wrong_mask;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }
}
