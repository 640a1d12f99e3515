/*
 * Carries the message of a failed request from HttpService to a listener's onError.
 */
package com.talvifen.doorapp.http;

public class EbeiErrorCode {

    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
