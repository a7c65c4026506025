/*
 * Adds no fields, so parsing fills only Result's own.
 */
package com.garnovia.lawchat.model.entity.topic;

import com.garnovia.lawchat.model.entity.Result;

public class FindTopicesult extends Result {
}
