package com.cydaren.sportswhere;

public final class R {
	public static final class anim {
		public static final int fade=0x7f040000;
		public static final int hold=0x7f040001;
	}
	public static final class array {
		public static final int UMageList=0x7f070001;
		public static final int UMgenderList=0x7f070002;
		public static final int upload_pic_items=0x7f070000;
	}
	public static final class attr {
        public static final int allowSingleTap=0x7f010006;

        public static final int animateOnClick=0x7f010007;

        public static final int bottomOffset=0x7f010004;

        public static final int content=0x7f010002;

        public static final int defaultOffset=0x7f010003;

        public static final int topOffset=0x7f010005;

        public static final int direction=0x7f010000;

        public static final int handle=0x7f010001;

        public static final int inDensity=0x7f01000a;

        public static final int url=0x7f010009;

        public static final int defaultSrc=0x7f010008;

        public static final int titlePageIndicatorStyle=0x7f01000c;

        public static final int circlePageIndicatorStyle=0x7f01000b;

        public static final int centered=0x7f01000d;

        public static final int fillColor=0x7f01000e;

        public static final int orientation=0x7f01000f;

        public static final int radius=0x7f010010;

        public static final int snap=0x7f010011;

        public static final int strokeColor=0x7f010012;

        public static final int strokeWidth=0x7f010013;

        public static final int clipPadding=0x7f010014;

        public static final int footerColor=0x7f010015;

        public static final int footerLineHeight=0x7f010016;

        public static final int footerIndicatorStyle=0x7f010017;

        public static final int footerIndicatorHeight=0x7f010018;

        public static final int footerIndicatorUnderlinePadding=0x7f010019;

        public static final int footerPadding=0x7f01001a;

        public static final int selectedBold=0x7f01001c;

        public static final int selectedColor=0x7f01001b;

        public static final int textColor=0x7f01001d;

        public static final int textSize=0x7f01001e;

        public static final int titlePadding=0x7f01001f;

