package com.example;

/**
 * Wrapper class for accessing generated resource IDs.
 */
public final class R {
	private R() {}

	/**
	 * Wrapper class for color resource IDs.
	 */
	public static final class color {
		public static int black = 2131034145;
		public static int purple_200 = 2131034203;
		public static int purple_500 = 2131034204;
		public static int purple_700 = 2131034205;
		public static int teal_200 = 2131034218;
		public static int teal_700 = 2131034219;
		public static int white = 2131034224;

		private color() {}
	}

	/**
	 * Wrapper class for drawable resource IDs.
	 */
	public static final class drawable {
		public static int bg_auth_city = 2131165263;
		public static int bg_auth_pattern = 2131165264;
		public static int ic_gofo_logo = 2131165300;
		public static int ic_google = 2131165301;
		public static int ic_launcher_background = 2131165302;
		public static int ic_launcher_foreground = 2131165303;

		private drawable() {}
	}

	/**
	 * Wrapper class for font resource IDs.
	 */
	public static final class font {
		public static int anton_regular = 2131230720;
		public static int archivo_narrow_bold = 2131230721;
		public static int archivo_narrow_regular = 2131230722;
		public static int jetbrains_mono = 2131230723;
		public static int space_grotesk_bold = 2131230724;
		public static int space_grotesk_medium = 2131230725;
		public static int space_grotesk_regular = 2131230726;
		public static int space_grotesk_semibold = 2131230727;

		private font() {}
	}

	/**
	 * Wrapper class for mipmap resource IDs.
	 */
	public static final class mipmap {
		public static int ic_launcher = 2131558400;
		public static int ic_launcher_round = 2131558401;

		private mipmap() {}
	}

	/**
	 * Wrapper class for plurals resource IDs.
	 */
	public static final class plurals {
		public static int delivery_confirmed = 2131623936;
		public static int mark_delivered_action = 2131623937;
		public static int packages_at_address = 2131623938;
		public static int stops_remaining = 2131623939;

		private plurals() {}
	}

