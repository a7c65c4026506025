/*
 * Screen for choosing a mute duration. Four preset rows and a custom row set the day, hour and
 * minute fields, and the OK button converts them with DateUtil.getMinutes, returns the result
 * under the "min" extra with RESULT_OK, then finishes. The custom row slides up a panel of three
 * NumberPickers whose listeners copy each scrolled value into dayP, hourP and minutP. The panel's
 * confirm button copies those values into day, hour and minute only when at least one is non-zero,
 * then slides the panel away and shows the chosen span on the custom row.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.tencent.connect.UserInfo;

import java.util.ArrayList;

/**
 * 类GroupShutupSetTimeActivity的功能说明:禁言设置时间多少的界面
 */
public class GroupShutupSetTimeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTenMinites;

    TextView tvOneHours;

    TextView tvTwelveHours;

    TextView tvOneDay;

    TextView tvCustom;

    Button btnOk;


    ArrayList<UserInfo> arrayList = new ArrayList<>();



    /**
     * Starts the screen for a result with request code 0, so the caller receives the "min" extra
     * in its result callback; the user list goes in through the Serializable putExtra overload
     * under the "users" key.
     */
    public static void invoke(Activity activity, ArrayList<User> arrayList) {

        Intent intent = new Intent(activity, GroupShutupSetTimeActivity.class);

        intent.putExtra("users", arrayList);

        activity.startActivityForResult(intent, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call sits
        // between super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_shutup_set_time);
        setTitle("禁言时间");

        tvTenMinites = (TextView) findViewById(R.id.tvTenMinites);
        tvOneHours = (TextView) findViewById(R.id.tvOneHours);
        tvTwelveHours = (TextView) findViewById(R.id.tvTwelveHours);
        tvOneDay = (TextView) findViewById(R.id.tvOneDay);
        tvCustom = (TextView) findViewById(R.id.tvCustom);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTenMinites.setOnClickListener(this);
        tvOneHours.setOnClickListener(this);
        tvTwelveHours.setOnClickListener(this);
        tvOneDay.setOnClickListener(this);
        tvCustom.setOnClickListener(this);

        pickerDHM = (RelativeLayout) findViewById(R.id.pickerDHM);

        flLayout = (FrameLayout) findViewById(R.id.flLayout);

        llPicker = (LinearLayout) findViewById(R.id.llPicker);

        tvOk = (TextView) findViewById(R.id.tvConfirm);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        daypicker = (NumberPicker) findViewById(R.id.daypicker);
        hourpicker = (NumberPicker) findViewById(R.id.hourpicker);
        minuteicker = (NumberPicker) findViewById(R.id.minuteicker);

        // These bounds cap a custom span at 29 days, 23 hours and 59 minutes; each picker starts
        // at 0.
        daypicker.setMaxValue(29);
        daypicker.setMinValue(0);
        hourpicker.setMaxValue(23);
        hourpicker.setMinValue(0);
        minuteicker.setMaxValue(59);
        minuteicker.setMinValue(0);

        // These listeners fire only when the user scrolls, so a picker left untouched keeps
        // contributing its previous value (0 on first open) to dayP, hourP and minutP.
        daypicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               dayP = newVal;
            }
        });


        hourpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hourP = newVal;
            }
        });

        minuteicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               minutP = newVal;
            }
        });

        // Reads the committed day, hour and minute fields rather than the pickers, so only a
        // preset tap or a confirmed custom value counts; for example, after tapping the one-hour
        // row it sends DateUtil.getMinutes(0, 1, 0). With nothing chosen all three are still 0.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();

                intent.putExtra("min", DateUtil.getMinutes(day,hour,minute));

                setResult(RESULT_OK,intent);

                finish();



            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTenMinites:

                // Each preset case follows the same pattern: it writes a fixed span into day, hour
                // and minute, gives only its own row the checked drawable, and clears the
                // drawables on the other four rows.
                day=0;
                hour=0;
                minute=10;

                tvTenMinites.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
                tvOneHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvTwelveHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


                break;
            case R.id.tvOneHours:

                day=0;
                hour=1;
                minute=0;

                tvTenMinites.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneHours.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
                tvTwelveHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                break;
            case R.id.tvTwelveHours:
                day=0;
                hour=12;
                minute=0;

                tvTenMinites.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvTwelveHours.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
                tvOneDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                break;
            case R.id.tvOneDay:
                day=1;
                hour=0;
                minute=0;

                tvTenMinites.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvTwelveHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneDay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                break;
            // This case marks the custom row and opens the picker but leaves day, hour and minute
            // unchanged; they change only when the panel's confirm button succeeds. Cancelling
            // therefore keeps the previous values even though the check mark has moved here.
            case R.id.tvCustom:
                tvTenMinites.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvTwelveHours.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvOneDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);

                souwCustomPickerWithAnimation();

                break;
            case R.id.tvCancel:

                // Cancel discards nothing from dayP, hourP or minutP, so reopening the panel
                // continues from the last scrolled values.
                hideCustomPickerWithAnimation();

                break;

            case R.id.tvConfirm:


                // An all-zero span is rejected with a toast, and the early return leaves the panel
                // open. For picker values 0, 2 and 30, the span is accepted and the fields become
                // day 0, hour 2 and minute 30.
                if(dayP==0&&hourP==0&&minutP==0){

                    ToastUtil.show("请选择禁言时间");
return;
                }else{
                    day=dayP;
                    hour=hourP;
                    minute=minutP;

                }

                hideCustomPickerWithAnimation();


                // For the example above, this shows "0 天2 小时30 分钟" on the custom row, formatted
                // from the committed fields.
                tvCustom.setText(day+" 天"+hour+" 小时"+minute+" 分钟");

                break;
        }
    }






    /**
     * The container is made visible before the animations start, so they have something to draw.
     * The backdrop fades from 0.1 to full opacity while llPicker slides up from one of its own
     * heights below into place, both over the platform's short animation time.
     */
    private void souwCustomPickerWithAnimation() {

        pickerDHM.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));


        flLayout.startAnimation(alphaAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        llPicker.startAnimation(translateAnimation);
    }


    /**
     * Reverses the show animation: the backdrop fades down to 0.1 while llPicker slides down by
     * its own height.
     */
    private void hideCustomPickerWithAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        flLayout.startAnimation(alphaAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // The container becomes GONE only after the slide finishes; hiding it before the
            // animation started would cut off the slide-out.
            @Override
            public void onAnimationEnd(Animation animation) {
                pickerDHM.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        llPicker.startAnimation(translateAnimation);
    }

    /**
     * Committed selection, written by the preset rows and by a successful custom confirm, and read
     * by the OK button.
     */
    int day;

    int hour;

    int minute;


    /**
     * Last values scrolled on the pickers. They are held apart from day, hour and minute so that
     * cancelling the panel leaves the committed selection untouched.
     */
    int dayP;//用于picker显示

    int hourP;//用于picker显示

    int minutP;//用于picker显示


    /**
     * Full-screen container for the custom picker panel, toggled between VISIBLE and GONE around
     * the animations.
     */
    RelativeLayout pickerDHM;

    /**
     * Backdrop that fades in and out while the panel is shown or hidden.
     */
    FrameLayout flLayout;

    NumberPicker daypicker;

    NumberPicker hourpicker;

    NumberPicker minuteicker;

    TextView tvOk;

    TextView tvCancel;

    /**
     * Panel holding the three pickers and the confirm and cancel buttons; this is the view that
     * slides.
     */
    LinearLayout llPicker;
}
