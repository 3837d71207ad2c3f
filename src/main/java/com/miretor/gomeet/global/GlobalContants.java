/*
 * Holds the string constants for the app's web endpoints. Several absolute URLs are joined once,
 * when the class is loaded, from HTTP_SERVER, APPLICATION or APPLICATION_PARAM and a path. Many
 * other entries are bare relative paths, such as the login and password-reset ones, and callers
 * pass them directly to WebUtil.doPost, as the password screen does with FORGET_UPDATE. A few
 * entries write the server address out in full instead of deriving it from HTTP_SERVER.
 */
package com.miretor.gomeet.global;

/**
 * Holds only static final fields and needs no instance.
 */
public class GlobalContants {


	/**
	 * Context segment; HTTP_SERVER_PRO and TEST_ADDR insert it right after the host.
	 */
	public static final String APPLICATION = "gomeet";
	/**
	 * Context and API segment together, so HTTP_SERVER + "/" + APPLICATION_PARAM gives the same
	 * text as HTTP_SERVER_ROOT, that is gomeet followed by /webapi.
	 */
	public static final String APPLICATION_PARAM = "gomeet/webapi";
	/**
	 * 服务器地址
	 */
	public static final String HTTP_SERVER = "https://app.worksite.example";
	/**
	 * Worked through: HTTP_SERVER, a slash and gomeet; HTTP_SERVER_ROOT then adds /webapi, which
	 * is the same prefix that the APPLICATION_PARAM-based URLs below build for themselves.
	 */
	public static final String HTTP_SERVER_PRO = HTTP_SERVER + "/" + APPLICATION;
	/**
	 * 服务器接口地址
	 */
	public static final String HTTP_SERVER_ROOT = HTTP_SERVER_PRO + "/" + "webapi";
	/**
	 * 检测更新
	 */
	public static final String VERSION_INTRO = HTTP_SERVER + "/" + APPLICATION_PARAM + "/profile/api/version/intro";
	/**
	 * 分包操作-新建合同
	 */
	public static final String HTTP_NEW_CONTRACT = HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/new/contract";
	/**
	 * 分包操作-新建合同审批列表
	 */
	public static final String HTTP_SUBPROJECT_LIST= "subproject/list";
	/**
	 * 分包操作-新建合同审批详情
	 */
	public static final String HTTP_SUBPROJECT_DETAIL= HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/detail";
	/**
	 * 分包操作-分包总承包合同审批与管理
	 */
	public static final String HTTP_MANAGE_APPROVAL = HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/manage/approval";
	/**
	 * 策略查询(个人)
	 */
	public static final String HTTP_STATE_SELF = HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/manage/state/self";
	/**
	 * 策略查询(其他项目经理)
	 */
	public static final String HTTP_STATE_OTHER = HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/manage/state/other";
	/**
	 * 新建合同单和变更单
	 */
	public static final String HTTP_NEW_CONTRACTMODI = HTTP_SERVER + "/" + APPLICATION_PARAM + "/subproject/monitor";
	/**
	 * 我的-清包工申报劳务费-列表
	 */
	public static final String HTTP_BALANCE_LIST = HTTP_SERVER + "/" + APPLICATION_PARAM + "/apply/list";
	/**
	 * 我的-清包工申报劳务费-清包工申报-条目
	 */
	public static final String HTTP_BALANCE_DETAIL_ITEM = HTTP_SERVER + "/" + APPLICATION_PARAM + "/apply/detail/item";
	/**
	 * 我的-清包工申报劳务费-清包工申报-明细
	 */
	public static final String HTTP_BALANCE_DETAIL_LIST = HTTP_SERVER + "/" + APPLICATION_PARAM + "/apply/detail";
	/**
	 * 首页-项目
	 */
	public static final String HOME_PROJECTLIST = "home/projectList";
	/**
	 * 首页-点名
	 */
	public static final String HOME_REMIND = "home/remind";
	/**
	 * 登录
	 */
	public static final String LOGIN = "subcontractor/login";
	/**
	 * 公司注册接口
	 */
	public static final String COMPANY_REGISTER = "company/register";
	/**
	 * 分包商注册接口
	 */
	public static final String SUBCONTRACTOR_REGISTER = "subcontractor/register";
	
	/**
	 * The host here is written out rather than taken from HTTP_SERVER, as it also is in ADD_CARD,
	 * the attendance URLs and the sign-mode URLs, so changing HTTP_SERVER leaves all of these
	 * unchanged and they must be kept in step by hand.
	 */
	public static final String TEST_ADDR="https://app.worksite.example/" + APPLICATION + "/webapi/testApi";

