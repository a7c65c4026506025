/*
 * Static helpers that inflate a popup layout, pass it to a new SelectPopuwindow, then fill in or
 * wire up its views and close it from click handlers. showConfirm runs the caller's listener on
 * confirm and then cancels the popup; cancel only closes it. The two picker helpers write the
 * DatePicker's value as text into the caller's TextView when the button is clicked. The month
 * variant also hides the picker's day column: on API 21 and up it looks the column up by a system
 * resource id, and below that it finds it by reflection on the picker's declared fields.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.SelectPopuwindow;

import java.lang.reflect.Field;

public class PopupUtil {
    /**
     * str becomes the title text. onClick is called without a null check, so callers must pass a
     * listener; it receives the confirm TextView as its argument.
     */
    public static void showConfirm(Activity activity,String str,String confirm,String cancel,final View.OnClickListener onClick){
        View view = View.inflate(activity, R.layout.popup_confirm, null);
        final SelectPopuwindow popuwindow = new SelectPopuwindow();
        // The popup is shown first and the texts are set afterwards on the same inflated view, so
        // the title and labels are filled in while the popup is already visible.
        popuwindow.showPopupWindowAnimationFronBottom(activity,view,R.id.rlSBG,R.id.ll);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(str);
        TextView tv1 = (TextView) view.findViewById(R.id.tvConfirm);
        tv1.setText(confirm);
        TextView tv2 = (TextView) view.findViewById(R.id.tvCancel);
        tv2.setText(cancel);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before cancel(), so the popup is still open while it
                // runs; if the listener throws, cancel() is never reached.
                onClick.onClick(v);
                popuwindow.cancel();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuwindow.cancel();
            }
        });
    }

    public static void showDatePickerPop(Activity mContext, final TextView txtdate){
        final SelectPopuwindow popWindow = new SelectPopuwindow();
        // 一个自定义的布局，作为显示的内容
        View dateLayout = LayoutInflater.from(mContext).inflate(R.layout.popup_date_picker, null);
        popWindow.showPopupWindowAnimationFronBottom(mContext,dateLayout, R.id.rlRo, R.id.llC);
        final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.datePicker);

        dateLayout.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the picker is read; datePicker is held by a final
                // reference, so its values stay readable after the close.
                popWindow.cancel();
                String day = datePicker.getDayOfMonth() + "";
                // DatePicker months are zero-based, so 1 is added, and no zero padding is applied:
                // month index 0 with day 5 becomes "year-1-5".
                String month = (datePicker.getMonth()+1) + "";
                String year =  datePicker.getYear() + "";
                txtdate.setText(year + "-" + month + "-" + day);
            }
        });

    }


    /**
     显示年月日期
     */
    public static void showMonthPickerPop(Activity mContext, final TextView txtdate ){
        final SelectPopuwindow popWindow = new SelectPopuwindow();
        // 一个自定义的布局，作为显示的内容
        View dateLayout = LayoutInflater.from(mContext).inflate(R.layout.popup_date_picker, null);
        popWindow.showPopupWindowAnimationFronBottom(mContext,dateLayout, R.id.rlRo, R.id.llC);
        final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.datePicker);

        dateLayout.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.cancel();
                String month = (datePicker.getMonth()+1) + "";
                String year =  datePicker.getYear() + "";
                // Only year and month are written, as "year-month", and the day is ignored. The
                // picker's first month (index 0) yields "year-1".
                txtdate.setText(year + "-" + month);
            }
        });
        // Hiding the day column is wrapped in a broad catch, so any failure only prints a stack
        // trace and leaves a full date picker that still works.
        try {

            if (Build.VERSION.SDK_INT >= 21) {
                 Resources system = Resources.getSystem();
                // getIdentifier returns 0 when no such resource exists, which is why 0 skips the
                // lookup.
                int dayID = system.getIdentifier("day", "id", "android");
                if (dayID != 0) {
                    View dayPicker = datePicker.findViewById(dayID);
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }
                }
        }else {
                // Below API 21 the day column is found by scanning the runtime class's declared
                // fields for either of two field names and making the match accessible.
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }


        }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
}
