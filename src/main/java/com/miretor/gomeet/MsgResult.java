package com.miretor.gomeet;

/**
 * 服务器返回的消息结果（ForgetPwdActivity创建，暂未使用其中的数据）
 */
public class MsgResult {
}
