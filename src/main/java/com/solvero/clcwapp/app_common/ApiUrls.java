/*
 * Holds the endpoint addresses the app calls, each built by appending a controller/action path to
 * one of two bases: AppConfig.getApiHost() for API calls, or AppConfig.h5Host for pages served
 * from the H5 host. Every field is a static final, so each string is concatenated once, when
 * ApiUrls is first initialized, from whatever AppConfig returns at that moment. Changing a host
 * afterwards does not update these URLs. Callers read the fields directly; the class has no
 * methods and no instance state.
 */
package com.solvero.clcwapp.app_common;

public class ApiUrls {

    /**
     * API-host fields call getApiHost() while H5 fields read the h5Host field directly; both run
     * during static initialization, in declaration order.
     */
    public static final String systemTimeUrl = AppConfig.getApiHost() + "System/getSystemTime";

    public static final String chipUrl = AppConfig.h5Host.replaceFirst("https://", "http://") + "Chip/getChip";

    public static final String loginUrl = AppConfig.getApiHost() + "Auth/login";

    public static final String registerUrl = AppConfig.getApiHost() + "Auth/register";

    public static final String logoutUrl = AppConfig.getApiHost() + "Auth/logout";

    public static final String resetPasswordUrl = AppConfig.getApiHost() + "Auth/resetPassword";

    public static final String mobileCodeUrl = AppConfig.getApiHost() + "Auth/getMobileCode";

    /**
     * Served from the H5 base like reportIndexUrl, aboutUsUrl, agentRulesUrl, scoreRuleUrl,
     * expRuleUrl and clauseUrl; every other field except chipUrl uses the API host.
     */
    public static final String myBusinessCardUrl = AppConfig.h5Host + "Agent/myBusinessCard";

    public static final String myAgentsListUrl = AppConfig.getApiHost() + "Agent/myAgentsList";

    public static final String myAgentDetailUrl = AppConfig.getApiHost() + "Agent/myAgentDetail";

    public static final String setRemarkUrl = AppConfig.getApiHost() + "Agent/setRemark";

    public static final String myCustomersUrl = AppConfig.getApiHost() + "MyCustomer/myCustomers";

    public static final String addCustomerUrl = AppConfig.getApiHost() + "MyCustomer/addCustomer";

    public static final String myCustomerDetailUrl = AppConfig.getApiHost() + "MyCustomer/myCustomerDetail";

    /**
     * Builds the same string as washCarAltUrl further down, Tools/washCar on the API host.
     */
    public static final String washCarUrl = AppConfig.getApiHost() + "Tools/washCar";

    public static final String submitAvatarUrl = AppConfig.getApiHost() + "Auth/submitAvatar";

    public static final String reportIndexUrl = AppConfig.h5Host + "Report/index";

    /**
     * Unlike the other API URLs this one ends at the controller name with no action segment.
     */
    public static final String upgradeUrl = AppConfig.getApiHost() + "Upgrade";

    public static final String aboutUsUrl = AppConfig.h5Host + "About/us";

    public static final String messageListUrl = AppConfig.getApiHost() + "Message/messageList";

    public static final String agentRulesUrl = AppConfig.h5Host + "Agent/agentRules";

    public static final String toolsIndexUrl = AppConfig.getApiHost() + "Tools/index";

    public static final String appIndexUrl = AppConfig.getApiHost() + "System/clcwAppIndex";

    public static final String questionIndexUrl = AppConfig.getApiHost() + "Question/index";

    //加油卡服务
    public static final String oilUrl = AppConfig.getApiHost() + "Tools/oil";

    public static final String parkUrl = AppConfig.getApiHost() + "Tools/park";

    public static final String wzPointsUrl = AppConfig.getApiHost() + "Tools/wzpoints";

    public static final String articleListUrl = AppConfig.getApiHost() + "article/getArticleList";

    public static final String keyUrl = AppConfig.getApiHost() + "System/getKey";

    //以下接口是选车组建接口
    public static final String brandListUrl = AppConfig.getApiHost() + "Tools/getBrandList";

    /**
     * Together with brandListUrl, modelListUrl and allCityListUrl, this is one of the four Tools
     * endpoints in the car-picker group marked by the surrounding comments.
     */
    public static final String seriesListUrl = AppConfig.getApiHost() + "Tools/getSeriesList";

    public static final String modelListUrl = AppConfig.getApiHost() + "Tools/getModelList";

    public static final String allCityListUrl = AppConfig.getApiHost() + "Tools/getAllCityList";
    //以上接口是选车组建接口

