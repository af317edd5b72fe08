/*
 * Connects Weex JavaScript pages to Android navigation and to shared per-page data. openURL takes
 * a page path and either opens the native screen mapped to it in JSFile2LocalViewMap or opens the
 * generic WXPageActivity. It passes the full URL, the path and the caller's input map as intent
 * extras. Two static maps keyed by page path hold input and output data that JS pages and native
 * code read and write. Opening a page clears both entries for its path, so data set before the
 * open is lost. The module also shows a confirm dialog and launches another app. Methods marked
 * WXModuleAnno are callable from JS and run on the UI thread.
 */
package com.solvero.weex.extend.module;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.clcwapp.account.AccountInfoActivity;
import com.solvero.clcwapp.account.EditIDCardActivity;
import com.solvero.clcwapp.account.EditNickNameActivity;
import com.solvero.clcwapp.account.EditPhoneActivity;
import com.solvero.clcwapp.account.EditPhoneAuthPhoneActivity;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.RegisterActivity;
import com.solvero.clcwapp.account.ResetPasswordActivity;
import com.solvero.clcwapp.agent.MyCardActivity;
import com.solvero.clcwapp.agent.SetRemarkActivity;
import com.solvero.clcwapp.agent.agenter.AgentDetailActivity;
import com.solvero.clcwapp.agent.agenter.AgentListActivity;
import com.solvero.clcwapp.agent.agenter.AgentRulesActivity;
import com.solvero.clcwapp.agent.customer.AddCustomerActivity;
import com.solvero.clcwapp.agent.customer.CustomerDetailActivity;
import com.solvero.clcwapp.agent.customer.CustomerListActivity;
import com.solvero.clcwapp.agent.inviter.MyInviteActivity;
import com.solvero.clcwapp.app_common.ActivityWebViewActivity;
import com.solvero.clcwapp.app_common.AppConfig;
import com.solvero.clcwapp.app_common.AppLauncher;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;
import com.solvero.clcwapp.app_setting.AboutUsActivity;
import com.solvero.clcwapp.app_setting.SettingActivity;
import com.solvero.clcwapp.bbs.AcceptAnswerEditActivity;
import com.solvero.clcwapp.bbs.AnswerEditActivity;
import com.solvero.clcwapp.bbs.AppendQuestionActivity;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.BullAListActivity;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.BullListActivity;
import com.solvero.clcwapp.bbs.MyAListActivity;
import com.solvero.clcwapp.bbs.MyQListActivity;
import com.solvero.clcwapp.bbs.NewBullQuestionActivity;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.QuestionTypeSelectActivity;
import com.solvero.clcwapp.bbs.RankActivity;
import com.solvero.clcwapp.bbs.RewardSelectActivity;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.bbs.album.AlbumActivity;
import com.solvero.clcwapp.business_unit.sell_car.CastDetailActivity;
import com.solvero.clcwapp.business_unit.sell_car.CheckReportActivity;
import com.solvero.clcwapp.business_unit.sell_car.CostSellCarActivity;
import com.solvero.clcwapp.business_unit.sell_car.MySellCarActivity;
import com.solvero.clcwapp.business_unit.sell_car.PriceRankActivity;
import com.solvero.clcwapp.business_unit.sell_car.UpPriceLogActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarDetailActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarListActivity;
import com.solvero.clcwapp.main_menu.AboutClauseActivity;
import com.solvero.clcwapp.main_menu.GuideActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.news.CommentEditActivity;
import com.solvero.clcwapp.news.CommentListActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.clcwapp.pay.LakalaPayActivity;
import com.solvero.clcwapp.pay.PayMethodActivity;
import com.solvero.clcwapp.person_info.lottery.LotteryDetailActivity;
import com.solvero.clcwapp.person_info.lottery.LotteryHistoryListActivity;
import com.solvero.clcwapp.person_info.lottery.LotteryListActivity;
import com.solvero.clcwapp.person_info.love_car.AddLoveCarActivity;
import com.solvero.clcwapp.person_info.love_car.EditLoveCarActivity;
import com.solvero.clcwapp.person_info.love_car.MyLoveCarActivity;
import com.solvero.clcwapp.person_info.wallet.MyWalletActivity;
import com.solvero.clcwapp.person_info.wallet.TakeCashActivity;
import com.solvero.clcwapp.person_info.wallet.WalletDetailListActivity;
import com.solvero.clcwapp.tool_box.CarGoodLuckActivity;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.fault_code.CarFaultCodeActivity;
import com.solvero.clcwapp.tool_box.gas_recharge.GasRechargeActivity;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;
import com.solvero.clcwapp.tool_box.lot_search.LotHistoryActivity;
import com.solvero.clcwapp.tool_box.lot_search.LotSearchActivity;
import com.solvero.clcwapp.tool_box.map_search.NavigateActivity;
import com.solvero.clcwapp.tool_box.map_search.TrafficStatusActivity;
import com.solvero.clcwapp.tool_box.map_search.gas_station.GasStationActivity;
import com.solvero.clcwapp.tool_box.map_search.park.ParkSearchActivity;
import com.solvero.clcwapp.tool_box.map_search.violation_area.ViolationAreaActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarResultActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationLoveCarListActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationPayActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationSearchActivity;
import com.solvero.clcwapp.tool_box.wash_car.WashCarActivity;
import com.solvero.clcwapp.vip_center.ExchangeCenterActivity;
import com.solvero.clcwapp.vip_center.ExchangeDetailActivity;
import com.solvero.clcwapp.vip_center.SignInActivity;
import com.solvero.clcwapp.vip_center.VIPCenterActivity;
import com.solvero.weex.CustomNaviBarView.GrowthScoresLogActivity;
import com.solvero.weex.WXPageActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;

