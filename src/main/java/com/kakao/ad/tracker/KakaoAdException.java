/*
 * Checked exception carrying a KakaoAdError; its toString prefers the message and falls back to
 * the error's text, and it prints no stack trace.
 */
package com.kakao.ad.tracker;

/**
 * SDK에서 리턴해주는 Exception
 *
 *
 */
public final class KakaoAdException extends Exception {

    private final KakaoAdError sdkError;

    /**
     * SDK 내부 오류 발생시 사용
     * @param message
     */
    public KakaoAdException(String message) {
        super(message);
        sdkError = KakaoAdError.SDK_EXCEPTION;
    }

    /**
     * SDK에 정의된 오류 발생시 사용
     *
     * @param sdkError
     */
    public KakaoAdException(KakaoAdError sdkError) {
        super();
        this.sdkError = sdkError;
    }

    /**
     * SDK에 정의된 오류지만 상황에 따라 보충설명이 필요한 경우 사용
     *
     * @param sdkError
     * @param message
     */
    public KakaoAdException(KakaoAdError sdkError, String message) {
        super(message);
        this.sdkError = sdkError;
    }

    public final KakaoAdError getSdkError() {
        return sdkError;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // For new KakaoAdException(SDK_EXCEPTION, "Context null") this yields Context null; with
        // no message it yields the error's name and text.
        if (getMessage() != null)
            builder.append(getMessage());
        else if (sdkError != null)
            builder.append(sdkError.toString());
        return builder.toString();
    }

    /**
     * Because this is empty, catch blocks that call printStackTrace, as in ActivationTask, leave
     * no trace.
     */
    @Override
    public final void printStackTrace() {
        // Don't print stack trace
    }
}
