/*
 * Declares no members of its own, so it behaves exactly like Result.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class CollectionResult extends Result {
}
