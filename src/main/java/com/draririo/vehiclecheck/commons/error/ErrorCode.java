/*
 * Pairs an integer error code with a user-facing description: static constants name the codes, the
 * package-level constructors fill in the description, and parseInt turns a numeric code string
 * into an int. Only some codes have a built-in description; the rest read as an unknown error.
 */
package com.draririo.vehiclecheck.commons.error;

public class ErrorCode {
	private static final String TAG = "ErrorCode";
	public static final int EC_UNKNOWN = -1;
	public static final int EC_OK = 0;
	public static final int EC_SERVER_NETWORK = 1; // 网络传输错误
	public static final int EC_SERVER_RESPONSE_OVERSIZE = 2; // 返回内容过大
	public static final int EC_SERVER_INVALID_SESSION = 3; // 连接已失效
	public static final int EC_SERVER_AIRPLANE_ON = 4; // 网络不可用
	public static final int EC_CLIENT_INPUT_OVERSIZE = -2; // 发送内容过大
	public static final int EC_CLIENT_EMPTY_NAME_PASS = -3; // 用户名和密码不能为空！
	public static final int EC_CLIENT_PARAMS = -4; // 输入参数有误！
	public static final int EC_CLIENT_PICTURE_OVERSIZE = -5; //上传的图片过大
	/**
	 * 10开头的代码表示客户端程序错误码
	 */
	public static final int EC_SERVER_PROGRAMS = 100001; // 程序代码异常
	/**
	 * 20开头的代码表示服务器端错误码
	 */
	public static final int EC_SERVER_ZEROLENGTH = 200003; // 返回内容为空
	public static final int EC_SERVER_NULL = 200004; // 返回内容为空
	public static final int EC_SERVER_NODATA = 200001; // 没有该数据
	public static final int EC_SERVER_SAMEVERSION = 200002; // 有数据，因为版本号相同不需要更新
	public static final int EC_SERVER_WRONG_PASSWORD = 200101; // 用户名或密码错误
	public static final int EC_SERVER_NOPERMISION_LOGIN = 200102; // 无权登录该功能
	public static final int EC_SERVER_NOCREDIT = 200103; // 信用度不支持该操作（如修改信息）
	public static final int EC_SERVER_NOPERMISION_OPERATION = 200104; // 权限不足，不允许进行该操作
	public static final int EC_SERVER_SYSTEMWRONG = 200105; // 系统错误
	public static final int EC_SERVER_FAILTURE_REGISTER = 200106; // 注册失败稍后重新注册
	public static final int EC_SERVER_PASSWORD_LENGTH = 200107; // 密码长度不够
	public static final int EC_SERVER_PASSWORD_CHECK = 200108; // 密码验证错误
	public static final int EC_SERVER_PASSWORD_MODIFY = 200109; // 密码修改失败
	public static final int EC_SERVER_PASSWORD_NULL = 200110; // 密码不能为空
	public static final int EC_SERVER_DATA_NULL = 200111; // 返回数据为空！
	public static final int EC_SERVER_PARAMETER_NULL = 200112; // 输入参数为空
	public static final int EC_SERVER_USER_NOTEXIST = 200113; // 该用户不存在
	public static final int EC_SERVER_NET_EXCEPTION = 200114; // 发生网络异常
	public static final int EC_SERVER_DATA_OPERATION_FAILTURE = 200115; // 数据操作失败！
	public static final int EC_SERVER_TIME_OUT = 200116; // 连接服务器超时
	/**
	 * Public and mutable; the no-argument constructor leaves them as 0 (EC_OK) and an empty
	 * description.
	 */
	public int errCode = 0;
	public String description = "";

	public ErrorCode() {
	}

	/**
	 * Looks up a fixed description for errCode; codes without a case, e.g.
	 * EC_SERVER_WRONG_PASSWORD (200101) or EC_SERVER_TIME_OUT, get the unknown-error text. Both
	 * constructors taking a code are package-private, so only classes in this package can build a
	 * filled ErrorCode.
	 */
	ErrorCode(int errCode) {
		this.errCode = errCode;

		// The default label sits first but only runs when no case matches, and its break keeps it
		// from falling through into the EC_SERVER_NETWORK case.
		switch (errCode) {
		default:
			description = "未知错误！";
			break;
		case EC_SERVER_NETWORK:
			description = "网络传输错误，请重试！";
			break;
		case EC_SERVER_RESPONSE_OVERSIZE:
			description = "返回数据过大！";
			break;
		case EC_SERVER_INVALID_SESSION:
			description = "连接已失效，请重新登录！";
			break;
		case EC_CLIENT_INPUT_OVERSIZE:
			description = "发送内容过大！";
			break;
		case EC_CLIENT_EMPTY_NAME_PASS:
			description = "用户名和密码不能为空！";
			break;
		case EC_SERVER_AIRPLANE_ON:
			description = "网络不可用！";
			break;
		case EC_CLIENT_PARAMS:
			description = "输入参数有误！";
			break;
		case EC_SERVER_NODATA:
			description = "没有该数据！";
			break;
		case EC_SERVER_PROGRAMS:
			description = "程序代码异常！";
			break;
		case EC_CLIENT_PICTURE_OVERSIZE:
			description = "上传图片过大！";
			break;
		case EC_SERVER_SAMEVERSION:
			description = "有数据，因为版本号相同不需要更新！";
			break;
		}
		return;
	}

	/**
	 * Takes the description as given, with no lookup, so any code, known or not, can carry custom
	 * text.
	 */
	ErrorCode(int errCode, String description) {
		this.errCode = errCode;
		this.description = description;
	}

	/**
	 * Converts a code string, e.g. "200001" to 200001; "abc", "" or null each throw
	 * NumberFormatException inside and come back as EC_SERVER_PROGRAMS (100001).
	 */
	public static int parseInt(String infoCode) {
		int errCode = EC_SERVER_PROGRAMS; // 解析失败时的默认值
		try{
			errCode = Integer.parseInt(infoCode);
		}catch(NumberFormatException ex){}
		return errCode;
	}
}
