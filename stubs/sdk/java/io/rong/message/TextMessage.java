package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM SDK's text message (the Rong service is not available here; messages
 * are relayed by stubs/server): a text and an extra string, encoded as JSON
 * {"content": ..., "extra": ...}.
 */
public class TextMessage extends MessageContent {

    public static final String OBJECT_NAME = "RC:TxtMsg";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    private TextMessage() {
    }

    /** Decodes what encode() gave. */
    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a text message: " + new String(data, UTF8), e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("extra", extra);
            return json.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
