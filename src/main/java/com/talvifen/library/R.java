package com.talvifen.library;

public final class R {
	private R() {
	}

	public static final class anim {
		public static final int ebei_actionsheet_dialog_in = 2130771980;
		public static final int ebei_actionsheet_dialog_out = 2130771981;
		public static final int ebei_update_loading_progressbar_anim = 2130771986;

		private anim() {
		}
	}

	public static final class attr {
		public static final int border_color = 2130968631;
		public static final int border_thickness = 2130968632;
		public static final int civ_border_color = 2130968656;
		public static final int civ_border_overlay = 2130968657;
		public static final int civ_border_width = 2130968658;
		public static final int civ_circle_background_color = 2130968659;
		public static final int civ_fill_color = 2130968660;
		public static final int item_dividerVisible = 2130968728;
		public static final int item_footerVisible = 2130968729;
		public static final int item_group = 2130968730;
		public static final int item_headerVisible = 2130968731;
		public static final int item_style = 2130968732;
		public static final int item_title = 2130968733;
		public static final int leftImg = 2130968744;
		public static final int leftImgOnly = 2130968745;
		public static final int leftText = 2130968746;
		public static final int leftTextOnly = 2130968747;
		public static final int leftVisible = 2130968748;
		public static final int rightImg = 2130968789;
		public static final int rightText = 2130968790;
		public static final int rightVisible = 2130968791;
		public static final int titleText = 2130968848;

		private attr() {
		}
	}

	public static final class color {
		public static final int ebei_actionsheet_gray = 2131099717;
		public static final int ebei_activity_bg = 2131099718;
		public static final int ebei_black = 2131099719;
		public static final int ebei_blue = 2131099720;
		public static final int ebei_common_mainui = 2131099722;
		public static final int ebei_common_yellow = 2131099723;
		public static final int ebei_dialog_btn_text = 2131099724;
		public static final int ebei_divider_gray = 2131099725;
		public static final int ebei_text_common = 2131099730;
		public static final int ebei_text_common_dark = 2131099731;
		public static final int ebei_text_common_light = 2131099732;
		public static final int ebei_text_common_tint = 2131099733;
		public static final int ebei_text_hint = 2131099734;
		public static final int ebei_text_white_selected_with_blue = 2131099737;
		public static final int ebei_text_yellow = 2131099738;
		public static final int ebei_topbar_bg = 2131099739;
		public static final int ebei_transparent = 2131099740;
		public static final int ebei_white = 2131099743;

		private color() {
		}
	}

	public static final class dimen {
		public static final int ebei_activity_horizontal_margin = 2131165271;
		public static final int ebei_activity_vertical_margin = 2131165272;
		public static final int ebei_button_bottom_margin = 2131165273;
		public static final int ebei_common_bigger_text_size = 2131165274;
		public static final int ebei_common_mid_text_size = 2131165275;
		public static final int ebei_common_small_text_size = 2131165276;
		public static final int ebei_common_smaller_text_size = 2131165277;
		public static final int ebei_common_text_size = 2131165278;
		public static final int ebei_common_title_size = 2131165279;
		public static final int ebei_item_common_height = 2131165280;
		public static final int ebei_picture_pull_to_refresh_footer_height = 2131165284;
		public static final int ebei_picture_pull_to_refresh_last_update_time_text_size = 2131165285;
		public static final int ebei_picture_pull_to_refresh_last_update_time_top_margin = 2131165286;
		public static final int ebei_picture_pull_to_refresh_loading_text_size = 2131165287;
		public static final int ebei_title_bar_image_size = 2131165288;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int ebei_actionsheet_bottom_selector = 2131230901;
		public static final int ebei_actionsheet_middle_selector = 2131230902;
		public static final int ebei_actionsheet_single_selector = 2131230903;
		public static final int ebei_actionsheet_top_selector = 2131230904;
		public static final int ebei_btn_arrow_down = 2131230905;
		public static final int ebei_btn_arrow_right = 2131230906;
		public static final int ebei_btn_arrow_up = 2131230908;
		public static final int ebei_btn_back = 2131230909;
		public static final int ebei_btn_back_white = 2131230910;
		public static final int ebei_btn_delete_right = 2131230912;
		public static final int ebei_btn_list_selected = 2131230918;
		public static final int ebei_btn_number_add = 2131230923;
		public static final int ebei_btn_number_minus = 2131230924;
		public static final int ebei_checkbox_select_single = 2131230961;
		public static final int ebei_common_loading = 2131230963;
		public static final int ebei_common_loading_grey = 2131230964;
		public static final int ebei_corner_bg_blue = 2131230965;
		public static final int ebei_corner_bg_white = 2131230966;
		public static final int ebei_corner_bg_yellow = 2131230968;
		public static final int ebei_corner_blue_stroke_bg = 2131230969;
		public static final int ebei_default_ptr_rotate = 2131230971;
		public static final int ebei_dialog_btn_bg = 2131230972;
		public static final int ebei_dialog_btn_bg_left = 2131230973;
		public static final int ebei_dialog_btn_bg_left_and_right = 2131230974;
		public static final int ebei_dialog_btn_bg_left_and_right_selector = 2131230975;
		public static final int ebei_dialog_btn_bg_left_selector = 2131230976;
		public static final int ebei_dialog_btn_bg_right = 2131230977;
		public static final int ebei_dialog_btn_bg_right_selector = 2131230978;
		public static final int ebei_divider_common_grey = 2131230979;
		public static final int ebei_divider_common_mid_grey = 2131230980;
		public static final int ebei_divider_vertical_common_grey = 2131230982;
		public static final int ebei_icon_common_loading = 2131230985;
		public static final int ebei_icon_common_loading_grey = 2131230986;
		public static final int ebei_switch_close = 2131231014;
		public static final int ebei_switch_open = 2131231015;
		public static final int ebei_toast_actionsheet_bottom_normal = 2131231025;
		public static final int ebei_toast_actionsheet_bottom_pressed = 2131231026;
		public static final int ebei_toast_actionsheet_middle_normal = 2131231027;
		public static final int ebei_toast_actionsheet_middle_pressed = 2131231028;
		public static final int ebei_toast_actionsheet_single_normal = 2131231029;
		public static final int ebei_toast_actionsheet_single_pressed = 2131231030;
		public static final int ebei_toast_actionsheet_top_normal = 2131231031;
		public static final int ebei_toast_actionsheet_top_pressed = 2131231032;
		public static final int ebei_xsearch_loading = 2131231046;
		public static final int ebei_xsearch_msg_pull_arrow_down = 2131231047;