    //车况定价接口
    public static final String carEvaluateUrl = AppConfig.getApiHost() + "Tools/carevaluate";

    public static final String rankingListUrl = AppConfig.getApiHost() + "Question/getRankingList";

    /**
     * Equal to washCarUrl once built; either constant reaches the same endpoint.
     */
    public static final String washCarAltUrl = AppConfig.getApiHost() + "Tools/washCar";

    public static final String limitLineUrl = AppConfig.getApiHost() + "Tools/getLimitLine";

    public static final String expertListUrl = AppConfig.getApiHost() + "Question/getExpertList";

    public static final String questionArticleListUrl = AppConfig.getApiHost() + "Question/getArticleList";

    public static final String questionListUrl = AppConfig.getApiHost() + "Question/getQuestionList";

    public static final String answerListUrl = AppConfig.getApiHost() + "User/getAnswerList";

    public static final String userQuestionListUrl = AppConfig.getApiHost() + "User/getQuestionList";

    /**
     * Equal to questionListUrl once built: both are Question/getQuestionList on the API host.
     */
    public static final String questionListAltUrl = AppConfig.getApiHost() + "Question/getQuestionList";

    public static final String expertQuestionListUrl = AppConfig.getApiHost() + "User/getExpertQuestionList";

    public static final String userIndexUrl = AppConfig.getApiHost() + "User/index";

    public static final String rewardPriceUrl = AppConfig.getApiHost() + "Question/getRewardPrice";

    public static final String questionCategoryUrl = AppConfig.getApiHost() + "Question/questionCategory";

    public static final String submitQuestionUrl = AppConfig.getApiHost() + "Question/submitQuestion";

    public static final String submitPayQuestionUrl = AppConfig.getApiHost() + "Question/submitPayQuestion";

    /**
     * Order and payment endpoints sit under the System controller: submitOrderUrl,
     * verifyPayResultUrl, checkOrderPayStatusUrl, checkOilPayStatusUrl and submitOilPayOrderUrl.
     */
    public static final String submitOrderUrl = AppConfig.getApiHost() + "System/submitOrder";

    public static final String dtcUrl = AppConfig.getApiHost() + "Tools/DTC";

    /**
     * LotNumber endpoints come as an add, delete and get set sharing one controller path.
     */
    public static final String addLotNumberUrl = AppConfig.getApiHost() + "LotNumber/addLotNumber";

    public static final String delLotNumberUrl = AppConfig.getApiHost() + "LotNumber/delLotNumber";

    public static final String getLotNumberUrl = AppConfig.getApiHost() + "LotNumber/getLotNumber";

    /**
     * The four UserCar endpoints (add, update, delete, list) share the UserCar controller path.
     */
    public static final String addUserCarUrl = AppConfig.getApiHost() + "UserCar/addUserCar";

    public static final String updateUserCarUrl = AppConfig.getApiHost() + "UserCar/updateUserCar";

    public static final String deleteUserCarUrl = AppConfig.getApiHost() + "UserCar/deleteUserCar";

    public static final String userCarListUrl = AppConfig.getApiHost() + "UserCar/getUserCarList";

    public static final String verifyPayResultUrl = AppConfig.getApiHost() + "System/verifyPayResult";

    public static final String checkOrderPayStatusUrl = AppConfig.getApiHost() + "System/checkOrderPayStatus";

    public static final String checkOilPayStatusUrl = AppConfig.getApiHost() + "System/checkOilPayOrderPayStatus";

    public static final String submitReportUrl = AppConfig.getApiHost() + "Question/submitReport";

    public static final String submitNickNameUrl = AppConfig.getApiHost() + "Auth/submitNickName";

    public static final String submitIdCardUrl = AppConfig.getApiHost() + "Auth/submitIdCard";

    public static final String changeMobileUrl = AppConfig.getApiHost() + "Auth/changeMobile";

    public static final String violationPayUrl = AppConfig.getApiHost() + "Tools/getViolationPayUrl";

    //新增车源
    public static final String addSaleCarUrl = AppConfig.getApiHost() + "SaleCar/addSaleCar";

    //新增求购信息
    public static final String addChangeCarUrl = AppConfig.getApiHost() + "ChangeCar/addChangeCar";

    //车源列表（求购列表）
    public static final String changeCarListUrl = AppConfig.getApiHost() + "ChangeCar/getChangeCarList";

    //获取车源信息（求购信息）
    public static final String changeCarUrl = AppConfig.getApiHost() + "ChangeCar/getChangeCar";

