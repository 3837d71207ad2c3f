/*
 * Lets the user choose which kind of account to register. After setting the title, next_people
 * opens the individual form and next_boss opens LegalRegistActivity. Both take a View, matching
 * the signature Android requires for android:onClick handlers.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

public class RegistChoiceActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regist_choice);
		buildTitlbar();
	}

	private void buildTitlbar()
	{
		((TextView) findViewById(R.id.center_view)).setText("注册");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	public void next_people(View view)
	{
		startActivity(new Intent(this, NaturalRegistActivity.class));;
	}

	public void next_boss(View view)
	{
		startActivity(new Intent(this, LegalRegistActivity.class));
	}

}
