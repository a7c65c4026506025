/*
 * Thread subclass that stores a GroupTitleCallBack from setGroupTitleListener; its run only calls
 * Thread.run.
 */
package com.garnovia.lawchat.buisness.contacts;

public class ThreadSetGroupTitle extends Thread {

    private ThreadSetGroupTitle.GroupTitleCallBack mCallBack;


    @Override
    public void run() {
        super.run();
    }

    public void setGroupTitleListener(GroupTitleCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface GroupTitleCallBack {

        void onSetSucces();

    }

}
