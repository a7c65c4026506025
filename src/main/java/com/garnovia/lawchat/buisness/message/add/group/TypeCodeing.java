/*
 * Collects app-wide constants: int codes passed between screens as request codes, result codes and
 * type markers, String keys and origin flags for Intent extras, and one helper that builds circle
 * share text. Callers compare these ints by value, so names that share a value cannot be told
 * apart. This happens at 0x68, 0x259 and 0x25a, and the value 1 is reused by several unrelated
 * groups. The helper reads URL.SHARE_TO_WECHAT_QQ and keeps no state.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import com.garnovia.lawchat.net.request.URL;

public class TypeCodeing{
    /**
     * Edit targets numbered 1 to 7 in one run.
     */
    public static final int EDI_NAME = 0x00000001;
    public static final int EDI_JIESHAO = 0x00000002;
    public static final int EDI_TIAOJIAN=0X00000003;
    public static final int EDI_LIAOJIE=0X00000004;
    public static final int EDI_NICK_NAME=0X00000005;
    public static final int EDI_IN_GROUP_NAME =0X00000006;
    public static final int EDI_IN_MULTI_NAME=0X00000007;

    /**
     * Click markers run from 104 to 107. CLICK_CREAT_GROUP and RESULT_CODE_EDI_GROUP_MOSTUSEID are
     * both 104.
     */
    public static final int CLICK_CREAT_GROUP=0X00000068;
    public static final int CLICK_ENJOY_GROUP=0X00000069;
    public static final int CLICK_CLEAR_ENJOY_NOTES=0X0000006a;
    public static final int CLICK_CLEAR_CREAT_NOTES=0X0000006b;
    public static final int EDI_JIESHAO_COMPLETE=0X0000006c;
    public static final int EDI_TIAOJIAN_COMPLETE=0X0000006d;
    /**
     * Edit result codes 101 to 104, then completion markers 108 and 109 above.
     */
    public static final int RESULT_CODE_EDI_GROUP_NAME=0X00000065;
    public static final int RESULT_CODE_EDI_GROUP_JIESHAO=0X00000066;
    public static final int RESULT_CODE_EDI_GROUP_TIAOJIAN=0X00000067;
    public static final int RESULT_CODE_EDI_GROUP_MOSTUSEID=0X00000068;
    /**
     * A 1 or 0 flag rather than a code, sharing 1 with EDI_NAME and TYPE_OF_GROUP.
     */
    public static final int ISMOSTUSE=0X00000001;
    public static final int IS_NOT_MOSTUSE=0X00000000;

    /**
     * 0x12d is 301, and TYPE_IS_REMOVE_MEMBER (0x12e) is 302.
     */
    public static final int TYPE_SET_ADMIN=0X0000012d;
    /**
     * SettingTickActivity returns 201 to 203 for its creat, enjoy and multi-person chat modes.
     * RESULT_CODE_MEMBER_UN_SPORT below continues the run at 204.
     */
    public static final int RESULT_CODE_CREAT＿TICK=0X000000c9;
    public static final int RESULT_CODE_ENJOY＿TICK=0X000000ca;
    public static final int RESULT_CODE_MULTI_CHAT=0X000000cb;
    public static final int TYPE_IS_REMOVE_MEMBER=0X0000012e;
    public static final int TYPE_IS_GROUP_FENLEI=0X00000191;
    public static final int RESULT_CODE_MEMBER_UN_SPORT=0X000000cc;

    /**
     * Search codes 501 and 502, followed by 503 for TYPE_MSG_MORE.
     */
    public static final int TYPE_SEARCH_USER=0X000001f5;
    public static final int TYPE_SEARCH_NOTES=0X000001f6;

    public static final int TYPE_MSG_MORE=0X000001f7;

    /**
     * 0x1f1 is 497, and TYPE_PHONE_BOOK_FRESH is 505.
     */
    public static final int TYPE_CON_NOT_TRAN=0X000001f1;
    public static final int TYPE_PHONE_BOOK_FRESH=0X000001f9;
    public static final int FLAG_ATTENTION_RESULT_CODE=0X0000024b;
    /**
     * TYPE_ADD_FRIEND_FRESH and TYPE_GROUP_SHOW_TUIJIAN are both 601, and TYPE_CON_ALREADY_TRAN
     * and TYPE_GROUP_SHOW_NEAR are both 602. A single switch cannot list both names of a pair as
     * cases, because Java rejects duplicate case labels.
     */
    public static final int TYPE_ADD_FRIEND_FRESH=0X00000259;
    public static final int TYPE_CON_ALREADY_TRAN=0X0000025a;
    public static final int TYPE_GROUP_SHOW_TUIJIAN =0X00000259;
    public static final int TYPE_GROUP_SHOW_NEAR=0X0000025a;
    public static final int TYPE_GROUP_SHOW_ALL =0X0000025b;
    
    /**
     * Small codes 17 to 19.
     */
    public static final int FLAG_CREAT_CHAT=0X13;
    public static final int FLAG_SUB_FRESH=0X11;
    public static final int IMG_LONG_CLICK_SHOW_POP=0X12;
	
	 /**
	  * 0 and 1 separate the chat kind from the group kind.
	  */
	 public static final int TYPE_OF_CHAT = 0X00000000;
	 public static final int TYPE_OF_GROUP = 0X00000001;
	 
	 /**
	  * 273 and 274.
	  */
	 public static final int EXIT_GROUP = 0X00000111; // 退出聊天室
	 public static final int EXIT_CHAT = 0X00000112; // 退出多人人会话
	 
	 public static final int TYPE_RESULT_BING_ZFB =0x0000002e;//绑定支付宝
	 public static final int TYPE_R_P_DRAW_CASH =0x00000225;//红包提现
	 
	 /**
	  * Codes 700 to 703 in one run. The request and result codes for the goods search differ by
	  * one.
	  */
	 public static final int REQUESTCODE_CAPTURE= 0x000002bc;//扫描二维码
     public static final int REQUESTCODE_SEARCH_GOODS =0x000002bd;//扫描二维码
     public static final int RESULTCODE_SERCH_GOODS=0x000002be;//扫描二维码
     public static final int RESULTCODE_SERCH_GOODS_FINISH=0x000002bf;//扫描二维码完成
     public static final int TYPE_RED_P_SUCCESS = 0x00000045;//红包支付成功
     //我的宝贝提现传的字符串
     public static String STR_REQUESTCODE_MY_GOODS="my_goods";
     /**
      * Not final, unlike the constants around it, so any code can reassign these keys and every
      * later reader sees the new value.
      */
     public static String STR_REQUESTCODE_WITHDRAW="withdraw";
     
     
     /**
      * Share targets 11 to 16, numbered without gaps in the order listed.
      */
     public static final int SHARE_TO_QQ=0x0000000b;//qq
	 public static final int SHARE_TO_QQ_ZONE=0x0000000c;//QQ空间
	 public static final int SHARE_TO_WECHAT=0x0000000d;//微信
	 public static final int SHARE_TO_WECHAT_CIRCLE=0x0000000e;//微信朋友圈
	 public static final int SHARE_TO_TENG=0x0000000f;//腾讯微博
	 public static final int SHARE_TO_SINA=0x00000010;//新浪微博
	 
	 /**
	  * Result code 709 is one above request code 708.
	  */
	 public static final int TYPE_RESULTCODE_SELECT_LOCATION=0X000002c5;
	 public static final int TYPE_REQUESTCODE_SELECT_LOCATION=0X000002c4;
	 
	 /**
	  * 706 and 707 mark the two membership states. The request codes below are 710 and 711.
	  */
	 public static final int TYPE_CODE_NOT_MEMBERSHIP =0X000002c2;//不是会员
	 public static final int TYPE_CODE_IS_MEMBERSHIP =0X000002c3;//是会员
	 public static final int TYPE_REQUESTCODE_MY_GOODS =0X000002c6;//宝贝管理
	 public static final int TYPE_REQUESTCODE_WITHDRAW =0X000002c7;//宝贝管理
	 
	 /**
	  * 704 and 705.
	  */
	 public static final int TYPE_CODE_MY_GOODS= 0X000002c0;//我的宝贝处理消息码
	 public static final int TYPE_CODE_MY_GOODS_WITHDRAW=0X000002c1;//我的宝贝处理消息码：撤销
	 
	 /**
	  * Goods actions numbered 0 to 3 in order.
	  */
	 public static final int TYPE_GOODS_EDITOR =0;//商品编辑
	 public static final int TYPE_GOODS_WITHDRAW =1;//商品撤销
	 public static final int TYPE_GOODS_DELETE =2;//商品删除
	 public static final int TYPE_GOODS_REPUBLISH =3;//商品重新发布
	 //传标识
	 public static final String TYPE_FROM_CIRCLE_LIST="circle_list";
	 /**
	  * Origin tags travel as String extras and are matched by content, so the literal text is the
	  * contract.
	  */
	 public static final String TYPE_FROM_CIRCLE_ITEM="circle_item_info";
	 public static final String TYPE_FROM_CIRCLE_TUIJIAN="circle_tuijian";
	 public static final String TYPE_FROM_CIRCLE_MARKET="circle_market";
	 public static final String TYPE_FROM_INDUSTRY="industry_list";
	 public static final String TYPE_FROM_GLOBAL="global_list";
	 public static final String TYPE_FROM_MULTIPLE="multiple";
	 public static final String TYPE_FROM_OLDGOODS="oldgoods";
	 
	 //跳转未登陆
	 public static final int TYPE_UNLOGIN_FROM_INDUSTRY = 0x00000015;//行业动态
	 public static final int TYPE_UNLOGIN_FROM_LIFE = 0x00000016;//朋友圈
	 public static final int TYPE_UNLOGIN_FROM_GLOBAL = 0x00000017;//全球行情
	 
	 
	 /**
	  * Circle creation codes run from 1201 to 1204. RESULT_CODE__CIRCLE_ICON_PATH is 1025, outside
	  * that run.
	  */
	 public static final int REQUEST_CODE_CREAT＿CIRCLE=0X000004B1;
	 public static final int RESULT_CODE_CREAT＿CIRCLE=0X000004B2;
	 public static final int RESULT_CODE_CREAT＿CIRCLE_CATEGASARY=0X000004B3;
	 public static final int REQUEST_CODE_CIRCLE_ICON=0X000004B4;
	 public static final int RESULT_CODE__CIRCLE_ICON_PATH=0X00000401;
	 public static final String FLAG_CATEGORY = "category_life";
	 public static final String FLAG_CIRCLE_ICON_PATH="str_circle_icon";
	 public static final String FLAG_CIRCLE_ICON="str_from_circle_icon";
	 public static final String FLAG_FROM = "hotlife_search";
	 public static final String FLAG_UNLOGIN_HOT_LIFE = "unlogin_life";
	 public static final String FLAG_HOT_LIFE = "friend_circle";
	 public static final String FLAG_CREAT_CIRCLEE = "creat_circle";
	 public static final String FLAG_CREAT_CIRCLE_NAME = "creat_circle_name";
	 public static final String FLAG_CREAT_CIRCLE_CATEGARY = "creat_circle_categary";
	 public static final String FLAG_RESULT_CIRCLE_NAME = "circle_categary_name";
	 public static final String FLAG_RESULT_CIRCLE_ID = "circle_categary_id";
	 //请求码
	 public static final int REQUEST_CODE_LOCATION_JINGNEI = 0X000004B5;
	 public static final int REQUEST_CODE_LOCATION_JINGWAI = 0X000004B6;
	 public static final int REQUEST_CODE_CIRCLE_INTRODUCE = 0X000004B7;
	 public static final int RESULT_CODE_CIRCLE_INTRODUCE = 0X000004B8;

     /**
      * 1209 and 1210 are the largest int codes here. Like all the others they are non-negative,
      * which startActivityForResult needs in order to deliver a result.
      */
     public static final int REQUEST_CODE_CIRCLE_LOCATION = 0X000004B9;
     public static final int RESULT_CODE_CIRCLE_LOCATION = 0X000004BA;

     public static final String FLAG_ATTENTION_CHANGE =  "is_change";
     
	 //举报问题类型flag
     public static final String FLAG_TYPE_CIRCLE_SEARCH =  "circleno";
     /**
      * Report question type flags, passed as String values.
      */
     public static final String FLAG_TYPE_QUESTION_FATHER =  "father_commenter";
     public static final String FLAG_TYPE_QUESTION_CHILD =  "child_commenter";
     public static final String FLAG_REPORT_QUESTION =  "report_question";
     
     public static final String KEY_BIND_STATUS="bind_success";

     public static final String FLAG_CIRCLE_LOCATION="circle_location";
     
     
     /**
      * The key text is "FLAG_FROM_OTHER", unlike FLAG_FROM above, whose value is "hotlife_search".
      */
     public static final String KEY_FLAG_FROM= "FLAG_FROM_OTHER";
     
     /**
      * Builds the circle share text with circleNo inserted after the colon. The boolean named
      * context decides whether URL.SHARE_TO_WECHAT_QQ is appended directly after the closing #,
      * with no separator. For example, circleNo "123" with false ends at the #. A null circleNo
      * becomes the text "null" through string concatenation.
      */
     public static String shareContent (String circleNo,boolean context){
    	 String strContent = "";
    	 if (context) {
    		 strContent = "我在圈子 FaceChat,圈子号是："+circleNo+",#有圈子、有生活、有朋友#"+URL.SHARE_TO_WECHAT_QQ;
		}else {
			strContent = "我在圈子 FaceChat,圈子号是："+circleNo+",#有圈子、有生活、有朋友#";
		}
    	 return strContent;
     }
}
