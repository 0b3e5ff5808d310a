package com.m3839.sdk.login;

public final class R {
   public static final class attr {
      public static final int hykb_max_height = 2130903281;
   }

   public static final class drawable {
      public static final int hkyb_keyboard_delete = 2131165469;
      public static final int hykb_bg_anti_float_pop = 2131165470;
      public static final int hykb_bg_default_dialog = 2131165471;
      public static final int hykb_bg_default_dialog_left_btn = 2131165472;
      public static final int hykb_bg_default_dialog_right_btn = 2131165473;
      public static final int hykb_bg_default_dialog_single_btn = 2131165474;
      public static final int hykb_bg_disable_button = 2131165475;
      public static final int hykb_bg_edit = 2131165476;
      public static final int hykb_bg_enable_button = 2131165477;
      public static final int hykb_bg_network_bad = 2131165478;
      public static final int hykb_icon_anti_close_grey = 2131165479;
      public static final int hykb_icon_anti_switch_account = 2131165480;
      public static final int hykb_keyboard_delete = 2131165481;
      public static final int hykb_keyboard_delete_normal = 2131165482;
      public static final int hykb_keyboard_delete_pressed = 2131165483;
      public static final int hykb_switch_account = 2131165484;
      public static final int hykb_switch_account_bg = 2131165485;
      public static final int hykb_warm_tip_bg = 2131165486;
   }

   public static final class id {
      public static final int bettermovementmethod_highlight_background_span = 2131231100;
      public static final int bottom_layout = 2131231132;
      public static final int btn_paste = 2131231138;
      public static final int btn_send = 2131231139;
      public static final int cancel_txt = 2131231149;
      public static final int common_dialog_web_webView = 2131231161;
      public static final int confirm_txt = 2131231167;
      public static final int content_txt = 2131231173;
      public static final int dialog_all_layout = 2131231191;
      public static final int dialog_bottom_layout = 2131231192;
      public static final int dialog_content_layout = 2131231194;
      public static final int divider_view = 2131231196;
      public static final int edit_input = 2131231198;
      public static final int iv_close = 2131231253;
      public static final int ll_container = 2131231880;
      public static final int ll_input = 2131231883;
      public static final int ll_switch_account = 2131231885;
      public static final int tip_txt = 2131232097;
      public static final int title_txt = 2131232105;
      public static final int tv_detail = 2131232145;
      public static final int tv_public_policy = 2131232161;
      public static final int tv_public_policy_tip = 2131232162;
      public static final int tv_switch_account = 2131232168;
      public static final int tv_tip = 2131232170;
      public static final int tv_warm_tip = 2131232175;
      public static final int webView = 2131232197;
   }

   public static final class layout {
      public static final int hykb_anti_dialog_anti = 2131427479;
      public static final int hykb_anti_dialog_real_name = 2131427480;
      public static final int hykb_anti_float_pop = 2131427481;
      public static final int hykb_common_dialog_abstract_body = 2131427482;
      public static final int hykb_common_dialog_abstract_bottom = 2131427483;
      public static final int hykb_common_dialog_abstract_web = 2131427484;
      public static final int hykb_common_dialog_network_bad = 2131427485;
      public static final int hykb_common_dialog_tip = 2131427486;
      public static final int hykb_digit_keyboard = 2131427487;
      public static final int hykb_login_web_fragment = 2131427488;
      public static final int hykb_widget_float_pop = 2131427489;
   }

   public static final class string {
      public static final int hykb_common_anti_major = 2131624115;
      public static final int hykb_common_exit = 2131624116;
      public static final int hykb_common_login_exit_game = 2131624117;
      public static final int hykb_common_login_reset = 2131624118;
      public static final int hykb_common_login_switch = 2131624119;
      public static final int hykb_common_network_bad = 2131624120;
      public static final int hykb_common_network_bad_content = 2131624121;
      public static final int hykb_common_network_bad_tips = 2131624122;
      public static final int hykb_common_not_init = 2131624123;
      public static final int hykb_common_not_login = 2131624124;
      public static final int hykb_common_param_error = 2131624125;
      public static final int hykb_common_pay_dialog_close = 2131624126;
      public static final int hykb_common_pay_good = 2131624127;
      public static final int hykb_common_pay_good_long = 2131624128;
      public static final int hykb_common_pay_limit_dialog_close = 2131624129;
      public static final int hykb_common_pay_money = 2131624130;
      public static final int hykb_common_pay_money_long = 2131624131;
      public static final int hykb_common_pay_order_id = 2131624132;
      public static final int hykb_common_pay_order_id_long = 2131624133;
      public static final int hykb_common_pay_retry_dialog_close = 2131624134;
      public static final int hykb_common_server_exception = 2131624135;
   }

   public static final class style {
      public static final int CommonDlgBottomTheme = 2131689676;
      public static final int CommonDlgTheme = 2131689677;
   }

   public static final class styleable {
      public static final int[] HykbMaxHeightView = new int[]{2130903281};
      public static final int HykbMaxHeightView_hykb_max_height = 0;
   }

   public static final class xml {
      public static final int network_security_config = 2131820550;
   }
}
