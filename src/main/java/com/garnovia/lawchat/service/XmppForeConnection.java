/*
 * Empty class with no fields or methods.
 */
package com.garnovia.lawchat.service;

public class XmppForeConnection {
}