/**
 * Every field that holds state is static, so data written through one module instance is visible
 * to every other instance and to native code. Native code uses openURLFromLocalView and the plain
 * getters.
 */
public class WXEventModule extends WXModule {
    //WeexPageLoad
    public static final String ACCOUNT_AGREEMENT = "Account/Agreement.js";
    /**
     * Each page constant is a path relative to a base URL. openURL appends it to a base URL, and
     * the same string is the key in JSFile2LocalViewMap and in both data maps. Changing a value
     * changes the URL that is fetched and the key that mappings and stored data live under.
     */
    public static final String ACCOUNT_FINDPASSWORD = "Account/FindPassword.js";
    public static final String ACCOUNT_LOGIN = "Account/Login.js";
    public static final String ACCOUNT_REGISTER = "Account/Register.js";
    public static final String ACCOUNT_SCANCODE = "Account/ScanCode.js";
    public static final String ACCOUNT_SETINFO = "Account/SetInfo.js";
    public static final String ACCOUNT_VERIFYNEWPHONENUMBER = "Account/VerifyNewPhoneNumber.js";
    public static final String ACCOUNT_VERIFYORIGINALPHONENUMBER = "Account/VerifyOriginalPhoneNumber.js";

    public static final String ACTIVITY_WEB_VIEW = "Web/Activity.js";
    public static final String ADD_COMMENT = "News/AddComment.js";
    public static final String AGENT_LIST = "Agent/List.js";
    public static final String AGENT_LISTITEM = "Agent/ListItem.js";
    public static final String AGENT_RULES = "Agent/Rules.js";
    public static final String APPCOMMON_ABOUT_US = "AppCommon/aboutUs.js";
    public static final String APPCOMMON_GUIDE = "AppCommon/guide.js";
    public static final String APPCOMMON_SPLASH = "AppCommon/splash.js";
    public static final String APPSETTING_SETTING = "AppSetting/Setting.js";
    public static final String BBS_ANSWER_ACCEPT = "BBS/Answer/Accept.js";
    public static final String BBS_ANSWER_DESCRIPTION = "BBS/Answer/Description.js";
    public static final String BBS_ANSWER_EDIT = "BBS/Answer/Edit.js";
    public static final String BBS_ANSWER_LIST = "BBS/Answer/List.js";
    public static final String BBS_ANSWER_MY = "BBS/Answer/My.js";
    public static final String BBS_DALIYNEWS_LIST = "BBS/DaliyNews/List.js";
    public static final String BBS_DALIYNEWS_NEWS = "BBS/DaliyNews/News.js";
    public static final String BBS_EXPERT_LIST = "BBS/Expert/List.js";
    public static final String BBS_EXPERT_MY = "BBS/Expert/My.js";
    public static final String BBS_EXPERT_RANKINGLIST = "BBS/Expert/RankingList.js";
    public static final String BBS_EXPERT_RESUME = "BBS/Expert/Resume.js";
    public static final String BBS_QUESTION_TOPIC_LIST = "BBS/Qustion/TopicList.js";
    public static final String BBS_QUSTION_ASK = "BBS/Qustion/ask.js";
    public static final String BBS_QUSTION_CATEGORY = "BBS/Qustion/Category.js";
    public static final String BBS_QUSTION_MY = "BBS/Qustion/My.js";
    public static final String BBS_QUSTION_PAYSCORES = "BBS/Qustion/PayScores.js";
    public static final String BBS_QUSTION_PAY_ASK = "BBS/Qustion/askPay.js";
    public static final String BBS_QUSTION_SELECTPICS = "BBS/Qustion/SelectPics.js";
    public static final String BBS_QUSTION_other_ASK = "BBS/Qustion/appendQuestion.js";
    public static final String BUSINESSUNIT_EXCHANGE_LIST = "BusinessUnit/Exchange/List.js";
    public static final String BUSINESSUNIT_EXCHANGE_LISTITEM = "BusinessUnit/Exchange/ListItem.js";
    public static final String BUSINESSUNIT_EXCHANGE_SUBSCRIBE = "BusinessUnit/Exchange/Subscribe.js";
    public static final String BUSINESSUNIT_SELLCARS_BIGLOG = "BusinessUnit/SellCars/BigLog.js";
    public static final String BUSINESSUNIT_SELLCARS_CARREPORT = "BusinessUnit/SellCars/CarReport.js";
    public static final String BUSINESSUNIT_SELLCARS_MYCARS = "BusinessUnit/SellCars/MyCars.js";
    public static final String BUSINESSUNIT_SELLCARS_PRICEMARKUPLOG = "BusinessUnit/SellCars/PriceMarkupLog.js";
    public static final String BUSINESSUNIT_SELLCARS_SUBSCRIBE = "BusinessUnit/SellCars/Subscribe.js";
    public static final String BUSINESSUNIT_SELLCARS_TOTALPRICE = "BusinessUnit/SellCars/TotalPrice.js";
    public static final String CLCW_MAINMENU = "CLCW_MainMenu.js";
    public static final String MAINMENU_BBS = "MainMenu/BBS.js";
    public static final String MAINMENU_HOMEPAGE = "MainMenu/HomePage.js";
    public static final String MAINMENU_MYINFO = "MainMenu/MyInfo.js";
    public static final String MAINMENU_NEWSLIST = "MainMenu/NewsList.js";
    public static final String MAINMENU_TOOLSBOX = "MainMenu/ToolsBox.js";
    public static final String MESSAGE_LIST = "Message/MsgList.js";
    public static final String MESSAGE_LISTITEM = "Message/MsgItem.js";
    public static final String NEWS_COMMENT_LIST = "News/CommentList.js";
    public static final String NEWS_NEWS = "News/News.js";
    public static final String PAY_LAKALAPAY = "Pay/LakalaPay.js";
    public static final String PAY_PAY = "Pay/Pay.js";
    public static final String PERSONALINFO_CAR_EDIT = "PersonalInfo/Car/Edit.js";
    public static final String PERSONALINFO_CAR_LIST = "PersonalInfo/Car/List.js";
    public static final String PERSONALINFO_CAR_SUBSCRIBE = "PersonalInfo/Car/Subscribe.js";
    public static final String PERSONALINFO_CUSTOMERS_ADD = "PersonalInfo/Customers/Add.js";
    public static final String PERSONALINFO_CUSTOMERS_LIST = "PersonalInfo/Customers/List.js";
    public static final String PERSONALINFO_CUSTOMERS_LISTITEM = "PersonalInfo/Customers/ListItem.js";
    public static final String PERSONALINFO_DRAW_LIST = "PersonalInfo/Draw/List.js";
    public static final String PERSONALINFO_DRAW_LISTITEM = "PersonalInfo/Draw/ListItem.js";
    public static final String PERSONALINFO_DRAW_TROPHYLOG = "PersonalInfo/Draw/TrophyLog.js";
    public static final String PERSONALINFO_INVITER_SETTAG = "PersonalInfo/Inviter/SetTag.js";
    public static final String PERSONALINFO_INVITER_SUMMARY = "PersonalInfo/Inviter/Summary.js";
    public static final String PERSONALINFO_MYCARD = "PersonalInfo/MyCard.js";
    public static final String PERSONALINFO_MYData = "PersonalInfo/MyInfo.js";
    public static final String PERSONALINFO_MYDataNickName = "Account/SetNickName.js";
    public static final String PERSONALINFO_MYWALLET = "PersonalInfo/Wallet/MyWallet.js";
    public static final String PERSONALINFO_MYWALLET_HISTORY = "PersonalInfo/Wallet/WalletDetail.js";
    public static final String PERSONALINFO_MYWALLET_TIXIAN = "PersonalInfo/Wallet/TakeCash.js";
    public static final String TOOLSBOX_BUYCARLICENSE_ADDMYCODE = "ToolsBox/BuyCarLicense/AddMyCode.js";
    public static final String TOOLSBOX_BUYCARLICENSE_SUMMARY = "ToolsBox/BuyCarLicense/Summary.js";
    public static final String TOOLSBOX_CARPARKMAP_DESCRIPTION = "ToolsBox/CarParkMap/Description.js";
    public static final String TOOLSBOX_CARPARKMAP_SUMMARY = "ToolsBox/CarParkMap/Summary.js";
    public static final String TOOLSBOX_CARQUOTATION_SUBMITMYCAR = "ToolsBox/CarQuotation/SubmitMyCar.js";
    public static final String TOOLSBOX_CARQUOTATION_SUMMARY = "ToolsBox/CarQuotation/Summary.js";
    public static final String TOOLSBOX_GASSTATIONMAP_DESCRIPTION = "ToolsBox/GasStationMap/Description.js";
    public static final String TOOLSBOX_GASSTATIONMAP_SUMMARY = "ToolsBox/GasStationMap/Summary.js";
    public static final String TOOLSBOX_LUCKYCARPLATE_DESCRIPTION = "ToolsBox/LuckyCarPlate/Description.js";
    public static final String TOOLSBOX_LUCKYCARPLATE_SUBMITCODE = "ToolsBox/LuckyCarPlate/SubmitCode.js";
    public static final String TOOLSBOX_NAVIGATION = "ToolsBox/Navigation/Navigation.js";
    public static final String TOOLSBOX_PAYGASONLINE_PAYORDER = "ToolsBox/PayGasOnline/PayOrder.js";
    public static final String TOOLSBOX_PAYGASONLINE_PAYORDERLOG = "ToolsBox/PayGasOnline/PayOrderLog.js";
    public static final String TOOLSBOX_PAYGASONLINE_PAYORDERLOGITEMDETAIL = "ToolsBox/PayGasOnline/PayOrderLogItemDetail.js";
    public static final String TOOLSBOX_REALTIMEROADMAP_SUMMARY = "ToolsBox/RealTimeRoadMap/Summary.js";
    public static final String TOOLSBOX_SELECTCARMODEL = "ToolsBox/SelectCarModel.js";
    public static final String TOOLSBOX_SELECTLOCATION = "ToolsBox/SelectLocation.js";
    public static final String TOOLSBOX_TRAFFICCONTROL_SUMMARY = "ToolsBox/TrafficControl/Summary.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONCAUTIONMAP_DESCRIPTION = "ToolsBox/TrafficViolationCautionMap/Description.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONCAUTIONMAP_SUMMARY = "ToolsBox/TrafficViolationCautionMap/Summary.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDER = "ToolsBox/TrafficViolationPayFine/PayOrder.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDERLOG = "ToolsBox/TrafficViolationPayFine/PayOrderLog.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDERLOGITEMDETAIL = "ToolsBox/TrafficViolationPayFine/PayOrderLogItemDetail.js";
    public static final String TOOLSBOX_TRAFFICVIOLATIONPAYFINE_SUMMARY = "ToolsBox/TrafficViolationPayFine/Summary.js";
    public static final String TOOLSBOX_TRAFFICVIOLATION_LOVE_CARS = "ToolsBox/TrafficViolation/LoveCars.js";
    public static final String TOOLSBOX_TRAFFICVIOLATION_SUBMITCHECK = "ToolsBox/TrafficViolation/SubmitCheck.js";
    public static final String TOOLSBOX_TRAFFICVIOLATION_SUMMARY = "ToolsBox/TrafficViolation/Summary.js";
    public static final String TOOLSBOX_VEHICLEFAULT_DESCRIPTION = "ToolsBox/VehicleFault/Description.js";
    public static final String TOOLSBOX_VEHICLEFAULT_SUBMITCODE = "ToolsBox/VehicleFault/SubmitCode.js";
    public static final String TOOLSBOX_WEATHER_SUMMARY = "ToolsBox/Weather/Summary.js";
    public static final String VIPCENTER_GROWTHLOG = "VipCenter/GrowthLog.js";
    public static final String VIPCENTER_GROWTHRULES = "VipCenter/GrowthRules.js";
    public static final String VIPCENTER_GROWTHSCORESLOG = "VipCenter/GrowthScoresLog.js";
    public static final String VIPCENTER_SCORESLOG = "VipCenter/ScoresLog.js";
    public static final String VIPCENTER_SCORESRULES = "VipCenter/ScoresRules.js";
    public static final String VIPCENTER_SCORES_EXCHANGELOG = "VipCenter/Scores/ExchangeLog.js";
    public static final String VIPCENTER_SCORES_EXCHANGELOGITEM = "VipCenter/Scores/ExchangeLogItem.js";
    public static final String VIPCENTER_SCORES_GIFT = "VipCenter/Scores/Gift.js";
    public static final String VIPCENTER_SCORES_MARKET = "VipCenter/Scores/Market.js";
    public static final String VIPCENTER_SIGN = "VipCenter/Sign.js";
    public static final String VIPCENTER_SUMMARY = "VipCenter/Summary.js";
    public static final String WEB_VIEW = "Web/View.js";
    //Extra Key
    public static final String JSFile = "jsFile";
    /**
     * These are intent extra keys. openURL writes the literal strings "url", "jsFile" and
     * "input_data", which equal URL, JSFile and VIEW_INPUT_DATA. Editing these constants alone
     * does not change what openURL puts in the intent.
     */
    public static final String URL = "url";
    public static final String VIEW_TYPE = "ViewType";
    public static final String VIEW_TITLE = "ViewTitle";
    public static final String VIEW_INPUT_DATA = "input_data";
    public static final String WEB_URL = "WebUrl";
    public static final String NEEDLOGIN = "needLogin";
    public static final String CARCODE = "carcode";
    public static final String CARNUMBER = "carnumber";
    public static final String CARDRIVENUMBER = "cardrivenumber";
    public static final String START_LOCATION="start_location";
    public static final String PARK_INFO="park_info";
    public static final String VIOLATION_CAUTION_INFO="violation_caution_info";
    public static final String CAR_NUMBER="car_number";

