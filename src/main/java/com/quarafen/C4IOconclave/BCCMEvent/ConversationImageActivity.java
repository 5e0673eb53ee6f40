/*
 * Shows one conversation image full screen in a zoomable TouchImageView. The "type" extra picks
 * the source: "url" loads imageUrl from the network with Picasso. Any other type treats imageUrl
 * as a file name under the session's storage path and shows it through Universal Image Loader.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.TouchImageView;
import com.quarafen.C4IOconclave.R;
import com.squareup.picasso.Picasso;

public class ConversationImageActivity extends Activity {
	private SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must run before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_image);
		sessionManager=new SessionManager(this);

		Intent intent = getIntent();
		String imgUrl = intent.getStringExtra("imageUrl");
		String type=intent.getStringExtra("type");
		TouchImageView image = (TouchImageView) findViewById(R.id.conversationImage);

		if(type.equalsIgnoreCase("url"))
		{
			Picasso.with(this).load(imgUrl).into(image);
		}else {
			// An empty file name falls back to a fixed drawable instead of pointing the loader at
			// the bare storage directory.
			if(imgUrl.isEmpty())
			{
				com.nostra13.universalimageloader.core.ImageLoader uil= CommonData.initUiv(this);
				uil.displayImage("drawable://2131231058", image, CommonData.noPlaceholder());
			}
			else{
				com.nostra13.universalimageloader.core.ImageLoader uil= CommonData.initUiv(this);
				uil.displayImage("file://"+Uri.parse(sessionManager.getPATH() + imgUrl),image,CommonData.noPlaceholder());
			}
		}
	}
}
