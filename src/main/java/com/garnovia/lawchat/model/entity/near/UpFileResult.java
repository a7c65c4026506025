/*
 * A Result reply that also carries a list of file names, with no setter, so JSON parsing fills it.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class UpFileResult extends Result {
    private List<String> filename;

    public List<String> getFilename() {
        return filename;
    }
}
