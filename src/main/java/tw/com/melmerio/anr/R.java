package tw.com.melmerio.anr;

public final class R {
    private R() {}

    public static final class anim {
        public static int ani_fade_in=0x7f01000c;
        public static int ani_gallery_slide_in=0x7f01000d;
        public static int ani_gallery_slide_out=0x7f01000e;
        public static int ani_share_menu_slide_in=0x7f01000f;
        public static int ani_share_menu_slide_out=0x7f010010;
        public static int ani_slide_bottom_to_top=0x7f010011;
        public static int ani_slide_left_to_right=0x7f010012;
        public static int ani_slide_right_to_left=0x7f010013;
        public static int ani_slide_top_to_bottom=0x7f010014;
        public static int ani_topbar_slide_in=0x7f010015;
        public static int ani_topbar_slide_out=0x7f010016;
        public static int ani_zoomin=0x7f010017;
        public static int ani_zoomout=0x7f010018;
        public static int ani_zoomout_a=0x7f010019;
        public static int slide_in_bottom=0x7f01003a;
        public static int slide_out_bottom=0x7f01003b;

        private anim() {}
    }

    public static final class attr {
        public static int aspectRatio=0x7f030046;
        public static int dividerWidth=0x7f03018f;

        private attr() {}
    }

    public static final class bool {
        public static int ga_autoActivityTracking=0x7f04000b;
        public static int ga_reportUncaughtExceptions=0x7f04000c;

        private bool() {}
    }

    public static final class color {
        public static int action_bar=0x7f05001b;
        public static int black=0x7f050022;
        public static int blue=0x7f050023;
        public static int crimson_red=0x7f050041;
        public static int dark_gray=0x7f050042;
        public static int darkred=0x7f050043;
        public static int gray=0x7f05007b;
        public static int green=0x7f05007c;
        public static int group_item_default=0x7f05007d;
        public static int group_item_select=0x7f05007e;
        public static int help_text=0x7f05007f;
        public static int imgLogo_background=0x7f050082;
        public static int light_gray=0x7f050083;
        public static int musicField=0x7f050323;
        public static int none=0x7f050324;
        public static int off_white=0x7f050328;
        public static int opaque=0x7f050329;
        public static int push_title_checked=0x7f050333;
        public static int push_title_default=0x7f050334;
        public static int red=0x7f050335;
        public static int transparent=0x7f050344;
        public static int white=0x7f05034f;

        private color() {}
    }

    public static final class dimen {
        public static int Push_Back_Height=0x7f060000;
        public static int Push_Back_Width=0x7f060001;
        public static int Push_Bottom_Divider_View_Height=0x7f060002;
        public static int Push_Date_Margin_Left=0x7f060003;
        public static int Push_Date_Text_Size=0x7f060004;
        public static int Push_Icon_Height=0x7f060005;
        public static int Push_Icon_Width=0x7f060006;
        public static int Push_Layout_Height=0x7f060007;
        public static int Push_Layout_Padding_Left_Right=0x7f060008;
        public static int Push_Layout_Padding_Top_Bottom=0x7f060009;
        public static int Push_Line_Height=0x7f06000a;
        public static int Push_Line_Width=0x7f06000b;
        public static int Push_Time_Height=0x7f06000c;
        public static int Push_Time_Margin_Left=0x7f06000d;
        public static int Push_Time_Margin_Top=0x7f06000e;
        public static int Push_Time_Text_Size=0x7f06000f;
        public static int Push_Time_Width=0x7f060010;
        public static int Push_Title_Margin_Left=0x7f060011;
        public static int Push_Title_Size=0x7f060012;
        public static int Push_Want_Title_Height=0x7f060013;
        public static int Push_Want_Title_Width=0x7f060014;
        public static int colorstrip=0x7f06006d;
        public static int gallery_txtCoverType=0x7f0600bc;
        public static int gallery_txtDate=0x7f0600bd;
        public static int gallery_txtHeadlines=0x7f0600be;
        public static int gallery_txtname=0x7f0600bf;
        public static int text_size_medium=0x7f06035f;
        public static int text_size_small=0x7f060360;

