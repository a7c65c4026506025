package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's conversation (the Rong service is not available here; messages
 * are relayed by stubs/server): the kinds of conversation a message goes to.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
