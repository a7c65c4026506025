/*
 * An empty public class with no fields or methods, so it adds no behavior of its own.
 */
package com.garnovia.lawchat.buisness.message;

public class ChatBaseActivity {
}
