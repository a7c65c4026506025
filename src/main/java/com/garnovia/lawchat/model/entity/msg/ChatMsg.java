/*
 * Bare holder with public fields for message type, text and file.
 */
package com.garnovia.lawchat.model.entity.msg;

public class ChatMsg {
    public int messageType;
    public String text;
    public String file;
}
