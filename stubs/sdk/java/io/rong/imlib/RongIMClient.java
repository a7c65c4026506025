package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Stand-in for the Rong IM SDK's client (the Rong service is not available here). It relays
 * messages through stubs/server, whose base URL is the system property lawchat.server:
 * connect posts the token to {base}/rong/connect; sendMessage posts token, targetId,
 * conversationType, objectName, content (the content's JSON) and extra to {base}/rong/send; once
 * connected, a background thread polls {base}/rong/poll?wait=...&token=... (the server holds the
 * poll open until a message arrives or the wait ends) while a receive listener is set, and hands
 * each message to it. Answers are the server's {"status":0,"info":...,"data":...}: connect's data
 * is the user id, send's holds messageId and sentTime. Every callback runs on the main thread.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final long POLL_INTERVAL_MS = 100;
    /** How long the server may hold a poll open while nothing has arrived. */
    private static final long POLL_WAIT_MS = 3000;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-client");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger MESSAGE_IDS = new AtomicInteger();

    private static volatile String token;
    private static volatile String userId;
    /** Bumped by every connect and logout, so an older poll thread knows to stop. */
    private static volatile int session;
    private static volatile OnReceiveMessageListener receiveListener;

    /** Hears the result of connect. */
    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** The server refused the token. */
        public abstract void onTokenIncorrect();
    }

    /** Hears each received message; left is how many more of the same batch follow. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Why a call failed: the server's status and info, or a local failure with a negative value. */
    public static class ErrorCode {

        private final int value;
        private final String message;

        public ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(final String newToken, final ConnectCallback callback) {
        WORKER.execute(() -> {
            try {
                JSONObject answer = request("/rong/connect", "token=" + encode(newToken));
                if (answer.optInt("status", -1) != 0) {
                    onMain(callback::onTokenIncorrect);
                    return;
                }
                final String id = answer.getString("data");
                token = newToken;
                userId = id;
                startPolling(++session);
                onMain(() -> callback.onSuccess(id));
            } catch (Exception e) {
                onMain(() -> callback.onError(new ErrorCode(-2, "server unreachable: " + e)));
            }
        });
    }

    /** Forgets the connection; the poll thread stops. */
    public void logout() {
        session++;
        token = null;
        userId = null;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message message = new Message();
        message.setMessageId(MESSAGE_IDS.incrementAndGet());
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setObjectName(content.getObjectName());
        message.setContent(content);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        final String extra = content instanceof TextMessage ? ((TextMessage) content).getExtra() : null;
        onMain(() -> callback.onAttached(message));
        WORKER.execute(() -> {
            // read here, after any connect asked for earlier has finished on this same thread
            String sendToken = token;
            message.setSenderUserId(userId);
            ErrorCode error;
            if (sendToken == null) {
                error = new ErrorCode(-1, "not connected");
            } else {
                try {
                    JSONObject answer = request("/rong/send", "token=" + encode(sendToken)
                            + "&targetId=" + encode(targetId) + "&conversationType=" + type.name()
                            + "&objectName=" + encode(message.getObjectName())
                            + "&content=" + encode(new String(content.encode(), UTF8))
                            + "&extra=" + encode(extra == null ? "" : extra));
                    if (answer.optInt("status", -1) == 0) {
                        JSONObject data = answer.getJSONObject("data");
                        message.setUId(data.optString("messageId"));
                        message.setSentTime(data.optLong("sentTime", message.getSentTime()));
                        message.setSentStatus(Message.SentStatus.SENT);
                        onMain(() -> callback.onSuccess(message));
                        return;
                    }
                    error = new ErrorCode(answer.optInt("status"), answer.optString("info"));
                } catch (Exception e) {
                    error = new ErrorCode(-2, "server unreachable: " + e);
                }
            }
            message.setSentStatus(Message.SentStatus.FAILED);
            final ErrorCode failed = error;
            onMain(() -> callback.onError(message, failed));
        });
    }

    private static void startPolling(final int mySession) {
        Thread poller = new Thread(() -> {
            while (mySession == session) {
                String pollToken = token;
                if (receiveListener != null && pollToken != null) {
                    try {
                        deliver(request("/rong/poll?wait=" + POLL_WAIT_MS + "&token=" + encode(pollToken), null).optJSONArray("data"));
                    } catch (Exception e) {
                        // the server is away: ask again next round
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Each item: messageId, senderUserId, targetId, conversationType, objectName, content (the
     * content's JSON, as a string or an object) and sentTime. Kinds of content other than text are
     * skipped.
     */
    private static void deliver(JSONArray items) throws Exception {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!TextMessage.OBJECT_NAME.equals(item.optString("objectName"))) {
                continue;
            }
            final Message message = new Message();
            message.setMessageId(MESSAGE_IDS.incrementAndGet());
            message.setUId(item.optString("messageId"));
            message.setSenderUserId(item.optString("senderUserId"));
            message.setTargetId(item.optString("targetId"));
            message.setConversationType(Conversation.ConversationType.valueOf(item.optString("conversationType", "PRIVATE")));
            message.setObjectName(TextMessage.OBJECT_NAME);
            message.setContent(new TextMessage(String.valueOf(item.get("content")).getBytes(UTF8)));
            message.setSentTime(item.optLong("sentTime"));
            message.setSentStatus(Message.SentStatus.RECEIVED);
            final int left = items.length() - 1 - i;
            onMain(() -> {
                OnReceiveMessageListener listener = receiveListener;
                if (listener != null) {
                    listener.onReceived(message, left);
                }
            });
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** GET when form is null, else a form POST; answers the JSON the server sent. */
    private static JSONObject request(String path, String form) throws Exception {
        String base = System.getProperty("lawchat.server");
        if (base == null) {
            throw new IOException("lawchat.server is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(UTF8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(new String(body.toByteArray(), UTF8));
        } finally {
            connection.disconnect();
        }
    }
}