	/**
	 * 用于劳务员扫描身份证注册的人员
	 */
	public static final String REG_BY_SCANIDCARD = "worker/proxy/registerByScanIdcard";
	/**
	 * 获取劳务员分包商列表
	 */
	public static final String SUBCONTRACTOR_LIST = "worker/subcontractorList";
	/**
	 * 获取劳务员分包商信息
	 */
	public static final String SUBCONTRACTOR_INFO = "worker/subcontractorInfo";
	/**
	 * Relative path with no host, in the same form as LOGIN and the other bare entries.
	 */
	public static final String WORKER_LIST = "worker/list";
	/**
	 * Password-reset submit path; ForgetPwdActivity posts the phone, verification code, role and
	 * Base64-encoded passwords to it through WebUtil.doPost. The matching code request uses the
	 * literal path subcontractor/forget/getVerCode, which has no constant here.
	 */
	public static final String FORGET_UPDATE = "subcontractor/forget/update";
	/**
	 * @Description:分包商绑定总承包
	 */
	public static final String BIND_COMPANY = "subcontractor/mount/bindCompany";
	/**
	 * @Description:分包商解绑定总承包
	 */
	public static final String UN_BIND_COMPANY = "subcontractor/mount/unbindCompany";
	/**
	 * @Description:查询总承包
	 */
	public static final String QUERY_COMPANY = "subcontractor/mount/queryCompany";
	/**
	 * @Description:总承包查询已绑定分包商
	 */
	public static final String QUERY_SUBCONTRACTOR = "subcontractor/myinfo/querySubcontractor";
	/**
	 * @Description:审核分包商
	 */
	public static final String AUDIT_SUBCONTRACTOR = "subcontractor/mount/auditSubcontractor";
	/**
	 * @Description:解除绑定分包商
	 */
	public static final String UNBIND_SUBCONTRACTOR = "subcontractor/mount/unbindSubcontractor";
	/**
	 * @Description:查询分包商绑定情况
	 */
	public static final String QUERYCOMPANY = "subcontractor/myinfo/queryCompany";
	/**
	 * @Description:查询分包商
	 */
	public static final String QUERY_SUBCONTRACTOR_BIND = "subcontractor/mount/querySubcontractor";
	/**
	 * @Description:我-查看所属总承包
	 */
	public static final String IS_BIND_COMPANY = "subcontractor/mount/myCompany";
	/**
	 * 新建合同审批单列表接口
	 */
	public static final String SUBPRO_USER_LIST = "subproject/user/list";
	/**
	 * 添加银行卡接口
	 */
	public static final String ADD_CARD = "https://app.worksite.example/gomeet/webapi/ac/acard";
	/**
	 * 微信考勤-工友考勤
	 */
	public static final String HTTP_ATTENDANCE_WORKER_LIST = "https://app.worksite.example/gomeet/webapi/attendance/worker/list";
	/**
	 * 微信考勤-工友考勤详情
	 */
	public static final String HTTP_ATTENDANCE_WORKER_DETAIL = "https://app.worksite.example/gomeet/webapi/attendance/worker/detail";
	/**
	 * 微信考勤-班组考勤-审核
	 */
	public static final String HTTP_WECHAT_TEAM_APPROVE = "https://app.worksite.example/gomeet/webapi/attendance/approve";
	/**
	 * 微信考勤-工友签到--待审核、审核未过、审核通过
	 */
	public static final String HTTP_ATTENDANCE_SIGN_LIST = "https://app.worksite.example/gomeet/webapi/attendance/sign/list";
	/**
	 * 微信考勤-工友签到-审核
	 */
	public static final String HTTP_ATTENDANCE_APPROVE_LIST = "https://app.worksite.example/gomeet/webapi/attendance/approve/list";
	/**
	 * 我的-工点名审核
	 */
	public static final String WORKER_ROLLCALL_LIST = "https://app.worksite.example/gomeet/webapi/home/rollcall";
	
	/**
	 * 我的-考勤方式设置-修改考勤方式
	 */
	public static final String MINE_SIGN_TYPE = "https://app.worksite.example/gomeet/webapi/subcontractor/myinfo/defaultSignMode";
	/**
	 * 我的-考勤方式设置-查询考勤方式
	 */
	public static final String MINE_SIGN_TYPE_QUERY = "subcontractor/myinfo/defaultSignMode";
	/**
	 * 我的-考勤方式设置-批量修改考勤方式
	 */
	public static final String MINE_MORE_SIGN_TYPE = "https://app.worksite.example/gomeet/webapi/subcontractor/myinfo/batchSignMode";

}
