package com.valvira.niuniuqiche.models;

/**
 * Sign-in answer: the token itself and the account status.
 */
public class Token {
    public TokenInfo token;
    public String user_status;

    public static class TokenInfo {
        public String value;
        public int user_id;
        /**
         * Kept as the raw string. Nothing here parses it.
         */
        public String expired_at;
    }
}
