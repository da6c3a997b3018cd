package com.tcs.android.TCSInsightsAzure;

public final class R {
    public static final class attr {
        /** <p>Must be a boolean value, either "true" or "false".
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or
theme attribute (in the form
"?[package:][type:]name")
containing a value of this type.
         */
        public static final int pinned = 0x7f010000;
        /** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or
theme attribute (in the form
"?[package:][type:]name")
containing a value of this type.
         */
        public static final int progress = 0x7f010001;
        /** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or
theme attribute (in the form
"?[package:][type:]name")
containing a value of this type.
         */
        public static final int max = 0x7f010002;
        /** <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or
theme attribute (in the form
"?[package:][type:]name")
containing a value of this type.
         */
        public static final int circleColor = 0x7f010003;
        /** <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or
theme attribute (in the form
"?[package:][type:]name")
containing a value of this type.
         */
        public static final int progressColor = 0x7f010004;
    }
    public static final class color {
        public static final int color_tcs_dark_blue = 0x7f060000;
        public static final int color_tcs_white = 0x7f060001;
        public static final int color_tcs_maginta = 0x7f060002;
        public static final int color_tcs_dark_gray = 0x7f060003;
        public static final int color_tcs_light_gray = 0x7f060004;
        public static final int color_tcs_dark_green = 0x7f060005;
        public static final int color_tcs_description_box = 0x7f060006;
        public static final int color_tcs_middle_first_strip = 0x7f060007;
        public static final int color_tcs_middle_second_strip = 0x7f060008;
        public static final int color_tcs_middle_third_strip = 0x7f060009;
        public static final int color_tcs_bottom_Strip_title = 0x7f06000a;
        public static final int color_tcs_bottom_Strip_description = 0x7f06000b;
        public static final int button_selection = 0x7f06000c;
        public static final int toolbar = 0x7f06000d;
        public static final int bright_foreground_light = 0x7f06000e;
        public static final int bright_foreground_light_inverse = 0x7f06000f;
        public static final int bright_foreground_light_disabled = 0x7f060010;
        public static final int bright_foreground_dark = 0x7f060011;
        public static final int bright_foreground_dark_inverse = 0x7f060013;
        public static final int bright_foreground_dark_disabled = 0x7f060012;
        public static final int dim_foreground_dark = 0x7f060014;
        public static final int dim_foreground_dark_disabled = 0x7f060015;
        public static final int dim_foreground_dark_inverse = 0x7f060016;
        public static final int dim_foreground_dark_inverse_disabled = 0x7f060017;
        public static final int canvas = 0x7f060018;
        public static final int page_indicator = 0x7f060019;
        public static final int busy_indicator = 0x7f06001a;
        public static final int button_normal = 0x7f06001b;
        public static final int button_pressed = 0x7f06001c;
        public static final int text_normal = 0x7f06001d;
        public static final int text_pressed = 0x7f06001e;
        public static final int text_border_normal = 0x7f06001f;
        public static final int text_border_pressed = 0x7f060020;
        public static final int text_border_focused = 0x7f060021;
        public static final int seek_thumb = 0x7f060022;
        public static final int seek_progress = 0x7f060023;
        public static final int pin_progress_default_circle_color = 0x7f060024;
        public static final int pin_progress_default_progress_color = 0x7f060025;
    }
    public static final class drawable {
        public static final int bg_content_bottom_navigation = 0x7f020000;
        public static final int bg_popup_window_left_arrow = 0x7f020001;
        public static final int bg_popup_window_left_arrow_dark = 0x7f020002;
        public static final int bg_popup_window_right_arrow = 0x7f020003;
        public static final int border_image = 0x7f020004;
        public static final int btn_pin_progress_pinned = 0x7f020005;
        public static final int btn_pin_progress_shadow = 0x7f020006;
        public static final int btn_pin_progress_unpinned = 0x7f020007;
        public static final int busy = 0x7f020008;
        public static final int button = 0x7f020009;
        public static final int circle = 0x7f02000a;
        public static final int darkdenim3 = 0x7f02000b;
        public static final int default_content_feed_type = 0x7f02000c;
        public static final int default_content_feed_type_large = 0x7f02000d;
        public static final int ic_arrow_left = 0x7f02000e;
        public static final int ic_arrow_right = 0x7f02000f;
        public static final int ic_arrow_up = 0x7f020010;
        public static final int ic_cancel = 0x7f020011;
        public static final int ic_clipboard = 0x7f020012;
        public static final int ic_dir = 0x7f020013;
        public static final int ic_doc = 0x7f020014;
        public static final int ic_highlight = 0x7f020015;
        /** app icon 
         */
        public static final int ic_launcher = 0x7f020016;
        public static final int ic_link = 0x7f020017;
        public static final int ic_list = 0x7f020018;
        public static final int ic_magnifying_glass = 0x7f020019;
        public static final int ic_menu_refresh = 0x7f02001a;
        public static final int ic_reflow = 0x7f02001b;
        public static final int ic_select = 0x7f02001c;
        public static final int ic_strike = 0x7f02001d;
        public static final int ic_trash = 0x7f02001e;
        public static final int ic_underline = 0x7f02001f;
        public static final int icon_arrow_down = 0x7f020020;
        public static final int icon_arrow_gray_down = 0x7f020021;
        public static final int icon_arrow_gray_up = 0x7f020022;
        public static final int icon_arrow_left = 0x7f020023;
        public static final int icon_arrow_up = 0x7f020024;
        public static final int icon_arrow_up_white = 0x7f020025;
        public static final int icon_checkbox = 0x7f020026;
        public static final int icon_close = 0x7f020027;
        public static final int icon_content_add_folder = 0x7f020028;
        public static final int icon_content_comment = 0x7f020029;
        public static final int icon_content_like = 0x7f02002a;
        public static final int icon_content_share = 0x7f02002b;
        public static final int icon_content_unlike = 0x7f02002c;
        public static final int icon_dashboard_next = 0x7f02002d;
        public static final int icon_dashboard_prev = 0x7f02002e;
        public static final int icon_download = 0x7f02002f;
        public static final int icon_downloads = 0x7f020030;
        public static final int icon_favourite = 0x7f020031;
        public static final int icon_favourite_blue = 0x7f020032;
        public static final int icon_folder_active = 0x7f020033;
        public static final int icon_folder_inactive = 0x7f020034;
        public static final int icon_home = 0x7f020035;
        public static final int icon_list = 0x7f020036;
        public static final int icon_menu = 0x7f020037;
        public static final int icon_menu_download = 0x7f020038;
        public static final int icon_menu_drawer_left = 0x7f020039;
        public static final int icon_menu_favourite = 0x7f02003a;
        public static final int icon_menu_folder_active = 0x7f02003b;
        public static final int icon_preview_briefcase = 0x7f02003c;
        public static final int icon_preview_download = 0x7f02003d;
        public static final int icon_preview_like = 0x7f02003e;
        public static final int icon_preview_like_content = 0x7f02003f;
        public static final int icon_preview_like_disabled = 0x7f020040;
        public static final int icon_preview_unlike = 0x7f020041;
        public static final int icon_preview_unlike_content = 0x7f020042;
        public static final int icon_preview_view = 0x7f020043;
        public static final int icon_search = 0x7f020044;
        public static final int icon_sort = 0x7f020045;
        public static final int icon_swipe_left = 0x7f020046;
        public static final int icon_swipe_right = 0x7f020047;
        public static final int icon_switch_off = 0x7f020048;
        public static final int icon_switch_on = 0x7f020049;
        public static final int indicator = 0x7f02004a;
        public static final int info = 0x7f02004b;
        public static final int myaccountchangeindustry = 0x7f02004c;
        public static final int myaccountmydownloads = 0x7f02004d;
        public static final int myaccountmyfolers = 0x7f02004e;
        public static final int myaccountmylikes = 0x7f02004f;
        public static final int myaccountpassword = 0x7f020050;
        public static final int notification_badge = 0x7f020051;
        public static final int page_num = 0x7f020052;
        public static final int rounded_corners_maginta = 0x7f020053;
        public static final int search = 0x7f020054;
        public static final int seek_progress = 0x7f020055;
        public static final int seek_thumb = 0x7f020056;
        public static final int selector = 0x7f020057;
        public static final int shape_description_box = 0x7f020058;
        public static final int shape_rounded_corners_blue = 0x7f020059;
        public static final int shape_rounded_corners_blue_top = 0x7f02005a;
        public static final int shape_rounded_corners_gray = 0x7f02005b;
        public static final int shape_rounded_corners_gray_left = 0x7f02005c;
        public static final int shape_rounded_corners_gray_right = 0x7f02005d;
        public static final int shape_rounded_corners_maginta_left = 0x7f02005e;
        public static final int shape_rounded_corners_maginta_right = 0x7f02005f;
        public static final int shape_rounded_corners_top_white = 0x7f020060;
        public static final int shape_rounded_corners_white = 0x7f020061;
        public static final int shape_square_gray = 0x7f020062;
        public static final int shape_square_maginta = 0x7f020063;
        public static final int shape_square_white = 0x7f020064;
        public static final int tcs_logo = 0x7f020065;
        public static final int tiled_background = 0x7f020066;
        public static final int toggle_off = 0x7f020067;
        public static final int toggle_on = 0x7f020068;
        public static final int toggle_selector = 0x7f020069;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int pin_progress_inner_size = 0x7f070002;
    }
    public static final class id {
        public static final int EmailId = 0x7f0c00f4;
        public static final int FirstName = 0x7f0c00f2;
        public static final int LastName = 0x7f0c00f3;
        public static final int VideoView = 0x7f0c0009;
        public static final int action_settings = 0x7f0c00fb;
        public static final int btnCancel = 0x7f0c00d7;
        public static final int btnCancelAll = 0x7f0c00ef;
        public static final int btnChangeAccPwd = 0x7f0c0037;
        public static final int btnComment = 0x7f0c004d;
        public static final int btnDone = 0x7f0c0002;
        public static final int btnDownloadAll = 0x7f0c00f0;
        public static final int btnForgotPassword = 0x7f0c0094;
        public static final int btnLogin = 0x7f0c008e;
        public static final int btnNewFolder = 0x7f0c00bb;
        public static final int btnRegister = 0x7f0c0090;
        public static final int btnResetPassword = 0x7f0c00d6;
        public static final int btnShare = 0x7f0c00f5;
        public static final int btnSignOut = 0x7f0c00ea;
        public static final int btnSorting = 0x7f0c003f;
        public static final int btnUpdatedAll = 0x7f0c00f1;
        public static final int btn_notificationContent_download = 0x7f0c00b6;
        public static final int cancel = 0x7f0c0015;
        public static final int cancelSelectButton = 0x7f0c001a;
        public static final int cbCheckAll = 0x7f0c009b;
        public static final int changeIndustryImageView = 0x7f0c00e2;
        public static final int changepwdImageView = 0x7f0c00e0;
        public static final int chkRow = 0x7f0c009d;
        public static final int click3 = 0x7f0c0050;
        public static final int copySelectButton = 0x7f0c001e;
        public static final int deleteButton = 0x7f0c0020;
        public static final int docNameText = 0x7f0c000e;
        public static final int downloadProgressBar = 0x7f0c00b5;
        public static final int drawer_layout = 0x7f0c0038;
        public static final int elvNavigationDrawer = 0x7f0c00ac;
        public static final int etAddTags = 0x7f0c00c5;
        public static final int etComment = 0x7f0c004c;
        public static final int etEmail = 0x7f0c00d5;
        public static final int etFolderDescryption = 0x7f0c00c6;
        public static final int etFolderTitle = 0x7f0c00c3;
        public static final int etIndustryType = 0x7f0c008b;
        public static final int etSearch = 0x7f0c00aa;
        public static final int etUserEmail = 0x7f0c0087;
        public static final int etUserPassword = 0x7f0c0089;
        public static final int fmMainFrame = 0x7f0c0004;
        public static final int fragment_content = 0x7f0c006a;
        public static final int fragment_navigation = 0x7f0c0043;
        public static final int fragment_tab = 0x7f0c0069;
        public static final int fragment_tab_bottom = 0x7f0c006c;
        public static final int fragment_tab_middle = 0x7f0c006b;
        public static final int frameLayout1 = 0x7f0c00f9;
        public static final int frame_container = 0x7f0c0039;
        public static final int highlightButton = 0x7f0c001b;
        public static final int icon = 0x7f0c00c8;
        public static final int imageView1 = 0x7f0c0096;
        public static final int imgBack = 0x7f0c00d8;
        public static final int imgBottomImage = 0x7f0c0074;
        public static final int imgBottomSplash = 0x7f0c0073;
        public static final int imgBriefcase = 0x7f0c00ce;
        public static final int imgBtnInfo = 0x7f0c0095;
        public static final int imgClose = 0x7f0c00d0;
        public static final int imgCollectionImage = 0x7f0c0045;
        public static final int imgCollectionSellected = 0x7f0c005e;
        public static final int imgComment = 0x7f0c0027;
        public static final int imgDelete = 0x7f0c0058;
        public static final int imgDownload = 0x7f0c0066;
        public static final int imgDownloadCount = 0x7f0c00ad;
        public static final int imgFavourite = 0x7f0c0024;
        public static final int imgFavouriteCount = 0x7f0c00b0;
        public static final int imgFileIcon = 0x7f0c005f;
        public static final int imgFlipper = 0x7f0c0062;
        public static final int imgFolder = 0x7f0c0025;
        public static final int imgFolderCount = 0x7f0c0056;
        public static final int imgFolderName = 0x7f0c00bf;
        public static final int imgHome = 0x7f0c0054;
        public static final int imgHomeButton = 0x7f0c006e;
        public static final int imgLeftMenu = 0x7f0c0041;
        public static final int imgLike = 0x7f0c00cf;
        public static final int imgMenu = 0x7f0c00d9;
        public static final int imgMiddle = 0x7f0c0079;
        public static final int imgNotification = 0x7f0c00fa;
        public static final int imgPreview = 0x7f0c00cb;
        public static final int imgRightMenu = 0x7f0c006f;
        public static final int imgSearch = 0x7f0c00ab;
        public static final int imgSearchList = 0x7f0c00dc;
        public static final int imgShare = 0x7f0c0026;
        public static final int imgThumbnail = 0x7f0c009e;
        public static final int imgbtnAddFolder = 0x7f0c00a5;
        public static final int imgbtnDelete = 0x7f0c009c;
        public static final int imgbtnShare = 0x7f0c00a6;
        public static final int imgbtnTrash = 0x7f0c00a7;
        public static final int info = 0x7f0c0030;
        public static final int linkButton = 0x7f0c000f;
        public static final int list = 0x7f0c000a;
        public static final int llBackgroundOuter = 0x7f0c00b9;
        public static final int llBottom = 0x7f0c004b;
        public static final int llBottomDownloadPannel = 0x7f0c009a;
        public static final int llBottomLoginLayout = 0x7f0c008c;
        public static final int llBottomRegisterLayout = 0x7f0c008f;
        public static final int llCollection = 0x7f0c003b;
        public static final int llConfigMsg = 0x7f0c0080;
        public static final int llContentView = 0x7f0c0005;
        public static final int llFolderLayout = 0x7f0c00a1;
        public static final int llForgotPassword = 0x7f0c0093;
        public static final int llGroupName = 0x7f0c005a;
        public static final int llHome = 0x7f0c0068;
        public static final int llIndustryTypeMainLayout = 0x7f0c007b;
        public static final int llInnerLayout = 0x7f0c00c2;
        public static final int llLoginCredential = 0x7f0c0086;
        public static final int llLoginPanel = 0x7f0c0081;
        public static final int llMainLayout = 0x7f0c0070;
        public static final int llMiddle = 0x7f0c0077;
        public static final int llMiddleLayout = 0x7f0c000b;
        public static final int llNavigationLayout = 0x7f0c0042;
        public static final int llOuter = 0x7f0c00c0;
        public static final int llPopup = 0x7f0c0059;
        public static final int llProgressBar = 0x7f0c0091;
        public static final int llProgressLayout = 0x7f0c00ba;
        public static final int llRegistrationPanel = 0x7f0c0083;
        public static final int llSplashProgressBar = 0x7f0c00f7;
        public static final int llStrip = 0x7f0c006d;
        public static final int llTitle = 0x7f0c0063;
        public static final int llTop = 0x7f0c0048;
        public static final int llTopTabs = 0x7f0c007a;
        public static final int llmyaccountcontent = 0x7f0c0097;
        public static final int lowerButtons = 0x7f0c002d;
        public static final int lvIndustryTypes = 0x7f0c007c;
        public static final int lvMyDownloads = 0x7f0c0099;
        public static final int lvMyFavourite = 0x7f0c00a8;
        public static final int lvMyFolderContent = 0x7f0c00a3;
        public static final int lvSearch = 0x7f0c00db;
        public static final int middleList = 0x7f0c0076;
        public static final int myDownloadImageView = 0x7f0c00e4;
        public static final int myFolderImageView = 0x7f0c00e8;
        public static final int myLikesImageView = 0x7f0c00e6;
        public static final int myList = 0x7f0c00bd;
        public static final int myaccountfragment_content = 0x7f0c007f;
        public static final int myaccountfragment_tab = 0x7f0c007e;
        public static final int name = 0x7f0c00c9;
        public static final int notificationContentListView = 0x7f0c00ee;
        public static final int outlineButton = 0x7f0c0011;
        public static final int page = 0x7f0c00b8;
        public static final int pageNumber = 0x7f0c002f;
        public static final int pageSlider = 0x7f0c002e;
        public static final int pager = 0x7f0c00a9;
        public static final int pbCachedProgress = 0x7f0c0044;
        public static final int pbCollectionLoading = 0x7f0c0040;
        public static final int pbCollectionLoading12 = 0x7f0c003a;
        public static final int pbLoginProgress = 0x7f0c0092;
        public static final int pbMainProgress = 0x7f0c0071;
        public static final int pbProgress = 0x7f0c0007;
        public static final int pinDownloadProgress = 0x7f0c00cd;
        public static final int pin_progress_2 = 0x7f0c0008;
        public static final int reflowButton = 0x7f0c0012;
        public static final int rlBottomStrip = 0x7f0c00a4;
        public static final int rlTop = 0x7f0c00c1;
        public static final int sdBottomContent = 0x7f0c0029;
        public static final int sdBottomHandle = 0x7f0c002a;
        public static final int sdDrawerBottom = 0x7f0c0028;
        public static final int sdDrawerLeft = 0x7f0c0021;
        public static final int sdLeftContent = 0x7f0c0022;
        public static final int sdLeftHandle = 0x7f0c0023;
        public static final int searchBack = 0x7f0c0017;
        public static final int searchButton = 0x7f0c0013;
        public static final int searchForward = 0x7f0c0018;
        public static final int searchText = 0x7f0c0016;
        public static final int selectButton = 0x7f0c0010;
        public static final int sortingLayout = 0x7f0c003c;
        public static final int strikeOutButton = 0x7f0c001d;
        public static final int swipe_left = 0x7f0c002b;
        public static final int swipe_right = 0x7f0c002c;
        public static final int switcher = 0x7f0c000c;
        public static final int tbEmail = 0x7f0c00d1;
        public static final int tbFirstname = 0x7f0c00d2;
        public static final int tbIndustryType = 0x7f0c00d4;
        public static final int tbLastname = 0x7f0c00d3;
        public static final int textView1 = 0x7f0c0033;
        public static final int textView2 = 0x7f0c0001;
        public static final int title = 0x7f0c00b7;
        public static final int toggleButton1 = 0x7f0c008d;
        public static final int topBar = 0x7f0c000d;
        public static final int topBar2 = 0x7f0c0014;
        public static final int topBar3 = 0x7f0c0019;
        public static final int topBar4 = 0x7f0c001f;
        public static final int tvAddToSelectedFolder = 0x7f0c00be;
        public static final int tvAddToSlides = 0x7f0c0031;
        public static final int tvBottomFlipperOne = 0x7f0c0051;
        public static final int tvBottomFlipperTwo = 0x7f0c0052;
        public static final int tvBottomLayoutTitle = 0x7f0c0072;
        public static final int tvBottomTitle = 0x7f0c0075;
        public static final int tvClearAll = 0x7f0c00ec;
        public static final int tvClose = 0x7f0c0032;
        public static final int tvCollectionDescryption = 0x7f0c0047;
        public static final int tvCollectionName = 0x7f0c003d;
        public static final int tvCollectionTitle = 0x7f0c0046;
        public static final int tvComment = 0x7f0c004e;
        public static final int tvContentTitle = 0x7f0c0053;
        public static final int tvCreate = 0x7f0c00c7;
        public static final int tvCreateOwnSlide = 0x7f0c0049;
        public static final int tvDate = 0x7f0c004f;
        public static final int tvDescription = 0x7f0c0064;
        public static final int tvDescryption = 0x7f0c0060;
        public static final int tvDownloadCount = 0x7f0c00ae;
        public static final int tvFavouriteCount = 0x7f0c00b1;
        public static final int tvFolder = 0x7f0c0061;
        public static final int tvFolderCount = 0x7f0c0057;
        public static final int tvFolderLengthMessage = 0x7f0c00c4;
        public static final int tvFolderName = 0x7f0c00a2;
        public static final int tvGroupDivider = 0x7f0c005c;
        public static final int tvListHeader = 0x7f0c005b;
        public static final int tvListItem = 0x7f0c005d;
        public static final int tvLogin = 0x7f0c0082;
        public static final int tvMiddle = 0x7f0c0078;
        public static final int tvNoComments = 0x7f0c004a;
        public static final int tvNoContent = 0x7f0c0098;
        public static final int tvNoNotification = 0x7f0c00ed;
        public static final int tvNoSearchResult = 0x7f0c00da;
        public static final int tvNotificationCount = 0x7f0c00eb;
        public static final int tvNumDownloads = 0x7f0c0067;
        public static final int tvNumFavourite = 0x7f0c0065;
        public static final int tvOne = 0x7f0c00af;
        public static final int tvPreview = 0x7f0c00cc;
        public static final int tvRegLogin = 0x7f0c0084;
        public static final int tvRegRegistration = 0x7f0c0085;
        public static final int tvRowItem = 0x7f0c00ca;
        public static final int tvSample = 0x7f0c0006;
        public static final int tvSave = 0x7f0c00f6;
        public static final int tvSearchDescryption = 0x7f0c00de;
        public static final int tvSearchTitle = 0x7f0c00dd;
        public static final int tvSeperator = 0x7f0c00bc;
        public static final int tvSeperator1 = 0x7f0c0088;
        public static final int tvSeperator2 = 0x7f0c008a;
        public static final int tvSettingsTitle = 0x7f0c007d;
        public static final int tvSortType = 0x7f0c003e;
        public static final int tvTitle = 0x7f0c0055;
        public static final int tvTwo = 0x7f0c00b2;
        public static final int tvUserInfo = 0x7f0c00df;
        public static final int tvVersion = 0x7f0c0000;
        public static final int txtConfirmNewPwd = 0x7f0c0036;
        public static final int txtContent = 0x7f0c00b4;
        public static final int txtContentTitle = 0x7f0c00b3;
        public static final int txtCurrentPwd = 0x7f0c0034;
        public static final int txtDescryption = 0x7f0c00a0;
        public static final int txtNewPwd = 0x7f0c0035;
        public static final int txtTitle = 0x7f0c009f;
        public static final int txtchangeIndustry = 0x7f0c00e3;
        public static final int txtchangePwd = 0x7f0c00e1;
        public static final int txtmyDownload = 0x7f0c00e5;
        public static final int txtmyFolder = 0x7f0c00e9;
        public static final int txtmyLikes = 0x7f0c00e7;
        public static final int underlineButton = 0x7f0c001c;
        public static final int view_flipper = 0x7f0c00f8;
        public static final int webview = 0x7f0c0003;
    }
    public static final class integer {
        public static final int downloadProgressMax = 0x7f080000;
    }
    public static final class string {
        public static final int about = 0x7f09002f;
        public static final int action_settings = 0x7f090001;
        public static final int app_name = 0x7f090000;
        public static final int cancel = 0x7f090030;
        public static final int cancel_all = 0x7f090039;
        public static final int cancel_downloads = 0x7f09003a;
        public static final int category = 0x7f090011;
        public static final int close = 0x7f090033;
        public static final int closeindustryview = 0x7f090037;
        public static final int content = 0x7f09002d;
        public static final int content_failure = 0x7f09001b;
        public static final int copy = 0x7f090027;
        public static final int delete = 0x7f090029;
        public static final int download_all = 0x7f090016;
        public static final int email = 0x7f090006;
        public static final int email_registration_hint = 0x7f090041;
        public static final int enter_password = 0x7f090021;
        public static final int favorite_failure = 0x7f090034;
        public static final int featured_reports = 0x7f09000e;
        public static final int first_name = 0x7f090042;
        public static final int forgot_password = 0x7f09000b;
        public static final int global_trends = 0x7f09000f;
        public static final int hello_world = 0x7f090002;
        public static final int highlight = 0x7f09002a;
        public static final int home = 0x7f09000d;
        public static final int industry_type = 0x7f090009;
        public static final int last_name = 0x7f090043;
        public static final int link_control = 0x7f090024;
        public static final int loading_ = 0x7f090032;
        public static final int logged_in = 0x7f090040;
        public static final int login = 0x7f090004;
        public static final int logout = 0x7f09002c;
        public static final int my_account = 0x7f090012;
        public static final int network_error = 0x7f09003f;
        public static final int no_further_occurences_found = 0x7f090025;
        public static final int no_internet_connection_please_check_your_internet_and_try_again_ = 0x7f09003e;
        public static final int no_media_hint = 0x7f090019;
        public static final int no_media_warning = 0x7f090018;
        public static final int notifications_ = 0x7f090014;
        public static final int ok = 0x7f09000c;
        public static final int open_failed = 0x7f09001a;
        public static final int outline_title = 0x7f090020;
        public static final int password = 0x7f090008;
        public static final int picker_title = 0x7f09001f;
        public static final int profile = 0x7f09002e;
        public static final int register = 0x7f090005;
        public static final int remember_me = 0x7f09000a;
        public static final int resetpassword = 0x7f090038;
        public static final int search = 0x7f090031;
        public static final int search_backwards = 0x7f09001c;
        public static final int search_document = 0x7f09001e;
        public static final int search_forwards = 0x7f09001d;
        public static final int searching_ = 0x7f090023;
        public static final int select = 0x7f090026;
        public static final int sign_out = 0x7f090013;
        public static final int strchangepwd = 0x7f090036;
        public static final int strike_out = 0x7f090028;
        public static final int stringAbout = 0x7f09003d;
        public static final int stringVersion = 0x7f09003c;
        public static final int stringbtnDone = 0x7f09003b;
        public static final int tcs_insights = 0x7f090003;
        public static final int tcs_perspectives = 0x7f090010;
        public static final int text_not_found = 0x7f090022;
        public static final int underline = 0x7f09002b;
        public static final int unfavorite_failure = 0x7f090035;
        public static final int update_all = 0x7f090015;
        public static final int user_name = 0x7f090007;
        public static final int version = 0x7f090017;
    }
    public static final class anim {
        public static final int info = 0x7f040000;
        public static final int left_in = 0x7f040001;
        public static final int left_out = 0x7f040002;
        public static final int right_in = 0x7f040003;
        public static final int right_out = 0x7f040004;
    }
    public static final class layout {
        public static final int aboutapp = 0x7f030000;
        public static final int buttons = 0x7f030001;
        public static final int change_my_account_password = 0x7f030002;
        public static final int collection_layout = 0x7f030003;
        public static final int collection_layout_item = 0x7f030004;
        public static final int comment = 0x7f030005;
        public static final int comment_row = 0x7f030006;
        public static final int content = 0x7f030007;
        public static final int content_bottom_flipper = 0x7f030008;
        public static final int content_progress = 0x7f030009;
        public static final int custom_action_bar_notification_badge = 0x7f03000a;
        public static final int custom_content_action_bar = 0x7f03000b;
        public static final int custom_home_action_bar = 0x7f03000c;
        public static final int edit_text_popup_window = 0x7f03000d;
        public static final int expandable_list_header = 0x7f03000e;
        public static final int expandable_list_item = 0x7f03000f;
        public static final int favourite_rowitem = 0x7f030010;
        public static final int flipper_layout_five_inch_screen = 0x7f030011;
        public static final int flipper_layout_four_inch_screen = 0x7f030012;
        public static final int home = 0x7f030013;
        public static final int home_fragment_bottom = 0x7f030014;
        public static final int home_fragment_middle = 0x7f030015;
        public static final int home_fragment_middle_row_five_inch_screen = 0x7f030016;
        public static final int home_fragment_middle_row_four_inch_screen = 0x7f030017;
        public static final int home_fragment_top = 0x7f030018;
        public static final int industrytype_container = 0x7f030019;
        public static final int license = 0x7f03001a;
        public static final int listcontainerview = 0x7f03001b;
        public static final int login = 0x7f03001c;
        public static final int myaccount_fragment = 0x7f03001d;
        public static final int mydownloads_frag = 0x7f03001e;
        public static final int mydownloads_rowitem = 0x7f03001f;
        public static final int myfolder_frag = 0x7f030020;
        public static final int mylikes_frag = 0x7f030021;
        public static final int mylistcontainerview = 0x7f030022;
        public static final int navigation_fragment_layout = 0x7f030023;
        public static final int notification_listview_item = 0x7f030024;
        public static final int outline_entry = 0x7f030025;
        public static final int own_slide_second_time = 0x7f030026;
        public static final int personal_folder_list_item_row = 0x7f030027;
        public static final int personal_slide_pop_up_mobile = 0x7f030028;
        public static final int picker_entry = 0x7f030029;
        public static final int popup_window_row_item = 0x7f03002a;
        public static final int preview = 0x7f03002b;
        public static final int registration = 0x7f03002c;
        public static final int resetpassword = 0x7f03002d;
        public static final int search = 0x7f03002e;
        public static final int search_row = 0x7f03002f;
        public static final int settings = 0x7f030030;
        public static final int share = 0x7f030031;
        public static final int share_functionality = 0x7f030032;
        public static final int splash = 0x7f030033;
        public static final int textentry = 0x7f030034;
        public static final int textview_list_item = 0x7f030035;
        public static final int top_fragment = 0x7f030036;
    }
    public static final class menu {
        public static final int home_menu = 0x7f0b0000;
    }
    public static final class raw {
        public static final int about = 0x7f050000;
        public static final int license = 0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int PinProgressButton = 0x7f0a0002;
    }
    public static final class styleable {
        public static final int PinProgressButton_circleColor = 3;
        public static final int PinProgressButton_max = 2;
        public static final int PinProgressButton_pinned = 0;
        public static final int PinProgressButton_progress = 1;
        public static final int PinProgressButton_progressColor = 4;
        public static final int[] PinProgressButton = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004};
    }
}
