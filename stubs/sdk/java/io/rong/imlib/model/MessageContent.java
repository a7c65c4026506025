package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's message content base (the Rong service is not available here;
 * messages are relayed by stubs/server). Each kind of content has an object name and encodes
 * itself as JSON bytes; it is decoded by a constructor taking those bytes.
 */
public abstract class MessageContent {

    public abstract String getObjectName();

    public abstract byte[] encode();
}