        private dimen() {}
    }

    public static final class drawable {
        public static int account_bg=0x7f070078;
        public static int account_bg2=0x7f070079;
        public static int account_bk_information=0x7f07007a;
        public static int account_bk_record=0x7f07007b;
        public static int arrow_line=0x7f07007f;
        public static int back=0x7f070082;
        public static int baseline_arrow_back_ios_new_24=0x7f070083;
        public static int baseline_close_24=0x7f070084;
        public static int bg2_h=0x7f070085;
        public static int bg2_v=0x7f070086;
        public static int bg_donate_item=0x7f070087;
        public static int bg_news=0x7f070088;
        public static int bg_store_coverflow=0x7f070089;
        public static int bk_footer_bar=0x7f07008a;
        public static int bk_footer_bar_bk=0x7f07008b;
        public static int bk_img_load=0x7f07008c;
        public static int bk_img_load_b=0x7f07008d;
        public static int bk_img_load_s=0x7f07008e;
        public static int bk_title_bar=0x7f07008f;
        public static int bk_title_bar_bk=0x7f070090;
        public static int bk_title_logo=0x7f070091;
        public static int bk_title_logo_melmerio=0x7f070092;
        public static int bk_title_logo_melmerio_enews=0x7f070093;
        public static int bk_title_logo_commercialtimes=0x7f070094;
        public static int bk_title_logo_ctw=0x7f070095;
        public static int bk_title_logo_gril=0x7f070096;
        public static int bk_title_logo_want=0x7f070097;
        public static int bk_title_mlogo_gril=0x7f070098;
        public static int blue_gradient=0x7f070099;
        public static int border_gray=0x7f07009a;
        public static int border_red=0x7f07009b;
        public static int brand_key=0x7f07009c;
        public static int bt_buy=0x7f07009f;
        public static int bt_close=0x7f0700a0;
        public static int bt_loading=0x7f0700a1;
        public static int bt_login=0x7f0700a2;
        public static int bt_login2=0x7f0700a3;
        public static int bt_logout=0x7f0700a4;
        public static int bt_navi_back_off=0x7f0700a5;
        public static int bt_navi_back_on=0x7f0700a6;
        public static int bt_navi_day_off=0x7f0700a7;
        public static int bt_navi_day_on=0x7f0700a8;
        public static int bt_navi_download=0x7f0700a9;
        public static int bt_navi_home_off=0x7f0700aa;
        public static int bt_navi_home_on=0x7f0700ab;
        public static int bt_navi_list_off=0x7f0700ac;
        public static int bt_navi_list_on=0x7f0700ad;
        public static int bt_navi_set_off=0x7f0700ae;
        public static int bt_navi_set_on=0x7f0700af;
        public static int bt_navi_share_off=0x7f0700b0;
        public static int bt_navi_share_on=0x7f0700b1;
        public static int bt_navi_text_off=0x7f0700b2;
        public static int bt_navi_text_on=0x7f0700b3;
        public static int bt_navi_view_off=0x7f0700b4;
        public static int bt_navi_view_on=0x7f0700b5;
        public static int bt_ok=0x7f0700b6;
        public static int bt_preview=0x7f0700b7;
        public static int bt_sharebtn=0x7f0700b8;
        public static int bt_update=0x7f0700b9;
        public static int btn_back=0x7f0700ba;
        public static int btn_background=0x7f0700bb;
        public static int btn_background_dark=0x7f0700bc;
        public static int btn_dot=0x7f0700c1;
        public static int btn_font_increase=0x7f0700c2;
        public static int btn_help=0x7f0700c3;
        public static int btn_navi_back=0x7f0700c4;
        public static int btn_navi_clip=0x7f0700c5;
        public static int btn_navi_day=0x7f0700c6;
        public static int btn_navi_fsize=0x7f0700c7;
        public static int btn_navi_home=0x7f0700c8;
        public static int btn_navi_list=0x7f0700c9;
        public static int btn_navi_set=0x7f0700ca;
        public static int btn_navi_share=0x7f0700cb;
        public static int btn_question=0x7f0700cc;
        public static int cancel=0x7f0700d1;
        public static int copyright_logo_1=0x7f0700ea;
        public static int cti_arrow=0x7f0700eb;
        public static int day_bg1=0x7f0700ec;
        public static int day_bg2=0x7f0700ed;
        public static int day_photo_b=0x7f0700ee;
        public static int day_photo_s=0x7f0700ef;
        public static int day_photo_s_shadow=0x7f0700f0;
        public static int dialog_bg=0x7f0700f6;
        public static int divider=0x7f0700f7;
        public static int donate=0x7f0700f8;
        public static int dot_active=0x7f0700f9;
        public static int dot_inactive=0x7f0700fa;
        public static int download=0x7f0700fb;
        public static int drop_shadow=0x7f0700fc;
        public static int font_decrese=0x7f0700fd;
        public static int font_decrese_off=0x7f0700fe;
        public static int font_increse=0x7f0700ff;
        public static int font_increse_off=0x7f070100;
        public static int gray_gradient=0x7f070103;
        public static int group=0x7f070104;
        public static int group_key=0x7f070105;
        public static int group_splash_h=0x7f070106;
        public static int group_splash_v=0x7f070107;
        public static int ic_action_listen=0x7f070108;
        public static int ic_action_pause=0x7f070109;
        public static int ic_launcher_background=0x7f07013a;
        public static int ic_launcher_foreground=0x7f07013b;
        public static int ic_loading=0x7f07013c;
        public static int ic_placeholder=0x7f0701ce;
        public static int icon2=0x7f0701d9;
        public static int icon_how=0x7f0701da;
        public static int icon_option=0x7f0701db;
        public static int icon_push_list=0x7f0701dc;
        public static int infobox_lite_bg=0x7f0701de;
        public static int infobox_white_bg=0x7f0701df;
        public static int line=0x7f0701e0;
        public static int login_bg=0x7f0701e1;
        public static int login_bk_content=0x7f0701e2;
        public static int login_check=0x7f0701e3;
        public static int login_check_on=0x7f0701e4;
        public static int login_keyin=0x7f0701e5;
        public static int login_keyin2=0x7f0701e6;
        public static int login_line=0x7f0701e7;
        public static int logos_b_melmerio=0x7f0701e8;
        public static int logos_b_chinatimescom=0x7f0701e9;
        public static int logos_b_commercialtimes=0x7f0701ea;
        public static int logos_b_ctweekly=0x7f0701eb;
        public static int logos_b_ctwgirl=0x7f0701ec;
        public static int logos_b_globaltimes=0x7f0701ed;
        public static int logos_b_lifeweekly=0x7f0701ee;
        public static int logos_b_mn=0x7f0701ef;
        public static int logos_b_wantchinatimes=0x7f0701f0;
        public static int logos_b_wantdaily=0x7f0701f1;
        public static int logos_b_wantweekly=0x7f0701f2;
        public static int logos_b_wct=0x7f0701f3;
        public static int logos_b_wonderweekly=0x7f0701f4;
        public static int logos_chinamedia=0x7f0701f5;
        public static int logos_chinamedia_bw=0x7f0701f6;
        public static int logos_l_melmerio=0x7f0701f7;
        public static int logos_l_chinatimescom=0x7f0701f8;
        public static int logos_l_commercialtimes=0x7f0701f9;
        public static int logos_l_ctweekly=0x7f0701fa;
        public static int logos_l_ctwgirl=0x7f0701fb;
        public static int logos_l_globaltimes=0x7f0701fc;
        public static int logos_l_lifeweekly=0x7f0701fd;
        public static int logos_l_mn=0x7f0701fe;
        public static int logos_l_wantchinatimes=0x7f0701ff;
        public static int logos_l_wantdaily=0x7f070200;
        public static int logos_l_wantweekly=0x7f070201;
        public static int logos_l_wct=0x7f070202;
        public static int logos_l_wonderweekly=0x7f070203;
        public static int news_photo_b=0x7f07025b;
        public static int news_photo_b_shadow=0x7f07025c;
        public static int news_photo_s=0x7f07025d;
        public static int page_shadow_left=0x7f07026d;
        public static int page_shadow_right=0x7f07026e;
        public static int plurk_icon=0x7f07026f;
        public static int proof_icon=0x7f070271;
        public static int red_gradient=0x7f070272;
        public static int rezolve_icon=0x7f070273;
        public static int rezolve_logo=0x7f070274;
        public static int rounded_dark_bg=0x7f070275;
        public static int rounded_lite_bg=0x7f070276;
        public static int section_h=0x7f070277;
        public static int section_v=0x7f070278;
        public static int shape_img_item=0x7f070279;
        public static int shape_list_item=0x7f07027a;
        public static int shape_square_link=0x7f07027b;
        public static int shape_square_red=0x7f07027c;
        public static int shape_vertical_line=0x7f07027d;
        public static int share_bg=0x7f07027e;
        public static int single_tap=0x7f07027f;
        public static int small_icon=0x7f070280;
        public static int solid_red=0x7f070281;
        public static int splash_img=0x7f070282;
        public static int store_book_coverflow=0x7f070283;
        public static int store_book_coverflow_1024=0x7f070284;
        public static int store_book_coverflow_light=0x7f070285;
        public static int store_book_coverflow_s=0x7f070286;
        public static int store_book_coverflow_s_light=0x7f070287;
        public static int store_book_coverflow_s_shadow=0x7f070288;
        public static int store_book_coverflow_shadow=0x7f070289;
        public static int store_book_coverflow_shadow_1024=0x7f07028a;
        public static int store_book_coverflow_shadow_2=0x7f07028b;
        public static int stub=0x7f07028c;
        public static int summary_h=0x7f07028d;
        public static int summary_v=0x7f07028e;
        public static int swipe_left=0x7f07028f;
        public static int swipe_right=0x7f070290;
        public static int time=0x7f070292;
        public static int title=0x7f070293;
        public static int title_short=0x7f070294;
        public static int turnnews_lancu_img=0x7f070297;
        public static int twitter_icon=0x7f070298;
        public static int want_want_logo=0x7f0702a0;