		private drawable() {
		}
	}

	public static final class id {
		public static final int HorizontalScrollView = 2131296259;
		public static final int attachment_layout = 2131296295;
		public static final int btnBack = 2131296318;
		public static final int btnLeft = 2131296322;
		public static final int btn_add = 2131296331;
		public static final int btn_cancel = 2131296332;
		public static final int btn_mid = 2131296337;
		public static final int btn_minus = 2131296338;
		public static final int btn_ok = 2131296339;
		public static final int btn_right = 2131296340;
		public static final int et_number = 2131296438;
		public static final int et_value = 2131296439;
		public static final int ivTitleProgress = 2131296492;
		public static final int iv_arrow = 2131296495;
		public static final int iv_image = 2131296510;
		public static final int iv_progress = 2131296518;
		public static final int lLayout_content = 2131296521;
		public static final int left_layout = 2131296555;
		public static final int progressbar = 2131296715;
		public static final int pull_to_load_footer_content = 2131296716;
		public static final int pull_to_load_footer_hint_textview = 2131296717;
		public static final int pull_to_load_footer_progressbar = 2131296718;
		public static final int pull_to_load_image = 2131296719;
		public static final int pull_to_refresh_header_arrow = 2131296720;
		public static final int pull_to_refresh_header_content = 2131296721;
		public static final int pull_to_refresh_header_hint_textview = 2131296722;
		public static final int pull_to_refresh_header_progressbar = 2131296723;
		public static final int pull_to_refresh_header_text = 2131296724;
		public static final int pull_to_refresh_header_time = 2131296725;
		public static final int pull_to_refresh_last_update_time_text = 2131296726;
		public static final int right_layout = 2131296749;
		public static final int sLayout_content = 2131296753;
		public static final int title_layout = 2131296818;
		public static final int tvTitle = 2131296838;
		public static final int tv_button_text = 2131296846;
		public static final int tv_message = 2131296865;
		public static final int tv_message2 = 2131296866;
		public static final int tv_name = 2131296870;
		public static final int tv_progress = 2131296886;
		public static final int tv_select_value = 2131296890;
		public static final int tv_title = 2131296897;
		public static final int tv_value = 2131296901;
		public static final int txt_cancel = 2131296903;
		public static final int txt_title = 2131296904;
		public static final int view_button = 2131296938;
		public static final int view_content = 2131296940;
		public static final int view_content2 = 2131296941;
		public static final int view_custom = 2131296942;
		public static final int view_divider = 2131296944;
		public static final int view_divider_vertical = 2131296945;
		public static final int view_footer = 2131296947;
		public static final int view_header = 2131296948;
		public static final int view_list = 2131296950;
		public static final int view_number = 2131296953;
		public static final int view_parent = 2131296954;
		public static final int view_progress = 2131296956;
		public static final int view_progress2 = 2131296957;
		public static final int view_progressbar = 2131296958;
		public static final int view_right = 2131296959;
		public static final int view_select = 2131296961;
		public static final int view_title_root = 2131296963;

