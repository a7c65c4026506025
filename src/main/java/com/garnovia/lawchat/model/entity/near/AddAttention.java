/*
 * Extends Result unchanged, giving the add-attention response its own type.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

public class AddAttention extends Result {
}
