/*
 * Maps action strings to auth fragment classes and creates an instance through reflection.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments;

import com.evmevik.healthnotifier.ui.common.BaseFragment;
import com.evmevik.healthnotifier.util.Log;

public class FragmentHelper 
{
	private static Class getFragmentClass(String action)
	{
		if("JUMIN_PAGE".equals(action))
		{
			return AuthJuminFragment.class;
		}
		else if("CERT_MAIN_PAGE".equals(action))
		{
			return AuthCertMainFragment.class;
		}
		else if("CERT_REGI_PAGE".equals(action))
		{
			return AuthCertRegisterFragment.class;
		}

		// Any unknown action, including null, yields a plain BaseFragment.
		return BaseFragment.class;
	}
	
	public static BaseFragment createFragment(String action)
	{
		Class fragmentClass = getFragmentClass(action);
		
		BaseFragment fragment = null;
		
		try
		{
			// newInstance needs an accessible no-argument constructor; on failure the error is
			// logged and null is returned.
			fragment = (BaseFragment)fragmentClass.newInstance();
		}
		catch(InstantiationException e)
		{
			Log.logException("FragmentHelper", "InstantiationException : " + e, e);
		}
		catch(IllegalAccessException e)
		{
			Log.logException("FragmentHelper", "IllegalAccessException : " + e, e);
		}
		
		return fragment;
	}

	public static class Auth
	{

	}
}
