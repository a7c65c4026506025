/*
 * Resolves a region's display label from the global city list in the background and delivers it
 * through the GlobalCircleIn callback. findGlobalCity loads the list from a named file through
 * RequestDiscover. On a non-empty result, findArear searches it for the entry whose parent id and
 * id match the given codes. A null or empty result never calls the callback.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalCircleUtil {

    /**
     * 获取全球社区地区
     * @param baseActivity
     * @param parentNo
     * @param adCoding
     */
    public static void findGlobalCity(final BaseActivity baseActivity, final String parentNo, final String adCoding, final GlobalCircleIn gIn){
        baseActivity.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                if (result == null) {
                    return;
                }
                ArrayList<CityGlobal> list = (ArrayList<CityGlobal>) result;
                if (list != null && list.size() > 0) {
                    String string = findArear(list,parentNo,adCoding);
                    gIn.getCity(string);
                }
            }
            @Override
            public Serializable doInBackground(String s) {
                return RequestDiscover.getInstance().findGlobalCity(baseActivity,"globalcity_noall.txt");
            }
        });
    }
    /**
     * 获取全球社区
     *
     * @param list
     * @param parentNo
     * @return
     */
    private static String findArear(ArrayList<CityGlobal> list,String parentNo,String adCoding) {
        // Searches the two levels below the top entries. A second-level match gives "pname name";
        // otherwise a matching grandchild gives its parent name and name prefixed with "中国",
        // reduced to the parent name alone when the two are equal (P and P gives "中国 P"). Later
        // matches overwrite earlier ones, so the last one wins, and no match returns an empty
        // string.
        String string = "";
        for(int i =0;i < list.size();i++) {
            for(int y = 0;y < list.get(i).getChildren().size();y++) {
                if (list.get(i).getChildren().get(y).getPid().equals(parentNo) && list.get(i).getChildren().get(y).getId().equals(adCoding)) {
                    string = list.get(i).getChildren().get(y).getPname() + " " + list.get(i).getChildren().get(y).getName();
                } else {
                    for(int s = 0;s < list.get(i).getChildren().get(y).getChildren().size();s++) {
                        if (list.get(i).getChildren().get(y).getChildren().get(s).getPid().equals(parentNo) && list.get(i).getChildren().get(y).getChildren().get(s).getId().equals(adCoding))
                        {
                            string = "中国 " + list.get(i).getChildren().get(y).getChildren().get(s).getPname() + " " + list.get(i).getChildren().get(y).getChildren().get(s).getName();
                            if (list.get(i).getChildren().get(y).getChildren().get(s).getPname().equals(list.get(i).getChildren().get(y).getChildren().get(s).getName())){
                                string = "中国 " + list.get(i).getChildren().get(y).getChildren().get(s).getPname();
                            }
                        }
                    }
                }
            }
        }
        return string;
    }

    /**
     * Receives the resolved label once per non-empty load; the label is an empty string when
     * nothing matched.
     */
    public interface GlobalCircleIn{
        void getCity(String city);
    }
}
