package net.daum.buzz.black;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int mf_mlex_slide_down=0x7f040002;
        public static final int mf_mlex_slide_up=0x7f040003;
    }
    public static final class attr {
        public static final int balloonStyle=0x7f010003;
        public static final int balloon_background=0x7f01001c;
        public static final int balloon_down_arrow=0x7f01001e;
        public static final int balloon_left_arrow=0x7f01001f;
        public static final int balloon_right_arrow=0x7f010020;
        public static final int balloon_up_arrow=0x7f01001d;
        public static final int currentPageDrawable=0x7f010007;
        public static final int custom_view=0x7f010023;
        public static final int flingable=0x7f01002f;
        public static final int gridViewResource=0x7f010014;
        public static final int horizontalDivider=0x7f01000f;
        public static final int horizontalGap=0x7f010028;
        public static final int horizontalSpacing=0x7f01000d;
        public static final int icon=0x7f010021;
        public static final int iconDrawable=0x7f01001b;
        public static final int iconHeight=0x7f010018;
        public static final int iconLabelStyle=0x7f010004;
        public static final int iconPadding=0x7f01001a;
        public static final int iconWidth=0x7f010017;
        public static final int largeContentHeight=0x7f010011;
        public static final int lineContentHeight=0x7f010013;
        public static final int max_height=0x7f010001;
        public static final int max_width=0x7f010000;
        public static final int menubutton_view=0x7f010024;
        public static final int moreLeftDrawable=0x7f010008;
        public static final int moreRightDrawable=0x7f010009;
        public static final int normalPageDrawable=0x7f010006;
        public static final int numColumns=0x7f01000c;
        public static final int numRows=0x7f01000b;
        public static final int numberPickerDownButtonStyle=0x7f01002c;
        public static final int numberPickerInputTextStyle=0x7f01002d;
        public static final int numberPickerStyle=0x7f01002a;
        public static final int numberPickerUpButtonStyle=0x7f01002b;
        public static final int paddingLeft=0x7f010026;
        public static final int paddingRight=0x7f010027;
        public static final int paddingTop=0x7f010025;
        public static final int pageIndicatorStyle=0x7f010002;
        public static final int pageIndicatorView=0x7f010005;
        public static final int pageIndicatorViewId=0x7f010016;
        public static final int pagedViewHeight=0x7f010012;
        public static final int pagedViewId=0x7f010015;
        public static final int selectionDivider=0x7f010030;
        public static final int selectionDividerHeight=0x7f010031;
        public static final int smallContentHeight=0x7f010010;
        public static final int solidColor=0x7f01002e;
        public static final int spacingWidth=0x7f01000a;
        public static final int standardIconSize=0x7f010019;
        public static final int title=0x7f010022;
        public static final int verticalGap=0x7f010029;
        public static final int verticalSpacing=0x7f01000e;
    }
    public static final class color {
        public static final int black=0x7f0a0005;
        public static final int bottom_description_textcolor=0x7f0a0004;
        public static final int migration_btn_text=0x7f0a0006;
        public static final int preview_bottom_bg_color=0x7f0a0002;
        public static final int preview_bottom_line_color=0x7f0a0003;
        public static final int screenshots_bg_color=0x7f0a0001;
        public static final int splash_bg_color=0x7f0a0000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060003;
        public static final int activity_vertical_margin=0x7f060004;
        public static final int apply_button_textsize=0x7f060007;
        public static final int bottom_description_textsize=0x7f060006;
        public static final int idbox_height=0x7f060000;
        public static final int simpleaccount_list_padding_top=0x7f060001;
        public static final int virtual_keyboard_height=0x7f060002;
        public static final int paged_view_top=0x7f060005;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int btn_01=0x7f020002;
        public static final int btn_02=0x7f020003;
        public static final int btn_03=0x7f020004;
        public static final int btn_04=0x7f020005;
        public static final int button_normal=0x7f020006;
        public static final int button_pressed=0x7f020007;
        public static final int confirm_button=0x7f020008;
        public static final int dialog_bg=0x7f020009;
        public static final int homepack_gradient_left=0x7f02000a;
        public static final int homepack_gradient_right=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ico_arrow=0x7f02000d;
        public static final int mf_mlex_bg_bar_top_list=0x7f02000e;
        public static final int mf_mlex_bg_keypad=0x7f02000f;
        public static final int mf_mlex_bg_keypad_bot=0x7f020010;
        public static final int mf_mlex_bg_keypad_top=0x7f020011;
        public static final int mf_mlex_bg_middle_title=0x7f020012;
        public static final int mf_mlex_box_input_login=0x7f020013;
        public static final int mf_mlex_box_input_login_on=0x7f020014;
        public static final int mf_mlex_bt_login_check_box=0x7f020015;
        public static final int mf_mlex_bt_login_close_virtual_keyboard=0x7f020016;
        public static final int mf_mlex_bt_login_selector=0x7f020017;
        public static final int mf_mlex_bt_login_show_keyboard_selector=0x7f020018;
        public static final int mf_mlex_bt_login_signup_findpw_selector=0x7f020019;
        public static final int mf_mlex_btn_all_select=0x7f02001a;
        public static final int mf_mlex_btn_allselect=0x7f02001b;
        public static final int mf_mlex_btn_allselect_on=0x7f02001c;
        public static final int mf_mlex_btn_check=0x7f02001d;
        public static final int mf_mlex_btn_check_dim=0x7f02001e;
        public static final int mf_mlex_btn_check_on=0x7f02001f;
        public static final int mf_mlex_btn_close_keypad=0x7f020020;
        public static final int mf_mlex_btn_close_keypad_on=0x7f020021;
        public static final int mf_mlex_btn_del2=0x7f020022;
        public static final int mf_mlex_btn_del2_on=0x7f020023;
        public static final int mf_mlex_btn_ico_del2=0x7f020024;
        public static final int mf_mlex_btn_id_box=0x7f020025;
        public static final int mf_mlex_btn_idbox=0x7f020026;
        public static final int mf_mlex_btn_idbox_blue=0x7f020027;
        public static final int mf_mlex_btn_idchange=0x7f020028;
        public static final int mf_mlex_btn_keypad=0x7f020029;
        public static final int mf_mlex_btn_keypad_on=0x7f02002a;
        public static final int mf_mlex_btn_keypad_spel=0x7f02002b;
        public static final int mf_mlex_btn_login=0x7f02002c;
        public static final int mf_mlex_btn_login_on=0x7f02002d;
        public static final int mf_mlex_btn_next=0x7f02002e;
        public static final int mf_mlex_btn_next_on=0x7f02002f;
        public static final int mf_mlex_btn_normal=0x7f020030;
        public static final int mf_mlex_btn_ok=0x7f020031;
        public static final int mf_mlex_btn_prev=0x7f020032;
        public static final int mf_mlex_btn_prev_normal=0x7f020033;
        public static final int mf_mlex_btn_prev_on=0x7f020034;
        public static final int mf_mlex_btn_signup=0x7f020035;
        public static final int mf_mlex_btn_signup_on=0x7f020036;
        public static final int mf_mlex_btn_uncheck=0x7f020037;
        public static final int mf_mlex_btn_uncheck_dim=0x7f020038;
        public static final int mf_mlex_btn_uncheck_on=0x7f020039;
        public static final int mf_mlex_edit_box_login_selector=0x7f02003a;
        public static final int mf_mlex_ico_arr_keypad=0x7f02003b;
        public static final int mf_mlex_ico_arr_keypad_on=0x7f02003c;
        public static final int mf_mlex_ico_del2=0x7f02003d;
        public static final int mf_mlex_ico_del2_on=0x7f02003e;
        public static final int mf_mlex_ico_info=0x7f02003f;
        public static final int mf_mlex_img_keypad_special=0x7f020040;
        public static final int mf_mlex_img_login_ci=0x7f020041;
        public static final int mf_mlex_line_popup=0x7f020042;
        public static final int mf_mlex_logo_daum=0x7f020043;
        public static final int notice1=0x7f020044;
        public static final int notice2=0x7f020045;
        public static final int page_indicator_normal=0x7f020046;
        public static final int page_indicator_selected=0x7f020047;
        public static final int splash_screen=0x7f020048;
    }
    public static final class id {
        public static final int apply_button=0x7f070038;
        public static final int bottom_layout=0x7f070036;
        public static final int convertToSimple=0x7f070024;
        public static final int delete_simple_account=0x7f070031;
        public static final int dialog_message=0x7f070027;
        public static final int dialog_ok_button=0x7f070028;
        public static final int direct_login_account=0x7f070004;
        public static final int divider=0x7f070035;
        public static final int id=0x7f07002e;
        public static final int imageView1=0x7f070039;
        public static final int imageView2=0x7f07003a;
        public static final int imageView3=0x7f07003b;
        public static final int imageView4=0x7f07003c;
        public static final int imageView5=0x7f07003d;
        public static final int indicator=0x7f070034;
        public static final int info=0x7f070037;
        public static final int list=0x7f07001d;
        public static final int loginId=0x7f070023;
        public static final int loginLabel=0x7f070021;
        public static final int loginUserInfo=0x7f070020;
        public static final int loginUserSection=0x7f070022;
        public static final int login_direct=0x7f070006;
        public static final int logout=0x7f070025;
        public static final int menu_settings=0x7f07003f;
        public static final int mf_mlex_autologin_check=0x7f07000f;
        public static final int mf_mlex_autologin_check_label=0x7f070011;
        public static final int mf_mlex_custom_title_bar=0x7f07002a;
        public static final int mf_mlex_custom_title_bar_left=0x7f07002b;
        public static final int mf_mlex_custom_title_bar_right=0x7f07002d;
        public static final int mf_mlex_custom_title_bar_title=0x7f07002c;
        public static final int mf_mlex_find_id_btn=0x7f070015;
        public static final int mf_mlex_find_pw_btn=0x7f070016;
        public static final int mf_mlex_keypad_image=0x7f070019;
        public static final int mf_mlex_login_btn=0x7f07000d;
        public static final int mf_mlex_login_desc=0x7f070014;
        public static final int mf_mlex_login_id=0x7f07000a;
        public static final int mf_mlex_login_id_remove=0x7f07000c;
        public static final int mf_mlex_login_layout=0x7f070007;
        public static final int mf_mlex_login_password=0x7f07000b;
        public static final int mf_mlex_login_password_remove=0x7f07000e;
        public static final int mf_mlex_regi_btn=0x7f070017;
        public static final int mf_mlex_show_keyboard_button=0x7f070009;
        public static final int mf_mlex_show_special_keyboard_button=0x7f070008;
        public static final int mf_mlex_simplelogin_check=0x7f070012;
        public static final int mf_mlex_simplelogin_check_label=0x7f070013;
        public static final int mf_mlex_virtual_keyboard=0x7f070018;
        public static final int mf_mlex_web=0x7f070029;
        public static final int migration_bottom=0x7f07001e;
        public static final int migration_btn=0x7f07001f;
        public static final int migration_desc=0x7f07001c;
        public static final int migration_title=0x7f07001b;
        public static final int optionCheckBoxes=0x7f070010;
        public static final int pages=0x7f070033;
        public static final int preview_view=0x7f070001;
        public static final int remove=0x7f07002f;
        public static final int root_container=0x7f070003;
        public static final int simpleLoginAccoutLabel=0x7f070026;
        public static final int simpleLoginAccoutSection=0x7f07001a;
        public static final int simplelogin_desc=0x7f070005;
        public static final int splash_view=0x7f070002;
        public static final int tag1=0x7f070000;
        public static final int textView1=0x7f070030;
        public static final int textView2=0x7f070032;
        public static final int word_title=0x7f07003e;
    }
    public static final class integer {
        public static final int fade_in_duration=0x7f0b0001;
        public static final int fade_out_duration=0x7f0b0002;
        public static final int splash_screen_duration=0x7f0b0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_singlepane_empty=0x7f030001;
        public static final int activity_singlepane_empty_no_title=0x7f030002;
        public static final int footer_add_simple_login=0x7f030003;
        public static final int footer_direct_login=0x7f030004;
        public static final int fragment_login_form=0x7f030005;
        public static final int fragment_simple_login=0x7f030006;
        public static final int fragment_simple_login_migration=0x7f030007;
        public static final int fragment_simple_login_with_logined=0x7f030008;
        public static final int header_available_simple_account=0x7f030009;
        public static final int homepack_dialog=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int mf_mlex_browser=0x7f03000c;
        public static final int mf_mlex_custom_title_bar=0x7f03000d;
        public static final int mf_mlex_legacy_login_item=0x7f03000e;
        public static final int mf_mlex_login_item=0x7f03000f;
        public static final int mf_mlex_simple_account_logout_dialog=0x7f030010;
        public static final int preview_view=0x7f030011;
        public static final int widget_message=0x7f030012;
    }
    public static final class menu {
        public static final int activity_simple_login=0x7f0c0000;
        public static final int activity_simple_login_migration=0x7f0c0001;
    }
    public static final class string {
        public static final int add_simple_login=0x7f080049;
        public static final int app_name=0x7f080051;
        public static final int apply=0x7f080053;
        public static final int ask_install_buzzlauncher=0x7f080052;
        public static final int button1_description=0x7f08005a;
        public static final int button2_description=0x7f08005b;
        public static final int button3_description=0x7f08005c;
        public static final int button4_description=0x7f08005d;
        public static final int check_system_time=0x7f08004d;
        public static final int clear_input_id=0x7f08004f;
        public static final int clear_input_pwd=0x7f080050;
        public static final int close_virtual_keyboard=0x7f08003d;
        public static final int convert_to_simple_account=0x7f08004c;
        public static final int convert_to_simple_login_account=0x7f08004b;
        public static final int daum_login_this_account_at_3rd_app=0x7f08004e;
        public static final int direct_login=0x7f08003e;
        public static final int direct_login_account=0x7f080040;
        public static final int easy_login_desc=0x7f080027;
        public static final int install_buzzlauncher=0x7f080054;
        public static final int logout=0x7f08003f;
        public static final int menu_settings=0x7f08003c;
        public static final int mf_mlex_account_edit_text_empty_notification=0x7f080003;
        public static final int mf_mlex_add_simple_account_title=0x7f080035;
        public static final int mf_mlex_add_simple_login_desc=0x7f08002b;
        public static final int mf_mlex_auto_login_alert=0x7f080030;
        public static final int mf_mlex_auto_login_desc=0x7f080039;
        public static final int mf_mlex_available_simple_accounts=0x7f08001f;
        public static final int mf_mlex_available_simple_accounts_no_login=0x7f080020;
        public static final int mf_mlex_change_account_title=0x7f080037;
        public static final int mf_mlex_continue=0x7f080034;
        public static final int mf_mlex_current_connected_id=0x7f080026;
        public static final int mf_mlex_incorrect_account_desc=0x7f08002c;
        public static final int mf_mlex_login=0x7f080010;
        public static final int mf_mlex_login_change_message=0x7f080001;
        public static final int mf_mlex_login_close_keyboard_button=0x7f080009;
        public static final int mf_mlex_login_close_special_keyboard_button=0x7f08000b;
        public static final int mf_mlex_login_info=0x7f08002a;
        public static final int mf_mlex_login_keyboard_help=0x7f08000c;
        public static final int mf_mlex_login_label_normal=0x7f080024;
        public static final int mf_mlex_login_label_simple=0x7f080025;
        public static final int mf_mlex_login_message=0x7f080000;
        public static final int mf_mlex_login_question_simple=0x7f08001a;
        public static final int mf_mlex_login_show_keyboard_button=0x7f080008;
        public static final int mf_mlex_login_show_special_keyboard_button=0x7f08000a;
        public static final int mf_mlex_login_special_keyboard_help=0x7f08000d;
        public static final int mf_mlex_logout=0x7f080011;
        public static final int mf_mlex_logout_message=0x7f080002;
        public static final int mf_mlex_logout_question_delete_simple_account=0x7f08001d;
        public static final int mf_mlex_logout_question_delete_simple_account_desc=0x7f08001e;
        public static final int mf_mlex_logout_question_normal=0x7f08001b;
        public static final int mf_mlex_logout_question_simple=0x7f08001c;
        public static final int mf_mlex_logout_title=0x7f080036;
        public static final int mf_mlex_migration_at_least_one_account=0x7f08003a;
        public static final int mf_mlex_migration_help=0x7f08002e;
        public static final int mf_mlex_migration_help_title=0x7f08002d;
        public static final int mf_mlex_need_to_install_continue=0x7f080016;
        public static final int mf_mlex_need_to_start_daumapp=0x7f080038;
        public static final int mf_mlex_need_to_update_continue=0x7f080015;
        public static final int mf_mlex_no_network=0x7f080031;
        public static final int mf_mlex_no_network_question=0x7f080033;
        public static final int mf_mlex_no_network_title=0x7f080032;
        public static final int mf_mlex_previous=0x7f080014;
        public static final int mf_mlex_remove_simple_login_account_question=0x7f080023;
        public static final int mf_mlex_remove_simple_login_account_title=0x7f080021;
        public static final int mf_mlex_remove_simpmle_login_account_progress=0x7f080022;
        public static final int mf_mlex_setting=0x7f080029;
        public static final int mf_mlex_simple_login=0x7f080041;
        public static final int mf_mlex_simplelogin_desc_has_simple=0x7f080019;
        public static final int mf_mlex_simplelogin_desc_when_normal_with_no_account=0x7f080017;
        public static final int mf_mlex_simplelogin_desc_when_normal_with_no_simple=0x7f080018;
        public static final int mf_mlex_title_info=0x7f08002f;
        public static final int migration_button=0x7f080045;
        public static final int migration_desc=0x7f080044;
        public static final int migration_progress=0x7f080046;
        public static final int migration_question_close=0x7f080048;
        public static final int migration_question_not_all_item_selected=0x7f080047;
        public static final int migration_title=0x7f080043;
        public static final int mlex_account_autologin=0x7f080012;
        public static final int mlex_account_simplelogin=0x7f080013;
        public static final int mlex_authentication_activity_password=0x7f08000f;
        public static final int mlex_authentication_id=0x7f08000e;
        public static final int mlex_login_find_id_button=0x7f080006;
        public static final int mlex_login_find_pw_button=0x7f080007;
        public static final int mlex_login_register_button=0x7f080005;
        public static final int mlex_login_register_find_pw_message=0x7f080004;
        public static final int permission_auth=0x7f08004a;
        public static final int press_apply_button=0x7f080055;
        public static final int simple_account_remove=0x7f080028;
        public static final int title_activity_simple_login=0x7f08003b;
        public static final int title_activity_simple_login_migration=0x7f080042;
        public static final int utm_medium=0x7f080056;
        public static final int widget_error=0x7f080059;
        public static final int widget_loading=0x7f080058;
        public static final int widget_name=0x7f080057;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000d;
        public static final int AppTheme=0x7f09000e;
        public static final int PageIndicator=0x7f09000f;
        public static final int PreviewBottomText=0x7f090010;
        public static final int Theme_Dialog_PopupList=0x7f090011;
        public static final int btnIdBox=0x7f090002;
        public static final int btnNormal=0x7f090001;
        public static final int btnNormalDark=0x7f090003;
        public static final int loginButton=0x7f090008;
        public static final int loginCheckbox=0x7f090006;
        public static final int loginCheckboxDesc=0x7f090005;
        public static final int loginCheckboxLabel=0x7f090007;
        public static final int loginInput=0x7f090009;
        public static final int loginKeyboardBtn=0x7f09000a;
        public static final int loginTextNormal=0x7f090000;
        public static final int titleBtnText=0x7f09000b;
        public static final int styleBtnMigration =0x7f09000c;
        public static final int styleSimpleAccountLabel=0x7f090004;
    }
    public static final class styleable {
        public static final int[] Balloon={
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020
        };
        public static final int Balloon_balloon_background=0;
        public static final int Balloon_balloon_down_arrow=2;
        public static final int Balloon_balloon_left_arrow=3;
        public static final int Balloon_balloon_right_arrow=4;
        public static final int Balloon_balloon_up_arrow=1;
        public static final int[] CustomActionBar={
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024
        };
        public static final int CustomActionBar_custom_view=2;
        public static final int CustomActionBar_icon=0;
        public static final int CustomActionBar_menubutton_view=3;
        public static final int CustomActionBar_title=1;
        public static final int[] FixedGridAdapterView={
            0x7f01000b, 0x7f01000c, 0x7f010014, 0x7f010015,
            0x7f010016
        };
        public static final int FixedGridAdapterView_gridViewResource=2;
        public static final int FixedGridAdapterView_numColumns=1;
        public static final int FixedGridAdapterView_numRows=0;
        public static final int FixedGridAdapterView_pageIndicatorViewId=4;
        public static final int FixedGridAdapterView_pagedViewId=3;
        public static final int[] FixedGridLayout={
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f
        };
        public static final int FixedGridLayout_horizontalDivider=4;
        public static final int FixedGridLayout_horizontalSpacing=2;
        public static final int FixedGridLayout_numColumns=1;
        public static final int FixedGridLayout_numRows=0;
        public static final int FixedGridLayout_verticalSpacing=3;
        public static final int[] IconLabelView={
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b
        };
        public static final int IconLabelView_iconDrawable=4;
        public static final int IconLabelView_iconHeight=1;
        public static final int IconLabelView_iconPadding=3;
        public static final int IconLabelView_iconWidth=0;
        public static final int IconLabelView_standardIconSize=2;
        public static final int[] ItemDetailView={
            0x7f01000b, 0x7f01000c, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int ItemDetailView_gridViewResource=6;
        public static final int ItemDetailView_largeContentHeight=3;
        public static final int ItemDetailView_lineContentHeight=5;
        public static final int ItemDetailView_numColumns=1;
        public static final int ItemDetailView_numRows=0;
        public static final int ItemDetailView_pagedViewHeight=4;
        public static final int ItemDetailView_smallContentHeight=2;
        public static final int[] LimitedSizeLinearLayout={
            0x7f010000, 0x7f010001
        };
        public static final int LimitedSizeLinearLayout_max_height=1;
        public static final int LimitedSizeLinearLayout_max_width=0;
        public static final int[] NumberPicker={
            0x010100c4, 0x010100e0, 0x0101011f, 0x01010120,
            0x0101013f, 0x01010140, 0x7f01002e, 0x7f01002f,
            0x7f010030,0x7f010031
        };
        public static final int NumberPicker_android_fadingEdgeLength=1;
        public static final int NumberPicker_android_maxHeight=3;
        public static final int NumberPicker_android_maxWidth=2;
        public static final int NumberPicker_android_minHeight=5;
        public static final int NumberPicker_android_minWidth=4;
        public static final int NumberPicker_android_orientation=0;
        public static final int NumberPicker_flingable=7;
        public static final int NumberPicker_selectionDivider=8;
        public static final int NumberPicker_selectionDividerHeight=9;
        public static final int NumberPicker_solidColor=6;
        public static final int[] PageIndicatorView={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a
        };
        public static final int PageIndicatorView_currentPageDrawable=1;
        public static final int PageIndicatorView_moreLeftDrawable=2;
        public static final int PageIndicatorView_moreRightDrawable=3;
        public static final int PageIndicatorView_normalPageDrawable=0;
        public static final int PageIndicatorView_spacingWidth=4;
        public static final int[] PagedView={
            0x7f010005
        };
        public static final int PagedView_pageIndicatorView=0;
        public static final int[] panel_in_margin={
            0x7f010028, 0x7f010029
        };
        public static final int panel_in_margin_horizontalGap=0;
        public static final int panel_in_margin_verticalGap=1;
        public static final int[] panel_out_margin={
            0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int panel_out_margin_paddingLeft=1;
        public static final int panel_out_margin_paddingRight=2;
        public static final int panel_out_margin_paddingTop=0;
    }
    public static final class xml {
        public static final int widget_black=0x7f050000;
    }
}