        public static final int topPadding=0x7f010020;
    }
	public static final class bool {
		public static final int default_circle_indicator_centered=0x7f090000;
		public static final int default_circle_indicator_snap=0x7f090001;
		public static final int default_title_indicator_selected_bold=0x7f090002;
	}
	public static final class color {
		public static final int bg_color=0x7f08000e;
		public static final int bg_name_gray=0x7f080005;
		public static final int black=0x7f080006;
		public static final int border=0x7f080000;
		public static final int btn_textcolor=0x7f08000f;
		public static final int default_circle_indicator_fill_color=0x7f080015;
		public static final int default_circle_indicator_stroke_color=0x7f080016;
		public static final int default_title_indicator_footer_color=0x7f080017;
		public static final int default_title_indicator_selected_color=0x7f080018;
		public static final int default_title_indicator_text_color=0x7f080019;
		public static final int divider_color=0x7f08000c;
		public static final int font_43_gray=0x7f080011;
		public static final int font_8e_gray=0x7f080012;
		public static final int font_black=0x7f080010;
		public static final int font_gray=0x7f080004;
		public static final int image_border_center=0x7f080009;
		public static final int image_border_end=0x7f080008;
		public static final int image_border_start=0x7f080007;
		public static final int lsit_item_normal=0x7f080013;
		public static final int lsit_item_pressed=0x7f080014;
		public static final int purple_end=0x7f08000b;
		public static final int purple_start=0x7f08000a;
		public static final int saffron=0x7f080003;
		public static final int touming=0x7f08000d;
		public static final int transparent=0x7f080001;
		public static final int white=0x7f080002;
	}
	public static final class dimen {
		public static final int default_circle_indicator_radius=0x7f0b0000;
		public static final int default_circle_indicator_stroke_width=0x7f0b0001;
		public static final int default_title_indicator_clip_padding=0x7f0b0002;
		public static final int default_title_indicator_footer_indicator_height=0x7f0b0004;
		public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0b0005;
		public static final int default_title_indicator_footer_line_height=0x7f0b0003;
		public static final int default_title_indicator_footer_padding=0x7f0b0006;
		public static final int default_title_indicator_text_size=0x7f0b0007;
		public static final int default_title_indicator_title_padding=0x7f0b0008;
		public static final int default_title_indicator_top_padding=0x7f0b0009;
	}
	public static final class drawable {
		public static final int above=0x7f020000;
		public static final int below=0x7f020001;
		public static final int bg_bar=0x7f020002;
		public static final int bg_btn_sift=0x7f020003;
		public static final int bg_btn_sift_normal=0x7f020004;
		public static final int bg_btn_sift_pressed=0x7f020005;
		public static final int bg_checkin_num=0x7f020006;
		public static final int bg_comment=0x7f020007;
		public static final int bg_delwords=0x7f020008;
		public static final int bg_delwords_nor=0x7f020009;
		public static final int bg_delwords_sel=0x7f02000a;
		public static final int bg_green=0x7f02000b;
		public static final int bg_green_normal=0x7f02000c;
		public static final int bg_green_pressed=0x7f02000d;
		public static final int bg_msg_pop=0x7f02000e;
		public static final int bg_org=0x7f02000f;
		public static final int bg_org_normal=0x7f020010;
		public static final int bg_org_pressed=0x7f020011;
		public static final int bj_j=0x7f020012;
		public static final int bottom_bar=0x7f020013;
		public static final int btn_back=0x7f020014;
		public static final int btn_back_normal=0x7f020015;
		public static final int btn_back_pressed=0x7f020016;
		public static final int btn_refresh=0x7f020017;
		public static final int btn_refresh_normal=0x7f020018;
		public static final int btn_refresh_pressed=0x7f020019;
		public static final int btn_sina=0x7f02001a;
		public static final int checkin_num_bg_normal=0x7f02001b;
		public static final int da_marker_red=0x7f02001c;
		public static final int divider_line=0x7f02001d;
		public static final int dynamic=0x7f02001e;
		public static final int dynamic_normal=0x7f02001f;
		public static final int dynamic_pressed=0x7f020020;
		public static final int finished_hui=0x7f020021;
		public static final int finished_yanse=0x7f020022;
		public static final int gray=0x7f020023;
		public static final int home_layout=0x7f020024;
		public static final int ic_btn_search=0x7f020025;
		public static final int ic_btn_search_normal=0x7f020026;
		public static final int ic_btn_search_pressed=0x7f020027;
		public static final int ic_call=0x7f020028;
		public static final int ic_datouzhen=0x7f020029;
		public static final int ic_datouzhen_normal=0x7f02002a;
		public static final int ic_delete=0x7f02002b;
		public static final int ic_map=0x7f02002c;
		public static final int ic_menu_distance=0x7f02002d;
		public static final int ic_menu_photo=0x7f02002e;
		public static final int ic_placelist_planned=0x7f02002f;
		public static final int ic_smallratingbar_normal=0x7f020030;
		public static final int ic_smallratingbar_pressed=0x7f020031;
		public static final int ic_user=0x7f020032;
		public static final int icon=0x7f020033;
		public static final int icon_attention=0x7f020034;
		public static final int icon_checkin=0x7f020035;
		public static final int icon_delwords=0x7f020036;
		public static final int icon_fans=0x7f020037;
		public static final int icon_msg_normal=0x7f020038;
		public static final int icon_msg_pressed=0x7f020039;
		public static final int icon_near_normal=0x7f02003a;
		public static final int icon_near_pressed=0x7f02003b;
		public static final int icon_search_normal=0x7f02003c;
		public static final int icon_search_pressed=0x7f02003d;
		public static final int icon_set_normal=0x7f02003e;
		public static final int icon_set_pressed=0x7f02003f;
		public static final int image_border=0x7f020040;
		public static final int img_loading=0x7f020041;
		public static final int list_above_normal=0x7f020042;
		public static final int list_above_pressed=0x7f020043;
		public static final int list_all=0x7f020044;
		public static final int list_below_normal=0x7f020045;
		public static final int list_below_pressed=0x7f020046;
		public static final int list_bottom_line=0x7f020047;
		public static final int list_item=0x7f020048;
		public static final int list_mid_normal=0x7f020049;
		public static final int list_mid_pressed=0x7f02004a;
		public static final int listitem_arrow=0x7f02004b;
		public static final int map_switch_icon=0x7f02004c;
		public static final int marker_gpsvalid=0x7f02004d;
		public static final int marker_gpsvalid1=0x7f02004e;
		public static final int message_num=0x7f02004f;
		public static final int middle=0x7f020050;
		public static final int nearby=0x7f020051;
		public static final int nearby_normal=0x7f020052;
		public static final int nearby_pressed=0x7f020053;
		public static final int panda=0x7f020054;
		public static final int photo_background=0x7f020055;
		public static final int photo_bg=0x7f020056;
		public static final int photo_editor_frame_normal=0x7f020057;
		public static final int pop=0x7f020058;
		public static final int purple_plate=0x7f020059;
		public static final int rounded_corner_box=0x7f02005a;
		public static final int setup=0x7f02005b;
		public static final int setup_normal=0x7f02005c;
		public static final int setup_pressed=0x7f02005d;
		public static final int sports=0x7f02005e;
		public static final int sports_normal=0x7f02005f;
		public static final int sports_pressed=0x7f020060;
		public static final int t_left=0x7f020061;
		public static final int t_right=0x7f020062;
		public static final int text_search=0x7f020063;
		public static final int text_search_default=0x7f020064;
		public static final int text_search_pressed=0x7f020065;
		public static final int text_search_selected=0x7f020066;
		public static final int tip_pointer_button=0x7f020067;
		public static final int tip_pointer_button_normal=0x7f020068;
		public static final int tip_pointer_button_selected=0x7f020069;
		public static final int title_bg=0x7f02006a;
		public static final int touming_shape=0x7f02006b;
		public static final int touxiang=0x7f02006c;
		public static final int umeng_analyse_blank_selector=0x7f02006d;
		public static final int umeng_analyse_bottom_banner=0x7f02006e;
		public static final int umeng_analyse_feedback_bar_bg=0x7f02006f;
		public static final int umeng_analyse_feedback_list_item=0x7f020070;
		public static final int umeng_analyse_feedback_list_item_pressed=0x7f020071;
		public static final int umeng_analyse_feedback_list_item_selector=0x7f020072;
		public static final int umeng_analyse_feedback_statusbar_icon=0x7f020073;
		public static final int umeng_analyse_gradient_green=0x7f020074;
		public static final int umeng_analyse_gradient_orange=0x7f020075;
		public static final int umeng_analyse_gray_frame=0x7f020076;
		public static final int umeng_analyse_point_new=0x7f020077;
		public static final int umeng_analyse_point_normal=0x7f020078;
		public static final int umeng_analyse_see_list_normal=0x7f020079;
		public static final int umeng_analyse_see_list_pressed=0x7f02007a;
		public static final int umeng_analyse_see_list_selector=0x7f02007b;
		public static final int umeng_analyse_submit_selector=0x7f02007c;
		public static final int umeng_analyse_user_bubble=0x7f02007d;
		public static final int umeng_analyse_write_feedback_normal=0x7f02007e;
		public static final int umeng_analyse_write_feedback_pressed=0x7f02007f;
		public static final int umeng_analyse_write_feedback_selector=0x7f020080;
		public static final int welcome=0x7f020081;
		public static final int wheel_bg=0x7f020082;
		public static final int wheel_val=0x7f020083;
		public static final int cydaren_ad=0x7f020084;
		public static final int cydaren_ratingbar_full=0x7f020085;
		public static final int cydaren_ratingbar_small=0x7f020086;
	}
	public static final class id {
		public static final int GridItem=0x7f06004c;
		public static final int ImageButtonRight=0x7f060088;
		public static final int LinearLayoutPoi=0x7f060087;
		public static final int LinearLayoutPopup=0x7f060086;
		public static final int ScrollView=0x7f0600d7;
		public static final int TextView01=0x7f060017;
		public static final int TextView02=0x7f060022;
		public static final int TextView03=0x7f06001c;
		public static final int TextView04=0x7f06001e;
		public static final int authResult=0x7f060050;
		public static final int bottomToTop=0x7f060001;
		public static final int bottom_layout=0x7f060041;
		public static final int btn_attention=0x7f0600e4;
		public static final int btn_comment=0x7f060036;
		public static final int btn_image=0x7f060024;
		public static final int btn_login=0x7f060061;
		public static final int btn_private_msg=0x7f0600e3;
		public static final int btn_refresh=0x7f0600b2;
		public static final int btn_sift=0x7f06002a;
		public static final int btn_sign=0x7f0600a5;
		public static final int btn_sina=0x7f060060;
		public static final int btn_submit=0x7f06002d;
		public static final int button1=0x7f06004b;
		public static final int button_close=0x7f060067;
		public static final int cb_share=0x7f060093;
		public static final int check_sports=0x7f0600ac;
		public static final int et_comment_content=0x7f0600b1;
		public static final int et_confirm=0x7f0600a4;
		public static final int et_content=0x7f060026;
		public static final int et_key_value=0x7f06008b;
		public static final int et_nick_name=0x7f06006a;
		public static final int et_password=0x7f06005f;
		public static final int et_user_name=0x7f06005e;
		public static final int expand_business_area=0x7f060059;
		public static final int feedback_age_spinner=0x7f0600dd;
		public static final int feedback_content=0x7f0600dc;
		public static final int feedback_gender_spinner=0x7f0600de;
		public static final int feedback_submit=0x7f0600df;
		public static final int feedback_title=0x7f0600db;
		public static final int feedback_umeng_title=0x7f0600da;
		public static final int footprogress=0x7f06005c;
		public static final int frameLayout1=0x7f060019;
		public static final int getTimeLineBtn=0x7f060057;
		public static final int getTimeLineResult=0x7f060058;
		public static final int gridview=0x7f06004f;
		public static final int grid_item_image=0x7f06004d;
		public static final int grid_item_text=0x7f06004e;
		public static final int hdpi=0x7f060006;
		public static final int horizontal=0x7f060008;
		public static final int iamg_btn_search=0x7f06008a;
		public static final int icon_attentions=0x7f0600ea;
		public static final int icon_checkin=0x7f0600e7;
		public static final int icon_fans=0x7f0600ee;
		public static final int imag_about=0x7f060096;
		public static final int imag_location=0x7f060080;
		public static final int imag_log_out=0x7f060091;
		public static final int imag_person_info=0x7f06008e;
		public static final int image=0x7f060071;
		public static final int imageView1=0x7f0600a7;
		public static final int image_pic=0x7f060027;
		public static final int image_place_pic=0x7f0600f1;
		public static final int image_user_pic=0x7f060031;
		public static final int img00=0x7f060075;
		public static final int img_call=0x7f060079;
		public static final int img_msg=0x7f06001b;
		public static final int img_near=0x7f060014;
		public static final int img_set=0x7f060021;
		public static final int img_sports=0x7f060016;
		public static final int iv_icon=0x7f06003b;
		public static final int layout_about=0x7f060094;
		public static final int layout_addr=0x7f060077;
		public static final int layout_alert=0x7f0600a6;
		public static final int layout_area=0x7f06009b;
		public static final int layout_attention=0x7f0600e9;
		public static final int layout_btn=0x7f0600e2;
		public static final int layout_check_in=0x7f0600e6;
		public static final int layout_checkin=0x7f06007b;
		public static final int layout_comment=0x7f06002c;
		public static final int layout_content=0x7f0600ad;
		public static final int layout_coordinate=0x7f0600b3;
		public static final int layout_fans=0x7f0600ed;
		public static final int layout_feedback=0x7f060097;
		public static final int layout_log_out=0x7f06008f;
		public static final int layout_mapview=0x7f06007e;
		public static final int layout_num=0x7f06001d;
		public static final int layout_pager=0x7f060042;
		public static final int layout_person_info=0x7f06008c;
		public static final int layout_pic=0x7f060034;
		public static final int layout_place_name=0x7f060072;
		public static final int layout_search=0x7f060089;
		public static final int layout_share=0x7f060092;
		public static final int layout_sports=0x7f06009f;
		public static final int layout_tel=0x01010000;
		public static final int layout_text_num=0x7f0600ae;
		public static final int layout_user_center=0x7f0600e1;
		public static final int layout_xiangqing=0x7f060074;
		public static final int layout_cydaren=0x7f060099;
		public static final int ldpi=0x7f060004;
		public static final int leftToRight=0x7f060002;
		public static final int linearLayout1=0x7f06000f;
		public static final int linearLayout2=0x7f06001a;
		public static final int linearLayout3=0x7f060037;
		public static final int linearLayout4=0x7f060039;
		public static final int linearLayout5=0x7f060069;
		public static final int linearLayout6=0x7f0600e5;
		public static final int listView1=0x7f060068;
		public static final int list_place=0x01010002;
		public static final int ll_text_limit_unit=0x7f0600af;
		public static final int loading=0x7f06005b;
		public static final int loading_layout=0x7f060044;
		public static final int mdpi=0x7f060005;
		public static final int menu_dynamic=0x7f060018;
		public static final int menu_near=0x7f060013;
		public static final int menu_setup=0x7f060020;
		public static final int menu_sports=0x7f060015;
		public static final int myLocation=0x7f060062;
		public static final int my_grid=0x7f060063;
		public static final int none=0x7f06000a;
		public static final int pager=0x7f060043;
		public static final int place_content=0x7f060081;
		public static final int place_mapview=0x7f06007f;
		public static final int place_name=0x7f060083;
		public static final int place_pic=0x7f06006f;
		public static final int postBtn=0x7f060052;
		public static final int postContentResult=0x7f060053;
		public static final int postContentText=0x7f060051;
		public static final int postPicBtn=0x7f060055;
		public static final int postPicResult=0x7f060056;
		public static final int postPicText=0x7f060054;
		public static final int process_layout=0x7f06002f;
		public static final int progressBar1=0x7f06005d;
		public static final int progressBar2=0x7f0600f2;
		public static final int progress_fragment_layout=0x7f06002e;
		public static final int radio_female=0x7f06006d;
		public static final int radio_male=0x7f06006c;
		public static final int radio_secrecy=0x7f06006e;
		public static final int rat_place_vote=0x7f060073;
		public static final int rate_vote=0x7f060025;
		public static final int ratingBar1=0x7f060084;
		public static final int rating_vote=0x7f060033;
		public static final int relativeLayout1=0x7f060023;
		public static final int relativeLayout2=0x7f06007d;
		public static final int rg_gender=0x7f06006b;
		public static final int rightToLeft=0x7f060000;
		public static final int root=0x7f060070;
		public static final int rootId=0x7f0600d8;
		public static final int scrollView1=0x7f06000e;
		public static final int shape_my=0x7f0600f4;
		public static final int sift_item_icon=0x7f0600a2;
		public static final int small_pic=0x7f060082;
		public static final int sports_item_icon=0x7f0600a9;
		public static final int sv_user_center=0x7f0600e0;
		public static final int textTitle=0x7f060029;
		public static final int textView1=0x7f060010;
		public static final int textView2=0x7f060047;
		public static final int textView3=0x7f060048;
		public static final int textView4=0x7f060049;
		public static final int textView5=0x7f06004a;
		public static final int textView6=0x7f060046;
		public static final int title_back_btn=0x7f060028;
		public static final int title_layout=0x7f06000d;
		public static final int topToBottom=0x7f060003;
		public static final int triangle=0x7f06000b;
		public static final int tv_about=0x7f060095;
		public static final int tv_addr=0x7f060078;
		public static final int tv_alert=0x7f0600a8;
		public static final int tv_area=0x7f06009a;
		public static final int tv_attention=0x7f0600eb;
		public static final int tv_attention_count=0x7f0600ec;
		public static final int tv_call_number=0x01010001;
		public static final int tv_check_in=0x7f0600e8;
		public static final int tv_checkin_count=0x7f06003a;
		public static final int tv_checkin_none=0x7f06007a;
		public static final int tv_checkin_time=0x7f060035;
		public static final int tv_comment_count=0x7f060038;
		public static final int tv_content=0x7f060011;
		public static final int tv_coordinate=0x7f0600b4;
		public static final int tv_count=0x7f06007c;
		public static final int tv_create=0x7f060066;
		public static final int tv_danymic=0x7f06003e;
		public static final int tv_email=0x7f060012;
		public static final int tv_fans=0x7f0600ef;
		public static final int tv_fans_count=0x7f0600f0;
		public static final int tv_feedback=0x7f060098;
		public static final int tv_log_out=0x7f060090;
		public static final int tv_msg=0x7f06005a;
		public static final int tv_my_messages=0x7f06003d;
		public static final int tv_name=0x7f06003c;
		public static final int tv_nick_name=0x7f060032;
		public static final int tv_nickname=0x7f060064;
		public static final int tv_num=0x7f06001f;
		public static final int tv_peron_info=0x7f06008d;
		public static final int tv_place_count=0x7f0600ab;
		public static final int tv_place_name=0x7f060045;
		public static final int tv_price=0x7f060085;
		public static final int tv_refer_msg=0x7f060065;
		public static final int tv_sift_all=0x7f0600a1;
		public static final int tv_sift_name=0x7f0600a3;
		public static final int tv_sports=0x7f06009e;
		public static final int tv_sports_name=0x7f0600aa;
		public static final int tv_text_limit=0x7f0600b0;
		public static final int tv_xiangqing=0x7f060076;
		public static final int umengBannerTop=0x7f0600d9;
		public static final int umeng_analyse_app=0x7f0600b5;
		public static final int umeng_analyse_appIcon=0x7f0600b6;
		public static final int umeng_analyse_atomLinearLayout=0x7f0600bc;
		public static final int umeng_analyse_atom_left_margin=0x7f0600bd;
		public static final int umeng_analyse_atom_right_margin=0x7f0600c1;
		public static final int umeng_analyse_atomtxt=0x7f0600bf;
		public static final int umeng_analyse_bottom_sub=0x7f0600c3;
		public static final int umeng_analyse_btnSendFb=0x7f0600c5;
		public static final int umeng_analyse_bubble=0x7f0600be;
		public static final int umeng_analyse_description=0x7f0600ba;
		public static final int umeng_analyse_dev_reply=0x7f0600ca;
		public static final int umeng_analyse_editTxtFb=0x7f0600c4;
		public static final int umeng_analyse_exitBtn=0x7f0600ce;
		public static final int umeng_analyse_feedback_age_spinner=0x7f0600d4;
		public static final int umeng_analyse_feedback_content=0x7f0600d3;
		public static final int umeng_analyse_feedback_conversation_title=0x7f0600c2;
		public static final int umeng_analyse_feedback_gender_spinner=0x7f0600d5;
		public static final int umeng_analyse_feedback_see_list_btn=0x7f0600d2;
		public static final int umeng_analyse_feedback_submit=0x7f0600d6;
		public static final int umeng_analyse_feedback_umeng_title=0x7f0600d1;
		public static final int umeng_analyse_feedbackpreview=0x7f0600c9;
		public static final int umeng_analyse_imgBtn_submitFb=0x7f0600c7;
		public static final int umeng_analyse_new_dev_reply_box=0x7f0600cd;
		public static final int umeng_analyse_new_reply_alert_title=0x7f0600cc;
		public static final int umeng_analyse_new_reply_notifier=0x7f0600c8;
		public static final int umeng_analyse_notification=0x7f0600b8;
		public static final int umeng_analyse_progress_bar=0x7f0600bb;
		public static final int umeng_analyse_progress_text=0x7f0600b7;
		public static final int umeng_analyse_rootId=0x7f0600d0;
		public static final int umeng_analyse_see_detail_btn=0x7f0600cf;
		public static final int umeng_analyse_stateOrTime=0x7f0600c0;
		public static final int umeng_analyse_state_or_date=0x7f0600cb;
		public static final int umeng_analyse_title=0x7f0600b9;
		public static final int umeng_analyse_um_feedbacklist_title=0x7f0600c6;
		public static final int underline=0x7f06000c;
		public static final int user_info_layout=0x7f060030;
		public static final int v_danymic=0x7f060040;
		public static final int v_my_messages=0x7f06003f;
		public static final int vertical=0x7f060009;
		public static final int webView1=0x7f0600f3;
		public static final int wv_business_area=0x7f06009d;
		public static final int wv_sports=0x7f0600a0;
		public static final int wv_zone=0x7f06009c;
		public static final int xhdpi=0x7f060007;
		public static final int zoomview=0x7f06002b;
	}
	public static final class integer {
		public static final int default_circle_indicator_orientation=0x7f0a0000;
		public static final int default_title_indicator_footer_indicator_style=0x7f0a0001;
	}
	public static final class layout {
		public static final int about_me_activity=0x7f030000;
		public static final int bottom_layout=0x7f030001;
		public static final int check_in_activity=0x7f030002;
		public static final int check_pic_activity=0x7f030003;
		public static final int checkin_comment_activity=0x7f030004;
		public static final int checkin_comment_header=0x7f030005;
		public static final int checkin_comment_item=0x7f030006;
		public static final int checkin_item=0x7f030007;
		public static final int checkin_list_activity=0x7f030008;
		public static final int crop_selector=0x7f030009;
		public static final int danymic_activity=0x7f03000a;
		public static final int danymic_fragment=0x7f03000b;
		public static final int danymic_item=0x7f03000c;
		public static final int dialog_content=0x7f03000d;
		public static final int fans_item=0x7f03000e;
		public static final int fans_list_activity=0x7f03000f;
		public static final int grid_item=0x7f030010;
		public static final int grid_pic_activity=0x7f030011;
		public static final int index=0x7f030012;
		public static final int layout_business_area=0x7f030013;
		public static final int list_footer=0x7f030014;
		public static final int list_loading_item=0x7f030015;
		public static final int loading_layout=0x7f030016;
		public static final int login_activity=0x7f030017;
		public static final int main=0x7f030018;
		public static final int mymessages_item=0x7f030019;
		public static final int pen_content=0x7f03001a;
		public static final int perfect_user_activity=0x7f03001b;
		public static final int pic_zoom_activity=0x7f03001c;
		public static final int pics_fragment=0x7f03001d;
		public static final int picture_item=0x7f03001e;
		public static final int place_detail_activity_header=0x7f03001f;
		public static final int place_info_activity=0x7f030020;
		public static final int place_list_activity=0x7f030021;
		public static final int place_list_item=0x7f030022;
		public static final int place_map_activity=0x7f030023;
		public static final int place_pics_activity=0x7f030024;
		public static final int place_priceinfo_activity=0x7f030025;
		public static final int popup=0x7f030026;
		public static final int search_place_list_activity=0x7f030027;
		public static final int set_up_activity=0x7f030028;
		public static final int sift_activity=0x7f030029;
		public static final int sift_list_header=0x7f03002a;
		public static final int sift_list_item=0x7f03002b;
		public static final int sign_in_activity=0x7f03002c;
		public static final int sina_activity=0x7f03002d;
		public static final int sports_list_activity=0x7f03002e;
		public static final int sports_list_item=0x7f03002f;
		public static final int sports_selects_item=0x7f030030;
		public static final int sumit_checkin_comment_activity=0x7f030031;
		public static final int title_bar=0x7f030032;
		public static final int umeng_analyse_download_notification=0x7f030033;
		public static final int umeng_analyse_feedback_atom=0x7f030034;
		public static final int umeng_analyse_feedback_conversation=0x7f030035;
		public static final int umeng_analyse_feedback_conversation_item=0x7f030036;
		public static final int umeng_analyse_feedback_conversations=0x7f030037;
		public static final int umeng_analyse_feedback_conversations_item=0x7f030038;
		public static final int umeng_analyse_feedback_list_item=0x7f030039;
		public static final int umeng_analyse_new_reply_alert_dialog=0x7f03003a;
		public static final int umeng_analyse_send_feedback=0x7f03003b;
		public static final int umeng_feedback=0x7f03003c;
		public static final int user_center_activity=0x7f03003d;
		public static final int user_checkin_item=0x7f03003e;
		public static final int user_checkin_list=0x7f03003f;
		public static final int welcome_activity=0x7f030040;
		public static final int cydaren_activity=0x7f030041;
		public static final int zone_layout=0x7f030042;
	}
	public static final class raw {
		public static final int sportswhere=0x7f050000;
	}
	public static final class string {
		public static final int UMAppUpdate=0x7f0c009a;
		public static final int UMBreak_Network=0x7f0c0095;
		public static final int UMContentTooLong=0x7f0c007f;
		public static final int UMDeleteFeedback=0x7f0c008f;
		public static final int UMDeleteMsg=0x7f0c0091;
		public static final int UMDeleteThread=0x7f0c008d;
		public static final int UMDialog_InstallAPK=0x7f0c009e;
		public static final int UMEmptyFbNotAllowed=0x7f0c007e;
		public static final int UMFbList_ListItem_State_Fail=0x7f0c0082;
		public static final int UMFbList_ListItem_State_ReSend=0x7f0c0080;
		public static final int UMFbList_ListItem_State_Sending=0x7f0c0081;
		public static final int UMFb_Atom_State_Resend=0x7f0c0084;
		public static final int UMFb_Atom_State_Sending=0x7f0c0083;
		public static final int UMFeedbackContent=0x7f0c0089;
		public static final int UMFeedbackConversationTitle=0x7f0c0087;
		public static final int UMFeedbackListTitle=0x7f0c0086;
		public static final int UMFeedbackSummit=0x7f0c008a;
		public static final int UMFeedbackTitle=0x7f0c0088;
		public static final int UMFeedbackUmengTitle=0x7f0c0085;
		public static final int UMGprsCondition=0x7f0c0098;
		public static final int UMNewReplyAlertTitle=0x7f0c008c;
		public static final int UMNewReplyFlick=0x7f0c0092;
		public static final int UMNewReplyHint=0x7f0c0094;
		public static final int UMNewReplyTitle=0x7f0c0093;
		public static final int UMNewVersion=0x7f0c0097;
		public static final int UMNotNow=0x7f0c009c;
		public static final int UMResendFeedback=0x7f0c0090;
		public static final int UMToast_IsUpdating=0x7f0c009d;
		public static final int UMUpdateNow=0x7f0c0099;
		public static final int UMUpdateTitle=0x7f0c0096;
		public static final int UMUpdatingNow=0x7f0c009b;
		public static final int UMViewFeedback=0x7f0c008e;
		public static final int UMViewThread=0x7f0c008b;
		public static final int about=0x7f0c0017;
		public static final int about_app_name=0x7f0c0077;
		public static final int about_content=0x7f0c0078;
		public static final int about_email=0x7f0c0079;
		public static final int about_me=0x7f0c001e;
		public static final int addr_is_null=0x7f0c0076;
		public static final int alert_email=0x7f0c006e;
		public static final int alert_network_err=0x7f0c007b;
		public static final int alert_not_location=0x7f0c007d;
		public static final int alert_time_out=0x7f0c007c;
		public static final int all=0x7f0c0013;
		public static final int area=0x7f0c0014;
		public static final int app_name=0x7f0c0002;
		public static final int attention=0x7f0c0010;
		public static final int attentioned=0x7f0c0011;
		public static final int auto_share=0x7f0c0071;
		public static final int avgPrice_format=0x7f0c0007;
		public static final int avgPrice_hint=0x7f0c0008;
		public static final int birthday=0x7f0c001b;
		public static final int btn_check_in=0x7f0c003a;
		public static final int btn_detail_dianping=0x7f0c003b;
		public static final int business_info=0x7f0c0033;
		public static final int cancel_attention=0x7f0c0012;
		public static final int cancle=0x7f0c005c;
		public static final int checkin_comment_success=0x7f0c0059;
		public static final int checkin_count_format=0x7f0c0053;
		public static final int checkin_none=0x7f0c005b;
		public static final int comment_is_not_null=0x7f0c0058;
		public static final int comment_none=0x7f0c005a;
		public static final int comments=0x7f0c0037;
		public static final int complete_sign_in=0x7f0c0066;
		public static final int confirm=0x7f0c0047;
		public static final int confirm_password_less=0x7f0c0069;
		public static final int edit_pic=0x7f0c0046;
		public static final int fans=0x7f0c000f;
		public static final int feedback=0x7f0c0026;
		public static final int female=0x7f0c0044;
		public static final int fileIOIssue=0x7f0c004a;
		public static final int gender=0x7f0c0042;
		public static final int have_not_checkin=0x7f0c0051;
		public static final int hello=0x7f0c0001;
		public static final int hint_confirm_password=0x7f0c0063;
		public static final int hint_nick_name=0x7f0c0040;
		public static final int hint_password=0x7f0c0062;
		public static final int hint_user_name=0x7f0c0061;
		public static final int home_huodong=0x7f0c002a;
		public static final int home_login=0x7f0c0030;
		public static final int home_message=0x7f0c002d;
		public static final int home_my_favorites=0x7f0c002e;
		public static final int home_my_friends=0x7f0c002f;
		public static final int home_near=0x7f0c002b;
		public static final int home_search=0x7f0c0029;
		public static final int home_user_center=0x7f0c0028;
		public static final int home_zuijin=0x7f0c002c;
		public static final int input_password=0x7f0c006f;
		public static final int input_reply=0x7f0c004e;
		public static final int interest=0x7f0c001c;
		public static final int interest_str=0x7f0c004b;
		public static final int item_loading=0x7f0c0004;
		public static final int jiaotong=0x7f0c0039;
		public static final int list_pattern=0x7f0c0032;
		public static final int loading=0x7f0c0006;
		public static final int locationing=0x7f0c0074;
		public static final int log_in=0x7f0c0065;
		public static final int log_in_success=0x7f0c006c;
		public static final int log_out=0x7f0c0025;
		public static final int male=0x7f0c0043;
		public static final int map_pattern=0x7f0c0031;
		public static final int maps_api_key=0x7f0c0000;
		public static final int mod_profile_success=0x7f0c006d;
		public static final int more=0x7f0c0005;
		public static final int msg_is_not_null=0x7f0c0057;
		public static final int my_check_in=0x7f0c001a;
		public static final int my_comment=0x7f0c0019;
		public static final int my_event=0x7f0c0018;
		public static final int my_info=0x7f0c0023;
		public static final int nick_name=0x7f0c0041;
		public static final int nick_name_not_null=0x7f0c004c;
		public static final int no_photo_picked=0x7f0c0049;
		public static final int not_is_this_area=0x7f0c007a;
		public static final int password_less=0x7f0c0068;
		public static final int password_no_difference=0x7f0c006a;
		public static final int perfect_user=0x7f0c005f;
		public static final int person_info=0x7f0c0022;
		public static final int person_set_up=0x7f0c001f;
		public static final int place_price_info=0x7f0c003c;
		public static final int place_xiangqing=0x7f0c0034;
		public static final int project=0x7f0c0015;
		public static final int quguo=0x7f0c003d;
		public static final int reply=0x7f0c005d;
		public static final int result_is_null=0x7f0c0075;
		public static final int secrecy=0x7f0c0045;
		public static final int send_private_msg=0x7f0c0073;
		public static final int send_success=0x7f0c0056;
		public static final int set_up=0x7f0c0027;
		public static final int shoufei=0x7f0c0036;
		public static final int sift=0x7f0c0016;
		public static final int sign_in_success=0x7f0c006b;
		public static final int sina_login=0x7f0c0060;
		public static final int sina_user_id=0x7f0c0070;
		public static final int submit=0x7f0c004f;
		public static final int sys_set_up=0x7f0c0020;
		public static final int text_back=0x7f0c0003;
		public static final int title_check_in=0x7f0c0055;
		public static final int title_checkin_comment=0x7f0c0052;
		public static final int title_checkin_list=0x7f0c0050;
		public static final int title_comment=0x7f0c0054;
		public static final int title_dynamic=0x7f0c0072;
		public static final int title_homePage=0x7f0c000c;
		public static final int title_msg=0x7f0c0024;
		public static final int title_near=0x7f0c000b;
		public static final int title_near_venues=0x7f0c000a;
		public static final int title_sports=0x7f0c0009;
		public static final int tuijian=0x7f0c003f;
		public static final int tv_distance_format=0x7f0c000e;
		public static final int tv_place_count_format=0x7f0c000d;
		public static final int upload_pic=0x7f0c0048;
		public static final int user_center=0x7f0c001d;
		public static final int user_login=0x7f0c005e;
		public static final int user_name_null=0x7f0c0067;
		public static final int user_sign_in=0x7f0c0064;
		public static final int xiangqing=0x7f0c0035;
		public static final int xiangqu=0x7f0c003e;
		public static final int cydaren=0x7f0c0021;
		public static final int yingye=0x7f0c0038;
		public static final int zhuanfa_weibo=0x7f0c004d;
	}
	public static final class style {
		public static final int Theme_gray_NoTitleBar=0x7f0d000d;
		public static final int Widget_TitlePageIndicator=0x7f0d000c;
		public static final int font_1_black=0x7f0d0001;
		public static final int font_2_gray=0x7f0d0002;
		public static final int font_3_gray=0x7f0d0003;
		public static final int font_4_gray=0x7f0d0004;
		public static final int font_big_black=0x7f0d0006;
		public static final int font_big_gray=0x7f0d0007;
		public static final int font_title_black=0x7f0d0005;
		public static final int myImageView=0x7f0d000b;
		public static final int sports_item_text=0x7f0d0008;
		public static final int title_font=0x7f0d0000;
		public static final int cydaren_RatingBar=0x7f0d0009;
		public static final int cydaren_RatingBar_Small=0x7f0d000a;
	}
	public static final class styleable {
		public static final int[] AsyncImageView = {
			0x7f010008, 0x7f010009, 0x7f01000a
		};
		public static final int[] CirclePageIndicator = {
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013
		};
		public static final int[] MultiDirectionSlidingDrawer = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005, 0x7f010006, 0x7f010007
		};
		public static final int[] TitlePageIndicator = {
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
			0x7f01001e, 0x7f01001f, 0x7f010020
		};
		public static final int[] ViewPagerIndicator = {
			0x7f01000b, 0x7f01000c
		};

