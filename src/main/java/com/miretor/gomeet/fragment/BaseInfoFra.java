/*
 * Builds the account menu screen and sends each tap on a row to the matching screen. onCreateView
 * takes the role id from the User singleton before initView, which binds every row, registers this
 * fragment as the click listener and hides rows for role "2". onClick switches on the tapped
 * view's id to start an activity, show a toast or log out. Logging out clears the cached User
 * values and finishes the host activity.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.mine.Compony;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.mine.ModifySign;
import com.miretor.gomeet.activity.mine.SignSetting;
import com.miretor.gomeet.activity.userinfo.LegalInfoActivity;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.activity.userinfo.NaturalInfoActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;

/**
 * 个人信息列表
 */
public class BaseInfoFra extends BaseFragment implements View.OnClickListener {
    RelativeLayout userInfo, modPwd, settings, companyBind, bank_card, contr_bind,rl_batch_sign_in_settings;
    Button exit;
    /**
     * Starts as "3" but is overwritten from User in onCreateView before initView reads it to
     * decide which rows to show.
     */
    private String roleId = "3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_info, null);
        // Must come before initView, because the visibility check there reads roleId.
        roleId = User.getInstance().getRoleId();
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {
        userInfo = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        modPwd = (RelativeLayout) view.findViewById(R.id.rl_mod_pwd);
        settings = (RelativeLayout) view.findViewById(R.id.rl_settings);
        companyBind = (RelativeLayout) view.findViewById(R.id.rl_company_info);
        bank_card = (RelativeLayout) view.findViewById(R.id.rl_bank_card);
        contr_bind = (RelativeLayout) view.findViewById(R.id.rl_contractor_bind);
        rl_batch_sign_in_settings = (RelativeLayout) view.findViewById(R.id.rl_batch_sign_in_settings);
        exit = (Button) view.findViewById(R.id.btn_exit);
        userInfo.setOnClickListener(this);
        modPwd.setOnClickListener(this);
        settings.setOnClickListener(this);
        companyBind.setOnClickListener(this);
        exit.setOnClickListener(this);
        bank_card.setOnClickListener(this);
        contr_bind.setOnClickListener(this);
        rl_batch_sign_in_settings.setOnClickListener(this);
        // For role "2" the contractor-binding row is made visible and the attendance,
        // batch-signing and unit-binding rows are removed from layout (GONE); any other role keeps
        // the layout's own visibility.
        if ("2".equals(roleId)) {//角色为2时显示外包单位绑定，隐藏各项设置和单位绑定
            contr_bind.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            rl_batch_sign_in_settings.setVisibility(View.GONE);
            companyBind.setVisibility(View.GONE);
        }
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info://个人资料跳转
                // The role is read again from User at click time rather than from the roleId
                // field. "3" opens the natural-person info screen, and any other value, for
                // example "2", opens the legal-entity one.
                String type = User.getInstance().getRoleId();
                System.out.println("进入项目经理基本信息" + type);
                // Calls equals on the stored role, so it expects the User singleton to return a
                // non-null role.
                if (type.equals("3")) {//如果为项目经理
                    System.out.println("进入项目经理基本信息");
                    Intent intents = new Intent(getActivity(), NaturalInfoActivity.class);
                    startActivity(intents);
                } else {

                    Intent intents = new Intent(getActivity(),LegalInfoActivity.class);
                    startActivity(intents);
                }
                    break;
            case R.id.rl_mod_pwd://修改密码
                Intent intent = new Intent(getActivity(), ModPwActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bank_card:// 银行卡
                // The bank-card row does not navigate anywhere; it only shows a long toast saying
                // the feature is not yet available.
                Toast.makeText(getActivity(), "暂未开通此功能，敬请期待！！！", Toast.LENGTH_LONG).show();
                break;
            case R.id.rl_settings://出勤设置
                Intent intent1 = new Intent(getActivity(), SignSetting.class);
                startActivity(intent1);
                break;
            case R.id.rl_batch_sign_in_settings://批量签字设置
                Intent intent5 = new Intent(getActivity(), ModifySign.class);
                startActivity(intent5);
                break;
            case R.id.rl_company_info://单位绑定

                Intent intent2 = new Intent(getActivity(), Compony.class);
                startActivity(intent2);
                break;
            case R.id.rl_contractor_bind://外包单位绑定
                Intent intent4 = new Intent(getActivity(), ContractorBindActivity.class);
                startActivity(intent4);
                break;
            case R.id.btn_exit:
                exit();
                break;
        }
    }

    /**
     * Clears every cached User value first, so the singleton is already empty when the host
     * activity finishes.
     */
    private void exit() {
        //清除所有的缓存值
        User.getInstance().clearAll();
        getActivity().finish();
    }
}
