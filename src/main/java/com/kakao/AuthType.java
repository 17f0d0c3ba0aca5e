package com.kakao;

/**
 * Auth Type 지정을 위한 클래스.
 */
public enum AuthType {
    
    /**
     * 카카오톡 사용자가 카카오톡 계정을 이용하여 로그인할 수 있는 OAuth 방식.
     */
    KAKAO_TALK(0),
    /**
     * 카카오스토리 사용자가 카카오스토리 계정을 이용하여 로그인할 수 있는 OAuth 방식.
     */
    KAKAO_STORY(1),
    /**
     * 카카오 계정을 이용하여 로그인할 수 있는 OAuth 방식.
     */
    KAKAO_ACCOUNT(2);
    
    /**
     * Fixed code per type: 0, 1, 2 in declaration order.
     */
    private final int number;
    
    AuthType(int number) {
        this.number = number;
    }
}
