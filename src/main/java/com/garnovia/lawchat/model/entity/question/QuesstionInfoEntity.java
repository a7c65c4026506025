/*
 * Parses a single question, reusing AttentionQuestionEntity.QuestionEntity as the data object.
 */
package com.garnovia.lawchat.model.entity.question;

import com.garnovia.lawchat.model.entity.Result;

public class QuesstionInfoEntity extends Result {
    private AttentionQuestionEntity.QuestionEntity data;

    public AttentionQuestionEntity.QuestionEntity getData() {
        return data;
    }
}
