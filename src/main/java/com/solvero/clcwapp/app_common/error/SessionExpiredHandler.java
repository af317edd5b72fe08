/*
 * Reuses the whole OtherLoginHandler flow and changes only the message.
 */
package com.solvero.clcwapp.app_common.error;

class SessionExpiredHandler extends OtherLoginHandler {

    @Override
    protected String getMessage() {
        return "抱歉，您的登录信息已经过期，请重新登录";
    }
}
