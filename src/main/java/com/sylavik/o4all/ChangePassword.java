/*
 * A fragment that lets the signed-in user change their password. Pressing update checks the
 * network, validates the three fields with isSame, shows a progress dialog and runs changePassword
 * on a worker thread, which leaves the server's reply in the shared responseString field. The
 * thread then always posts an empty message, so the handler on the main thread closes the dialog
 * and reads that field. A JSON reply whose success is "1" shows its message and returns to the
 * dashboard; anything else only shows a toast. Cancel returns to the dashboard without sending a
 * request.
 */
package com.sylavik.o4all;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightEditText;
import com.sylavik.o4all.custom.TransparentProgressDialog;
import com.sylavik.o4all.custom.https.MyHttpClient;
import com.sylavik.o4all.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ChangePassword extends Fragment
{

	LightEditText edtOldPassword, edtNewPassword, edtRepaetPassword;
	LightButton btnUpdatePassword, btnCancel;

	SharedPreferences mPref;
	String loginUserId;

	TransparentProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.change_password, container, false);

		// AppUtils.fragment is given a new instance of this fragment, not this one.
		AppUtils.fragment = new ChangePassword();

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mPref = getActivity().getSharedPreferences(getString(R.string.app_name), getActivity().MODE_PRIVATE);
		// The user id is read once, when the view is created; if "uid" was never stored it is the
		// empty string, and that value is still encoded and sent.
		loginUserId = mPref.getString("uid", "");

		init(view);

		btnUpdatePassword.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppUtils.isNetworkAvailable(getActivity()))
				{
					if (isSame())
					{
						pd = new TransparentProgressDialog(getActivity(), R.drawable.app_logo, "<b>Please Wait...</b><br/>Updating your Password...");
						pd.show();

						// The handler is built inside onClick on the main thread, so handleMessage
						// runs there and may touch the dialog, toasts and fragment manager.
						final Handler handler = new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);

								// Dismissing before any branch closes the dialog on success, on a
								// rejected change and on an unparsable reply alike.
								if (pd != null && pd.isShowing())
								{
									pd.dismiss();
									pd = null;
								}

								// changePassword resets the field to "" before each request, so an
								// empty value means no reply arrived or the request threw.
								if (!responseString.equals(""))
								{
									try
									{
										JSONObject json = new JSONObject(responseString);
										// success is compared as the string "1", and both branches
										// show the server's error_msg text; a missing key throws
										// and falls to the generic toast below.
										if (json.getString("success").equals("1"))
										{
											String message = json.getString("error_msg");
											AppUtils.showShortToast(getActivity(), message);

											UserDashboard userDashboard = new UserDashboard();
											getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, userDashboard).commit();
										}
										else
										{
											String message = json.getString("error_msg");
											AppUtils.showShortToast(getActivity(), message);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
										// The fragment may have been detached while the request
										// was running, so the activity is checked before showing a
										// toast.
										if (getActivity() != null)
											AppUtils.showShortToast(getActivity(), "Unable to update your Password");
									}
								}
								else if (getActivity() != null)
								{
									AppUtils.showShortToast(getActivity(), "Unable to update your Password");
								}
							}
						};

						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								super.run();
								try
								{
									changePassword();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								finally
								{
									// Sending from finally makes the handler run even when
									// changePassword throws, so the dialog is never left open.
									handler.sendEmptyMessage(0);
								}
							}
						};
						thread.start();
					}

				}
				else
				{
					AppUtils.showShortToast(getActivity(), getString(R.string.noInternet));
				}
			}

		});

		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserDashboard userDashboard = new UserDashboard();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, userDashboard).commit();
			}
		});

		return view;
	}

	/**
	 * Must run before the listeners are set in onCreateView, which uses the button fields right
	 * after this call.
	 */
	public void init(View view)
	{
		edtOldPassword = (LightEditText) view.findViewById(R.id.edtOldPassword);
		edtNewPassword = (LightEditText) view.findViewById(R.id.edtNewPassword);
		edtRepaetPassword = (LightEditText) view.findViewById(R.id.edtRepeatPassword);
		btnUpdatePassword = (LightButton) view.findViewById(R.id.rippleUpdate);
		btnCancel = (LightButton) view.findViewById(R.id.rippleCancel);
	}

	/**
	 * Checks stop at the first failure, each with its own toast. Values are trimmed first, so a
	 * new password "abc12" (five characters) is rejected before the repeat field is looked at, and
	 * " secret1 " matches "secret1".
	 */
	public boolean isSame()
	{
		if (edtOldPassword.getText().toString().trim().equals("") || edtOldPassword == null)
		{
			AppUtils.showShortToast(getActivity(), "Enter Old Password");
			return false;
		}
		else if (edtNewPassword.getText().toString().trim().equals("") || edtNewPassword == null)
		{
			AppUtils.showShortToast(getActivity(), "Enter New Password");
			return false;
		}
		else if (edtNewPassword.getText().toString().trim().length() < 6)
		{
			AppUtils.showShortToast(getActivity(), "Minimum allowed length is six characters");
			return false;
		}
		else if (edtRepaetPassword.getText().toString().trim().equals("") || edtRepaetPassword == null)
		{
			AppUtils.showShortToast(getActivity(), "Enter Repaet Password");
			return false;
		}
		else if (edtRepaetPassword.getText().toString().trim().length() < 6)
		{
			AppUtils.showShortToast(getActivity(), "Minimum allowed length is six characters");
			return false;
		}
		else if (!edtNewPassword.getText().toString().trim().equals(edtRepaetPassword.getText().toString().trim()))
		{
			AppUtils.showShortToast(getActivity(), "New Password doesn't match with Repeat Password");
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Written by the worker thread in changePassword and read by the handler after the thread's
	 * message arrives.
	 */
	String responseString = "";

	public void changePassword()
	{
		String url = null;
		// Cleared first so a reply from an earlier attempt is never read as this one's.
		responseString = "";

		byte[] loginuserIdBytes = null;
		byte[] oldPassBytes = null;
		byte[] newPassBytes = null;

		try
		{
			loginuserIdBytes = loginUserId.getBytes("UTF-8");
			// The passwords are trimmed here as in isSame, so the server gets the same values that
			// were validated.
			oldPassBytes = edtOldPassword.getText().toString().trim().getBytes("UTF-8");
			newPassBytes = edtNewPassword.getText().toString().trim().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// The service expects every parameter Base64-encoded
		String base64loginuserId = Base64.encodeToString(loginuserIdBytes, Base64.DEFAULT);
		// Base64.DEFAULT ends the encoded text with a newline, and that newline is form-encoded
		// along with the value.
		String base64oldPassword = Base64.encodeToString(oldPassBytes, Base64.DEFAULT);
		String base64newPassword = Base64.encodeToString(newPassBytes, Base64.DEFAULT);

		// The service key and service name travel in the query string; only the encoded
		// credentials go in the body.
		url = AppUtils.APP_URL + "index.php?skey=" + AppUtils.APP_SKEY + "&service=change_password_service";

		HttpParams httpParams = new BasicHttpParams();
		// A new client is made for each call and shut down in the finally block below.
		HttpClient httpClient = new MyHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);

		try
		{
			// The passwords go in the form body, kept out of the URL that servers and proxies log.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login_user_id", base64loginuserId));
			params.add(new BasicNameValuePair("old_password", base64oldPassword));
			params.add(new BasicNameValuePair("new_password", base64newPassword));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null)
			{
				HttpEntity resEntity = response.getEntity();
				InputStream in = resEntity.getContent();
				// The whole response body is read into one string, which the handler later parses
				// as JSON.
				String str = AppUtils.convertStreamToString(in);
				if (AppUtils.isDebug)
					Log.d("Response", "response " + str);

				responseString = str;
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on any exception, releasing this call's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
