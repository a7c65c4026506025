/*
 * Wraps the same QuestionEntity records one level deeper. The list sits under data.questionList,
 * so readers call getData() and then getQuestionList(), and either can return null.
 */
package com.garnovia.lawchat.model.entity.question;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class AttentionQuestionEntityNew extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<AttentionQuestionEntity.QuestionEntity> questionList;

        public List<AttentionQuestionEntity.QuestionEntity> getQuestionList() {
            return questionList;
        }
    }
}
