package com.miretor.gomeet.activity.userinfo;

/**
 * 公司资料：与个人资料相同，BasInforFra按公司类型显示法人表单
 */
public class LegalInfoActivity extends NaturalInfoActivity {
}