    public static final String GASSTATION_INFO="gasStation_info";
    //NOTICE DATA
    public static final String CONFIGDATA="ConfigData";

    private static final String WEEX_CATEGORY = "com.solvero.android.intent.category.WEEX";

    /**
     * Maps a page path to the native class openURL starts for it. A path missing here always opens
     * in WXPageActivity. The map is filled once by the instance initializer of an anonymous
     * HashMap subclass. Because it is public, static and mutable, any code can add or replace a
     * route at runtime.
     */
    public static HashMap<String, Class> JSFile2LocalViewMap = new HashMap<String, Class>() {
        {
            put(CLCW_MAINMENU, HomeActivity.class);
            put(MAINMENU_HOMEPAGE, AppConfig.class);
            put(MAINMENU_NEWSLIST, AppConfig.class);
            put(MAINMENU_TOOLSBOX, AppConfig.class);
            put(MAINMENU_BBS, AppConfig.class);
            put(MAINMENU_MYINFO, AppConfig.class);
            put(NEWS_NEWS, NewsDetailActivity.class);
            put(NEWS_COMMENT_LIST, CommentListActivity.class);
            put(ADD_COMMENT, CommentEditActivity.class);
            put(PAY_PAY, PayMethodActivity.class);
            put(PAY_LAKALAPAY, LakalaPayActivity.class);
            put(ACCOUNT_LOGIN, LoginActivity.class);
            put(ACCOUNT_REGISTER, RegisterActivity.class);
            put(ACCOUNT_AGREEMENT, AboutClauseActivity.class);
            put(ACCOUNT_SCANCODE, CaptureActivity.class);// 登录页面：二维码登录
            put(ACCOUNT_FINDPASSWORD, ResetPasswordActivity.class);// 登录页面：忘记密码
            put(PERSONALINFO_MYDataNickName, EditNickNameActivity.class);// 个人信息:我的资料（昵称编辑）
            put(ACCOUNT_SETINFO, EditIDCardActivity.class);// 个人信息:我的资料:身份证输入
            put(ACCOUNT_VERIFYORIGINALPHONENUMBER, EditPhoneAuthPhoneActivity.class);// 个人信息:修改手机号；原号码认证页
            put(ACCOUNT_VERIFYNEWPHONENUMBER, EditPhoneActivity.class);// 个人信息:修改手机号；新号码认证页
            put(PERSONALINFO_MYData, AccountInfoActivity.class);// 个人信息:我的资料
            put(PERSONALINFO_CAR_SUBSCRIBE, AddLoveCarActivity.class);// 个人信息:添加爱车
            put(PERSONALINFO_CAR_EDIT, EditLoveCarActivity.class);// 个人信息:编辑爱车
            put(PERSONALINFO_CAR_LIST, MyLoveCarActivity.class);// 个人信息:我的爱车
            put(PERSONALINFO_MYCARD, MyCardActivity.class);// 个人信息:我的名片
            put(PERSONALINFO_INVITER_SUMMARY, MyInviteActivity.class);// 个人信息:邀请奖励
            put(PERSONALINFO_INVITER_SETTAG, SetRemarkActivity.class);// 个人信息:设置备注
            put(PERSONALINFO_CUSTOMERS_ADD, AddCustomerActivity.class);// 个人信息:添加客户
            put(PERSONALINFO_CUSTOMERS_LIST, CustomerListActivity.class);// 个人信息:我的客户
            put(PERSONALINFO_CUSTOMERS_LISTITEM, CustomerDetailActivity.class);// 个人信息:客户主页
            put(PERSONALINFO_MYWALLET, MyWalletActivity.class);// 个人信息:我的钱包
            put(PERSONALINFO_MYWALLET_TIXIAN, TakeCashActivity.class);// 个人信息:我的钱包提现
            put(PERSONALINFO_MYWALLET_HISTORY, WalletDetailListActivity.class);// 个人信息:我的钱包明细
            put(PERSONALINFO_DRAW_LIST, LotteryListActivity.class);// 个人信息:我的彩票
            put(PERSONALINFO_DRAW_LISTITEM, LotteryDetailActivity.class);// 个人信息:彩票详情
            put(PERSONALINFO_DRAW_TROPHYLOG, LotteryHistoryListActivity.class);// 个人信息:活动历史
            put(VIPCENTER_SIGN, SignInActivity.class);// 会员中心:签到
            put(VIPCENTER_SUMMARY, VIPCenterActivity.class);// 会员中心:我的信息
            put(VIPCENTER_GROWTHSCORESLOG, GrowthScoresLogActivity.class);// 会员中心:积分明细
            put(VIPCENTER_SCORES_MARKET, ExchangeCenterActivity.class);// 会员中心:积分商城
            put(VIPCENTER_SCORES_GIFT, ExchangeDetailActivity.class);// 会员中心:商品详情
            put(VIPCENTER_SCORES_EXCHANGELOG, AppConfig.class);// 会员中心:兑换记录
            put(VIPCENTER_SCORES_EXCHANGELOGITEM, AppConfig.class);// 会员中心:兑换记录item详情
            // The location and car-model pickers are shared screens, so any page that opens these
            // paths reaches the same native list activities.
            put(TOOLSBOX_SELECTLOCATION,CommonCityListActivity.class);
            put(TOOLSBOX_SELECTCARMODEL,CommonCarListActivity.class);
            put(TOOLSBOX_BUYCARLICENSE_ADDMYCODE, LotSearchActivity.class);// 车牌竞拍:添加竞拍车牌
            put(TOOLSBOX_BUYCARLICENSE_SUMMARY, LotHistoryActivity.class);// 车牌竞拍:车牌竞拍历史
            put(TOOLSBOX_WEATHER_SUMMARY, WashCarActivity.class);// 天气:天气主页
            put(TOOLSBOX_TRAFFICCONTROL_SUMMARY, LimitSearchActivity.class);// 限行/尾号:限行尾号主页
            put(TOOLSBOX_CARQUOTATION_SUBMITMYCAR, ValueCarActivity.class);// 车辆估价:车辆估价提交信息页
            put(TOOLSBOX_CARQUOTATION_SUMMARY, ValueCarResultActivity.class);// 车辆估价:车辆估价结果页
            put(TOOLSBOX_TRAFFICVIOLATION_LOVE_CARS, ViolationLoveCarListActivity.class);// 违章代缴:我的爱车列表
            put(TOOLSBOX_TRAFFICVIOLATION_SUBMITCHECK, ViolationSearchActivity.class);// 违章代缴:提交查询
            put( TOOLSBOX_TRAFFICVIOLATIONCAUTIONMAP_SUMMARY, ViolationAreaActivity.class);// 违章多发:提交查询
            put(TOOLSBOX_TRAFFICVIOLATIONPAYFINE_SUMMARY, ViolationPayActivity.class);// 违章缴费:提交查询
            put(TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDER, AppConfig.class);// 违章缴费:订单支付
            put(TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDERLOG, AppConfig.class);// 违章缴费:缴费记录
            put(TOOLSBOX_TRAFFICVIOLATIONPAYFINE_PAYORDERLOGITEMDETAIL, AppConfig.class);// 违章缴费:缴费详情
            put(TOOLSBOX_GASSTATIONMAP_SUMMARY, GasStationActivity.class);// 加油站:加油站信息查询
            put(TOOLSBOX_CARPARKMAP_SUMMARY, ParkSearchActivity.class);// 停车场:停车场信息查询
            put(TOOLSBOX_NAVIGATION, NavigateActivity.class);// 路线规划:路线规划
            put(TOOLSBOX_PAYGASONLINE_PAYORDER, GasRechargeActivity.class);// 在线加油:加油充值页
            put( TOOLSBOX_REALTIMEROADMAP_SUMMARY, TrafficStatusActivity.class);// 实时路况:实时路况
            put(TOOLSBOX_VEHICLEFAULT_SUBMITCODE, CarFaultCodeActivity.class);// 车辆故障:输入故障码查询
            put(TOOLSBOX_VEHICLEFAULT_DESCRIPTION, AppConfig.class);// 车辆故障:故障码查询结果
            put(TOOLSBOX_LUCKYCARPLATE_SUBMITCODE, CarGoodLuckActivity.class);// 车辆吉凶:车辆吉凶
            put(BUSINESSUNIT_SELLCARS_SUBSCRIBE, CostSellCarActivity.class);// 买卖二手车:添加卖方信息填写方式一
            put(BUSINESSUNIT_SELLCARS_MYCARS, MySellCarActivity.class);// 买卖二手车:我的卖方列表
            put(BUSINESSUNIT_SELLCARS_CARREPORT, CheckReportActivity.class);// 买卖二手车:车辆检车报告
            put(BUSINESSUNIT_SELLCARS_TOTALPRICE, CastDetailActivity.class);// 买卖二手车:车价明细
            put(BUSINESSUNIT_SELLCARS_BIGLOG, PriceRankActivity.class);// 买卖二手车:卖方供货榜
            put(BUSINESSUNIT_SELLCARS_PRICEMARKUPLOG, UpPriceLogActivity.class);// 买卖二手车:买方提价榜
            put(BUSINESSUNIT_EXCHANGE_SUBSCRIBE, SwapCarActivity.class);// 置换新车:添加需求方信息填写方式
            put(BUSINESSUNIT_EXCHANGE_LIST, SwapCarListActivity.class);// 置换新车:换新业务列表
            put(BUSINESSUNIT_EXCHANGE_LISTITEM, SwapCarDetailActivity.class);// 置换新车:换新业务详情
            put(BBS_QUSTION_ASK, NewQuestionActivity.class);// 车问答:车问答发起问题专业版
            put(BBS_QUSTION_PAY_ASK, NewBullQuestionActivity.class);// 车问答:车问答发起问题爆料版
            put(BBS_QUSTION_other_ASK, AppendQuestionActivity.class);// 车问答:车问答问题追问
            put(BBS_QUSTION_PAYSCORES, RewardSelectActivity.class);// 车问答:车问答悬赏积分选择
            put(BBS_QUSTION_CATEGORY, QuestionTypeSelectActivity.class);// 车问答:车问答发起问题类型选择
            put(BBS_QUSTION_SELECTPICS, AlbumActivity.class);// 车问答:车问答发起问题类型选择相册
            put(BBS_QUSTION_MY, MyQListActivity.class);// 车问答:车问答我的提问提问
            put(BBS_ANSWER_DESCRIPTION, QuestionDetailActivity.class);// 车问答:车问答问题详情
            put(BBS_ANSWER_EDIT, AnswerEditActivity.class);// 车问答:车问答文本编辑页
            put(BBS_ANSWER_ACCEPT, AcceptAnswerEditActivity.class);// 车问答:车问答指定回复编辑页
            put(BBS_ANSWER_MY, MyAListActivity.class);// 车问答:车问答回答列表
            put(BBS_EXPERT_LIST, BullListActivity.class);// 车问答:车问答专家列表
            put(BBS_EXPERT_RESUME, BullDetailActivity.class);// 车问答:车问答专家简历
            put(BBS_EXPERT_RANKINGLIST, RankActivity.class);// 车问答:优秀回答显示列表
            put(BBS_QUESTION_TOPIC_LIST, TopicQAListActivity.class);// 车问答:话题列表
            put(BBS_DALIYNEWS_NEWS, ArticleActivity.class);// 车问答:话题信息查询
            put(BBS_EXPERT_MY, BullAListActivity.class);// 车问答:我的回答
            put(AGENT_LIST, AgentListActivity.class);// 代办合作商:列表
            put(AGENT_LISTITEM, AgentDetailActivity.class);// 代办合作商:列表子项
            put(AGENT_RULES, AgentRulesActivity.class);// 代办合作商:积分规则
            put(APPSETTING_SETTING, SettingActivity.class);// APP设置:设置
            put(APPCOMMON_ABOUT_US, AboutUsActivity.class);// APP:关于我们
            put(APPCOMMON_GUIDE, GuideActivity.class);// APP:引导页
            put(APPCOMMON_SPLASH, SplashActivity.class);// APP:起始页
            // Both web paths map to web view screens. Like every target, they receive the built
            // URL in the "url" extra.
            put(WEB_VIEW, WebViewActivity.class);
            put(ACTIVITY_WEB_VIEW, ActivityWebViewActivity.class);

        }
    };
    //存储请求页面参数
    public static HashMap<String,HashMap<String,Object>> JSFilesViewInputDataMap=new HashMap<String, HashMap<String, Object>>();
    //存储
    public static HashMap<String,HashMap<String,Object>> JSFilesViewOutputDataMap=new HashMap<String, HashMap<String, Object>>();