		public static final int AsyncImageView_defaultSrc = 0;

		public static final int AsyncImageView_url = 1;

		public static final int AsyncImageView_inDensity = 2;

		public static final int CirclePageIndicator_centered = 0;

		public static final int CirclePageIndicator_fillColor = 1;

		public static final int CirclePageIndicator_orientation = 2;

		public static final int CirclePageIndicator_radius = 3;

		public static final int CirclePageIndicator_snap = 4;

		public static final int CirclePageIndicator_strokeColor = 5;

		public static final int CirclePageIndicator_strokeWidth = 6;

		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 6;

		public static final int MultiDirectionSlidingDrawer_animateOnClick = 7;

		public static final int MultiDirectionSlidingDrawer_bottomOffset = 4;

		public static final int MultiDirectionSlidingDrawer_content = 2;

		public static final int MultiDirectionSlidingDrawer_defaultOffset = 3;

		public static final int MultiDirectionSlidingDrawer_direction = 0;

		public static final int MultiDirectionSlidingDrawer_handle = 1;

		public static final int MultiDirectionSlidingDrawer_topOffset = 5;

		public static final int TitlePageIndicator_clipPadding = 0;

		public static final int TitlePageIndicator_footerColor = 1;

		public static final int TitlePageIndicator_footerLineHeight = 2;

		public static final int TitlePageIndicator_footerIndicatorStyle = 3;

		public static final int TitlePageIndicator_footerIndicatorHeight = 4;

		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;

		public static final int TitlePageIndicator_footerPadding = 6;

		public static final int TitlePageIndicator_selectedBold = 8;

		public static final int TitlePageIndicator_selectedColor = 7;

		public static final int TitlePageIndicator_textColor = 9;

		public static final int TitlePageIndicator_textSize = 10;

		public static final int TitlePageIndicator_titlePadding = 11;

		public static final int TitlePageIndicator_topPadding = 12;

		public static final int ViewPagerIndicator_circlePageIndicatorStyle = 0;

		public static final int ViewPagerIndicator_titlePageIndicatorStyle = 1;

	}
}
