/*
 * Shows the details of one red packet and lets the current user leave a short reply on their own
 * row. invoke packs the chat message and a detail flag into the arguments. onViewCreated reads
 * them, builds the list with its header, footer and input bar, then either queries the packet or
 * claims it. Both requests end in parseAndShowView, which fills the header according to group or
 * single chat and the message type. It also fills listData for MAdapter and writes the message's
 * over/claimed flags back to the database. Tapping a row's reply button stores that receiver in
 * dataC and opens the input bar; Send posts the text for dataC.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.MessageManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.RedPacket;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class RedBagDetailsFragment extends BaseFragment {
    private TextView tvMsg;
    private CircleImageView ivHeader;
    private LinearLayout llPrice;
    private TextView tvPrice;
    private TextView tvMoneyEmpty;
    private TextView tvSended;
    private TextView tvFooterMB;
    private TextView tvName;
    private LinearLayout llTotal;
    private TextView tvGetCount;
    private TextView tvTotalAmount;
    private TextView tvSinglePriceAll;
    private TextView tvXF;
    private View vLine1;
    private int bagType = 0;
    //    1是单聊 2是群聊
    int type = 1;
    /**
     * Total number of portions in a group packet, taken from data.getCount() in parseAndShowView.
     * MAdapter compares it with listData.size(), so the best icon appears only when every portion
     * has a row: count 5 with 5 receivers shows it, and 5 with 4 does not.
     */
    int count = 0;
    /**
     * The same default avatar is shown for an empty URI, while loading and on failure, with memory
     * and disk caching. It is used for the sender's avatar in the header and for every row's
     * avatar.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Stores msg under "msg" and the flag under "isDetail", the keys onViewCreated reads back.
     * true only queries the packet; false claims it through receiveCoupon.
     */
    public static void invoke(Activity activity, MessageCon msg, boolean isDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", msg);
        bundle.putBoolean("isDetail", isDetail);
        BaseFragmentActivity.toFragment(activity, RedBagDetailsFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_red_bag_details, container, false);
    }

    MessageCon msg;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry both keys as put by invoke; a missing "msg" leaves msg null and
        // the getUserType call below fails.
        msg = (MessageCon) getArguments().getSerializable("msg");
        isDetail = getArguments().getBoolean("isDetail");
        getBaseActivity().setTitle("红包详情");
        getBaseActivity().setTitleBackground(R.color.title_red_packge);
        if (msg.getUserType() == 2 || msg.getUserType() == 3) {
            type = 2;
        }
        // initView must run before either request, because parseAndShowView writes into the header
        // views, the footer and mAdapter that it creates.
        initView();
        if (isDetail) {
            frindRedEnvelope();
        } else {
            receiveCoupon();
        }
    }

    private MAdapter mAdapter;

    /**
     * Header and footer are added before setAdapter; on older platform versions adding them after
     * the adapter is set throws. The list wraps MAdapter with them, so MAdapter's positions index
     * listData directly.
     */
    private void initView() {
        listView = (ListView) getView().findViewById(R.id.listView);
        View vHeader = View.inflate(getActivity(), R.layout.list_item_red_bag_details_header, null);
        listView.addHeaderView(vHeader);
        ivHeader = (CircleImageView) vHeader.findViewById(R.id.ivHeader);
        tvMsg = (TextView) vHeader.findViewById(R.id.tvMsgBtn);
        llPrice = (LinearLayout) vHeader.findViewById(R.id.llPrice);
        tvPrice = (TextView) vHeader.findViewById(R.id.tvPrice);
        tvMoneyEmpty = (TextView) vHeader.findViewById(R.id.tvMoneyEmpty);
        tvSended = (TextView) vHeader.findViewById(R.id.tvSended);
        tvName = (TextView) vHeader.findViewById(R.id.tvName);
        llTotal = (LinearLayout) vHeader.findViewById(R.id.llTotal);
        tvGetCount = (TextView) vHeader.findViewById(R.id.tvGetCount);
        tvTotalAmount = (TextView) vHeader.findViewById(R.id.tvTotalAmount);
        tvSinglePriceAll = (TextView) vHeader.findViewById(R.id.tvSinglePriceAll);
        tvXF = (TextView) vHeader.findViewById(R.id.tvXF);
        vLine1 = vHeader.findViewById(R.id.vLine1);
//        添加尾部
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_red_bag_details_footer, null, false);
        listView.addFooterView(footer);
        tvFooterMB = (TextView) footer.findViewById(R.id.tvFooterMB);

        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);
        initInputPan();
    }

    private LinearLayout llInput;
    private ImageView ivExpression;
    private EditText etSendmessage;
    private FrameLayout flExpression;
    private Button btnSend;
    private ExpressionFragment fmExpression;
    private ListView listView;

    /**
     * 初始化输入板块
     */
    private void initInputPan() {
        fmExpression = new ExpressionFragment();
        // The expression fragment is placed inside flExpression; commitAllowingStateLoss avoids an
        // exception if the activity has already saved its state.
        getFragmentManager().beginTransaction().add(R.id.flExpression, fmExpression).commitAllowingStateLoss();
        llInput = (LinearLayout) getView().findViewById(R.id.llInput);
        ivExpression = (ImageView) getView().findViewById(R.id.ivExpression);
        etSendmessage = (EditText) getView().findViewById(R.id.etSendmessage);
        flExpression = (FrameLayout) getView().findViewById(R.id.flExpression);
        btnSend = (Button) getView().findViewById(R.id.btnSend);
        // The expression panel and the input bar stay hidden until a row's reply button is tapped
        // in MAdapter.
        flExpression.setVisibility(View.GONE);
        llInput.setVisibility(View.GONE);
        fmExpression.setExpressionEditText(etSendmessage);
        llInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
//                键盘消失
                if (bottom >= getView().getHeight() && oldBottom < bottom && oldBottom != 0) {
                    if (flExpression.getVisibility() == View.GONE) {
                        llInput.setVisibility(View.GONE);
                    }

                }
            }
        });
        etSendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field hides the emoticon panel so the keyboard takes its place.
                flExpression.setVisibility(View.GONE);

            }
        });
        ivExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flExpression.setVisibility(View.VISIBLE);
                KeyBoardUtils.hideKeyboard(getContext(), getView());
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a row has been chosen (dataC) and text is present. The
                // 20-character limit is checked inside userCommentsRedEnvelope.
                if (dataC != null && !TextUtils.isEmpty(etSendmessage.getText().toString())) {
                    userCommentsRedEnvelope(dataC, BaseApplication.getUserInfo().getUsername(), msg.getOut_order_no(), etSendmessage.getText().toString());
                    flExpression.setVisibility(View.GONE);
                    KeyBoardUtils.hideKeyboard(getContext(), getView());
                }
            }
        });
        // Loads the avatar from the message itself, so msg must already be read from the
        // arguments, as onViewCreated does before initView.
        ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getUserHead()), ivHeader, options);
    }

    boolean isDetail;

    /**
     * 查询红包详情
     */
    private void frindRedEnvelope() {
        // Queries the packet by current username and order number; the result is cast to
        // RedPacketResult and handed to parseAndShowView after the loading view is dismissed.
        showLoading();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Nullable
            @Override
            public Serializable doInBackground(String action) {
                return RequestRedPacket.getInstance().frindRedEnvelope(BaseApplication.getUserInfo().getUsername()
                        , msg.getOut_order_no());
            }

            @Override
            public void onPostExecute(@Nullable Serializable result, String action) {
                cancelLoading();
                RedPacket.RedPacketResult bean = (RedPacket.RedPacketResult) result;
                parseAndShowView(bean);
            }
        });
    }

    /**
     * Claims the packet, sending the chat type (1 or 2), the user's avatar file and nickname, the
     * message's naturename and the current time in milliseconds as a string. The reply is shown by
     * the same parseAndShowView as a plain query.
     */
    private void receiveCoupon() {
        showLoading("领取中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Nullable
            @Override
            public Serializable doInBackground(String action) {
                return RequestRedPacket.getInstance().receiveCoupon(BaseApplication.getUserInfo().getUsername()
                        , msg.getOut_order_no(), type, BaseApplication.getUserInfo().getAvatarfile(), BaseApplication.getUserInfo().getNickname(),
                        msg.getNaturename(), System.currentTimeMillis() + "");
            }

            @Override
            public void onPostExecute(@Nullable Serializable result, String action) {
                cancelLoading();
                RedPacket.RedPacketResult bean = (RedPacket.RedPacketResult) result;
                parseAndShowView(bean);
            }
        });
    }

    /**
     * Index in listData of the largest portion; it stays 0 if no portion parses to a value above
     * zero.
     */
    private int bestPortionIndex;

    ArrayList<RedPacket.ReceiveUser> listData = new ArrayList<>();

    /**
     * Statuses 0 and -2 through -7 render the page; any other status toasts the server info and
     * finishes the activity, so -1 or -8 close the screen. Within the rendered range, -3 also
     * toasts its info at the end.
     */
    private void parseAndShowView(RedPacket.RedPacketResult bean) {
        if (bean.getStatus() == 0
                || (bean.getStatus() <= -2 && bean.getStatus() >= -7)) {
            RedPacket data = bean.getData();
            if (type == 2) {
//                群
                llTotal.setVisibility(View.VISIBLE);
                // The view's current text serves as the format template, so the layout text must
                // hold the placeholders on this first call. The received count is count minus
                // remainder: 5 portions with 2 left gives 3.
                String count = String.format(tvGetCount.getText().toString(), data.getCount() - data.getRemainder());
                this.count = data.getCount();
                tvGetCount.setText(count);
                String total = String.format(tvTotalAmount.getText().toString(), data.getCount(), data.getAmount());
                tvTotalAmount.setText(total);
                tvPrice.setTextColor(getResources().getColor(R.color.text_black));
                if (data.getReceiveUserList() != null) {
                    // Receivers are appended without clearing, so the list is filled from a single
                    // response for the life of the fragment.
                    listData.addAll(data.getReceiveUserList());
                    double best = 0;
                    int index = 0;
                    String myPackage = "";
                    // A portion that fails to parse counts as 0. Strict greater-than keeps the
                    // earliest of equal maxima: portions "1.20", "3.50", "3.50" give index 1. A
                    // row whose username matches the current user hides the empty label and
                    // records that user's portion text.
                    for (RedPacket.ReceiveUser receiveUser : listData) {
                        double portion = 0;
                        try {
                            portion = Double.valueOf(receiveUser.getPortion());
                        } catch (Exception e) {
                        }
                        if (portion > best) {
                            bestPortionIndex = index;
                            best = portion;
                        }
                        index++;
                        if (TextUtils.equals(receiveUser.getToUsername(), BaseApplication.getUserInfo().getUsername())) {
                            tvMoneyEmpty.setVisibility(View.GONE);
                            myPackage = receiveUser.getPortion();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // If the current user is not among the receivers, the price row is hidden;
                    // otherwise it shows their own portion.
                    if (TextUtils.isEmpty(myPackage)) {
                        llPrice.setVisibility(View.GONE);
                    } else {
                        tvPrice.setText(myPackage);
                    }
                    // Every portion is gone and the user holds none, so the empty label shows
                    // "抢光了" in place of the price.
                    if (data.getRemainder() <= 0 && TextUtils.isEmpty(myPackage)) {
                        tvMoneyEmpty.setVisibility(View.VISIBLE);
                        tvMoneyEmpty.setText("抢光了");
                        llPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // In single chat with message type 1, the receiver list is shown. With a remainder
                // above zero, the sent amount replaces the totals and price. With nothing left,
                // the count and amount fill the single total line.
                if (msg.getType() == 1) {
                    if (data.getReceiveUserList() != null) {
                        listData.addAll(data.getReceiveUserList());
                        mAdapter.notifyDataSetChanged();
                    }
                    if (data.getRemainder() > 0) {
                        tvSended.setVisibility(View.VISIBLE);
                        String sended = String.format(tvSended.getText().toString(), data.getAmount());
                        tvSended.setText(sended);
                        llTotal.setVisibility(View.GONE);
                        llPrice.setVisibility(View.GONE);
                        vLine1.setVisibility(View.GONE);
                    } else {
                        llPrice.setVisibility(View.GONE);
                        tvSinglePriceAll.setVisibility(View.VISIBLE);
                        String singleTotal = String.format(tvSinglePriceAll.getText().toString(), data.getCount(), data.getAmount());
                        tvSinglePriceAll.setText(singleTotal);
                        llTotal.setVisibility(View.GONE);
                        tvXF.setVisibility(View.GONE);
                    }
                    tvFooterMB.setVisibility(View.GONE);
                } else {
                    // Any other message type in single chat shows the received amount as the
                    // price. tvXF then opens ActivityPackge with 0.
                    llTotal.setVisibility(View.GONE);
                    tvPrice.setTextColor(getResources().getColor(R.color.text_black));
                    tvPrice.setText(data.getReceiveAmount());
                    vLine1.setVisibility(View.GONE);
                    tvFooterMB.setVisibility(View.GONE);
                    tvXF.setVisibility(View.VISIBLE);
                    tvXF.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityPackge.invokePackge(getBaseActivity(), 0);
                        }
                    });
                }
            }
            tvMsg.setText(data.getTitle());
            tvName.setText(data.getFromNickname());
            // An unparsable balance stays 0, which for message type 1 marks the packet as over
            // below.
            double rplyx = 0;
            try {
                rplyx = Double.valueOf(data.getBalance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Message type 1 is marked over only when the balance is 0 or less. Every other type
            // is always marked over, saved and broadcast, and in single chat its receiver list is
            // then emptied. When getIsexpire() returns 0, the empty label shows "已过期".
            if (msg.getType() == 1) {
                if (rplyx <= 0) {
                    msg.setRPOver(true);
                    MessageDBManager.getInstance().updateChatCon(msg);
                    MessageManager.notifyUpdateMsg(getActivity(), msg);
                }
            } else {
                msg.setRPOver(true);
                MessageDBManager.getInstance().updateChatCon(msg);
                MessageManager.notifyUpdateMsg(getActivity(), msg);
                if (type == 1) {
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (data.getIsexpire() == 0) {
                    tvMoneyEmpty.setVisibility(View.VISIBLE);
                    tvMoneyEmpty.setText("已过期");
                    llPrice.setVisibility(View.GONE);
                }
            }
            // After a claim, as opposed to a query, the message's claim flag is cleared, saved
            // again and broadcast so the chat view refreshes.
            if (!isDetail) {
                msg.setGetRedPacket(false);
                MessageDBManager.getInstance().updateChatCon(msg);
                MessageManager.notifyUpdateMsg(getActivity(), msg);
            }


            if (bean.getStatus() == -3) {
                ToastUtil.show(bean.getInfo());
            }
            // Whichever branch ran, the footer opens ActivityPackge with 0, though several
            // branches hide it.
            tvFooterMB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPackge.invokePackge(getBaseActivity(), 0);
                }
            });
        } else {
            ToastUtil.show(bean.getInfo());
            getActivity().finish();
        }
    }

    /**
     * Text longer than 20 characters is rejected with a toast before any request; 21 characters
     * stops here. On status 0 the text is set on the same ReceiveUser object held in listData. The
     * refresh then shows it as a comment and hides that row's reply button.
     */
    private void userCommentsRedEnvelope(RedPacket.ReceiveUser receiveUser, String username, String out_order_no, String str) {
        if (str.length() > 20) {
            ToastUtil.show("留言内容长度不能超过20个字");
            return;
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Nullable
            @Override
            public Serializable doInBackground(String action) {
                return RequestRedPacket.getInstance()
                        .userCommentsRedEnvelope(username, out_order_no, str, BaseApplication.getUserInfo().getAvatarfile(), "");
            }

            @Override
            public void onPostExecute(@Nullable Serializable result, String action) {
                Result bean = (Result) result;
                if (bean.getStatus() == 0) {
                    receiveUser.setMessage(str);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(bean.getInfo());
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Receiver whose reply button was tapped last; null until then, which keeps Send inert.
     */
    RedPacket.ReceiveUser dataC;

    public class MAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the Holder kept in the view's tag, so the row's views are looked
            // up only once per inflated row.
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.list_item_red_bag_detailst, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final RedPacket.ReceiveUser data = listData.get(position);
            // The icon shows only in group chat, only once the row count equals the total
            // portions, and only on bestPortionIndex. With count 3, 3 rows and index 1, only row 1
            // shows it.
            if (position == bestPortionIndex && count == listData.size() && type == 2) {
                holder.ivBest.setVisibility(View.VISIBLE);
            } else {
                holder.ivBest.setVisibility(View.GONE);
            }
            // Visibility is reset on every bind because a recycled row keeps the state of the row
            // it showed before.
            holder.tvMsgB.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.VISIBLE);
            // Without a message the comment is hidden, and only the current user's own row swaps
            // its date for the reply button. With a message the text is rendered with emoticons at
            // 0.8 scale.
            if (TextUtils.isEmpty(data.getMessage())) {
                holder.tvComment.setVisibility(View.GONE);
                if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), data.getToUsername())) {
                    holder.tvMsgB.setVisibility(View.VISIBLE);
                    holder.tvDate.setVisibility(View.GONE);
                }
            } else {
                holder.tvComment.setVisibility(View.VISIBLE);
                Spannable spannableText = SmileUtils.getSmiledText(getContext(), data.getMessage(), 0.8f);
                holder.tvComment.setText(spannableText);
            }
            holder.tvDate.setText(DateUtil.getYMDT(data.getUpdatetime()));
            holder.tvName.setText(data.getToNickname());
            holder.tvPrice.setText(data.getPortion());
            ImageLoader.getInstance().displayImage(URL.getFileUrl(data.getToUserImagePath()), holder.ivHeader, options);
            // Opens the input bar with the keyboard instead of the emoticon panel and remembers
            // this row as the target for Send.
            holder.tvMsgB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flExpression.setVisibility(View.GONE);
                    llInput.setVisibility(View.VISIBLE);
                    etSendmessage.requestFocus();
                    KeyBoardUtils.showKeyboard(getBaseActivity());
                    dataC = data;
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's views; tvMsgB is bound to R.id.tvMsgBtn, the reply button.
     */
    public static class Holder {
        private CircleImageView ivHeader;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvPrice;
        private TextView tvComment;
        private TextView tvMsgB;
        private ImageView ivBest;

        public Holder(View convertView) {
            ivHeader = (CircleImageView) convertView.findViewById(R.id.ivHeader);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            tvMsgB = (TextView) convertView.findViewById(R.id.tvMsgBtn);
            tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            ivBest = (ImageView) convertView.findViewById(R.id.ivBest);
        }
    }
}
