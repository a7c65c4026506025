/*
 * Subclass of Result that adds no fields, only a fixed serialVersionUID.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

public class CustomerResult extends Result {

    private static final long serialVersionUID = -8188145281492210868L;
}
