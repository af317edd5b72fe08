package com.solvero.clcwapp.app_common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 输入校验的通用类
 */
public class InputValidator {

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNumber
	 * @return <code>NONE</code>(手机号不能为空);
	 *         <code>UNVALIDATE</code>(不是有效的手机号码);
	 *         <code>SUCCESS</code>(手机号码有效);
	 */
	public static PhoneStatus validatePhone(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return PhoneStatus.NONE;
		} else if (phoneNumber.length() != 11) {
			return PhoneStatus.UNVALIDATE;
		} else if (!phoneNumber.startsWith("13") && !phoneNumber.startsWith("14")
			&& !phoneNumber.startsWith("15") && !phoneNumber.startsWith("17")
			&& !phoneNumber.startsWith("18")) {
			return PhoneStatus.UNVALIDATE;
		} else {
			return PhoneStatus.SUCCESS;
		}
	}

	/**
	 * 验证手机验证码
	 * 
	 * @param verifyCode
	 * @return <code>NONE</code>(手机验证码不能为空);
	 *         <code>UNVALIDATE</code>(不是有效的验证码);
	 *         <code>SUCCESS</code>(验证码有效)
	 */
	public static VerifyCodeStatus validateVerifyCode(String verifyCode) {
		if (TextUtils.isEmpty(verifyCode)) {
			return VerifyCodeStatus.NONE;
		} else if (verifyCode.length() != 6) {
			return VerifyCodeStatus.UNVALIDATE;
		} else {
			return VerifyCodeStatus.SUCCESS;
		}
	}

	/**
	 * 密码校验
	 * 
	 * @param password
	 * @return <code>NONE</code>(密码不能为空); <code>LENGTH_ERROR</code>(密码长度不在6-16之间);
	 *         <code>UNVALIDATE</code>(含有多字节字符); <code>SUCCESS</code>(密码有效)
	 */
	public static PasswordStatus validatePassword(String password) {
		PasswordStatus status = PasswordStatus.SUCCESS;
		if (TextUtils.isEmpty(password)) {// 长度为零
			status = PasswordStatus.NONE;
		} else if (password.length() < 6 || password.length() > 16) {
			status = PasswordStatus.LENGTH_ERROR;
		} else {
			for (int i = 0; i < password.length(); i++) {
				String charAt = String.valueOf(password.charAt(i));
				try {
					// Each char is encoded on its own. Any non-ASCII char takes two or more bytes
					// in UTF-8, or is half of a surrogate pair, so only ASCII passwords reach SUCCESS.
					if (Character.isHighSurrogate(password.charAt(i)) || Character.isLowSurrogate(password.charAt(i))
							|| charAt.getBytes("UTF-8").length > 1) { // 含有多字节字符(如中文)
						status = PasswordStatus.UNVALIDATE;
						break;
					}
				} catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, so this catch is not reached in practice.
					e.printStackTrace();
				}
			}
		}
		return status;
	}

	/**
	 * 手机号的校验结果
	 */
	public enum PhoneStatus {
		/**
		 * SUCCESS has an empty message.
		 */
		NONE("手机号不能为空"), UNVALIDATE("不是有效的手机号码"), SUCCESS("");

		public final String message;

		private PhoneStatus(String message) {
			this.message = message;
		}
	}

	public enum VerifyCodeStatus {
		NONE("手机验证码不能为空"), UNVALIDATE("不是有效的验证码"), SUCCESS("");

		public final String message;

		private VerifyCodeStatus(String message) {
			this.message = message;
		}
	}

	public enum PasswordStatus {
		/**
		 * UNEQUAL is not returned by validatePassword.
		 */
		NONE("密码不能为空"), LENGTH_ERROR("请输入6-16位密码"), UNVALIDATE("不是有效的密码"), UNEQUAL("密码不一致"), SUCCESS(
			"");

		public final String message;

		private PasswordStatus(String message) {
			this.message = message;
		}
	}
}