	/**
	 * Wrapper class for string resource IDs.
	 */
	public static final class string {
		public static int accessibility_service_description = 2131689499;
		public static int accessibility_service_label = 2131689500;
		public static int account = 2131689501;
		public static int active_tour = 2131689502;
		public static int app_name = 2131689504;
		public static int app_title = 2131689505;
		public static int auth_back_to_sign_in = 2131689506;
		public static int auth_code_error = 2131689507;
		public static int auth_code_label = 2131689508;
		public static int auth_code_sent_to = 2131689509;
		public static int auth_complete_profile = 2131689510;
		public static int auth_complete_profile_message = 2131689511;
		public static int auth_continue_with_google = 2131689512;
		public static int auth_create_access = 2131689513;
		public static int auth_create_account_action = 2131689514;
		public static int auth_driver_access = 2131689515;
		public static int auth_email = 2131689516;
		public static int auth_email_verification = 2131689517;
		public static int auth_finalize = 2131689518;
		public static int auth_full_name = 2131689519;
		public static int auth_logo_description = 2131689520;
		public static int auth_or = 2131689521;
		public static int auth_password = 2131689522;
		public static int auth_password_confirm = 2131689523;
		public static int auth_password_hide = 2131689524;
		public static int auth_password_show = 2131689525;
		public static int auth_phone = 2131689526;
		public static int auth_phone_number = 2131689527;
		public static int auth_phone_placeholder = 2131689528;
		public static int auth_phone_prefix = 2131689529;
		public static int auth_resend_code = 2131689530;
		public static int auth_sign_in_action = 2131689531;
		public static int auth_tab_register = 2131689532;
		public static int auth_tab_sign_in = 2131689533;
		public static int auth_validate_code = 2131689534;
		public static int batch_processing = 2131689535;
		public static int batch_progress = 2131689536;
		public static int cancel = 2131689544;
		public static int card_gofo_photos_body = 2131689788;
		public static int card_gofo_photos_title = 2131689789;
		public static int card_paste_tips = 2131689790;
		public static int change_tour = 2131689545;
		public static int clear_all = 2131689546;
		public static int clear_tour_message = 2131689547;
		public static int clear_tour_title = 2131689548;
		public static int consent_accept = 2131689569;
		public static int consent_body = 2131689570;
		public static int consent_decline = 2131689571;
		public static int consent_title = 2131689572;
		public static int coordinates = 2131689573;
		public static int create_new_tour = 2131689575;
		public static int create_tour = 2131689576;
		public static int create_tour_action = 2131689577;
		public static int delete = 2131689580;
		public static int delete_all = 2131689581;
		public static int delete_package_message = 2131689582;
		public static int delete_package_title = 2131689583;
		public static int delete_tour_message = 2131689584;
		public static int delete_tour_title = 2131689585;
		public static int edit = 2131689587;
		public static int edit_number_label = 2131689588;
		public static int edit_package_title = 2131689589;
		public static int edit_tracking_label = 2131689590;
		public static int engine_state = 2131689591;
		public static int feedback_category_bug = 2131689595;
		public static int feedback_category_other = 2131689596;
		public static int feedback_category_suggestion = 2131689597;
		public static int feedback_message_label = 2131689598;
		public static int feedback_message_placeholder = 2131689599;
		public static int feedback_send = 2131689600;
		public static int feedback_title = 2131689601;
		public static int handoff_import = 2131689602;
		public static int handoff_importing = 2131689603;
		public static int handoff_later = 2131689604;
		public static int handoff_ready = 2131689605;
		public static int handoff_sent_ago = 2131689606;
		public static int handoff_stop_count = 2131689607;
		public static int image_load_failed = 2131689608;
		public static int import_accessibility_hint = 2131689609;
		public static int import_batch_screenshots = 2131689610;
		public static int import_enable_gofo = 2131689611;
		public static int import_force_now = 2131689612;
		public static int import_from_gofo = 2131689613;
		public static int import_manual = 2131689614;
		public static int import_other_methods = 2131689615;
		public static int import_packages = 2131689616;
		public static int import_paste = 2131689617;
		public static int import_reading = 2131689618;
		public static int import_stops = 2131689791;
		public static int invalid_departure_warning = 2131689621;
		public static int locating = 2131689622;
		public static int location_permission_denied = 2131689623;
		public static int manage_packages = 2131689681;
		public static int manual_add_action = 2131689682;
		public static int manual_address_label = 2131689683;
		public static int manual_address_placeholder = 2131689684;
		public static int manual_number_label = 2131689685;
		public static int manual_number_placeholder = 2131689686;
		public static int manual_recipient_label = 2131689687;
		public static int manual_recipient_placeholder = 2131689688;
		public static int manual_tracking_label = 2131689689;
		public static int manual_tracking_placeholder = 2131689690;
		public static int map_empty_no_stops_message = 2131689691;
		public static int map_empty_no_stops_title = 2131689692;
		public static int map_empty_no_tour = 2131689693;
		public static int map_open_list = 2131689694;
		public static int map_progress = 2131689695;
		public static int map_steps_not_optimized = 2131689696;
		public static int map_steps_optimized = 2131689697;
		public static int msg_clipboard_empty = 2131689792;
		public static int msg_no_valid_packages_text = 2131689793;
		public static int msg_package_added = 2131689794;
		public static int msg_packages_added_from_paste = 2131689795;
		public static int my_location = 2131689698;
		public static int next_stop_header = 2131689700;
		public static int next_stop_packages = 2131689701;
		public static int no_active_tour = 2131689702;
		public static int no_active_tour_message = 2131689703;
		public static int no_active_tour_title = 2131689704;
		public static int no_existing_tour = 2131689705;
		public static int no_saved_tour_message = 2131689706;
		public static int no_saved_tour_title = 2131689707;
		public static int ocr_gofo_results = 2131689709;
		public static int ocr_preview_line = 2131689710;
		public static int ocr_preview_more = 2131689711;
		public static int ocr_ready_count = 2131689712;
		public static int ocr_results = 2131689713;
		public static int ocr_validate = 2131689714;
		public static int open_google_maps = 2131689715;
		public static int open_map = 2131689716;
		public static int open_waze = 2131689717;
		public static int package_recipient = 2131689718;
		public static int package_tracking = 2131689719;
		public static int packages_empty_message = 2131689720;
		public static int packages_empty_no_tour_message = 2131689721;
		public static int packages_empty_no_tour_title = 2131689722;
		public static int packages_empty_title = 2131689723;
		public static int packages_registered = 2131689724;
		public static int paste_import_action = 2131689725;
		public static int paste_imported = 2131689726;
		public static int paste_label = 2131689727;
		public static int paste_placeholder = 2131689728;
		public static int processing = 2131689729;
		public static int processing_error = 2131689730;
		public static int recent_starts = 2131689733;
		public static int recent_tours = 2131689734;
		public static int recipient_default = 2131689796;
		public static int recipient_tracking_delivered = 2131689735;
		public static int recipient_with_tracking = 2131689736;
		public static int save = 2131689737;
		public static int see_map = 2131689739;
		public static int send_feedback = 2131689741;
		public static int sign_out = 2131689742;
		public static int start_address = 2131689743;
		public static int start_badge = 2131689744;
		public static int start_search_label = 2131689745;
		public static int start_search_placeholder = 2131689746;
		public static int start_selected = 2131689747;
		public static int start_subtitle = 2131689748;
		public static int stop_delivered_label = 2131689753;
		public static int stop_mark_delivered_label = 2131689754;
		public static int stop_order_unknown = 2131689755;
		public static int stop_packages = 2131689756;
		public static int stop_position_undefined = 2131689757;
		public static int stop_step = 2131689758;
		public static int stops_delivered_header = 2131689759;
		public static int stops_delivered_hide = 2131689760;
		public static int stops_delivered_show = 2131689761;
		public static int stops_empty_no_stops_message = 2131689762;
		public static int stops_empty_no_stops_title = 2131689763;
		public static int stops_empty_no_tour_message = 2131689764;
		public static int stops_empty_no_tour_title = 2131689765;
		public static int stops_order_not_optimized = 2131689766;
		public static int stops_order_optimized = 2131689767;
		public static int stops_progress = 2131689768;
		public static int stops_rest_header = 2131689769;
		public static int stops_title = 2131689770;
		public static int tab_navigation = 2131689773;
		public static int tab_packages = 2131689774;
		public static int tab_setup_description = 2131689775;
		public static int tab_stops = 2131689776;
		public static int tab_tours = 2131689777;
		public static int tour_created_at = 2131689781;
		public static int tour_name_label = 2131689782;
		public static int tour_name_placeholder = 2131689783;
		public static int tour_packages_count = 2131689784;
		public static int tour_start = 2131689785;
		public static int undo = 2131689786;
		public static int validate_duplicate_package = 2131689797;
		public static int validate_package_number = 2131689798;
		public static int view_map = 2131689787;

		private string() {}
	}

	/**
	 * Wrapper class for style resource IDs.
	 */
	public static final class style {
		public static int Theme_MyApplication = 2131755279;

		private style() {}
	}

	/**
	 * Wrapper class for xml resource IDs.
	 */
	public static final class xml {
		public static int backup_rules = 2131886080;
		public static int data_extraction_rules = 2131886081;
		public static int gofo_accessibility_service = 2131886082;

		private xml() {}
	}
}
