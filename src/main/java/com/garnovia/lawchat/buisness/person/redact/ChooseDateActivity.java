/*
 * Lets the user pick a birth date no later than today and shows the resulting age and star-sign
 * label as the date changes. Picker changes flow through onDateChanged into handleAge and
 * handleContellation, which update the age, contellation and birthday fields and the two labels.
 * Confirming checks those fields and returns them as extras with result code 101. The close icon
 * finishes with no result set.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述: 选择出生日期
 */
public class ChooseDateActivity extends BaseActivity implements DatePicker.OnDateChangedListener,View.OnClickListener{

    /**
     * Twelve star-sign names loaded from resources in initUI; handleContellation reads indexes 0
     * through 11, so the array must hold at least twelve entries.
     */
    private String[] contellations = null;
    private DatePicker dp_date;
    private TextView tv_age,tv_constellation;
    /**
     * The values returned to the caller; each stays null until a date has been handled, and age is
     * only ever set to digits by handleAge.
     */
    private String age, contellation, birthday;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉窗口标题
        setContentView(R.layout.activity_choose_date);
        initUI();
    }

    /**
     * The result arrives with result code 101 rather than RESULT_OK, so the caller must test for
     * 101.
     */
    public static void invode(Activity activity,int requestCode){
        Intent intent = new Intent(activity,ChooseDateActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    private void initUI() {
        contellations = getResources().getStringArray(R.array.constellation);
        tv_age = (TextView) findViewById(R.id.age_tv);
        tv_constellation = (TextView) findViewById(R.id.constellation_tv);
        dp_date = (DatePicker)findViewById(R.id.date);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Capping the picker at the current moment keeps future dates out of the picker.
        dp_date.setMaxDate(calendar.getTimeInMillis());
        // Starts the picker on today and registers this activity, so later changes reach
        // onDateChanged.
        dp_date.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),this);

        findViewById(R.id.date_choice_iv).setOnClickListener(this);
        findViewById(R.id.person_info_choice_birthday).setOnClickListener(this);

        // Fills the fields and labels from the starting date so they are shown before the user
        // changes anything.
        birthday = dp_date.getYear() + "-" + (dp_date.getMonth() + 1) + "-" + dp_date.getDayOfMonth();
        handleAge(birthday);
        handleContellation(dp_date.getMonth() + 1, dp_date.getDayOfMonth());
    }

    /**
     * 监听时间发生改变
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // DatePicker months are 0-based; adding 1 gives calendar months 1 to 12, which the
        // birthday string and handleContellation both expect.
        monthOfYear = monthOfYear+1;
        birthday = year + "-" + (monthOfYear) + "-" + dayOfMonth;
        handleAge(birthday);
        handleContellation(monthOfYear, dayOfMonth);
    }

    /**
     * 处理年龄
     * @param birthday
     */
    private void handleAge(String birthday) {
        // An empty string leaves the age field and label unchanged.
        if(TextUtils.isEmpty(birthday)){
            return;
        }
        // The one-digit month and day written by this class, such as "5" for a one-digit month,
        // still parse under this pattern, since numeric fields accept fewer digits than the
        // pattern shows.
        SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
        Date csr;
        try {
            csr = formatYMD.parse(birthday);
            int age = getAge(csr);
            if(age<0){
                tv_age.setText(null);
                return;
            }
            this.age = age+"";
            tv_age.setText(age+"岁");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算年龄
     *
     * @param birthday Date
     * @return int
     */
    public int getAge(Date birthday) {
        Calendar cal = Calendar.getInstance();
        Calendar ca = Calendar.getInstance();
        int yearNow;
        int monthNow;
        int dayOfMonthNow;
        int yearBirth;
        int monthBirth;
        int dayOfMonthBirth;
        int age = 0;

        // A null birthday skips all checks and returns 0.
        if (birthday != null) {
            cal.setTime(new Date());
            yearNow = cal.get(Calendar.YEAR);
            monthNow = cal.get(Calendar.MONTH);
            dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            ca.setTime(birthday);
            yearBirth = ca.get(Calendar.YEAR);
            monthBirth = ca.get(Calendar.MONTH);
            dayOfMonthBirth = ca.get(Calendar.DAY_OF_MONTH);

            // A birthday after now shows a toast and returns 0 instead of a negative value.
            if (ca.after(cal)) {
                ToastUtil.show("年龄应该在1到100岁之间", 0);
                return 0;
            }

            age = yearNow - yearBirth;

            // The adjustment runs only when the year difference is positive, so a date in the
            // current year always gives 0.
            if (age > 0) {
                // An earlier current month, or the same month with an earlier current day, means
                // the birthday has not come yet this year.
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            age--;
                        }
                    } else {
                        age--;
                    }
                }
            }
        }
        return age;
    }

    /**
     * 处理星座
     */
    public void handleContellation(int month, int day) {
        if (month == 1) { // 1月号的
            if (day >= 20) { // 　1月20日
                contellation = contellations[10];// 水瓶座
            } else {
                contellation = contellations[9]; // 摩羯座
            }
        } else if (month == 2) {// 2月份
            if (day >= 19) { // 2月19日
                contellation = contellations[11]; // 双鱼
            } else {
                contellation = contellations[10]; // 水瓶座
            }
        } else if (month == 3) { // 三月份
            if (day >= 21) {// 3月21日
                contellation = contellations[0]; // 白羊座
            } else {
                contellation = contellations[11]; // 双鱼
            }
        } else if (month == 4) { // 四月份
            if (day >= 20) { // 4月20日
                contellation = contellations[1]; // 金牛座
            } else {
                contellation = contellations[0]; // 白羊座
            }
        } else if (month == 5) { // 五月份
            if (day >= 21) {// 5月21日
                contellation = contellations[2]; // 双子座
            } else {
                contellation = contellations[1]; // 金牛座
            }
        } else if (month == 6) {
            if (day >= 22) {// 6月22日
                contellation = contellations[3];
            } else {
                contellation = contellations[2];
            }
        } else if (month == 7) {
            if (day >= 23) { // 7月23日
                contellation = contellations[4]; // 狮子
            } else {
                contellation = contellations[3]; // 巨蟹
            }
        } else if (month == 8) {
            if (day >= 23) {
                contellation = contellations[5]; // 处女
            } else {
                contellation = contellations[4]; // 狮子
            }
        } else if (month == 9) {
            if (day >= 23) {
                contellation = contellations[6]; // 天秤
            } else {
                contellation = contellations[5]; // 处女
            }
        } else if (month == 10) {
            if (day >= 24) {
                contellation = contellations[7]; // 天蝎
            } else {
                contellation = contellations[6]; // 天秤
            }
        } else if (month == 11) {
            if (day >= 23) {
                contellation = contellations[8]; // 射手
            } else {
                contellation = contellations[7]; // 天蝎
            }
        } else if (month == 12) {
            if (day >= 22) {
                contellation = contellations[9]; // 摩羯
            } else {
                contellation = contellations[8]; // 射手
            }
        }
        // Skips the label while no month has matched yet and the field is still null.
        if(null != contellation){
            tv_constellation.setText(contellation);
        }
    }

    /**
     * Packs the three fields into the result, closing this screen with code 101.
     */
    private void setAction(){
        Intent intent = new Intent(ChooseDateActivity.this,EditInfoActivity.class);
        intent.putExtra("age",age);
        intent.putExtra("contellation",contellation);
        intent.putExtra("birthday",birthday);
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.date_choice_iv:
                finish();
                break;
            case R.id.person_info_choice_birthday:

                // All three values must be set before confirming.
                if(TextUtils.isEmpty(age)||TextUtils.isEmpty(contellation)||TextUtils.isEmpty(birthday)){
                    ToastUtil.show("请选择生日");
                    return;
                }
                // Safe to parse because handleAge only stores decimal digits in age.
                int iage = Integer.valueOf(age);
                if(iage<0){
                    ToastUtil.show("请选择正确的年龄");
                    return;
                }
                //设置值
                setAction();
                break;
        }
    }

}
