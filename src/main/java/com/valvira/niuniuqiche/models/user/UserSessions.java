/*
 * Two public strings, a token and user_status, with no behaviour.
 */
package com.valvira.niuniuqiche.models.user;

public class UserSessions {
    public String token;
    public String user_status;//用户状态
}
