/*
 * Shows a registration-success screen. Its know handler opens LoginActivity and finishes this
 * activity, so going back does not return here.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

public class RegistSuccessActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regist_success);
	}
	
	public void know(View view){
		startActivity(new Intent(this, LoginActivity.class));
		finish();
				
	}
	
	
}
