package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.List;

/**
 * An inline question loaded from its URL, tagged with the id of the entry that points to it.
 */
public class APInlineQuestion extends APModel {
    protected String question;
    protected List<AnswerEntry> answers;
    protected String entryId;

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
