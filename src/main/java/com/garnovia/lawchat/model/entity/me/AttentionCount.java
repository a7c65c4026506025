/*
 * Result subtype that declares no members beyond what Result provides.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class AttentionCount extends Result {
}