    /**
     * This method is callable from JS. It always uses the application context and passes
     * fromJsView as true, so the started activity always gets FLAG_ACTIVITY_NEW_TASK.
     */
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void openURLFromJSView(String baseURL, String jsFile,HashMap<String,Object> inputData) {
        openURL(AppBase.getInstance().getApplicationContext(),true,baseURL, jsFile,inputData);
    }


    /**
     * This entry point is for native screens. The flag for a new task is added only when the given
     * context is an Application, so an Activity context opens the page in the caller's current
     * task.
     */
    public void openURLFromLocalView(Context context, String baseURL, String jsFile,HashMap<String,Object> inputData) {
        openURL(context,false,baseURL, jsFile,inputData);
    }

    /**
     * Shared by both public entry points. A null or empty jsFile returns without doing anything,
     * because TextUtils.isEmpty treats null as empty. No error reaches the caller in that case.
     */
    private void openURL(Context context,boolean fromJsView,String baseURL, String jsFile,HashMap<String,Object> inputData) {
        if (!TextUtils.isEmpty(jsFile)) {
            // Stale data from an earlier visit to the same page is dropped before launch, so the
            // new page never sees it. This also discards anything stored with setURLInputData
            // before this call. Input for the new page travels only in the intent.
            JSFilesViewOutputDataMap.remove(jsFile);
            JSFilesViewInputDataMap.remove(jsFile);
            // some js files are always loaded from the app's default base url instead of the given one
            String url = AppBase.useDefaultBaseUrl(jsFile) ? AppBase.getDefaultBaseUrl() + jsFile : baseURL + jsFile;
            Intent intent;
            // Example of the three cases. "Message/MsgList.js" has no mapping, so WXPageActivity
            // opens. "Pay/Pay.js" maps to PayMethodActivity, which opens unless
            // AppBase.preferWeexPage is true for that path. In that case WXPageActivity opens
            // instead, unless the mapped class is itself WXPageActivity or a subclass.
            if (!JSFile2LocalViewMap.containsKey(jsFile)) {//不存在 使用武熙加载动态页面
                intent = new Intent(context, WXPageActivity.class);
            } else if (AppBase.preferWeexPage(jsFile)) { //开发中使用武熙待开发页面本地除外
                // isAssignableFrom keeps a mapped class only if it is WXPageActivity or extends
                // it. Any other native class is swapped for the plain WXPageActivity.
                if (WXPageActivity.class.isAssignableFrom(JSFile2LocalViewMap.get(jsFile))) {
                    intent = new Intent(context, JSFile2LocalViewMap.get(jsFile));
                }else{
                    intent = new Intent(context, WXPageActivity.class);
                }
            } else {
                intent = new Intent(context, JSFile2LocalViewMap.get(jsFile));
            }

            //打开JSPage使用的url
            intent.putExtra("url", url);
            //打开native页面使用的jsfile值
            intent.putExtra("jsFile", jsFile);

            // The HashMap goes through the Serializable overload of putExtra, so every value must
            // be serializable when the intent is delivered. A null inputData stores a null extra.
            intent.putExtra("input_data",inputData);
            // Android refuses to start an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK. setFlags replaces all flags, so this is the only flag the
            // intent carries.
            if (fromJsView||context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // No exception is caught here. A failure to start the target, such as an activity not
            // declared in the manifest, propagates to the caller.
            context.startActivity(intent);
        }
    }

    /**
     * 存取输入数据
     * @param jsFile
     * @param inputData
     */
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void setURLInputData(String jsFile,HashMap<String ,Object> inputData){
        // Replaces any earlier map stored for this page, and a null map is stored as-is. The entry
        // survives until removeURLInputData is called or until openURL runs again for the same
        // path, so it must be set after the page is opened.
        JSFilesViewInputDataMap.put(jsFile,inputData);
    }
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void removeURLInputData(String jsFile){
        // Removing a path that has nothing stored has no effect.
        JSFilesViewInputDataMap.remove(jsFile);
    }
    /**
     * This overload is for native code. It returns null when nothing is stored for the path, which
     * is also the result right after openURL cleared it.
     */
    public HashMap<String,Object> getURLInputData(String jsFile){
        return JSFilesViewInputDataMap.get(jsFile);
    }
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void getURLInputData(String jsFile,JSCallback callback){
        // The JS callback is invoked immediately with the stored map, or with null when the page
        // path has no entry.
        callback.invoke(getURLInputData(jsFile));
    }
    /**
     * 存取输出数据
     * @param jsFile
     * @param inputData
     */
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void setURLOutputData(String jsFile,HashMap<String ,Object> inputData){
        // Stores the given map as the page's output; despite the parameter name, it goes into the
        // output map and replaces any earlier value. A caller that opened this page can read it
        // later with getURLOutputData, until the same path is opened again.
        JSFilesViewOutputDataMap.put(jsFile,inputData);
    }
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void removeURLOutputData(String jsFile){
        // Removing a path with no stored output leaves the map unchanged.
        JSFilesViewOutputDataMap.remove(jsFile);
    }
    /**
     * Returns null if the page never wrote output or if openURL cleared it.
     */
    public HashMap<String,Object> getURLOutputData(String jsFile){
        return JSFilesViewOutputDataMap.get(jsFile);
    }
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void getURLOutputData(String jsFile,JSCallback callback){
        // The callback runs synchronously with the stored output map or null. JS gets no other
        // signal that output is missing.
        callback.invoke(getURLOutputData(jsFile));
    }

    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void showOKConfiremFromJS(HashMap<String,Object> inputData,final JSCallback callback){
        // The dialog is built on the Weex instance's own context, unlike openURLFromJSView, which
        // uses the application context.
        Context context=mWXSDKInstance.getContext();
        MyAlertDialog.Builder builder=new MyAlertDialog.Builder(context);
        // "ViewTitle" and "Content" are required. If either key is absent, toString on null throws
        // NullPointerException before the dialog is built.
        builder.setTitle(inputData.get(VIEW_TITLE).toString());
        builder.setMessage(inputData.get("Content").toString());
        // Buttons are optional. The OK button reports {"BtnClicked": "OK"} through the callback
        // each time it is clicked. With neither button key present, the callback is never invoked.
        if(inputData.containsKey("OKBtn")){
            builder.setPositiveButton(inputData.get("OKBtn").toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String,Object> outputData=new HashMap<String, Object>();
                    outputData.put("BtnClicked","OK");

                    callback.invoke(outputData);
                }
            });
        }
        // The key "CancleBtn" and the reported value "Cancle" must match the JS side character for
        // character. Correcting the spelling here alone would silently break existing pages.
        if(inputData.containsKey("CancleBtn")){
            builder.setNegativeButton(inputData.get("CancleBtn").toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String,Object> outputData=new HashMap<String, Object>();
                    outputData.put("BtnClicked","Cancle");

                    callback.invoke(outputData);
                }
            });
        }
        builder.create();

    }
    @WXModuleAnno(moduleMethod = true,runOnUIThread = true)
    public void open3rdAppFromJS(HashMap<String,Object> params,final JSCallback callback){
        // Both "android_scheme_id" and "android_download_url" must be present in params. A missing
        // key throws NullPointerException from toString before AppLauncher is called. The empty
        // string and null arguments are passed to launchOrDownload unchanged.
        AppLauncher.launchOrDownload(params.get("android_scheme_id").toString(),"",null,params.get("android_download_url").toString());
    }
}
