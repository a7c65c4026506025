package fm.jiecao.jcvideoplayer_lib;

public final class R {

    public static final class attr {
        public static final int loadtext = 2130903171;
        public static final int textsize = 2130903195;
    }

    public static final class color {
        public static final int selector_dialog_btn_textcolor = 2131034290;
    }

    public static final class anim {
        public static final int quit_fullscreen = 2130771989;
        public static final int start_fullscreen = 2130771997;
    }

    public static final class style {
        public static final int Dialog = 2131623940;
        public static final int jc_popup_toast_anim = 2131623985;
        public static final int jc_style_dialog_progress = 2131623986;
        public static final int jc_vertical_progressBar = 2131623987;
    }

    public static final class string {
        public static final int app_name = 2131558423;
        public static final int ijkplayer_dummy = 2131558536;
        public static final int no_url = 2131558589;
        public static final int tips_not_wifi = 2131559134;
        public static final int tips_not_wifi_cancel = 2131559135;
        public static final int tips_not_wifi_confirm = 2131559136;
    }

    public static final class layout {
        public static final int item_clear_cache_dialog = 2131362285;
        public static final int jc_layout_base = 2131362475;
        public static final int jc_layout_standard = 2131362476;
        public static final int jc_progress_dialog = 2131362477;
        public static final int jc_volume_dialog = 2131362478;
    }

    public static final class id {
        public static final int back = 2131230817;
        public static final int back_tiny = 2131230819;
        public static final int bottom_progressbar = 2131230840;
        public static final int cache = 2131230949;
        public static final int content_layout = 2131231128;
        public static final int cover = 2131231132;
        public static final int current = 2131231148;
        public static final int dialog_bottom_layout = 2131231185;
        public static final int duration_image_tip = 2131231210;
        public static final int duration_progressbar = 2131231211;
        public static final int fullscreen = 2131231434;
        public static final int layout_bottom = 2131232064;
        public static final int layout_max = 2131232073;
        public static final int layout_top = 2131232081;
        public static final int loadingMore = 2131232413;
        public static final int message = 2131232534;
        public static final int negativeButton = 2131232610;
        public static final int positiveButton = 2131232832;
        public static final int progress = 2131232844;
        public static final int start = 2131233716;
        public static final int surface_container = 2131233766;
        public static final int thumb = 2131233816;
        public static final int title = 2131233820;
        public static final int total = 2131233841;
        public static final int tv_current = 2131234325;
        public static final int tv_duration = 2131234332;
        public static final int video_play_b = 2131234724;
        public static final int volume_progressbar = 2131234765;
    }

    public static final class drawable {
        public static final int back = 2131165194;
        public static final int default_image = 2131165274;
        public static final int jc_back = 2131165604;
        public static final int jc_back_tiny_normal = 2131165605;
        public static final int jc_back_tiny_pressed = 2131165606;
        public static final int jc_backward_icon = 2131165607;
        public static final int jc_click_back_tiny_selector = 2131165608;
        public static final int jc_click_error_selector = 2131165609;
        public static final int jc_click_pause_selector = 2131165610;
        public static final int jc_click_play_selector = 2131165611;
        public static final int jc_dialog_progress = 2131165612;
        public static final int jc_dialog_progress_bg = 2131165613;
        public static final int jc_enlarge = 2131165614;
        public static final int jc_error_normal = 2131165615;
        public static final int jc_error_pressed = 2131165616;
        public static final int jc_forward_icon = 2131165617;
        public static final int jc_loading = 2131165618;
        public static final int jc_loading_bg = 2131165619;
        public static final int jc_pause_normal = 2131165620;
        public static final int jc_pause_pressed = 2131165621;
        public static final int jc_play_normal = 2131165622;
        public static final int jc_play_pressed = 2131165623;
        public static final int jc_progress = 2131165624;
        public static final int jc_seek_progress = 2131165625;
        public static final int jc_seek_thumb = 2131165626;
        public static final int jc_seek_thumb_normal = 2131165627;
        public static final int jc_seek_thumb_pressed = 2131165628;
        public static final int jc_shrink = 2131165629;
        public static final int jc_title_bg = 2131165630;
        public static final int jc_volume_icon = 2131165631;
        public static final int jc_volume_progress_bg = 2131165632;
        public static final int selector_dialog_btn_textcolor = 2131166285;
        public static final int selector_dialog_left_button = 2131166286;
        public static final int selector_dialog_right_button = 2131166287;
        public static final int shape_clear_cache_dialog = 2131166396;
    }

    public static final class dimen {
        public static final int jc_progress_dialog_margin_top = 2131099710;
        public static final int jc_volume_dialog_margin_left = 2131099711;
    }

    public static final class styleable {
        public static final int[] ProgressView = {2130903171, 2130903195};
        public static final int ProgressView_loadtext = 0;
        public static final int ProgressView_textsize = 1;
    }
}
