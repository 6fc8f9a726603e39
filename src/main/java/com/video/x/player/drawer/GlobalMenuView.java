/*
 * A ListView used as a drawer menu, with rows from GlobalMenuAdapter and a header holding
 * navigation, store, share and image entries. Callers register the host activity with
 * setOnHeaderClickListener, then call setHeaderData. Header taps reach onClick, which reports the
 * tapped view to the listener and then opens the matching screen, store page or share chooser;
 * with no listener, taps do nothing. The favourite and stream entries cast the construction
 * context to Player_MainActivity, so the view must be built with that activity.
 */
package com.video.x.player.drawer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.video.x.player.Player_FavouriteActivity;
import com.video.x.player.Player_FolderActivity;
import com.video.x.player.Player_MainActivity;
import com.video.x.player.Player_RecentActivity;
import com.video.x.player.Player_VideoActivity;
import com.video.x.player.R;
import com.video.x.player.helper.AndroidUtilites;
import com.video.x.player.helper.ApplicationLoader;

public class GlobalMenuView extends ListView implements android.view.View.OnClickListener {

	/**
	 * The context this view was constructed with.
	 */
	private Context mContext;
	/**
	 * Set by setOnHeaderClickListener; while it is null, onClick ignores every header tap,
	 * including the navigation entries.
	 */
	private OnHeaderClickListener onHeaderClickListener;
	private GlobalMenuAdapter globalMenuAdapter;

	public GlobalMenuView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Single choice mode keeps at most one row checked; the transparent divider with zero height
	 * leaves rows without separators.
	 */
	private void init() {
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setDivider(getResources().getDrawable(android.R.color.transparent));
		setDividerHeight(0);

		setBackgroundColor(getResources().getColor(R.color.main_bg));

	}

	private void setupAdapter() {
		globalMenuAdapter = new GlobalMenuAdapter(getContext());
		setAdapter(globalMenuAdapter);
	}

	// header
	private void setupHeader() {
		setHeaderDividersEnabled(true);

		View vHeader = LayoutInflater.from(getContext()).inflate(R.layout.player_view_global_menu_header, null);
		vHeader.findViewById(R.id.tv_folder).setOnClickListener(this);
		vHeader.findViewById(R.id.tv_favourite).setOnClickListener(this);
		vHeader.findViewById(R.id.tv_recent).setOnClickListener(this);
		vHeader.findViewById(R.id.tv_stream).setOnClickListener(this);

		vHeader.findViewById(R.id.tv_morebydeveloper).setOnClickListener(this);
		vHeader.findViewById(R.id.tv_tellafriend).setOnClickListener(this);
		vHeader.findViewById(R.id.tv_rateus).setOnClickListener(this);

		vHeader.findViewById(R.id.imageView).setOnClickListener(this);
		vHeader.findViewById(R.id.imageView2).setOnClickListener(this);
		vHeader.findViewById(R.id.imageView3).setOnClickListener(this);
		vHeader.findViewById(R.id.imageView4).setOnClickListener(this);
		vHeader.findViewById(R.id.imageView5).setOnClickListener(this);
		vHeader.findViewById(R.id.imageView6).setOnClickListener(this);

		addHeaderView(vHeader);
	}

