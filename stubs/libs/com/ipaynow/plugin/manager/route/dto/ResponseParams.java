package com.ipaynow.plugin.manager.route.dto;

/**
 * Stand-in for the IPayNow plugin's ResponseParams: the result of a payment ("00" paid,
 * other codes not paid), with an error code and message.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