        private drawable() {}
    }

    public static final class id {
        public static int action_btn=0x7f08003c;
        public static int ad=0x7f080049;
        public static int adLayout=0x7f08004a;
        public static int adView=0x7f08004b;
        public static int ad_webview=0x7f08004c;
        public static int bottombar=0x7f080064;
        public static int brand=0x7f080066;
        public static int brand_item=0x7f080067;
        public static int brand_list=0x7f080068;
        public static int btnBack=0x7f08006e;
        public static int btnClip=0x7f08006f;
        public static int btnDot=0x7f080070;
        public static int btnFontDecrease=0x7f080071;
        public static int btnFontIncrease=0x7f080072;
        public static int btnFsize=0x7f080073;
        public static int btnHelp=0x7f080074;
        public static int btnNavHome=0x7f080075;
        public static int btnNavList=0x7f080076;
        public static int btnNextPage=0x7f080077;
        public static int btnPreviousPage=0x7f080078;
        public static int btnSetting=0x7f080079;
        public static int btnShare=0x7f08007a;
        public static int btnSubmit=0x7f08007b;
        public static int btnTTS=0x7f08007c;
        public static int cancel_donate=0x7f080080;
        public static int clickArea=0x7f08008e;
        public static int close=0x7f080092;
        public static int close_donate_dialog=0x7f080093;
        public static int constraintLayout=0x7f080097;
        public static int datePickerPage=0x7f0800a7;
        public static int day=0x7f0800a9;
        public static int desc_area=0x7f0800b1;
        public static int donateDialog=0x7f0800be;
        public static int donate_message=0x7f0800bf;
        public static int download=0x7f0800c0;
        public static int event_webview=0x7f0800d7;
        public static int frameLayout1=0x7f0800ec;
        public static int frmPage=0x7f0800ed;
        public static int group_hlv=0x7f0800f5;
        public static int group_issuse=0x7f0800f6;
        public static int group_item=0x7f0800f7;
        public static int group_item_img=0x7f0800f8;
        public static int help=0x7f0800fb;
        public static int helpImg=0x7f0800fc;
        public static int help_Page=0x7f0800fd;
        public static int imageview_id_tag=0x7f08010d;
        public static int imgAd=0x7f08010e;
        public static int imgComplete=0x7f08010f;
        public static int imgGallery=0x7f080110;
        public static int imgIssue=0x7f080111;
        public static int imgLogo=0x7f080112;
        public static int imgPage=0x7f080113;
        public static int imgPhotoPage=0x7f080114;
        public static int imgTurningPage=0x7f080115;
        public static int imgView=0x7f080116;
        public static int img_cancel=0x7f080117;
        public static int img_close=0x7f080118;
        public static int img_logo=0x7f080119;
        public static int img_push_back=0x7f08011a;
        public static int img_push_icon=0x7f08011b;
        public static int img_push_list=0x7f08011c;
        public static int img_push_time=0x7f08011d;
        public static int indicator=0x7f080120;
        public static int intro_image=0x7f080128;
        public static int intro_recycler_view=0x7f080129;
        public static int issue=0x7f08012d;
        public static int issue_date=0x7f08012e;
        public static int issue_name=0x7f08012f;
        public static int item_donate_ct=0x7f080131;
        public static int item_name=0x7f080132;
        public static int item_price=0x7f080133;
        public static int item_tittle=0x7f080134;
        public static int iv_close=0x7f080136;
        public static int journal=0x7f080137;
        public static int layout_content=0x7f08013d;
        public static int layout_push_item=0x7f08013e;
        public static int layout_push_list=0x7f08013f;
        public static int layout_push_time=0x7f080140;
        public static int layout_push_title=0x7f080141;
        public static int layout_title_bar=0x7f080142;
        public static int layout_web_browser=0x7f080143;
        public static int listShare=0x7f08014c;
        public static int listitem_id_tag=0x7f08014e;
        public static int listview_push=0x7f08014f;
        public static int lloInfo=0x7f080150;
        public static int loCanvas=0x7f080151;
        public static int loFontsize=0x7f080152;
        public static int loLogin=0x7f080153;
        public static int loProgress=0x7f080154;
        public static int loShare=0x7f080155;
        public static int loadingIndicator=0x7f08015a;
        public static int mainImg=0x7f080160;
        public static int mainLayout=0x7f080161;
        public static int main_layout=0x7f080162;
        public static int maskImg=0x7f080164;
        public static int menu_load=0x7f08017f;
        public static int month=0x7f080183;
        public static int multi_touch_view_pager=0x7f0801d7;
        public static int navListPage=0x7f0801d9;
        public static int nestedScrollView=0x7f0801e1;
        public static int news_desc=0x7f0801e3;
        public static int nextitem=0x7f0801e4;
        public static int ok=0x7f0801ef;
        public static int option=0x7f080203;
        public static int pager=0x7f080207;
        public static int pager_push=0x7f080208;
        public static int pin_field=0x7f080214;
        public static int previous=0x7f08021d;
        public static int progressBar1=0x7f08021e;
        public static int progress_loading=0x7f080221;
        public static int progress_small_title=0x7f080222;
        public static int progressbar_act=0x7f080223;
        public static int progressbar_loading=0x7f080224;
        public static int recyclerView_donate=0x7f080228;
        public static int right1=0x7f08022e;
        public static int right2=0x7f08022f;
        public static int rootPanel=0x7f080233;
        public static int rv_donate_content=0x7f080237;
        public static int rv_donate_target=0x7f080238;
        public static int save_in_local=0x7f080239;
        public static int sec_adView=0x7f08024e;
        public static int send_donate=0x7f080254;
        public static int seperator=0x7f080255;
        public static int setting=0x7f080256;
        public static int setting_VersionNameTextView=0x7f080257;
        public static int setting_list=0x7f080258;
        public static int setting_tv=0x7f080259;
        public static int summaryGallery=0x7f08027c;
        public static int summaryPage1=0x7f08027d;
        public static int summaryPage2=0x7f08027e;
        public static int summaryPhotoPage1=0x7f08027f;
        public static int summaryPhotoPage2=0x7f080280;
        public static int switch1=0x7f080281;
        public static int target=0x7f080291;
        public static int textView1=0x7f08029a;
        public static int textView2=0x7f08029b;
        public static int textView3=0x7f08029c;
        public static int title=0x7f0802a9;
        public static int title_bar=0x7f0802ab;
        public static int toolbar_title=0x7f0802ae;
        public static int topbar=0x7f0802b1;
        public static int tv_next_step=0x7f0802be;
        public static int tv_page_name=0x7f0802bf;
        public static int tv_push_date=0x7f0802c1;
        public static int tv_push_time=0x7f0802c2;
        public static int tv_push_title=0x7f0802c3;
        public static int txtCoverType=0x7f0802c4;
        public static int txtDate=0x7f0802c5;
        public static int txtHeadline1=0x7f0802c6;
        public static int txtHeadline2=0x7f0802c7;
        public static int txtHeadline3=0x7f0802c8;
        public static int txtName=0x7f0802c9;
        public static int txtProgress=0x7f0802ca;
        public static int txtTitle=0x7f0802cb;
        public static int view=0x7f0802d3;
        public static int view2=0x7f0802d4;
        public static int view_line=0x7f0802d5;
        public static int vvDisplayVideo=0x7f0802de;
        public static int webLayout=0x7f0802df;
        public static int webview_close=0x7f0802e0;
        public static int webview_push=0x7f0802e1;
        public static int wv1=0x7f0802e8;
        public static int wv2=0x7f0802e9;
        public static int wv3=0x7f0802ea;
        public static int wvBrowser=0x7f0802eb;
        public static int wvMain=0x7f0802ec;
        public static int wv_push=0x7f0802ed;
        public static int year=0x7f0802ee;

