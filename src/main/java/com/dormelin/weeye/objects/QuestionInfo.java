/*
 * Serializable pair of a question string and an int check flag; only the constructor sets the
 * question, while the flag also has a setter and can change later.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
    private String question;
    private int isCheck;

    public QuestionInfo(String question, int isCheck) {
        this.question = question;
        this.isCheck = isCheck;
    }

    public String getQuestion() {
        return question;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
