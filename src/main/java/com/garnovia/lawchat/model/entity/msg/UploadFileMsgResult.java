/*
 * Result of a file upload, adding only the filename string it reports.
 */
package com.garnovia.lawchat.model.entity.msg;

import com.garnovia.lawchat.model.entity.Result;

public class UploadFileMsgResult extends Result {
    private String filename;

    public String getFilename() {
        return filename;
    }
}