        private id() {}
    }

    public static final class layout {
        public static int act_luanch=0x7f0b001c;
        public static int actionbar_elements=0x7f0b001d;
        public static int activity_luanch=0x7f0b001e;
        public static int activity_media_slidepage=0x7f0b001f;
        public static int activity_media_slideshow=0x7f0b0020;
        public static int activity_push_list=0x7f0b0021;
        public static int activity_push_notify=0x7f0b0022;
        public static int activity_push_pager=0x7f0b0023;
        public static int activity_summary=0x7f0b0024;
        public static int activity_summary_fresco=0x7f0b0025;
        public static int ad_layout=0x7f0b0026;
        public static int ad_webview=0x7f0b0027;
        public static int alert_dialog_text_entry=0x7f0b0029;
        public static int bottomsheet_layout=0x7f0b002a;
        public static int brand_list_item=0x7f0b002b;
        public static int date_wheel=0x7f0b0030;
        public static int dialog_donate=0x7f0b0040;
        public static int dialog_push_web=0x7f0b0041;
        public static int donate_turnnews_layout=0x7f0b0042;
        public static int event_dialg=0x7f0b0043;
        public static int group_hlv=0x7f0b0045;
        public static int help_general=0x7f0b0046;
        public static int help_issue_gallery=0x7f0b0047;
        public static int help_section=0x7f0b0048;
        public static int help_summary=0x7f0b0049;
        public static int image_viewer=0x7f0b004b;
        public static int info_browser=0x7f0b004e;
        public static int intro_layout=0x7f0b004f;
        public static int intro_pageradapter_layout=0x7f0b0050;
        public static int issue_gallery=0x7f0b0051;
        public static int issue_h=0x7f0b0052;
        public static int issues2=0x7f0b0053;
        public static int item_donate=0x7f0b0054;
        public static int item_donate_rectangle=0x7f0b0055;
        public static int item_donate_target=0x7f0b0056;
        public static int journal_wheel=0x7f0b0057;
        public static int listitem_push_list=0x7f0b0058;
        public static int main_ad_lanucher=0x7f0b005e;
        public static int section=0x7f0b00bc;
        public static int section_page=0x7f0b00bd;
        public static int setting_item=0x7f0b00c1;
        public static int setting_list=0x7f0b00c2;
        public static int share_listitem=0x7f0b00c3;
        public static int splash=0x7f0b00c4;
        public static int splash_v=0x7f0b00c5;
        public static int summary2_main=0x7f0b00c6;
        public static int summary_actionbar=0x7f0b00c7;
        public static int summary_gallery_fresco_item=0x7f0b00c8;
        public static int summary_gallery_item=0x7f0b00c9;
        public static int summary_main=0x7f0b00ca;
        public static int summary_page=0x7f0b00cb;
        public static int summary_page_photo_view=0x7f0b00cc;
        public static int summary_page_view=0x7f0b00cd;
        public static int summary_photo_page=0x7f0b00ce;
        public static int xprogress=0x7f0b00d0;

