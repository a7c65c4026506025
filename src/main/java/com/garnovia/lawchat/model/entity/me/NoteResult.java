/*
 * Result subclass whose data is a list of CreateNoteResult.CreateNote items, stored and returned
 * unchanged.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class NoteResult extends Result {
    private List<CreateNoteResult.CreateNote> data;

    public List<CreateNoteResult.CreateNote> getData() {
        return data;
    }

    public void setData(List<CreateNoteResult.CreateNote> data) {
        this.data = data;
    }
}
