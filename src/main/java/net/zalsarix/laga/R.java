package net.zalsarix.laga;

public final class R {
    public static final class anim {
        public static final int slide_in_bottom=0x7f040000;
        public static final int slide_in_top=0x7f040001;
        public static final int slide_out_bottom=0x7f040002;
        public static final int slide_out_left=0x7f040003;
        public static final int slide_out_top=0x7f040004;
    }
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int mapType=0x7f010000;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05000a;
        public static final int common_signin_btn_text_light=0x7f05000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080003;
        public static final int activity_vertical_margin=0x7f080004;
        public static final int padding_large=0x7f080002;
        public static final int padding_medium=0x7f080001;
        public static final int padding_small=0x7f080000;
    }
    public static final class drawable {
        public static final int accessor=0x7f020000;
        public static final int accessor_big=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int bg_button=0x7f020003;
        public static final int bg_button_event_selected=0x7f020004;
        public static final int bg_button_plant_selected=0x7f020005;
        public static final int bg_head=0x7f020006;
        public static final int bg_splash=0x7f020007;
        public static final int border=0x7f020008;
        public static final int checkbox=0x7f020009;
        public static final int common_signin_btn_icon_dark=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02000b;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000e;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000f;
        public static final int common_signin_btn_icon_focus_light=0x7f020010;
        public static final int common_signin_btn_icon_light=0x7f020011;
        public static final int common_signin_btn_icon_normal_dark=0x7f020012;
        public static final int common_signin_btn_icon_normal_light=0x7f020013;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020014;
        public static final int common_signin_btn_icon_pressed_light=0x7f020015;
        public static final int common_signin_btn_text_dark=0x7f020016;
        public static final int common_signin_btn_text_disabled_dark=0x7f020017;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020019;
        public static final int common_signin_btn_text_disabled_light=0x7f02001a;
        public static final int common_signin_btn_text_focus_dark=0x7f02001b;
        public static final int common_signin_btn_text_focus_light=0x7f02001c;
        public static final int common_signin_btn_text_light=0x7f02001d;
        public static final int common_signin_btn_text_normal_dark=0x7f02001e;
        public static final int common_signin_btn_text_normal_light=0x7f02001f;
        public static final int common_signin_btn_text_pressed_dark=0x7f020020;
        public static final int common_signin_btn_text_pressed_light=0x7f020021;
        public static final int dummy=0x7f020022;
        public static final int formcheckbox=0x7f020023;
        public static final int formcheckboxchecked=0x7f020024;
        public static final int ic_accept=0x7f020025;
        public static final int ic_cancel=0x7f020026;
        public static final int ic_cancel_big=0x7f020027;
        public static final int ic_directions=0x7f020028;
        public static final int ic_event_tab=0x7f020029;
        public static final int ic_event_tab_active=0x7f02002a;
        public static final int ic_favorite_blue=0x7f02002b;
        public static final int ic_favorite_gray=0x7f02002c;
        public static final int ic_game_tab=0x7f02002d;
        public static final int ic_game_tab_active=0x7f02002e;
        public static final int ic_info_tab=0x7f02002f;
        public static final int ic_info_tab_active=0x7f020030;
        public static final int ic_list=0x7f020031;
        public static final int ic_map=0x7f020032;
        public static final int ic_memory=0x7f020033;
        public static final int ic_menu=0x7f020034;
        public static final int ic_menu_active=0x7f020035;
        public static final int ic_next=0x7f020036;
        public static final int ic_pause=0x7f020037;
        public static final int ic_pin=0x7f020038;
        public static final int ic_plant_tab=0x7f020039;
        public static final int ic_plant_tab_active=0x7f02003a;
        public static final int ic_play=0x7f02003b;
        public static final int ic_prev=0x7f02003c;
        public static final int ic_quiz=0x7f02003d;
        public static final int ic_reload=0x7f02003e;
        public static final int ic_sound=0x7f02003f;
        public static final int icon=0x7f020040;
        public static final int list_bg_selected=0x7f020041;
        public static final int list_bg_selector=0x7f020042;
        public static final int list_bg_unselected=0x7f020043;
        public static final int logo=0x7f020044;
        public static final int logo_head=0x7f020045;
        public static final int logo_uc=0x7f020046;
        public static final int map=0x7f020047;
        public static final int progress=0x7f020048;
        public static final int row_bg_selected=0x7f020049;
        public static final int row_date_selector=0x7f02004a;
        public static final int row_text_selector=0x7f02004b;
        public static final int section=0x7f02004c;
        public static final int tab_bar_unselected=0x7f02004d;
        public static final int tab_bg_selected=0x7f02004e;
        public static final int tab_bg_selector=0x7f02004f;
        public static final int tab_bg_unselected=0x7f020050;
        public static final int tab_event_bar_selected=0x7f020051;
        public static final int tab_event_bar_selector=0x7f020052;
        public static final int tab_event_bg_selected=0x7f020053;
        public static final int tab_event_bg_selector=0x7f020054;
        public static final int tab_event_icon_selector=0x7f020055;
        public static final int tab_game_bar_selected=0x7f020056;
        public static final int tab_game_bar_selector=0x7f020057;
        public static final int tab_game_bg_selected=0x7f020058;
        public static final int tab_game_bg_selector=0x7f020059;
        public static final int tab_game_icon_selector=0x7f02005a;
        public static final int tab_info_bar_selected=0x7f02005b;
        public static final int tab_info_bar_selector=0x7f02005c;
        public static final int tab_info_bg_selected=0x7f02005d;
        public static final int tab_info_bg_selector=0x7f02005e;
        public static final int tab_info_icon_selector=0x7f02005f;
        public static final int tab_plant_bar_selected=0x7f020060;
        public static final int tab_plant_bar_selector=0x7f020061;
        public static final int tab_plant_bg_selected=0x7f020062;
        public static final int tab_plant_bg_selector=0x7f020063;
        public static final int tab_plant_icon_selector=0x7f020064;
        public static final int tab_text_selector=0x7f020065;
    }
    public static final class id {
        public static final int accept=0x7f060041;
        public static final int action_settings=0x7f06006a;
        public static final int arrow=0x7f060022;
        public static final int arrow1=0x7f06004b;
        public static final int arrow2=0x7f06004e;
        public static final int arrow4=0x7f060051;
        public static final int arrow5=0x7f060054;
        public static final int arrow6=0x7f060057;
        public static final int audio=0x7f060033;
        public static final int audio_progress=0x7f060036;
        public static final int bar=0x7f060037;
        public static final int balloon_close=0x7f060006;
        public static final int balloon_inner_layout=0x7f060005;
        public static final int bg=0x7f060008;
        public static final int bottomBar=0x7f060067;
        public static final int box=0x7f060028;
        public static final int btn_alpha=0x7f06005e;
        public static final int btn_category=0x7f060017;
        public static final int btn_dateform=0x7f060018;
        public static final int btn_dateto=0x7f060019;
        public static final int btn_florescence=0x7f060026;
        public static final int btn_more=0x7f060014;
        public static final int btn_planttype=0x7f060024;
        public static final int btn_terrain=0x7f060025;
        public static final int cancel=0x7f06003f;
        public static final int date=0x7f060021;
        public static final int desc=0x7f06002b;
        public static final int directions=0x7f06001e;
        public static final int divider=0x7f060039;
        public static final int error=0x7f06000b;
        public static final int error_desc=0x7f060011;
        public static final int favorite_button=0x7f060045;
        public static final int favorite_plants_root_layout=0x7f060007;
        public static final int favourite=0x7f06004f;
        public static final int favourite_label=0x7f060050;
        public static final int form=0x7f060013;
        public static final int frame=0x7f060040;
        public static final int frame_refresh=0x7f06003c;
        public static final int frame_viewmode=0x7f060042;
        public static final int guide=0x7f06004c;
        public static final int guide_label=0x7f06004d;
        public static final int header=0x7f06000f;
        public static final int header_favorite=0x7f060009;
        public static final int header_line=0x7f06000a;
        public static final int hidden=0x7f060016;
        public static final int holder=0x7f060012;
        public static final int holder_list=0x7f06000c;
        public static final int hybrid=0x7f060004;
        public static final int icon=0x7f06001f;
        public static final int icon_favorite_row=0x7f06005f;
        public static final int image=0x7f06002d;
        public static final int imageCancel=0x7f06001a;
        public static final int image_holder=0x7f06005b;
        public static final int image_map=0x7f06001d;
        public static final int leftBar=0x7f060068;
        public static final int line1=0x7f06003a;
        public static final int line1_favorite_row=0x7f060060;
        public static final int line2=0x7f06003b;
        public static final int line2_favorite_row=0x7f060061;
        public static final int line3=0x7f060058;
        public static final int line3_favorite_row=0x7f060062;
        public static final int list=0x7f06001b;
        public static final int list_favorite_plants=0x7f06000e;
        public static final int loading=0x7f06003d;
        public static final int location=0x7f060049;
        public static final int location_label=0x7f06004a;
        public static final int logo=0x7f060063;
        public static final int logo_uc=0x7f060064;
        public static final int manage_site_audio=0x7f060055;
        public static final int manage_site_audio_label=0x7f060056;
        public static final int map=0x7f06001c;
        public static final int memory=0x7f060030;
        public static final int memory_label=0x7f060031;
        public static final int middle_layout=0x7f060027;
        public static final int more=0x7f060023;
        public static final int name=0x7f060029;
        public static final int news=0x7f060047;
        public static final int news_label=0x7f060048;
        public static final int next=0x7f060059;
        public static final int no_fav_linear_layout=0x7f06005c;
        public static final int no_fav_plant_text_view=0x7f06005d;
        public static final int no_fav_view=0x7f06000d;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int pause=0x7f060035;
        public static final int plant_of_the_week=0x7f060052;
        public static final int plant_of_the_week_label=0x7f060053;
        public static final int play=0x7f060034;
        public static final int prev=0x7f06005a;
        public static final int progress=0x7f06002c;
        public static final int quiz=0x7f06002e;
        public static final int quiz_label=0x7f06002f;
        public static final int refresh=0x7f06003e;
        public static final int rightBar=0x7f060069;
        public static final int satellite=0x7f060002;
        public static final int scroll_list=0x7f060046;
        public static final int scrollview=0x7f060032;
        public static final int search=0x7f060015;
        public static final int tabsLayout=0x7f060065;
        public static final int tabsText=0x7f060066;
        public static final int terrain=0x7f060003;
        public static final int text=0x7f060010;
        public static final int title=0x7f060020;
        public static final int view_list=0x7f060043;
        public static final int view_map=0x7f060044;
        public static final int viewpager=0x7f06002a;
        public static final int webview=0x7f060038;
    }
    public static final class layout {
        public static final int act_favorite=0x7f030000;
        public static final int empty=0x7f030001;
        public static final int error=0x7f030002;
        public static final int event=0x7f030003;
        public static final int event_row=0x7f030004;
        public static final int form_plant=0x7f030005;
        public static final int form_row=0x7f030006;
        public static final int formlist=0x7f030007;
        public static final int gallery=0x7f030008;
        public static final int gallery_item=0x7f030009;
        public static final int game=0x7f03000a;
        public static final int guide=0x7f03000b;
        public static final int guide_item=0x7f03000c;
        public static final int guide_row=0x7f03000d;
        public static final int header=0x7f03000e;
        public static final int header_dialog=0x7f03000f;
        public static final int header_favorite=0x7f030010;
        public static final int header_item=0x7f030011;
        public static final int header_line=0x7f030012;
        public static final int header_main=0x7f030013;
        public static final int header_map=0x7f030014;
        public static final int header_web=0x7f030015;
        public static final int header_with_favorite=0x7f030016;
        public static final int images_item=0x7f030017;
        public static final int info=0x7f030018;
        public static final int info_row=0x7f030019;
        public static final int item=0x7f03001a;
        public static final int item_map=0x7f03001b;
        public static final int list_footer=0x7f03001c;
        public static final int list_header=0x7f03001d;
        public static final int list_info=0x7f03001e;
        public static final int list_section=0x7f03001f;
        public static final int list_section_event=0x7f030020;
        public static final int list_section_plant=0x7f030021;
        public static final int location=0x7f030022;
        public static final int main=0x7f030023;
        public static final int maptest=0x7f030024;
        public static final int no_favorite_plants=0x7f030025;
        public static final int plant=0x7f030026;
        public static final int plant_row=0x7f030027;
        public static final int plant_row_favorite=0x7f030028;
        public static final int splash=0x7f030029;
        public static final int tab_event=0x7f03002a;
        public static final int tab_game=0x7f03002b;
        public static final int tab_info=0x7f03002c;
        public static final int tab_plant=0x7f03002d;
        public static final int tabs=0x7f03002e;
        public static final int web=0x7f03002f;
    }
    public static final class menu {
        public static final int act_favorite=0x7f0a0000;
        public static final int act_guide_site_audio=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f070037;
        public static final int api=0x7f070018;
        public static final int app_close=0x7f070017;
        public static final int app_name=0x7f070015;
        public static final int app_title=0x7f070016;
        public static final int auth_client_availability_notification_title=0x7f07000f;
        public static final int auth_client_play_services_err_notification_msg=0x7f070010;
        public static final int auth_client_requested_by_msg=0x7f070011;
        public static final int btn_event_category=0x7f070035;
        public static final int btn_event_datefrom=0x7f07003a;
        public static final int btn_event_dateto=0x7f07003b;
        public static final int btn_plant_alpha=0x7f070033;
        public static final int btn_plant_florescence=0x7f070032;
        public static final int btn_plant_planttype=0x7f070030;
        public static final int btn_plant_terrain=0x7f070031;
        public static final int btn_view_favourites=0x7f070034;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_unknown_issue=0x7f070009;
        public static final int common_google_play_services_unsupported_text=0x7f07000b;
        public static final int common_google_play_services_unsupported_title=0x7f07000a;
        public static final int common_google_play_services_update_button=0x7f07000c;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f07000d;
        public static final int common_signin_button_text_long=0x7f07000e;
        public static final int empty_favorite_list=0x7f07003d;
        public static final int error_backend_msg=0x7f07002c;
        public static final int error_checknet_msg=0x7f07002b;
        public static final int error_nonet_msg=0x7f07002a;
        public static final int error_nonet_title=0x7f070029;
        public static final int favoritenliste=0x7f07003c;
        public static final int game_memory=0x7f070028;
        public static final int game_quiz=0x7f070027;
        public static final int hello_world=0x7f070038;
        public static final int info_favorite=0x7f070024;
        public static final int info_guide=0x7f070023;
        public static final int info_info=0x7f070021;
        public static final int info_location=0x7f070022;
        public static final int info_manage_site_audio=0x7f070026;
        public static final int info_plant_of_the_week=0x7f070025;
        public static final int loading=0x7f070039;
        public static final int location_client_ulr_inactive_age_under_13=0x7f070012;
        public static final int location_client_ulr_inactive_age_unknown=0x7f070013;
        public static final int location_client_ulr_inactive_unknown_restriction=0x7f070014;
        public static final int location_start_lat=0x7f07002e;
        public static final int location_start_lng=0x7f07002d;
        public static final int location_start_zoom=0x7f07002f;
        public static final int map_api_key=0x7f070019;
        public static final int no=0x7f07001b;
        public static final int search=0x7f07001c;
        public static final int tab_event=0x7f07001e;
        public static final int tab_game=0x7f07001f;
        public static final int tab_info=0x7f07001d;
        public static final int tab_plant=0x7f070020;
        public static final int title_activity_act_favorite=0x7f070036;
        public static final int yes=0x7f07001a;
    }
    public static final class style {
        public static final int AdDialogAnimation=0x7f090004;
        public static final int AppBaseTheme=0x7f090005;
        public static final int PauseDialogAnimation=0x7f090003;
        public static final int Theme_Custom=0x7f090000;
        public static final int Theme_CustomDialog=0x7f090001;
        public static final int splash_screen=0x7f090002;
    }
    public static final class styleable {
        /** Attributes that can be used with a MapFragment or MapView XML element.
    */
        public static final int[] MapAttrs={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link net.zalsarix.laga.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name net.zalsarix.laga:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