        private layout() {}
    }

    public static final class menu {
        public static int main_menu=0x7f0d0000;
        public static int summary_activity_actions=0x7f0d0001;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0e0000;
        public static int ic_launcher_round=0x7f0e0001;

        private mipmap() {}
    }

    public static final class string {
        public static int about=0x7f11001b;
        public static int account_type=0x7f11001c;
        public static int ad_unit_id=0x7f11001d;
        public static int ad＿sec_id=0x7f11001e;
        public static int already_registered=0x7f11001f;
        public static int app_name=0x7f110023;
        public static int authority=0x7f110025;
        public static int back=0x7f110026;
        public static int btn_cancel_txt=0x7f110031;
        public static int btn_close_txt=0x7f110032;
        public static int btn_confirm_txt=0x7f110033;
        public static int cancel=0x7f11003b;
        public static int com_crashlytics_useFirebaseAppId=0x7f110045;
        public static int com_google_firebase_crashlytics_mapping_file_id=0x7f110046;
        public static int contact_email=0x7f110059;
        public static int contact_email_title=0x7f11005a;
        public static int contact_phone=0x7f11005b;
        public static int contact_phone_title=0x7f11005c;
        public static int default_web_client_id=0x7f11005f;
        public static int delete=0x7f110060;
        public static int donate_content=0x7f110061;
        public static int donate_message=0x7f110062;
        public static int donate_target=0x7f110063;
        public static int downloading=0x7f110064;
        public static int edit=0x7f110065;
        public static int error_config=0x7f110067;
        public static int error_login=0x7f110069;
        public static int error_network=0x7f11006a;
        public static int facebook_app_id=0x7f11006f;
        public static int finish=0x7f110074;
        public static int firebase_database_url=0x7f110075;
        public static int ga_trackingId=0x7f110076;
        public static int gcm_defaultSenderId=0x7f110077;
        public static int gcm_deleted=0x7f110078;
        public static int gcm_error=0x7f110079;
        public static int gcm_id=0x7f11007b;
        public static int gcm_message=0x7f11007c;
        public static int gcm_recoverable_error=0x7f11007d;
        public static int gcm_registered=0x7f11007e;
        public static int gcm_unregistered=0x7f11007f;
        public static int google_api_key=0x7f110080;
        public static int google_app_id=0x7f110081;
        public static int google_crash_reporting_api_key=0x7f110082;
        public static int google_storage_bucket=0x7f110083;
        public static int issue_limit_read_prompt=0x7f110086;
        public static int login=0x7f110088;
        public static int logout=0x7f110089;
        public static int msg_connect_fail=0x7f1100c9;
        public static int msg_network_err=0x7f1100ca;
        public static int msg_no_event=0x7f1100cb;
        public static int msg_request_failure_err=0x7f1100cc;
        public static int msg_to_app_update_msg=0x7f1100cd;
        public static int msg_web_received_ssl_error=0x7f1100ce;
        public static int msg_xml_err=0x7f1100cf;
        public static int next_step=0x7f110111;
        public static int ok=0x7f11011e;
        public static int options_clear=0x7f11011f;
        public static int options_exit=0x7f110120;
        public static int options_register=0x7f110121;
        public static int options_unregister=0x7f110122;
        public static int password=0x7f110123;
        public static int project_id=0x7f11012a;
        public static int save=0x7f110132;
        public static int save_cut=0x7f110133;
        public static int save_fail=0x7f110134;
        public static int save_sucess=0x7f110135;
        public static int server_register_error=0x7f11013a;
        public static int server_registered=0x7f11013b;
        public static int server_registering=0x7f11013c;
        public static int server_unregister_error=0x7f11013d;
        public static int server_unregistered=0x7f11013e;
        public static int title_abous_us=0x7f110146;
        public static int title_activity_url=0x7f110147;
        public static int title_campaign=0x7f110148;
        public static int title_connect_fail=0x7f110149;
        public static int title_contact_us=0x7f11014a;
        public static int title_delete_action=0x7f11014b;
        public static int title_delete_cache=0x7f11014c;
        public static int title_go_to_app_update=0x7f11014d;
        public static int title_network_err=0x7f11014e;
        public static int title_no_event=0x7f11014f;
        public static int title_push_list=0x7f110150;
        public static int title_push_web=0x7f110151;
        public static int title_setting_txt=0x7f110152;
        public static int title_use_instructions=0x7f110153;
        public static int title_web_received_ssl_error=0x7f110154;
        public static int txt_current_version=0x7f110155;
        public static int updating=0x7f110156;
        public static int username=0x7f110157;

        private string() {}
    }

    public static final class style {
        public static int ActionBarButton=0x7f120000;
        public static int ActoinBarButtonOffWhite=0x7f120001;
        public static int ActoinBarButtonWhite=0x7f120002;
        public static int DatePickerStyle=0x7f120126;
        public static int DialogAnimation=0x7f120127;
        public static int NoTitleDialog=0x7f12013c;
        public static int Theme_BottomSheetLayout=0x7f120256;

        private style() {}
    }

    public static final class styleable {
        public static int[]  FixedAspectRatioFrameLayout={0x7f030046};
        public static int FixedAspectRatioFrameLayout_aspectRatio=0;
        public static int[]  HorizontalListView={0x010100e0, 0x01010129, 0x010103a5, 0x7f03018f};
        public static int HorizontalListView_android_divider=1;
        public static int HorizontalListView_android_fadingEdgeLength=0;
        public static int HorizontalListView_android_requiresFadingEdge=2;
        public static int HorizontalListView_dividerWidth=3;

        private styleable() {}
    }

    public static final class xml {
        public static int network_security_config=0x7f140004;
        public static int tracker_config=0x7f140005;

        private xml() {}
    }
}
