/*
 * Collects a seven-character residentBack value through a security keypad and stores it in the
 * UserInfo singleton. Tapping the number view opens the keypad; its result comes back through
 * onActivityResult, where it is saved and displayed. Confirm reads the value back from UserInfo,
 * checks it and moves to CERT_MAIN_PAGE. Each resume clears both the view and the stored value.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.external.ExternalHelper;
import com.evmevik.healthnotifier.ui.view.TitleLayout;
import com.evmevik.healthnotifier.ui.view.font.TextViewWithFont;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;

public class AuthJuminFragment extends AuthBaseFragment
{
	private TextViewWithFont juminNumberView;

	private void initViews(View rootLayout)
	{
		TitleLayout titleLayout = rootLayout.findViewById(R.id.titleLayout);
		// Back and cancel share one handler.
		titleLayout.setBackButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceedIfPermitted();
			}
		});

		View cancelButton = rootLayout.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceedIfPermitted();
			}
		});

		View confirmButton = rootLayout.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmJuminNumber();
			}
		});

		juminNumberView = rootLayout.findViewById(R.id.juminNumberTextView);
		juminNumberView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Log.log(logTag, "onClick juminNumberTextView");

				// The 7 passed here is the same length confirmJuminNumber requires.
				ExternalHelper.getInstance().showSecurityKeypad(getActivity(),
						ExternalHelper.KeypadStyle.NUMBER_KEYPAD, view, getString(R.string.keypad_juminnumber_title),
						getString(R.string.keypad_juminnumber_hint), 7);
			}
		});

	}

	private void confirmJuminNumber()
	{
		String residentBack = UserInfo.getInstance().getResidentBack();

		// An empty value, or any length other than 7, gets the not-input error; only a 7-character
		// value reaches the isPresent check.
		if(!StringUtility.isNotEmpty(residentBack) || residentBack.length() != 7)
		{
			showMessageDialog(getString(R.string.error_not_input_jumin_number));
		}
		else
		{
			if( !StringUtility.isPresent(residentBack) )
			{
				showMessageDialog(getString(R.string.error_juminnumber_mismatch));
			}
			else
			{
				changeFragment("CERT_MAIN_PAGE");
			}
		}
	}

	private void clearJuminNumber()
	{
		if(juminNumberView != null)
		{
			juminNumberView.setText("");
		}

		// Clears the stored value as well as the view, so a value from an earlier visit cannot be
		// confirmed.
		UserInfo.getInstance().setResidentBack("");
	}

	@Override
	public void onFragmentResume()
	{
		// Clears before the base resume logic runs.
		clearJuminNumber();

		super.onFragmentResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// An empty keypad result leaves both the stored value and the view unchanged.
		String residentBack = ExternalHelper.getInstance().resultSecurityKeypad(requestCode, data);

		if(StringUtility.isNotEmpty(residentBack))
		{
			UserInfo.getInstance().setResidentBack(residentBack);
			juminNumberView.setText(residentBack);
		}
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_auth_jumin, container, false);

		initViews(rootView);

		return rootView;
	}
}