    /**
     * The controller segment is spelled Lottory here and in lottoryHistoryUrl; new endpoints on
     * that controller need the same spelling in the path.
     */
    public static final String myLottoryListUrl = AppConfig.getApiHost() + "Lottory/getMyLottoryList";

    public static final String deleteQuestionUrl = AppConfig.getApiHost() + "Question/deleteQuestion";

    //提交问题评分
    public static final String submitRewardScoreUrl = AppConfig.getApiHost() + "Question/submitRewardScore";

    //分享
    public static final String shareUrl = AppConfig.getApiHost() + "Tools/share";

    public static final String lottoryHistoryUrl = AppConfig.getApiHost() + "Lottory/lottoryHistory";

    //计分规则
    public static final String scoreRuleUrl = AppConfig.h5Host + "User/scoreRule";

    //说明
    public static final String expRuleUrl = AppConfig.h5Host + "User/expRule";

    //追问
    public static final String submitAppendUrl = AppConfig.getApiHost() + "Question/submitAppend";

    //最佳答案
    public static final String submitAcceptUrl = AppConfig.getApiHost() + "Question/submitAccept";

    public static final String submitAnswerUrl = AppConfig.getApiHost() + "Question/submitAnswer";

    /**
     * Completes the ChangeCar set with addChangeCarUrl, changeCarListUrl and changeCarUrl above.
     */
    public static final String deleteChangeCarUrl = AppConfig.getApiHost() + "ChangeCar/deleteChangeCar";

    //车辆基础信息接口
    public static final String saleCarBaseInfoUrl = AppConfig.getApiHost() + "MySaleCar/BaseInfo";

    //用户协议
    public static final String clauseUrl = AppConfig.h5Host + "about/clause";

    /**
     * User/getSign and signInUrl's User/sign are distinct paths on the same controller.
     */
    public static final String getSignUrl = AppConfig.getApiHost() + "User/getSign";


    /**
     * Shares the MySaleCar controller with saleCarBaseInfoUrl, bidPriceRankUrl and bargainLogUrl.
     */
    public static final String saleCarFeeDetailUrl = AppConfig.getApiHost() + "MySaleCar/feeDetail";

    public static final String bidPriceRankUrl = AppConfig.getApiHost() + "MySaleCar/bidPriceRank";

    /**
     *  讲价信息
     */
    public static final String bargainLogUrl = AppConfig.getApiHost() + "MySaleCar/getBargainLog";

    /**
     * Wallet endpoints; the missing space after the plus sign does not change the string.
     */
    public static final String cashUrl = AppConfig.getApiHost() +"Wallet/cash";

    public static final String walletHistoryUrl = AppConfig.getApiHost() +"Wallet/myWalletHistory";

    //每日签到
    public static final String signInUrl = AppConfig.getApiHost() + "User/sign";

    //兑换
    public static final String exchangeUrl = AppConfig.getApiHost() + "User/getExchangeUrl";

    //加油卡充值说明接口
    public static final String oilCardPayRuleUrl = AppConfig.getApiHost() + "Tools/oilCardPayRule";

    //加油卡充值提交订单
    public static final String submitOilPayOrderUrl = AppConfig.getApiHost() + "System/submitOilPayOrder";

    //保存最后登录城市
    public static final String saveLastLoginCityUrl = AppConfig.getApiHost() + "User/saveLastLoginCity";

    //文章评论列表
    public static final String articleCommentListUrl = AppConfig.getApiHost() + "Article/getArticleCommentList";

    //问答文章评论列表
    public static final String questionArticleCommentListUrl = AppConfig.getApiHost() + "Question/getArticleCommentList";

    //问答文章--发表评论
    public static final String questionSubmitCommentUrl = AppConfig.getApiHost() + "Question/submitArticleComment";

    //文章信息--发表评论
    public static final String submitArticleCommentUrl = AppConfig.getApiHost() + "Article/submitArticleComment";

    //问答文章--获取评论数
    public static final String questionArticleCommentCountUrl = AppConfig.getApiHost() + "Question/getArticleCommentCount";

    //文章信息--获取评论数
    public static final String articleCommentCountUrl = AppConfig.getApiHost() + "Article/getArticleCommentCount";

    //举报文章
    public static final String submitArticleReportUrl = AppConfig.getApiHost() + "Article/submitArticleReport";

    //车辆违章，选择城市列表
    public static final String wzCityUrl = AppConfig.getApiHost() + "Tools/getWzCity";
}
