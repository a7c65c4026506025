/*
 * Builds display labels: the distance from a given point to the current location held in
 * BaseApplication, and a relative time for a timestamp. calculateDate uses isToday to tell whether
 * a send time falls on the same calendar day as now or an earlier one.
 */
package com.garnovia.lawchat.buisness.discover;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchatlib.uitl.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalculateDistance {
    private static final float EARTH_RADIUS = 6378137f;

    public static String calculateDistance(double lng, double lat){

        // A zero coordinate, here or in the stored location, is treated as unknown, so the caller
        // gets null instead of a label.
        if(lng == 0 || lat == 0 || BaseApplication.latitude == 0 || BaseApplication.longitude == 0){
            return null;
        }
        double juli = 0.0d;
        try {
            // If the distance call throws, juli stays 0 and the result is "0m".
            juli = DistanceUtil.getDistance(new LatLng(lat, lng), new LatLng(BaseApplication.latitude, BaseApplication.longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jl ;
        // Under 100 metres the metres are truncated, e.g. 99.7 gives "99m"; otherwise kilometres
        // with two decimals, e.g. 1234 gives "1.23KM".
        if (juli < 100){
            jl = (int)juli   + "m";
        } else {
            juli = juli / 1000;
            DecimalFormat df = new DecimalFormat("0.00");

            jl = df.format(juli) + "KM";
        }


        return  jl;
    }

    public static String calculateDate(long time){
        Date date = new Date();
        Date sendData = new Date(time);

        String data;
        long l = date.getTime()-time;

        if(l<=60*60*1000){
            if(l<360000){
                data = "刚刚";//不足6分钟显示：刚刚
            }else {
                // Formats the elapsed milliseconds as a date, so the minute field gives the
                // minutes elapsed, e.g. 1500000 ms gives "25".
                data = new SimpleDateFormat( "mm").format( new Date(l)) + "分钟前";//小于等于一小时显示：xx分钟前
            }

        }else {
            data = new SimpleDateFormat( "HH:mm").format( new Date(time));
            if (l>60*60*1000&&l<=24*60*60*1000){//小于等于24小时
                // If the send clock time is later than now's, the day has rolled over, e.g. sent
                // 20:00 and now 09:00.
                if(!(isToday(sendData,date))){//大于一小时，小于24小时，昨天20:00
                    data = "昨天" + data;
                }

            }else if(l>24*60*60*1000&&l<48*60*60*1000){//大于24小时，小于48小时   显示昨天或前天
               // Between 24 and 48 hours, an earlier-or-equal clock time means yesterday; a later
               // one means the day before.
               data = (isToday(sendData,date) ? "昨天" : "前天") + data;
            }else if(l>=48*60*60*1000&&l<72*60*60*1000&&isToday(sendData,date)){//不小于48小时，小于72小时   显示前天
                data = "前天" + data;
            }else{
                data = new SimpleDateFormat( "MM-dd").format( new Date(time));
            }
        }

        Logger.i("user", "--------------"+data);
        return  data;
    }


    /**
     * Compares only the time of day: true when d1's HH:mm:ss is not later than d2's.
     */
    private static boolean isToday(Date d1, Date d2) {
        boolean isToday = false;

        if (d1==null || d2 == null){
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String ds1 = formatter.format(d1);
        String ds2 = formatter.format(d2);

        try {
            Date date1 = formatter.parse(ds1);
            Date date2 = formatter.parse(ds2);

            if( date1.getTime() <= date2.getTime() ) {
                isToday = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isToday;
    }
}
