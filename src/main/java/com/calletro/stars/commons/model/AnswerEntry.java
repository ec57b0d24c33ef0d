/*
 * Stores one answer's wording together with the feedback text tied to it, as two plain strings.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class AnswerEntry extends APModel
{
    protected String feedback;
    protected String wording;


    public String getFeedback()
    {
        return feedback;
    }

    public void setFeedback(String feedback)
    {
        this.feedback = feedback;
    }

    public String getWording()
    {
        return wording;
    }

    public void setWording(String wording)
    {
        this.wording = wording;
    }
}
