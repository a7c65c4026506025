/*
 * Result subtype with no fields of its own; it carries only status and info.
 */
package com.garnovia.lawchat.model.entity.contacts.tipcontents;

import com.garnovia.lawchat.model.entity.Result;

public class TipEntityResult extends Result {
}
