/*
 * Adds nothing to Result except pinning its own serialVersionUID.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

public class GroupResult extends Result {

    private static final long serialVersionUID = 7471721945212052514L;
}
