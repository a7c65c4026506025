/*
 * Runs as an Android service that hands a binder to bound clients, owns a 16-thread pool for
 * background work, and relays login state, chat messages and group presence to the rest of the
 * app. Login status leaves sendLoginType three ways: into the notify receiver, through hanLogin
 * (which rebroadcasts it with an index), and to the callback a client stored through connect.
 * Messages reach MessageReceiver through notifyMsgReponse or notifyMsgReponseArr. Presence changes
 * are posted to hanPresence and broadcast from there. A partial wake lock is held from
 * startCountDown to stopCountDown while the app counts as background.
 */
package com.garnovia.lawchat.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.ShellUtils;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XmppService extends Service {
	/**
	 * Action of the one-shot broadcast scheduled by createArlam; it is also one of the actions put
	 * into the filter built in initXmppNotifyReceiver.
	 */
	public static final String ACTION_ALARM = "lawchat.alarm";
	private WindowManager mWindowManager;
	private String toUser = null;
	private boolean isLoging = false;
	/**
	 * 发送固定的消息和获取消息的type
	 */
	public static final String TARGET_MSG_SEND = "msg.send";
	/**
	 * Target used by readOfflineMsgFromDBAndNotify for every cached message whose type is not 1.
	 */
	public static final String TARGET_MSG_RECEIVE = "msg.receive";
	/**
	 * 创建聊天，发送消息 和创建群组时候的type
	 */
	public static final String TARGET_MSG_CREATE_SEND = "msg.create.send";
	/**
	 * Broadcast action sent from hanPresence, carrying the group id as gName, a result code as
	 * type, and isAdd.
	 */
	public static final String TARGET_MSG_PRESENCE = "msg.presence";
	/**
	 * Set by the binder's connect; only the most recent client callback is kept, and acCallBack
	 * reports login types to it.
	 */
	Callback callBack;
	public static final String ACTION_MSG = "garnovia.lawchat.msg.message";
	private ExecutorService poolSingle;
	/**
	 * Created in onCreate and shut down in onDestroy, so work submitted after onDestroy is
	 * rejected by the executor instead of running.
	 */
	public ExecutorService pool;
	XmppNotifyReceiver notifyReceiver = null;
	/**
	 * Broadcast carrying extras type, uName and, when sent from sendBroadcastLoginResult, index.
	 */
	public static final String ACTION_LOGIN_TYPE = "garnovia.lawchat.msg.login.type";
	public static final String ACTION_LOGOUT_TYPE = "garnovia.lawchat.msg.logout.type";
	public static final String ACTION_SVR_CREATED = "garnovia.lawchat.service.create";
	NotificationManager mNM;
	XmppConnectionM xmppConnection = null;
	public String userName;
	public String paw;
	private String loginType;
	private boolean isLoginSuccess;
	private MessageReceiver messageReceiver;
	private String msgLastId;
	private String msgLastVersion;
	/**
	 * Guards startCountDown so the wake lock is acquired once per background period; stopCountDown
	 * clears it.
	 */
	public boolean isAppBackground;
	public boolean isScreenON = true;
	PowerManager.WakeLock wakeLock;
	NotificationManager notificationManager;
	int msgCountIndex = 0;
	int msgAmountCount = 0;

	/**
	 * Starts false, so quitApp does nothing unless this is switched on.
	 */
	private boolean quitAppSwitch = false;

	/**
	 * Returned from onBind; its methods run on binder threads, not the main thread, so any work
	 * here must not touch views directly.
	 */
	BindXmpp.Stub binder = new BindXmpp.Stub() {
		@Override
		public void sendMessage(String toId, Callback call)
				throws RemoteException {
		}

		@Override
		public void createMessage(String target, String content, int targetType,
				Callback call) throws RemoteException {
		}

		@Override
		public void addGroupPresence(String fromId, String[] formId,
				Callback call) throws RemoteException {

		}

		@Override
		public void login(String userName, String paw, Callback call)
				throws RemoteException {
		}

		@Override
		public void logout() {
		}

		@Override
		public void addGroupListener(int index, Callback call)
				throws RemoteException {
		}

		@Override
		public void connect(Callback call) throws RemoteException {

			// Replaces any earlier callback, so later login results go only to the last client
			// that called connect.
			callBack = call;

		}

		@Override
		public void getUserList(UserInfoCallback call) throws RemoteException {

		}

		@Override
		public void register(String userName, String paw, Callback call)
				throws RemoteException {
		}

		@Override
		public void setPassword(final String newPaw, final Callback call)
				throws RemoteException {
			// 以当前密码为凭证，经服务器修改登录用户的密码
			pool.execute(new Runnable() {
				@Override
				public void run() {
					// The stored current password serves as the credential, and the new password
					// is combined with it through getEncryptionCode before the request is sent.
					String paw = com.garnovia.lawchat.utils.SharedPreferenceManager.getUserPassword();
					Result r = com.garnovia.lawchat.net.request.RequestAction.getInstance().setPaw(
							com.garnovia.lawchat.utils.SharedPreferenceManager.getUserName(), paw,
							com.garnovia.lawchat.buisness.logreg.SetNewPasswordActivity.getEncryptionCode(newPaw, paw));
					try {
						// Hands the server's status and info to the client; a RemoteException,
						// such as from a client process that has died, is printed and dropped.
						call.onCallback(r.getStatus(), r.getInfo());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void getUserHeaderImg(String userEmail, Callback call)
				throws RemoteException {

		}

		@Override
		public void rejectFriend(String userEmail, Callback call)
				throws RemoteException {

		}

		@Override
		public void acceptFriend(String userEmail, Callback call)
				throws RemoteException {

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.e(this, "XmppService start onCreate");
		// Sixteen worker threads, so tasks submitted to the pool may run concurrently and finish
		// out of order.
		pool = Executors.newFixedThreadPool(16);
		// Must exist before notifyMsgReponse or notifyMsgReponseArr is called, since both deliver
		// to it directly.
		messageReceiver = new MessageReceiver(this);
		// Also creates the wake lock that startCountDown and stopCountDown rely on.
		initXmppNotifyReceiver();
	}

	public void useForeground() {
		Intent notificationIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);

		Notification notification = new android.support.v4.app.NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher).setTicker("圈子")
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getString(R.string.app_name))
				.setContentText("圈子运行中").setContentIntent(contentItent).build();
		// Uses the same id as showNotification and the cancel in onDestroy, so all three refer to
		// one notification slot.
		startForeground(R.string.alet_shanliao, notification);
	}

	private void showNotification() {

		// Notification.Builder.build needs API 16, so on older devices no notification is posted.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);

			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher).setTicker("圈子")
					.setWhen(System.currentTimeMillis()).setContentTitle("圈子")
					.setContentText("运行中").setContentIntent(contentIntent)
					.build();

			// Posting under the foreground id replaces whatever notification currently occupies
			// that slot.
			mNM.notify(R.string.alet_shanliao, notification);
		}

	}

	private void initXmppNotifyReceiver() {

		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("wifip2p");
		filter.addAction("netstats");
		filter.addAction(ACTION_ALARM);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off; it is acquired in
		// startCountDown and released in stopCountDown.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"LawchatWakelockTag");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// For current target SDKs the base implementation returns START_STICKY, so the system
		// recreates the service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Only records the position of the last offline message; nothing here fetches anything.
	 */
	public void offlineMsg(String lastId, String lastVersion) {
		msgLastVersion = lastVersion;
		msgLastId = lastId;
	}

	@Override
	public void onLowMemory() {
		Logger.e(this, "des----onLowMemory--------------");
		// Logs out before the system reclaims memory.
		logout();
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		Logger.e("XmmService", "des----onTrimMemory--------------"
				+ level);
		super.onTrimMemory(level);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.e(this, "des----onTaskRemoved--------------");
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Logger.e(this, "destroy--------------");
		xnrUnRegiste();

		if (mNM != null) {
			mNM.cancel(R.string.alet_shanliao);
		}
		// shutdown lets queued tasks finish but refuses new ones.
		pool.shutdown();
		super.onDestroy();
	}

	/**
	 * Plain holder for a note word and a nickname, with no logic of its own.
	 */
	public static class SubscribeStatus {
		private String noteword;
		private String nickname;

		public String getNoteword() {
			return noteword;
		}

		public void setNoteword(String noteword) {
			this.noteword = noteword;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}

	/**
	 * 退出应用程序
	 */
	private void quitApp() {
		if (quitAppSwitch) {
			ActivityManager.getInstance().quitApp();
		}
	}

	/**
	 * Runs on the pool thread and delivers the login type three ways: straight into
	 * notifyReceiver, as a broadcast posted through hanLogin, and to the bound client's callback
	 * with code 0. The first way is skipped while notifyReceiver is unset.
	 */
	private void sendLoginType(final String type) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION_LOGIN_TYPE);
				intent.putExtra("type", type);
				intent.putExtra("uName", userName);
				if (notifyReceiver != null) {
					notifyReceiver.onReceive(XmppService.this, intent);
				}
				Message msg = Message.obtain();
				msg.obj = type;
				hanLogin.sendMessage(msg);
				acCallBack(type);
			}
		});
	}

	/**
	 * Always reports code 0 with the login type as the message; nothing happens when no client has
	 * called connect.
	 */
	private void acCallBack(String type) {
		if (callBack != null) {

			try {
				callBack.onCallback(0, type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Each save runs as its own pool task, so two messages saved back to back may be written in
	 * either order.
	 */
	private void writeOfflineMsgToDB(final MessageCon msgC) {
		pool.execute(new Runnable() {
			public void run() {
				new MessageDBManager().saveChatConToOfflineTable(msgC);
			}
		});
	}

	/**
	 * Null or empty lists do nothing. A message with type 1 goes out as msg.send; type 2, or any
	 * other value, goes out as msg.receive.
	 */
	private void readOfflineMsgFromDBAndNotify(List<MessageCon> offlineCasheList) {
		if (offlineCasheList != null && offlineCasheList.size() > 0) {
			for (MessageCon con : offlineCasheList) {
				notifyMsgReponse(con, con.getType() == 1 ? TARGET_MSG_SEND
						: TARGET_MSG_RECEIVE, false);
			}
		}
	}

	/**
	 * 登录成功之后配置
	 */
	private void loginAfterConfig() {
		// "login-start" maps to "true"; any other value, null included, maps to "relogin_true",
		// and equals on the literal keeps a null loginType from throwing.
		sendLoginType("login-start".equals(loginType) ? "true" : "relogin_true");
		Logger.e(this, userName + "< 登录成功");

		// 发送数据库中发送失败的暂存消息
		getSendingMsgresend();
	}

	/**
	 * Removing pending what-99 messages first keeps at most one timer outstanding; the delay is
	 * 160 × 1000 ms, 160 seconds.
	 */
	private void startCounDownTimer() {
		hanCountDownTime.removeMessages(99);
		hanCountDownTime.sendEmptyMessageDelayed(99, 160 * 1000);
	}

	/**
	 * When the timer fires it clears lastMsg and rearms itself, so the cycle continues only while
	 * lastMsg is set again within each 160-second window, and stops on the first firing that finds
	 * it null.
	 */
	Handler hanCountDownTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (lastMsg != null) {
				lastMsg = null;
				startCounDownTimer();
			}

		}
	};
	MessageCon lastMsg = null;
	long getMsgIndex = 0l;

	/**
	 * isSendingOffline stays true for the whole pass. Stored messages for the current user's cut
	 * name are taken from the head of the list one at a time and handed to sendMessage in stored
	 * order, which leaves the list field empty.
	 */
	public void getSendingMsgresend() {

		isSendingOffline = true;
		list = new MessageDBManager().getSendingMsg(UserNameUtil.getCutName(BaseApplication.getUserInfo().getUsername()));
		if (list != null) {
			while (list.size() > 0) {
				MessageCon msg = list.remove(0);
				sendMessage(msg);
			}
		}
		isSendingOffline = false;

	}

	/**
	 * Created without a looper argument, so it runs on the thread that built the service, the main
	 * thread. Messages from sendLoginType leave arg1 at 0, giving index 0.
	 */
	Handler hanLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// String concatenation turns a null obj into "null" instead of throwing.
				sendBroadcastLoginResult("" + msg.obj, msg.arg1);
			}
		}
	};

	/**
	 * Unpacks messages built by sendBroadcastPresenceType: what becomes type, obj becomes gName,
	 * and arg1 equal to 1 becomes isAdd true.
	 */
	Handler hanPresence=new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			if(msg!=null){
				
				
				Intent intent = new Intent(TARGET_MSG_PRESENCE);
				intent.putExtra("gName", msg.obj+"");
				intent.putExtra("type", msg.what);
				intent.putExtra("isAdd", msg.arg1==1);
				sendBroadcast(intent);
				
			}
			
		}
	};
	ArrayList<MessageCon> list;
	boolean isSendingOffline=false;
	/**
	 * 发送登录类型的广播
	 */
	public void sendBroadcastLoginResult(String type, int i) {
		Intent intent = new Intent(ACTION_LOGIN_TYPE);
		intent.putExtra("type", type);
		intent.putExtra("uName", userName);
		intent.putExtra("index", i);
		sendBroadcast(intent);
	}

	public void clean() {
		isLoginSuccess = false;
	}

	/**
	 * Without a callback nothing happens; otherwise success is reported as code 0 with an empty
	 * message.
	 */
	private void addFriend(String userName,final Callback call) {
		// 使用前判空
		if (call == null || this == null)
			return;
		// 添加好友
		if (call != null && this != null) {
			try {
				call.onCallback(0, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void acceptFriend(String userName, final Callback call) {
		// 使用前判空
		if (call == null || this == null)
			return;
		// 添加同意添加好友请求
		if (call != null && this != null) {
			try {
				call.onCallback(0, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Type 0 is broadcast before the callback runs. If the callback throws, a second broadcast
	 * with type -1 follows, so listeners can see 0 and then -1 for the same group.
	 */
	private void addGroupPresence(String fromId, String[] formIdArr,
			final Callback call) {
		try {
			sendBroadcastPresenceType(fromId, 0, true);
			if (call == null)
				return;
			call.onCallback(0, "");
		} catch (Exception e) {
			e.printStackTrace();
			sendBroadcastPresenceType(fromId, -1, true);
		}
	}
	/**
	 * Posting through hanPresence lets this be called from any thread while the broadcast itself
	 * goes out on the main thread.
	 */
	public void sendBroadcastPresenceType(String fromId,int type,boolean isAdd) {
		Message m=Message.obtain();
		m.obj=fromId;
		m.what=type;
		m.arg1=isAdd?1:0;
		hanPresence.sendMessage(m);
	}
	/**
	 * Mirrors addGroupPresence with isAdd false, but only a RemoteException triggers the type -1
	 * broadcast.
	 */
	private void outGroupPresence(String fromId, String[] formIdArr,
			final Callback call) {
		try {
			sendBroadcastPresenceType(fromId, 0, false);
			if (call == null || this == null)
				return;
			call.onCallback(0, "");
		} catch (RemoteException e) {
			e.printStackTrace();
			sendBroadcastPresenceType(fromId, -1, false);
		}
	}

	private void rejectFriend(String userName, final Callback call) {
		// 使用前判空
		if (call == null || this == null)
			return;
		// 添加拒绝添加好友请求
		if (call != null && this != null) {
			try {
				call.onCallback(0, "");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void addReceiptMsg(MessageCon mcc) {
	}

	private void createChat(String json, final Callback call) {
	}

	private void createChatAndSendMessage(String json, MessageCon msg) {
	}

	private void getAcceptFriend(String userName) {
	}

	private void parseHWMsg(String content) {
	}

	protected void sendMessage(MessageCon msg) {
		sendMsg(msg);
	}

	private void sendMsg(MessageCon msg) {
	}

	private void getUserHeaderImg(String userName, final Callback call) {
		// 使用前判空
		if (call == null || this == null)
			return;
	}

	// 消息回复
	public void notifyMsgReponse(Result o, String target, boolean isNotify) {

		Logger.e(this, "getMsg->notifyToPage type = " + target);

		Intent intent = new Intent(ACTION_MSG);
		intent.putExtra("target", target);
		intent.putExtra("res", o);
		intent.putExtra("isNotify", isNotify);
		messageReceiver.onReceive(this, intent);

	}

	// 消息回复--数组
	public void notifyMsgReponseArr(ArrayList<MessageCon> list, String target,
			boolean isNotify) {

		Logger.e(this, "getMsg->notifyToPage type = " + target);

		Intent intent = new Intent(ACTION_MSG);
		intent.putExtra("target", target);
		intent.putExtra("arr", list);
		intent.putExtra("isNotify", isNotify);
		messageReceiver.onReceive(this, intent);
		// Set after the direct delivery, so only the system broadcast is limited to this app's own
		// receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	public static void exeApp(Context context) {
		ShellUtils.execCommand("am startservice " + context.getPackageName()
				+ "/" + context.getPackageName() + ".service.XmppService",
				false);

	}

	// 通过 sh -c 执行命令，读完输出后等待进程结束
	public static void execCommand(final String command) throws IOException {

		final String[] command1 = { "sh", "-c", command };
		// Passing an argument array runs the command through sh -c, so the whole string is parsed
		// by the shell.
		Process proc = Runtime.getRuntime().exec(command1);
		try {
			InputStream in = proc.getInputStream();
			InputStreamReader ir = new InputStreamReader(in);
			BufferedReader input = new BufferedReader(ir);
			String line;
			StringBuilder builder = new StringBuilder("");
			// Standard output is drained before waitFor so the child cannot stall on a full pipe.
			while ((line = input.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}

			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				// An interrupt is printed and swallowed, and the method returns normally.
				System.err.println(e);
			}
		} finally {
			try {
				proc.getInputStream().close();
				proc.getErrorStream().close();
				proc.getOutputStream().close();
			} finally {
				// Runs even if closing a stream throws, so the process handle is always destroyed.
				proc.destroy();
			}
		}
	}

	// 注册
	private void register(final String username, final String password) {

		// The background step yields a new empty Result, and onPostExecute passes it to
		// notifyMsgReponse under target "register".
		BaseAsyncTask basetask = new BaseAsyncTask(
				new BaseAsyncTask.Listenner() {
					@Override
					public void onPostExecute(Serializable obj, String tag) {
						Result res = (Result) obj;
						notifyMsgReponse(res, "register", false);
					}

					@Override
					public Serializable doInBackground(String tag) {
						return new Result();
					}
				});
		basetask.startTask();
	}

	private void xnrUnRegiste() {
	}

	public void login(String userName, String paw, Callback call, final String ex) {
	}

	public void logout() {
	}

	/**
	 * Started on a new maximum-priority thread each time the silent track in playMusic completes.
	 */
	public class LoginRun implements Runnable {
		public boolean loop = true;

		@Override
		public void run() {

			// Needs notifyReceiver to be set before the thread starts.
			notifyReceiver.loginStartObserve();

			Logger.e(this, "-----------onCompletion------++="
					+ DateUtil.getDateNow());

		}

	}

	public class PingRun implements Runnable {
		public boolean loop = true;

		@Override
		public void run() {

		}
	}

	/**
	 * Schedules one RTC_WAKEUP broadcast of ACTION_ALARM 10 seconds ahead. Request code 0 with
	 * FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new call replaces the alarm still
	 * pending.
	 */
	private void createArlam(Context context) {
		Intent intent = new Intent(ACTION_ALARM);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= 23) {
			// From API 23 setAndAllowWhileIdle lets the alarm fire during Doze; older releases use
			// plain set.
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 10 * 1000, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 10 * 1000, pendingIntent);
		}
		Logger.e(this, "----type-createArlam----Widget-----------");

	}

	LinearLayout floatView = null;

	@SuppressWarnings("deprecation")
	private void createFloatView() {
		floatView = (LinearLayout) View.inflate(this, R.layout.float_layout,
				null);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;

		// 设置Window flag
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mWindowManager.addView(floatView, params);
	}

	/**
	 * Returns true if any network is connected. On API 21 and later it stops at the first
	 * connected network; on older releases, for example, Wi-Fi down with mobile up still returns
	 * true.
	 */
	public boolean getNetType() {
		if (Build.VERSION.SDK_INT >= 21) {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			for (Network net : connManager.getAllNetworks()) {

				NetworkInfo info = connManager.getNetworkInfo(net);
				if (info.isConnected()) {
					return true;
				}
			}

		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((wifiNetInfo == null || !wifiNetInfo.isConnected()) && (mobNetInfo == null || !mobNetInfo.isConnected())) {
				return false;
			} else {
				return true;
			}
		}

		// Reached on API 21 and later only when no network reported itself connected.
		return false;
	}

	/**
	 * Time at which the app last moved to the background, set by startCountDown.
	 */
	long startCDTime = 0;

	public void startCountDown() {
		if (!isAppBackground) {
			startCDTime = System.currentTimeMillis();
			isAppBackground = true;
			wakeLock.acquire();
			Logger.e(this, "startCountDown---");
		}
	}

	/**
	 * Callable without a prior startCountDown, and it always reports "app foreground" to
	 * listeners.
	 */
	public void stopCountDown() {
		isAppBackground = false;
		sendLoginType("app foreground");
		// Turning reference counting off makes one release free the lock however many acquires
		// came before it.
		wakeLock.setReferenceCounted(false);
		wakeLock.release();
		Logger.e(this, "stopCountDown---");
	}

	/**
	 * 设置 wifi休眠策略
	 * 
	 * @param context
	 */
	public void setWifiDormancy(Context context) {
		int sleepPolicy = Settings.System.getInt(context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Logger.e("XmppService", "setWifiDormancy() returned: " + sleepPolicy);
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != sleepPolicy) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY,
					Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}

	/**
	 * Looks for the process named after the package; the first match decides the result, and no
	 * match gives false.
	 */
	public static boolean isForeground(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		for (android.app.ActivityManager.RunningAppProcessInfo app : apps) {
			if (app.processName.equals(context.getPackageName())) {
				if (app.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	MediaPlayer mediaPlayer;
	LoginRun loginRun;
	PingRun pingRun;
	boolean loginFaild = false;

	/**
	 * Releases any earlier player, flags the old runnables' loop fields false and replaces them,
	 * then plays a track at zero volume. Its completion starts whichever LoginRun the field holds
	 * at that moment.
	 */
	private void playMusic() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {

			}
		}
		if (loginRun != null) {
			loginRun.loop = false;
		}
		loginRun = new LoginRun();
		if (pingRun != null) {
			pingRun.loop = false;
		}
		pingRun = new PingRun();
		mediaPlayer = MediaPlayer.create(this, R.raw.shake_match);
		mediaPlayer.start();
		// Volume is set to zero right after start, so the playback is silent.
		mediaPlayer.setVolume(0, 0);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer arg0) {

						Thread thread = new Thread(loginRun);
						thread.setPriority(Thread.MAX_PRIORITY);
						thread.start();
					}

				});
	}

}