		private id() {
		}
	}

	public static final class layout {
		public static final int ebei_pull_to_load_footer = 2131427437;
		public static final int ebei_pull_to_refresh_header = 2131427438;
		public static final int ebei_toast_view_actionsheet = 2131427439;
		public static final int ebei_view_common_item = 2131427442;
		public static final int ebei_view_common_title_bar = 2131427443;
		public static final int ebei_view_list_text_with_check = 2131427448;
		public static final int ebei_view_message_dialog = 2131427452;
		public static final int ebei_view_number_variate = 2131427453;

		private layout() {
		}
	}

	public static final class string {
		public static final int activity_cannot_start = 2131623969;
		public static final int ebei_activity_cannot_start = 2131624007;
		public static final int ebei_app_name = 2131624009;
		public static final int ebei_back = 2131624010;
		public static final int ebei_cancel = 2131624013;
		public static final int ebei_common_item_style_default = 2131624017;
		public static final int ebei_common_item_style_edit = 2131624018;
		public static final int ebei_common_item_style_number = 2131624019;
		public static final int ebei_common_item_style_select = 2131624020;
		public static final int ebei_common_item_style_select_single = 2131624021;
		public static final int ebei_content_description = 2131624023;
		public static final int ebei_input_hint = 2131624040;
		public static final int ebei_input_hint_x = 2131624041;
		public static final int ebei_network_disconnect = 2131624058;
		public static final int ebei_ok = 2131624067;
		public static final int ebei_options = 2131624071;
		public static final int ebei_options_item = 2131624072;
		public static final int ebei_pull_to_refresh_header_hint_loading = 2131624079;
		public static final int ebei_pull_to_refresh_header_hint_normal = 2131624080;
		public static final int ebei_pull_to_refresh_header_hint_normal2 = 2131624081;
		public static final int ebei_pull_to_refresh_header_hint_ready = 2131624082;
		public static final int ebei_pull_to_refresh_header_last_time = 2131624083;
		public static final int ebei_pull_to_refresh_refreshing_label = 2131624084;
		public static final int ebei_pull_to_refresh_to_end = 2131624085;
		public static final int ebei_pushmsg_center_load_more_ongoing_text = 2131624086;
		public static final int ebei_pushmsg_center_no_more_msg = 2131624087;
		public static final int ebei_pushmsg_center_pull_down_text = 2131624088;
		public static final int ebei_pushmsg_center_pull_down_update_time = 2131624089;

		private string() {
		}
	}

	public static final class style {
		public static final int EbeiActionSheetDialogAnimation = 2131689639;
		public static final int EbeiActionSheetDialogStyle = 2131689640;
		public static final int EbeiCustomDialog = 2131689644;
		public static final int EbeiCustomDimDialog = 2131689645;
		public static final int EbeiCustomDimFullDialog = 2131689646;
		public static final int EbeiCustomFullDialog = 2131689647;

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 2130968656, 2130968657,
				2130968658, 2130968659, 2130968660 };
		public static final int CircleImageView_civ_border_color = 0;
		public static final int CircleImageView_civ_border_overlay = 1;
		public static final int CircleImageView_civ_border_width = 2;
		public static final int CircleImageView_civ_circle_background_color = 3;
		public static final int CircleImageView_civ_fill_color = 4;
		public static final int[] EbeiCommonItemView = { 2130968728, 2130968729,
				2130968730, 2130968731, 2130968732, 2130968733 };
		public static final int EbeiCommonItemView_item_dividerVisible = 0;
		public static final int EbeiCommonItemView_item_footerVisible = 1;
		public static final int EbeiCommonItemView_item_group = 2;
		public static final int EbeiCommonItemView_item_headerVisible = 3;
		public static final int EbeiCommonItemView_item_style = 4;
		public static final int EbeiCommonItemView_item_title = 5;
		public static final int[] EbeiTopbar = { 2130968744, 2130968745,
				2130968746, 2130968747, 2130968748, 2130968789, 2130968790,
				2130968791, 2130968848 };
		public static final int EbeiTopbar_leftImg = 0;
		public static final int EbeiTopbar_leftImgOnly = 1;
		public static final int EbeiTopbar_leftText = 2;
		public static final int EbeiTopbar_leftTextOnly = 3;
		public static final int EbeiTopbar_leftVisible = 4;
		public static final int EbeiTopbar_rightImg = 5;
		public static final int EbeiTopbar_rightText = 6;
		public static final int EbeiTopbar_rightVisible = 7;
		public static final int EbeiTopbar_titleText = 8;
		public static final int[] RoundPercentImage = { 2130968631, 2130968632 };
		public static final int RoundPercentImage_border_color = 0;
		public static final int RoundPercentImage_border_thickness = 1;

		private styleable() {
		}
	}
}
