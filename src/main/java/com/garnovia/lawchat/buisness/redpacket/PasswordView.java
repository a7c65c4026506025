/*
 * Shows a six-digit password keypad in a dialog and reports the finished entry through
 * PawListener. show inflates the layout, hands it to CustomDialogUtil and wraps it in a PView. The
 * PView binds the digit keys, the delete key and the back key to one click listener. Digits build
 * up in a string while masked slots fill left to right. The sixth digit triggers the callback and
 * dismisses the dialog, while back dismisses it without calling the listener.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;

public class PasswordView {
    public static void show(Activity activity,PawListener listener){
        View view = View.inflate(activity,R.layout.view_password,null);
        CustomDialogUtil.getInstance().showDialog(activity,view);
        // The PView is not stored; the click listeners it registers refer back to it, which keeps
        // it reachable as long as those views are.
        new PView(view,listener);
    }
    /**
     * Receives the complete six-character entry; it is not called when the dialog is closed with
     * back.
     */
    public interface PawListener{
        public void onPaw(String paw);
    }
    public static class PView{
        /**
         * Digits entered so far, in order; its length also picks which mask slot changes.
         */
        String paw = "";
        View view;
        private TextView tvPaw1,tvPaw2,tvPaw3,tvPaw4,tvPaw5,tvPaw6;
        private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv0;
        private ImageView ivBack,tv11;

        PawListener pawListener;
        public PView(View view,PawListener pawListener){
            this.view = view;
            this.pawListener = pawListener;
            ivBack = (ImageView)view.findViewById(R.id.ivBack);
            tvPaw1 = (TextView)view.findViewById(R.id.tvPaw1);
            tvPaw2 = (TextView)view.findViewById(R.id.tvPaw2);
            tvPaw3 = (TextView)view.findViewById(R.id.tvPaw3);
            tvPaw4 = (TextView)view.findViewById(R.id.tvPaw4);
            tvPaw5 = (TextView)view.findViewById(R.id.tvPaw5);
            tvPaw6 = (TextView)view.findViewById(R.id.tvPaw6);
            tv1 = (TextView)view.findViewById(R.id.tv1);
            tv2 = (TextView)view.findViewById(R.id.tv2);
            tv3 = (TextView)view.findViewById(R.id.tv3);
            tv4 = (TextView)view.findViewById(R.id.tv4);
            tv5 = (TextView)view.findViewById(R.id.tv5);
            tv6 = (TextView)view.findViewById(R.id.tv6);
            tv7 = (TextView)view.findViewById(R.id.tv7);
            tv8 = (TextView)view.findViewById(R.id.tv8);
            tv9 = (TextView)view.findViewById(R.id.tv9);
            tv10 = (TextView)view.findViewById(R.id.tv10);
            tv0 = (TextView)view.findViewById(R.id.tv0);
            tv11 = (ImageView) view.findViewById(R.id.tv11);

            // One listener dispatches on view id; tv10 is registered below but has no case, so its
            // clicks do nothing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ivBack:
                            CustomDialogUtil.getInstance().dismissDialog();
                            break;
                        case R.id.tv1 :
                            input("1");
                            break;
                        case R.id.tv2 :
                            input("2");
                            break;
                        case R.id.tv3 :
                            input("3");
                            break;
                        case R.id.tv4 :
                            input("4");
                            break;
                        case R.id.tv5 :
                            input("5");
                            break;
                        case R.id.tv6 :
                            input("6");
                            break;
                        case R.id.tv7 :
                            input("7");
                            break;
                        case R.id.tv8 :
                            input("8");
                            break;
                        case R.id.tv9 :
                            input("9");
                            break;
                        case R.id.tv0 :
                            input("0");
                            break;
                        case R.id.tv11 :
                            remove();
                            break;
                    }
                }
            };
            ivBack.setOnClickListener(listener);
            tv1.setOnClickListener(listener);
            tv2.setOnClickListener(listener);
            tv3.setOnClickListener(listener);
            tv4.setOnClickListener(listener);
            tv5.setOnClickListener(listener);
            tv6.setOnClickListener(listener);
            tv7.setOnClickListener(listener);
            tv8.setOnClickListener(listener);
            tv9.setOnClickListener(listener);
            tv10.setOnClickListener(listener);
            tv0.setOnClickListener(listener);
            tv11.setOnClickListener(listener);

        }
        /**
         * Appends the digit and puts an asterisk in the slot that matches the new length. With
         * "12" entered, pressing 3 gives "123" and fills tvPaw3. Lengths above six change no slot.
         */
        private void input(String num){
            paw+=num;
            switch (paw.length()){
                case 1:
                    tvPaw1.setText("*");
                    break;
                case 2:
                    tvPaw2.setText("*");
                    break;
                case 3:
                    tvPaw3.setText("*");
                    break;
                case 4:
                    tvPaw4.setText("*");
                    break;
                case 5:
                    tvPaw5.setText("*");
                    break;
                case 6:
                    tvPaw6.setText("*");
                    break;
            }

            // At six digits the whole string goes to the listener, if there is one, and the dialog
            // is dismissed either way.
            if(paw.length()>=6){
                if(pawListener != null){
                    pawListener.onPaw(paw);
                }
                CustomDialogUtil.getInstance().dismissDialog();
            }
        }

        /**
         * Drops the last digit, or empties the entry when at most one remains, then clears the
         * slot just past the new length. For example, "123" becomes "12" and tvPaw3 is emptied.
         * Delete on an empty entry just clears tvPaw1 again.
         */
        private void remove(){
            if(paw.length()>1){
                paw = paw.substring(0,paw.length()-1);
            }else{
                paw = "";
            }

            switch (paw.length()){
                case 0 :
                    tvPaw1.setText("");
                    break;
                case 1:
                    tvPaw2.setText("");
                    break;
                case 2:
                    tvPaw3.setText("");
                    break;
                case 3:
                    tvPaw4.setText("");
                    break;
                case 4:
                    tvPaw5.setText("");
                    break;
                case 5:
                    tvPaw6.setText("");
                    break;
            }
        }
    }
}
