/*
 * Declares an empty class with no fields or methods.
 */
package com.garnovia.lawchat.net;

public class XmppConnectionJitsi {
}
