/*
 * Pairs an entry id with a question URL. The id is stored in the id field inherited from APModel.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class EntryIdToQuestion extends APModel
{
    protected String mQuestionUrl;

    public  EntryIdToQuestion(String id, String questionUrl)
    {
        // The id field is declared in APModel, not in this class.
        this.id = id;
        mQuestionUrl = questionUrl;
    }

    public String getQuestionUrl()
    {
        return mQuestionUrl;
    }

    public void setQuestionUrl(String mQuestionUrl)
    {
        this.mQuestionUrl = mQuestionUrl;
    }
}
