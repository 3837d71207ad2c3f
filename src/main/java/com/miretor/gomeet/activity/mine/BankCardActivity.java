/*
 * Shows the bank-account layout with the title set and the right title-bar view hidden. It extends
 * plain Activity, not BaseActivity, and does nothing else.
 */
package com.miretor.gomeet.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.R;

public class BankCardActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_bankcard);
		buildTitle();
	}
	
	private void buildTitle()
	{
		((TextView)findViewById(R.id.center_view)).setText("银行账号");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
}
