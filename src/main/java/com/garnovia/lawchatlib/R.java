package com.garnovia.lawchatlib;

public final class R {
  public static final class attr {
    public static final int addPullHeaderByUser = 0x7f030007;
    public static final int barColor = 0x7f03001d;
    public static final int barHeight = 0x7f03001e;
    public static final int barWidthPadding = 0x7f03001f;
    public static final int circleInterval = 0x7f03002c;
    public static final int fillColor = 0x7f03003c;
    public static final int font = 0x7f030040;
    public static final int fontProviderAuthority = 0x7f030041;
    public static final int fontProviderCerts = 0x7f030042;
    public static final int fontProviderFetchStrategy = 0x7f030043;
    public static final int fontProviderFetchTimeout = 0x7f030044;
    public static final int fontProviderPackage = 0x7f030045;
    public static final int fontProviderQuery = 0x7f030046;
    public static final int fontStyle = 0x7f030047;
    public static final int fontWeight = 0x7f030048;
    public static final int getMoreType = 0x7f030049;
    public static final int is_open_camera = 0x7f030051;
    public static final int moHeight = 0x7f030087;
    public static final int moWidth = 0x7f030088;
    public static final int radius = 0x7f03008e;
    public static final int record_max_time = 0x7f03008f;
    public static final int strokeColor = 0x7f030095;
    public static final int textColor = 0x7f030099;
    public static final int textColorS = 0x7f03009a;
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs=0x7f040000;
  }
  public static final class color {
    public static final int notification_action_color_filter=0x7f050065;
    public static final int notification_icon_bg_color=0x7f050066;
    public static final int notification_material_background_media_default_color=0x7f050067;
    public static final int primary_text_default_material_dark=0x7f050069;
    public static final int province_line_border=0x7f05006a;
    public static final int ripple_material_light=0x7f0500a6;
    public static final int secondary_text_default_material_dark=0x7f0500ab;
    public static final int secondary_text_default_material_light=0x7f0500ac;
    public static final int umeng_socialize_color_group=0x7f0500f7;
    public static final int umeng_socialize_comments_bg=0x7f0500f8;
    public static final int umeng_socialize_divider=0x7f0500f9;
    public static final int umeng_socialize_edit_bg=0x7f0500fa;
    public static final int umeng_socialize_grid_divider_line=0x7f0500fb;
    public static final int umeng_socialize_list_item_bgcolor=0x7f0500fc;
    public static final int umeng_socialize_list_item_textcolor=0x7f0500fd;
    public static final int umeng_socialize_shareactivity=0x7f0500fe;
    public static final int umeng_socialize_shareactivitydefault=0x7f0500ff;
    public static final int umeng_socialize_text_friends_list=0x7f050100;
    public static final int umeng_socialize_text_share_content=0x7f050101;
    public static final int umeng_socialize_text_time=0x7f050102;
    public static final int umeng_socialize_text_title=0x7f050103;
    public static final int umeng_socialize_text_ucenter=0x7f050104;
    public static final int umeng_socialize_ucenter_bg=0x7f050105;
    public static final int umeng_socialize_web_bg=0x7f050106;
  }
  public static final class dimen {
    public static final int alphabet_size=0x7f060002;
    public static final int compat_button_inset_horizontal_material=0x7f060006;
    public static final int compat_button_inset_vertical_material=0x7f060007;
    public static final int compat_button_padding_horizontal_material=0x7f060008;
    public static final int compat_button_padding_vertical_material=0x7f060009;
    public static final int compat_control_corner_material=0x7f06000a;
    public static final int notification_action_icon_size=0x7f060046;
    public static final int notification_action_text_size=0x7f060047;
    public static final int notification_big_circle_margin=0x7f060048;
    public static final int notification_content_margin_start=0x7f060049;
    public static final int notification_large_icon_height=0x7f06004a;
    public static final int notification_large_icon_width=0x7f06004b;
    public static final int notification_main_column_padding_top=0x7f06004c;
    public static final int notification_media_narrow_margin=0x7f06004d;
    public static final int notification_right_icon_size=0x7f06004e;
    public static final int notification_right_side_padding_top=0x7f06004f;
    public static final int notification_small_icon_background_padding=0x7f060050;
    public static final int notification_small_icon_size_as_large=0x7f060051;
    public static final int notification_subtext_size=0x7f060052;
    public static final int notification_top_pad=0x7f060053;
    public static final int notification_top_pad_large_text=0x7f060054;
    public static final int umeng_socialize_pad_window_height=0x7f06007b;
    public static final int umeng_socialize_pad_window_width=0x7f06007c;
  }
  public static final class drawable {
    public static final int arrow=0x7f070005;
    public static final int bg_movie_add_shoot=0x7f07001b;
    public static final int black_del_circle=0x7f07001e;
    public static final int check_off=0x7f07003b;
    public static final int check_on=0x7f07003d;
    public static final int choose_img_camera=0x7f07003f;
    public static final int default_image=0x7f07005a;
    public static final int dir_choose=0x7f070062;
    public static final int expression_1=0x7f070092;
    public static final int expression_10=0x7f070093;
    public static final int expression_100=0x7f070094;
    public static final int expression_101=0x7f070095;
    public static final int expression_102=0x7f070096;
    public static final int expression_103=0x7f070097;
    public static final int expression_104=0x7f070098;
    public static final int expression_105=0x7f070099;
    public static final int expression_106=0x7f07009a;
    public static final int expression_11=0x7f07009b;
    public static final int expression_12=0x7f07009c;
    public static final int expression_13=0x7f07009d;
    public static final int expression_14=0x7f07009e;
    public static final int expression_15=0x7f07009f;
    public static final int expression_16=0x7f0700a0;
    public static final int expression_17=0x7f0700a1;
    public static final int expression_18=0x7f0700a2;
    public static final int expression_19=0x7f0700a3;
    public static final int expression_2=0x7f0700a4;
    public static final int expression_20=0x7f0700a5;
    public static final int expression_21=0x7f0700a6;
    public static final int expression_22=0x7f0700a7;
    public static final int expression_23=0x7f0700a8;
    public static final int expression_24=0x7f0700a9;
    public static final int expression_25=0x7f0700aa;
    public static final int expression_26=0x7f0700ab;
    public static final int expression_27=0x7f0700ac;
    public static final int expression_28=0x7f0700ad;
    public static final int expression_29=0x7f0700ae;
    public static final int expression_3=0x7f0700af;
    public static final int expression_30=0x7f0700b0;
    public static final int expression_31=0x7f0700b1;
    public static final int expression_32=0x7f0700b2;
    public static final int expression_33=0x7f0700b3;
    public static final int expression_34=0x7f0700b4;
    public static final int expression_35=0x7f0700b5;
    public static final int expression_36=0x7f0700b6;
    public static final int expression_37=0x7f0700b7;
    public static final int expression_38=0x7f0700b8;
    public static final int expression_39=0x7f0700b9;
    public static final int expression_4=0x7f0700ba;
    public static final int expression_40=0x7f0700bb;
    public static final int expression_41=0x7f0700bc;
    public static final int expression_42=0x7f0700bd;
    public static final int expression_43=0x7f0700be;
    public static final int expression_44=0x7f0700bf;
    public static final int expression_45=0x7f0700c0;
    public static final int expression_46=0x7f0700c1;
    public static final int expression_47=0x7f0700c2;
    public static final int expression_48=0x7f0700c3;
    public static final int expression_49=0x7f0700c4;
    public static final int expression_5=0x7f0700c5;
    public static final int expression_50=0x7f0700c6;
    public static final int expression_51=0x7f0700c7;
    public static final int expression_52=0x7f0700c8;
    public static final int expression_53=0x7f0700c9;
    public static final int expression_54=0x7f0700ca;
    public static final int expression_55=0x7f0700cb;
    public static final int expression_56=0x7f0700cc;
    public static final int expression_57=0x7f0700cd;
    public static final int expression_58=0x7f0700ce;
    public static final int expression_59=0x7f0700cf;
    public static final int expression_6=0x7f0700d0;
    public static final int expression_60=0x7f0700d1;
    public static final int expression_61=0x7f0700d2;
    public static final int expression_62=0x7f0700d3;
    public static final int expression_63=0x7f0700d4;
    public static final int expression_64=0x7f0700d5;
    public static final int expression_65=0x7f0700d6;
    public static final int expression_66=0x7f0700d7;
    public static final int expression_67=0x7f0700d8;
    public static final int expression_68=0x7f0700d9;
    public static final int expression_69=0x7f0700da;
    public static final int expression_7=0x7f0700db;
    public static final int expression_70=0x7f0700dc;
    public static final int expression_71=0x7f0700dd;
    public static final int expression_72=0x7f0700de;
    public static final int expression_73=0x7f0700df;
    public static final int expression_74=0x7f0700e0;
    public static final int expression_75=0x7f0700e1;
    public static final int expression_76=0x7f0700e2;
    public static final int expression_77=0x7f0700e3;
    public static final int expression_78=0x7f0700e4;
    public static final int expression_79=0x7f0700e5;
    public static final int expression_8=0x7f0700e6;
    public static final int expression_80=0x7f0700e7;
    public static final int expression_81=0x7f0700e8;
    public static final int expression_82=0x7f0700e9;
    public static final int expression_83=0x7f0700ea;
    public static final int expression_84=0x7f0700eb;
    public static final int expression_85=0x7f0700ec;
    public static final int expression_86=0x7f0700ed;
    public static final int expression_87=0x7f0700ee;
    public static final int expression_88=0x7f0700ef;
    public static final int expression_89=0x7f0700f0;
    public static final int expression_9=0x7f0700f1;
    public static final int expression_90=0x7f0700f2;
    public static final int expression_91=0x7f0700f3;
    public static final int expression_92=0x7f0700f4;
    public static final int expression_93=0x7f0700f5;
    public static final int expression_94=0x7f0700f6;
    public static final int expression_95=0x7f0700f7;
    public static final int expression_96=0x7f0700f8;
    public static final int expression_97=0x7f0700f9;
    public static final int expression_98=0x7f0700fa;
    public static final int expression_99=0x7f0700fb;
    public static final int get_more_btn_bg=0x7f070152;
    public static final int get_more_btn_bg_f=0x7f070153;
    public static final int get_more_btn_bg_selector=0x7f070154;
    public static final int image_picker_add=0x7f07018f;
    public static final int notification_action_background=0x7f0701e9;
    public static final int notification_bg=0x7f0701ea;
    public static final int notification_bg_low=0x7f0701eb;
    public static final int notification_bg_low_normal=0x7f0701ec;
    public static final int notification_bg_low_pressed=0x7f0701ed;
    public static final int notification_bg_normal=0x7f0701ee;
    public static final int notification_bg_normal_pressed=0x7f0701ef;
    public static final int notification_icon_background=0x7f0701f0;
    public static final int notification_template_icon_bg=0x7f0701f1;
    public static final int notification_template_icon_low_bg=0x7f0701f2;
    public static final int notification_tile_bg=0x7f0701f3;
    public static final int notify_panel_notification_icon_bg=0x7f0701f4;
    public static final int pic_dir=0x7f0701fd;
    public static final int pull_list_view_progressbar=0x7f070203;
    public static final int pull_list_view_progressbar_bg=0x7f070204;
    public static final int selector_check=0x7f070446;
    public static final int selector_rl_item=0x7f070470;
    public static final int umeng_socialize_back_icon=0x7f070617;
    public static final int umeng_socialize_btn_bg=0x7f070618;
    public static final int umeng_socialize_copy=0x7f070619;
    public static final int umeng_socialize_copyurl=0x7f07061a;
    public static final int umeng_socialize_delete=0x7f07061b;
    public static final int umeng_socialize_edit_bg=0x7f07061c;
    public static final int umeng_socialize_menu_default=0x7f07061d;
    public static final int umeng_socialize_more=0x7f07061e;
    public static final int umeng_socialize_share_music=0x7f07061f;
    public static final int umeng_socialize_share_video=0x7f070620;
    public static final int umeng_socialize_share_web=0x7f070621;
    public static final int wheel_bg=0x7f07064c;
    public static final int wheel_val=0x7f07064d;
  }
  public static final class id {
    public static final int action0=0x7f08000d;
    public static final int action_container=0x7f08000e;
    public static final int action_divider=0x7f08000f;
    public static final int action_image=0x7f080010;
    public static final int action_text=0x7f080012;
    public static final int actions=0x7f080013;
    public static final int async=0x7f08003c;
    public static final int auto=0x7f08005f;
    public static final int blocking=0x7f080072;
    public static final int bottom=0x7f080074;
    public static final int btn_back=0x7f0800ab;
    public static final int btn_ok=0x7f0800c5;
    public static final int cancel_action=0x7f0800e8;
    public static final int check=0x7f080116;
    public static final int choose=0x7f080126;
    public static final int chronometer=0x7f080128;
    public static final int click=0x7f080164;
    public static final int end_padder=0x7f080259;
    public static final int forever=0x7f0802a3;
    public static final int gridview=0x7f080327;
    public static final int icon=0x7f0803be;
    public static final int icon_group=0x7f0803bf;
    public static final int id_dir_item_count=0x7f0803c2;
    public static final int id_dir_item_image=0x7f0803c3;
    public static final int id_dir_item_name=0x7f0803c4;
    public static final int image=0x7f0803d0;
    public static final int img_black_del_circle=0x7f0803e8;
    public static final int img_item=0x7f0803ea;
    public static final int indicator=0x7f0803f6;
    public static final int info=0x7f080431;
    public static final int italic=0x7f080441;
    public static final int iv=0x7f080462;
    public static final int iv_expression=0x7f0804ce;
    public static final int iv_head_arrow=0x7f0804e1;
    public static final int line1=0x7f08057a;
    public static final int line3=0x7f08057c;
    public static final int listview=0x7f08058b;
    public static final int ll=0x7f08058d;
    public static final int llFaceContainer=0x7f0805ac;
    public static final int load_layout=0x7f08069b;
    public static final int loadingMore=0x7f08069d;
    public static final int media_actions=0x7f0806f5;
    public static final int normal=0x7f08077c;
    public static final int notification_background=0x7f0807a0;
    public static final int notification_main_column=0x7f0807a1;
    public static final int notification_main_column_container=0x7f0807a2;
    public static final int pager=0x7f0807d3;
    public static final int pb_foot_refreshing=0x7f0807da;
    public static final int pb_head_refreshing=0x7f0807db;
    public static final int progressBar=0x7f08084d;
    public static final int progress_bar_parent=0x7f080853;
    public static final int pull_to_refresh_load_progress=0x7f08085c;
    public static final int pull_to_refresh_loadmore_text=0x7f08085d;
    public static final int right_icon=0x7f080a08;
    public static final int right_side=0x7f080a0b;
    public static final int status_bar_latest_event_content=0x7f080bb8;
    public static final int surfaceView=0x7f080be5;
    public static final int surfaceview=0x7f080be7;
    public static final int tag_transition_group=0x7f080bf7;
    public static final int text=0x7f080bfa;
    public static final int text2=0x7f080bfb;
    public static final int textView1=0x7f080bfd;
    public static final int time=0x7f080c19;
    public static final int title=0x7f080c1c;
    public static final int tvCancel=0x7f080caa;
    public static final int tv_foot_title=0x7f080e2c;
    public static final int tv_head_title=0x7f080e53;
    public static final int tv_save_to_collection=0x7f080ecd;
    public static final int tv_save_to_photo=0x7f080ece;
    public static final int txt_album_name=0x7f080f2b;
    public static final int umeng_back=0x7f080f2e;
    public static final int umeng_share_btn=0x7f080f2f;
    public static final int umeng_socialize_follow=0x7f080f30;
    public static final int umeng_socialize_follow_check=0x7f080f31;
    public static final int umeng_socialize_titlebar=0x7f080f32;
    public static final int umeng_title=0x7f080f33;
    public static final int vB=0x7f080f5d;
    public static final int vPager=0x7f080f61;
    public static final int webView=0x7f080fd6;
    public static final int xCircleIndicator=0x7f080ff7;
  }
  public static final class integer {
    public static final int cancel_button_image_alpha=0x7f090000;
    public static final int status_bar_notification_info_maxnum=0x7f09000b;
  }
  public static final class layout {
    public static final int activity_select_picture=0x7f0a00d0;
    public static final int expression_gridview=0x7f0a0121;
    public static final int fragment_expression=0x7f0a014d;
    public static final int fragment_mvideo_player=0x7f0a018a;
    public static final int grid_item_picture=0x7f0a01bb;
    public static final int image_detail_fragment=0x7f0a01c3;
    public static final int image_detail_pager=0x7f0a01c4;
    public static final int item_image_picker_added=0x7f0a0238;
    public static final int item_pop_member=0x7f0a0275;
    public static final int list_dir_item=0x7f0a02b5;
    public static final int listview_footer=0x7f0a02bf;
    public static final int movie_recorder_view=0x7f0a02c7;
    public static final int notification_action=0x7f0a02cb;
    public static final int notification_action_tombstone=0x7f0a02cc;
    public static final int notification_media_action=0x7f0a02cd;
    public static final int notification_media_cancel_action=0x7f0a02ce;
    public static final int notification_template_big_media=0x7f0a02cf;
    public static final int notification_template_big_media_custom=0x7f0a02d0;
    public static final int notification_template_big_media_narrow=0x7f0a02d1;
    public static final int notification_template_big_media_narrow_custom=0x7f0a02d2;
    public static final int notification_template_custom_big=0x7f0a02d3;
    public static final int notification_template_icon_group=0x7f0a02d4;
    public static final int notification_template_lines_media=0x7f0a02d5;
    public static final int notification_template_media=0x7f0a02d6;
    public static final int notification_template_media_custom=0x7f0a02d7;
    public static final int notification_template_part_chronometer=0x7f0a02d8;
    public static final int notification_template_part_time=0x7f0a02d9;
    public static final int pull_list_view_foot=0x7f0a0305;
    public static final int pull_list_view_head=0x7f0a0306;
    public static final int row_expression=0x7f0a0387;
    public static final int umeng_socialize_oauth_dialog=0x7f0a0393;
    public static final int widget_image_detail_pager=0x7f0a03a5;
  }
  public static final class string {
    public static final int all_image=0x7f0d0014;
    public static final int status_bar_notification_info_overflow=0x7f0d0232;
    public static final int umeng_example_home_btn_plus=0x7f0d0310;
    public static final int umeng_socialize_cancel_btn_str=0x7f0d0311;
    public static final int umeng_socialize_content_hint=0x7f0d0312;
    public static final int umeng_socialize_female=0x7f0d0313;
    public static final int umeng_socialize_mail=0x7f0d0314;
    public static final int umeng_socialize_male=0x7f0d0315;
    public static final int umeng_socialize_send_btn_str=0x7f0d0316;
    public static final int umeng_socialize_share=0x7f0d0317;
    public static final int umeng_socialize_sina=0x7f0d0318;
    public static final int umeng_socialize_sms=0x7f0d0319;
    public static final int umeng_socialize_text_add_custom_platform=0x7f0d031a;
    public static final int umeng_socialize_text_alipay_key=0x7f0d031b;
    public static final int umeng_socialize_text_dingding_key=0x7f0d031c;
    public static final int umeng_socialize_text_douban_key=0x7f0d031d;
    public static final int umeng_socialize_text_dropbox_key=0x7f0d031e;
    public static final int umeng_socialize_text_evernote_key=0x7f0d031f;
    public static final int umeng_socialize_text_facebook_key=0x7f0d0320;
    public static final int umeng_socialize_text_facebookmessager_key=0x7f0d0321;
    public static final int umeng_socialize_text_flickr_key=0x7f0d0322;
    public static final int umeng_socialize_text_foursquare_key=0x7f0d0323;
    public static final int umeng_socialize_text_googleplus_key=0x7f0d0324;
    public static final int umeng_socialize_text_instagram_key=0x7f0d0325;
    public static final int umeng_socialize_text_kakao_key=0x7f0d0326;
    public static final int umeng_socialize_text_laiwangdynamic_key=0x7f0d0327;
    public static final int umeng_socialize_text_line_key=0x7f0d0328;
    public static final int umeng_socialize_text_linkedin_key=0x7f0d0329;
    public static final int umeng_socialize_text_more_key=0x7f0d032a;
    public static final int umeng_socialize_text_pinterest_key=0x7f0d032b;
    public static final int umeng_socialize_text_pocket_key=0x7f0d032c;
    public static final int umeng_socialize_text_qq_key=0x7f0d032d;
    public static final int umeng_socialize_text_qq_zone_key=0x7f0d032e;
    public static final int umeng_socialize_text_renren_key=0x7f0d032f;
    public static final int umeng_socialize_text_sina_key=0x7f0d0330;
    public static final int umeng_socialize_text_tencent_key=0x7f0d0331;
    public static final int umeng_socialize_text_tumblr_key=0x7f0d0332;
    public static final int umeng_socialize_text_twitter_key=0x7f0d0333;
    public static final int umeng_socialize_text_vkontakte_key=0x7f0d0334;
    public static final int umeng_socialize_text_waitting_share=0x7f0d0335;
    public static final int umeng_socialize_text_weixin_circle_key=0x7f0d0336;
    public static final int umeng_socialize_text_weixin_fav_key=0x7f0d0337;
    public static final int umeng_socialize_text_weixin_key=0x7f0d0338;
    public static final int umeng_socialize_text_wenxin_fav=0x7f0d0339;
    public static final int umeng_socialize_text_whatsapp_key=0x7f0d033a;
    public static final int umeng_socialize_text_ydnote_key=0x7f0d033b;
    public static final int umeng_socialize_text_yixin_key=0x7f0d033c;
    public static final int umeng_socialize_text_yixincircle_key=0x7f0d033d;
    public static final int viewpager_indicator=0x7f0d034f;
  }
  public static final class style {
    public static final int ACPLDialog=0x7f0e0000;
    public static final int AppBaseTheme=0x7f0e0001;
    public static final int AppTheme=0x7f0e0002;
    public static final int TextAppearance_Compat_Notification=0x7f0e001c;
    public static final int TextAppearance_Compat_Notification_Info=0x7f0e001d;
    public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0e001e;
    public static final int TextAppearance_Compat_Notification_Line2=0x7f0e001f;
    public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0e0020;
    public static final int TextAppearance_Compat_Notification_Media=0x7f0e0021;
    public static final int TextAppearance_Compat_Notification_Time=0x7f0e0022;
    public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0e0023;
    public static final int TextAppearance_Compat_Notification_Title=0x7f0e0024;
    public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0e0025;
    public static final int Theme_UMDefault=0x7f0e0026;
    public static final int Theme_UMDialog=0x7f0e0027;
    public static final int Widget_Compat_NotificationActionContainer=0x7f0e0028;
    public static final int Widget_Compat_NotificationActionText=0x7f0e0029;
    public static final int umeng_socialize_action_bar_item_im=0x7f0e0051;
    public static final int umeng_socialize_action_bar_item_tv=0x7f0e0052;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f0e0053;
    public static final int umeng_socialize_divider=0x7f0e0054;
    public static final int umeng_socialize_edit_padding=0x7f0e0055;
    public static final int umeng_socialize_list_item=0x7f0e0056;
    public static final int umeng_socialize_popup_dialog=0x7f0e0057;
  }
  public static final class styleable {
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#addPullHeaderByUser}
     attribute's value can be found in the {@link #PullListView} array.
     */
    public static final int PullListView_addPullHeaderByUser = 0;
    /**
     <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#getMoreType}
     attribute's value can be found in the {@link #PullListView} array.
     */
    public static final int PullListView_getMoreType = 1;
    public static final int[] FontFamily = {
      0x7f030041, 0x7f030042, 0x7f030043, 0x7f030044,
      0x7f030045, 0x7f030046
    };
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x7f030040,
      0x7f030047, 0x7f030048
    };
    public static final int[] MovieRecorderView = {
      0x7f030051, 0x7f030087, 0x7f030088, 0x7f03008f
    };
    public static final int[] MyPageIndicator = {
      0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030099,
      0x7f03009a
    };
    /**
       Attributes that can be used with a PullListView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <tr><th>Attribute</th></tr>
       <tr><td><code>{@link #PullListView_addPullHeaderByUser com.garnovia.lawchatlib:addPullHeaderByUser}</code></td></tr>
       <tr><td><code>{@link #PullListView_getMoreType com.garnovia.lawchatlib:getMoreType}</code></td></tr>
       </table>
       @see #PullListView_addPullHeaderByUser
       @see #PullListView_getMoreType
     */
    public static final int[] PullListView = {
      0x7f030007, 0x7f030049
    };
    public static final int[] XCircleIndicator = {
      0x7f03002c, 0x7f03003c, 0x7f03008e, 0x7f030095
    };
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#is_open_camera}
      attribute's value can be found in the {@link #MovieRecorderView} array.
    */
    public static final int MovieRecorderView_is_open_camera = 0;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#moHeight}
      attribute's value can be found in the {@link #MovieRecorderView} array.
    */
    public static final int MovieRecorderView_moHeight = 1;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#moWidth}
      attribute's value can be found in the {@link #MovieRecorderView} array.
    */
    public static final int MovieRecorderView_moWidth = 2;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#record_max_time}
      attribute's value can be found in the {@link #MovieRecorderView} array.
    */
    public static final int MovieRecorderView_record_max_time = 3;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#barColor}
      attribute's value can be found in the {@link #MyPageIndicator} array.
    */
    public static final int MyPageIndicator_barColor = 0;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#barHeight}
      attribute's value can be found in the {@link #MyPageIndicator} array.
    */
    public static final int MyPageIndicator_barHeight = 1;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#barWidthPadding}
      attribute's value can be found in the {@link #MyPageIndicator} array.
    */
    public static final int MyPageIndicator_barWidthPadding = 2;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#textColor}
      attribute's value can be found in the {@link #MyPageIndicator} array.
    */
    public static final int MyPageIndicator_textColor = 3;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#textColorS}
      attribute's value can be found in the {@link #MyPageIndicator} array.
    */
    public static final int MyPageIndicator_textColorS = 4;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#circleInterval}
      attribute's value can be found in the {@link #XCircleIndicator} array.
    */
    public static final int XCircleIndicator_circleInterval = 0;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#fillColor}
      attribute's value can be found in the {@link #XCircleIndicator} array.
    */
    public static final int XCircleIndicator_fillColor = 1;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#radius}
      attribute's value can be found in the {@link #XCircleIndicator} array.
    */
    public static final int XCircleIndicator_radius = 2;
    /**
      <p>This symbol is the offset where the {@link com.garnovia.lawchatlib.R.attr#strokeColor}
      attribute's value can be found in the {@link #XCircleIndicator} array.
    */
    public static final int XCircleIndicator_strokeColor = 3;
  };
}
