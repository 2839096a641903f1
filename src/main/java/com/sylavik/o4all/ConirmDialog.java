/*
 * Shows a title-less confirmation screen that either continues into a sync or abandons it.
 * Continue sets isContinue, opens SyncOrder in a new task and closes this screen. Cancel closes it
 * and clears the shared AppUtils.isSyncStart flag. onDestroy reads isContinue, so only the
 * Continue path leaves that flag set.
 */
package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.util.AppUtils;

public class ConirmDialog extends Activity implements OnClickListener {

	LightButton btnCancel, btnContinue;
	boolean isContinue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_confirm_dialog);
		init();
	}

	public void init() {
		btnCancel = (LightButton) findViewById(R.id.btnCancel);
		btnContinue = (LightButton) findViewById(R.id.btnContinue);

		btnCancel.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			finish();
			AppUtils.isSyncStart = false;
		} else if (v == btnContinue) {
			isContinue = true;
			Intent intent = new Intent(this, SyncOrder.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed with Back or a touch outside, as with Cancel, a later sync can start.
		if (isFinishing() && !isContinue)
			AppUtils.isSyncStart = false;
	}
}
