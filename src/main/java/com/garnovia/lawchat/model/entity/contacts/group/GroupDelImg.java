/*
 * Result subtype adding no fields, so it carries only status and info.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import com.garnovia.lawchat.model.entity.Result;

public class GroupDelImg extends Result {
}