	@Override
	public void onClick(View v) {
		// The listener is told about every tapped id before any activity is started.
		if (onHeaderClickListener != null) {
			onHeaderClickListener.onGlobalMenuHeaderClick(v);

			switch (v.getId()) {
			case R.id.tv_folder:
				Intent intent = new Intent(mContext, Player_FolderActivity.class);
				mContext.startActivity(intent);


				break;
			case R.id.tv_favourite:
				// Started for a result with request code 99, so Player_MainActivity receives the
				// outcome in onActivityResult under that code.
				intent = new Intent(mContext, Player_FavouriteActivity.class);
				((Player_MainActivity) mContext).startActivityForResult(intent, 99);
				break;

			case R.id.tv_recent:
				intent = new Intent(mContext, Player_RecentActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.tv_stream:
				((Player_MainActivity) mContext).openStramVideo();
				break;

			// Each image entry opens a store details page built from a fixed package id, with the
			// morebydeveloper string appended after the language parameter; only imageView5 uses a
			// different package id.
			case R.id.imageView3:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "san.slowfastvideo.player" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.imageView2:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "san.slowfastvideo.player" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.imageView:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "san.slowfastvideo.player" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.imageView4:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "san.slowfastvideo.player" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.imageView5:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.video.maker" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.imageView6:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "san.slowfastvideo.player" + "&hl=en" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;

			case R.id.tv_rateus:
				// Needs an installed app that handles the market: scheme; without one nothing
				// opens.
				Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				}
				break;

			case R.id.tv_tellafriend:
				try {
					// Any app that accepts plain text can be picked from the chooser; subject and
					// body are extras the chosen app may use or ignore, and a failure to start
					// leaves the tap with no effect.
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					String shareBody = "Play your HD Video By - https://play.google.com/store/apps/details?id=";
					intent.putExtra(Intent.EXTRA_SUBJECT, "HD Video Player");
					intent.putExtra(Intent.EXTRA_TEXT, shareBody + mContext.getPackageName());
					mContext.startActivity(Intent.createChooser(intent, "Share Application"));
				} catch (Exception e) {
				}
				break;

			case R.id.tv_morebydeveloper:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + mContext.getResources().getString(R.string.morebydeveloper)));
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Casts the given activity to OnHeaderClickListener, so the activity must implement it or a
	 * ClassCastException is thrown here.
	 */
	public void setOnHeaderClickListener(BaseActivity baseActivity) {
		onHeaderClickListener = (OnHeaderClickListener) baseActivity;
	}

	/**
	 * Implemented by the host activity; receives each tapped header view before this view handles
	 * it.
	 */
	public interface OnHeaderClickListener {
		public void onGlobalMenuHeaderClick(View v);
	}

	/**
	 * Header first, adapter second: on platform versions before API 19, ListView throws
	 * IllegalStateException when addHeaderView follows setAdapter. Calling this twice adds a
	 * second header and replaces the adapter.
	 */
	public void setHeaderData() {
		setupHeader();
		setupAdapter();
	}

	void openStreamDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
		builder.setTitle("Open Network Stream");

		final EditText input = new EditText(mContext);
		input.setText("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
		// mutate() gives this EditText its own background drawable, so the colour filter does not
		// spread to other views sharing that drawable's state.
		input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
		input.setHint("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");

		builder.setView(input, AndroidUtilites.dp(16), 0, AndroidUtilites.dp(16), 0);

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String strurl = "" + input.getText();

				// Patterns.WEB_URL also accepts bare host names without a scheme; rejected text
				// shows a toast. AlertDialog dismisses itself after a button listener returns, so
				// the dialog closes in both branches.
				if (Patterns.WEB_URL.matcher(strurl).matches()) {
					// URL is valid
					Intent intent = new Intent(mContext, Player_VideoActivity.class);
					// Player_VideoActivity receives the URL as filepath alongside type "recent",
					// keyname "-1" and position -1.
					intent.putExtra("type", "recent");
					intent.putExtra("keyname", "-1");
					intent.putExtra("position", -1);
					intent.putExtra("filepath", strurl);
					mContext.startActivity(intent);
					dialog.dismiss();

				} else {
					Toast.makeText(ApplicationLoader.applicationContext, "Enter valid stream url...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.show();
		// The size is changed after show(), starting from a copy of the window's current
		// attributes so that only width, height and margin differ.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes());
		// Screens at least 720 px wide get a fixed 320 dp width; narrower ones fill the width with
		// a margin given as a fraction of the screen: at density 2 and 600 px, dp(8) is 16, and 16
		// / 600 ≈ 0.027.
		if (AndroidUtilites.getScreenWidth() >= 720) {
			lp.width = AndroidUtilites.dp(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(lp);

	}
}
