/*
 * Shows and fills the current user's profile form from the shared User singleton, with one of two
 * layouts chosen by company type. onCreateView reads the company type: "01" inflates the
 * natural-person layout and runs initView then initData, and any other value inflates the
 * legal-entity layout and runs initView2 then initData2. Both branches write into the same widget
 * fields, so each init method must run before its matching fill method. In both layouts the
 * password entry opens ModPwActivity.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.view.TimeButton;

/**
 * 个人基本信息
 */
public class BasInforFra extends BaseFragment implements View.OnClickListener {

    //自然人信息
    private EditText etNick, etName, idNumber, etEmail, etPhone, etCode;
    /**
     * Text views used as buttons, bound by whichever of initView or initView2 ran for the chosen
     * layout.
     */
    private TextView btPassWord, btSubmit;
    private TimeButton tbCode;
    /**
     * Only initView binds these radio buttons, so they stay null when the legal-entity layout is
     * shown.
     */
    private RadioButton rbMan, rbWoman;


    //法人信息
    private EditText etCompany, etCompanyCode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Any type other than "01" takes the legal-entity branch; in each branch the view lookup
        // runs first because the fill step writes into the fields it sets.
        if (User.getInstance().getCompanytype().equals("01") ) {//自然人
            view = inflater.inflate(R.layout.fragment_userinfo_natural, null);
            initView(view);
            initData();
        } else {
            view = inflater.inflate(R.layout.fragment_userinfo_legal, null);
            initView2(view);
            initData2();
        }
        return view;
    }

    /**
     * Binds the natural-person widgets and registers this fragment as the listener for password,
     * submit and code, so all three clicks go through onClick below.
     */
    private void initView(View view) {
        etNick = (EditText) view.findViewById(R.id.natural_nick);
        etName = (EditText) view.findViewById(R.id.natural_name);
        idNumber = (EditText) view.findViewById(R.id.natural_id_num);
        etEmail = (EditText) view.findViewById(R.id.natural_email);
        etPhone = (EditText) view.findViewById(R.id.natural_phone);
        etCode = (EditText) view.findViewById(R.id.natural_et_code);
        btPassWord = (TextView) view.findViewById(R.id.natural_password);
        btSubmit = (TextView) view.findViewById(R.id.natural_submit);
        tbCode = (TimeButton) view.findViewById(R.id.natural_tb_code);
        rbMan = (RadioButton) view.findViewById(R.id.natural_rb_male);
        rbWoman = (RadioButton) view.findViewById(R.id.natural_rb_female);
        btPassWord.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tbCode.setOnClickListener(this);

    }

    /**
     * The nick field shows the account value; sex "1" checks the male button, and any other value,
     * including null (since "1".equals(null) is false), checks the female button.
     */
    private void initData() {
        etNick.setText(User.getInstance().getAccount());
        etName.setText(User.getInstance().getContractname());
        idNumber.setText(User.getInstance().getIdnumber());
        etEmail.setText(User.getInstance().getContractemail());
        etPhone.setText(User.getInstance().getContractphone());
        String sex = User.getInstance().getSex();
        if("1".equals(sex)){
            rbMan.setChecked(true);
        }else{
            rbWoman.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the natural-layout password id starts an activity; submit and code clicks from
        // initView fall through to the default case.
        switch (v.getId()) {
            case R.id.natural_password:
                Intent intent = new Intent(getActivity(), ModPwActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Needs initView2 to have run, because etCompany and etCompanyCode are bound only there; the
     * company name comes from the subcontractor name and the company code from the organization
     * code.
     */
    private void initData2() {
        etNick.setText(User.getInstance().getAccount());
        etCompany.setText(User.getInstance().getSubcontractorname());
        etCompanyCode.setText(User.getInstance().getOrganizationcode());
        etEmail.setText(User.getInstance().getContractemail());
        etName.setText(User.getInstance().getContractname());
        etPhone.setText(User.getInstance().getContractphone());
    }

    /**
     * Binds the legal-entity widgets and gives each clickable its own anonymous listener, so the
     * onClick switch above is never reached from this layout.
     */
    private void initView2(View view) {
        etNick = (EditText) view.findViewById(R.id.legal_nick);
        etCompany = (EditText) view.findViewById(R.id.legal_company);
        etCompanyCode = (EditText) view.findViewById(R.id.legal_company_code);
        etEmail = (EditText) view.findViewById(R.id.legal_email);
        etName = (EditText) view.findViewById(R.id.legal_name);
        etPhone = (EditText) view.findViewById(R.id.legal_phone);
        etCode = (EditText) view.findViewById(R.id.legal_et_code);
        btPassWord = (TextView) view.findViewById(R.id.legal_password);
        btSubmit = (TextView) view.findViewById(R.id.legal_submit);
        tbCode = (TimeButton) view.findViewById(R.id.legal_tb_code);
        btPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModPwActivity.class);
                startActivity(intent);
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tbCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
