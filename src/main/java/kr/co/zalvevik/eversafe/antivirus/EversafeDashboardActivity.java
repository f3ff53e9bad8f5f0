/*
 * Shows the antivirus dashboard: a header with a page title and description, a ViewFlipper of
 * three entity lists, and a footer with a toolbar and product text, all built in code. onResume
 * registers incomingHandler with EversafeHelper and onPause unregisters it. Incoming JSON messages
 * add or remove VirusEntity rows in the adapter named by their collection. Toolbar buttons switch
 * between the detection and allowed-item pages through changeDisplayedChild. The "type" intent
 * extra selects the "loss" or "osThreat" alert flow, which either shows a non-cancelable dialog
 * or, for a "killme" message, exits through EversafeHelper.
 */
package kr.co.zalvevik.eversafe.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashMap;

import kr.co.zalvevik.eversafe.EversafeHelper;
import kr.co.zalvevik.eversafe.messages.MessageConverter;

import org.json.JSONObject;

public class EversafeDashboardActivity extends Activity {

	private static final String PRODUCT_NAME = "EVERSAFE";
	private static final String LOSS_DEVICE_PRODUCT_NAME = PRODUCT_NAME;
	private static final String COPYRIGHT = "© Example Labs. All rights Reserved.";
	final private static String THREAT_DETECTION_NAME = "EVERSAFE";
	/**
	 * Static so other classes can read it through isSysteExit(); set when the "killme" flow exits
	 * and reset to false in each onCreate.
	 */
	private static boolean systemExit = false;
	/**
	 * Switches the layout and toolbar between two modes; at 0 the toolbar gets a right button, at
	 * 1 it does not, so code touching toolbar_rightButton must check for 0 first.
	 */
	private static int isMobidoo = 0;

	/**
	 * Each index is also the position of that page's list inside the ViewFlipper, so the order
	 * children are added in newInstanceView must match these numbers.
	 */
	public enum ChildPageType {
		e_undefined(-1, null, null), e_threat(0, null, null), e_virus(1, "진단 내역", "검출된 유해요소입니다."), e_white(2, "허용된 항목", "사용자가 이 기기에서 실행하도록 허용한 항목입니다.");
		//
		public final int index;
		public final String subject;
		public final String description;

		ChildPageType(int index, String subject, String description) {
			this.index = index;
			this.subject = subject;
			this.description = description;
		}

		/**
		 * A linear search over the constants; an index that matches none, including -1, yields
		 * e_undefined.
		 */
		public static ChildPageType get(final int index) {
			for (ChildPageType v : values()) {
				if (v.index == index) {
					return v;
				}
			}
			return e_undefined;
		}
	};

	/**
	 * Keyed by the collection names "virus", "white" and "threat" that incoming messages carry; a
	 * message naming any other collection finds no adapter here.
	 */
	private final HashMap<String, VirusEntityArrayAdapter> collections = new HashMap<String, VirusEntityArrayAdapter>();
	/**
	 * Maps entity id to the entity last added with that id, across all collections; delete
	 * messages use it to find the exact object to remove from an adapter.
	 */
	private final HashMap<String, VirusEntity> entities = new HashMap<String, VirusEntity>();
	private LinearLayout toolbar;
	private Button toolbar_leftButton;
	private Button toolbar_rightButton;

	private ViewFlipper viewFlipper;
	private TextView subject;
	private TextView description;

	private Intent intent;
	private String action;

	private MessageConverter messageConverter;

	/**
	 * Becomes 1 once the "loss" alert has been shown, after which the back button re-shows that
	 * alert instead of leaving.
	 */
	private int is_loss_device = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Empties the id map and every list adapter, notifying each so its ListView redraws as empty.
	 */
	private final void clearCollections() {
		entities.clear();
		for (VirusEntityArrayAdapter v : collections.values()) {
			v.clear();
			v.notifyDataSetChanged();
		}
	}

	public static boolean isSysteExit() {
		return systemExit;
	}

	/**
	 * Builds the whole view tree and fills the collections map, so it must run once, after intent
	 * is assigned, because it reads the intent's "message" extra.
	 */
	private final View newInstanceView() {
		// NOTE : adapter creation
		final VirusEntityArrayAdapter vwhite = new VirusEntityArrayAdapter(this, entityOnClickListener);
		final VirusEntityArrayAdapter virus = new VirusEntityArrayAdapter(this, entityOnClickListener);
		final VirusEntityArrayAdapter threat = new VirusEntityArrayAdapter(this, entityOnClickListener);

		// NOTE : create adapters association

		collections.put("virus", virus); // 백신
		collections.put("white", vwhite); // 화이트
		collections.put("threat", threat); // 위협

		// NOTE : produce contentView
		final float DENSITY_RATIO = this.getResources().getDisplayMetrics().density;

		final android.widget.RelativeLayout masterLayout = new android.widget.RelativeLayout(this);

		{
			// assembly master
			{
				masterLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// For a "killme" message the dashboard is painted transparent, since that flow
				// moves the task to the background instead of showing the page.
				if (intent.getStringExtra("message") != null && intent.getStringExtra("message").equals("killme")) {
					masterLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					masterLayout.setBackgroundColor(Color.rgb(106, 148, 205));
				}
			}
			final android.widget.LinearLayout headerMessageView;
			final android.widget.LinearLayout footerMessageView;

			{
				// Step 1. assembly header message view
				headerMessageView = new android.widget.LinearLayout(this);
				{
					// Ids 1 and 2 let the flipper be placed BELOW the header and ABOVE the footer
					// by id.
					headerMessageView.setId(1); // set uniqued id
					final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, headerMessageView.getId());
					headerMessageView.setLayoutParams(lp);
					headerMessageView.setPadding((int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10));
					headerMessageView.setOrientation(android.widget.LinearLayout.VERTICAL);
				}

				subject = new TextView(this);
				{
					subject.setTextColor(Color.WHITE);
					subject.setPaintFlags(subject.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					subject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					headerMessageView.addView(subject);
				}

				description = new TextView(this);
				{
					description.setTextColor(Color.WHITE);
					description.setPaintFlags(description.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					headerMessageView.addView(description);
				}
			}

			// Step 2. assembly footer message view
			{
				footerMessageView = new android.widget.LinearLayout(this);
				{
					footerMessageView.setId(2); // set unique id
					final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// For parent-alignment rules RelativeLayout only checks that the value is
					// non-zero, so the literal 1 acts as "true" here.
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					footerMessageView.setLayoutParams(lp);
					footerMessageView.setPadding((int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 10));
					footerMessageView.setOrientation(android.widget.LinearLayout.VERTICAL);
					footerMessageView.setBackgroundColor(Color.BLACK);

					// NOTE create Toolbar

					{
						toolbar = new LinearLayout(this);
						{
							final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							llp.gravity = android.view.Gravity.CENTER;
							toolbar.setLayoutParams(llp);
							toolbar.setPadding((int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 5), (int) (DENSITY_RATIO * 10), (int) (DENSITY_RATIO * 5));
							toolbar.setOrientation(android.widget.LinearLayout.HORIZONTAL);

							{
								toolbar_leftButton = new Button(this);
								toolbar.addView(toolbar_leftButton);
							}
							// isMobidoo 가 0 일 때만 우측 버튼을 추가함.
							if (isMobidoo == 0) {
								// Created only in this mode; otherwise toolbar_rightButton stays
								// null.
								toolbar_rightButton = new Button(this);
								toolbar.addView(toolbar_rightButton);
							}
						}

						footerMessageView.addView(toolbar);
					}
					// NOTE create copyright contentView
					{

						// isMobidoo 모드에서는 Anti-virus is running 메시지만 띄움.
						if (isMobidoo == 1) {
							final TextView productNameView = new TextView(this);
							productNameView.setText("Anti-Virus is running...");
							productNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
							productNameView.setTextColor(Color.LTGRAY);
							footerMessageView.addView(productNameView);
						}

						// 그 외에는 제품 명, 버전과 저작권을 보여줌.
						else {
							final TextView productNameView = new TextView(this);
							// The action comes from the intent's "type" extra read in
							// showAlertDlg; before that first call it is null and the default name
							// is shown.
							if (action != null && (action.equals("loss")))
								productNameView.setText(LOSS_DEVICE_PRODUCT_NAME);
							else if (action != null && action.equals("osThreat"))
								productNameView.setText(THREAT_DETECTION_NAME);
							else
								productNameView.setText(PRODUCT_NAME);
							productNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
							productNameView.setTextColor(Color.WHITE);
							productNameView.setPaintFlags(productNameView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
							footerMessageView.addView(productNameView);

							final TextView productVersionView = new TextView(this);
							productVersionView.setText("제품 버전: 3.2.5");
							productVersionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
							productVersionView.setTextColor(Color.LTGRAY);
							footerMessageView.addView(productVersionView);

							{
								final TextView copyrightView = new TextView(this);
								copyrightView.setText(COPYRIGHT);
								copyrightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
								copyrightView.setTextColor(Color.LTGRAY);
								footerMessageView.addView(copyrightView);
							}
						}
					}
				}
			}
			// add each master child
			masterLayout.addView(headerMessageView);
			masterLayout.addView(footerMessageView);
			{
				// Children are added as threat, virus, white so that positions 0, 1, 2 equal the
				// ChildPageType indexes used by setDisplayedChild.
				viewFlipper = new ViewFlipper(this);
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.BELOW, headerMessageView.getId());
				lp.addRule(RelativeLayout.ABOVE, footerMessageView.getId());
				viewFlipper.setLayoutParams(lp);
				// 사용자 위협
				{
					final android.widget.ListView listView2 = new android.widget.ListView(this);
					listView2.setAdapter(threat);
					listView2.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);

					final android.widget.FrameLayout.LayoutParams llp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
					llp.leftMargin = (int) (DENSITY_RATIO * 10);
					llp.rightMargin = (int) (DENSITY_RATIO * 10);
					listView2.setLayoutParams(llp);

					// now modify dividerHeight
					listView2.setDividerHeight((int) (DENSITY_RATIO * 2));
					listView2.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);

					viewFlipper.addView(listView2);
				}
				// 백신 팝업
				{
					final android.widget.ListView listView2 = new android.widget.ListView(this);
					listView2.setAdapter(virus);
					listView2.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);

					final android.widget.FrameLayout.LayoutParams llp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
					llp.leftMargin = (int) (DENSITY_RATIO * 10);
					llp.rightMargin = (int) (DENSITY_RATIO * 10);
					listView2.setLayoutParams(llp);

					listView2.setDividerHeight((int) (DENSITY_RATIO * 2));

					listView2.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);
					viewFlipper.addView(listView2);
				}
				// 허용된 항목 팝업
				{

					final android.widget.ListView listView2 = new android.widget.ListView(this);
					listView2.setAdapter(vwhite);
					listView2.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);

					final android.widget.FrameLayout.LayoutParams llp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
					llp.leftMargin = (int) (DENSITY_RATIO * 10);
					llp.rightMargin = (int) (DENSITY_RATIO * 10);
					listView2.setLayoutParams(llp);

					listView2.setDividerHeight((int) (DENSITY_RATIO * 2));
					listView2.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);

					viewFlipper.addView(listView2);
				}

				masterLayout.addView(viewFlipper);
			}
		}
		// set content view
		return masterLayout;
	}

	/**
	 * Receives JSON entity messages from EversafeHelper while the activity is resumed. Any
	 * exception, such as a malformed object, is logged and the message is still reported as
	 * handled.
	 */
	private final Handler incomingHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				final VirusEntity e = new VirusEntity((JSONObject) msg.obj);

				final String method = e.getMethod();
				final String collection = e.getCollectionName();

				// The first message arriving while no page has been chosen switches the dashboard
				// to the detection page.
				if (childPageIndex == -1) {
					changeDisplayedChild(ChildPageType.e_virus.index);
				}

				if ("add".equals(method) || "add_force".equals(method)) {

					// "add_force" turns force mode on for any collection, while a plain "add"
					// turns it off only for the virus collection.
					if ("add".equals(method)) {
						if ("virus".equals(collection)) {
							isVirusForceMode = false;
						}
					} else if ("add_force".equals(method)) {
						isVirusForceMode = true;
					}

					// For an unknown collection a fresh adapter attached to no list is used, so
					// the entity is still stored in the id map but appears in no visible list.
					VirusEntityArrayAdapter a = collections.get(collection);
					if (a == null) {
						a = new VirusEntityArrayAdapter(EversafeDashboardActivity.this);
					}
					entities.put(e.getId(), e);
					a.add(e);
					a.notifyDataSetChanged();
				} else if ("delete".equals(method) || "uninstall".equals(method)) {
					VirusEntityArrayAdapter a = collections.get(collection);
					if (a == null) {
						a = new VirusEntityArrayAdapter(EversafeDashboardActivity.this);
					}
					// Delete and uninstall are ignored for ids never added, and the object removed
					// from the adapter is the one stored in the map, not the newly parsed copy.
					if (entities.containsKey(e.getId())) {
						a.remove(entities.remove(e.getId()));
						a.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				Log.w("EversafeDashboard", "Failed to handle entity message", e);
			}
			return true;
		}
	});

	/**
	 * Only buttons tagged with e_virus or e_white switch pages; any other tag returns early and
	 * exceptions from the switch are swallowed.
	 */
	private final View.OnClickListener toolbarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				final Object tag = v.getTag();
				if (tag instanceof ChildPageType) {
					final ChildPageType type = (ChildPageType) tag;
					switch (type) {
					case e_virus:
					case e_white:
						break;
					default:
						return;
					}
					changeDisplayedChild(type.index);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Records the page in childPageIndex, flips to that list, then sets header texts and toolbar
	 * state. The button for the current page is disabled and the other enabled, so the user can
	 * only move to the page not shown. On the virus page with isMobidoo 0, the left button is
	 * disabled and the right one enabled.
	 */
	protected void changeDisplayedChild(int index) {
		final ChildPageType type = ChildPageType.get(index);
		childPageIndex = type.index;
		viewFlipper.setDisplayedChild(childPageIndex);
		switch (type) {
		case e_virus:
			subject.setVisibility(View.VISIBLE);
			description.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			{
				subject.setText(messageConverter.convertAVSubject(type));
				description.setText(messageConverter.convertAVDescription(type));
			}

			{
				toolbar_leftButton.setVisibility(View.VISIBLE);
				toolbar_leftButton.setText(messageConverter.convertAVSubject(ChildPageType.e_virus));
				toolbar_leftButton.setOnClickListener(toolbarOnClickListener);
				toolbar_leftButton.setTag(ChildPageType.e_virus);
				// isMobidoo 모드에서는 좌측 버튼만 enable 되도록 함
				if (isMobidoo == 1)
					toolbar_leftButton.setEnabled(true);
				else {
					// Reached only when isMobidoo is 0, the only mode in which toolbar_rightButton
					// exists.
					toolbar_leftButton.setEnabled(false);
					toolbar_rightButton.setVisibility(View.VISIBLE);
					toolbar_rightButton.setText(messageConverter.convertAVSubject(ChildPageType.e_white));
					toolbar_rightButton.setOnClickListener(toolbarOnClickListener);
					toolbar_rightButton.setTag(ChildPageType.e_white);
					toolbar_rightButton.setEnabled(true);
				}
			}
			break;
		case e_white:
			subject.setVisibility(View.VISIBLE);
			description.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			{
				subject.setText(messageConverter.convertAVSubject(type));
				description.setText(messageConverter.convertAVDescription(type));
			}

			{
				toolbar_leftButton.setVisibility(View.VISIBLE);
				toolbar_leftButton.setText(messageConverter.convertAVSubject(ChildPageType.e_virus));
				toolbar_leftButton.setOnClickListener(toolbarOnClickListener);
				toolbar_leftButton.setTag(ChildPageType.e_virus);
				toolbar_leftButton.setEnabled(true);

				// With isMobidoo 1 there is no right button, so only the left button is updated on
				// this page.
				if (isMobidoo == 0) {
					toolbar_rightButton.setVisibility(View.VISIBLE);
					toolbar_rightButton.setText(messageConverter.convertAVSubject(ChildPageType.e_white));
					toolbar_rightButton.setOnClickListener(toolbarOnClickListener);
					toolbar_rightButton.setTag(ChildPageType.e_white);
					toolbar_rightButton.setEnabled(false);
				}
			}
			break;
		// The threat page falls through to default, hiding the header and toolbar so only the
		// threat list shows.
		case e_threat:

		default:
			subject.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Tapping a row whose view is tagged with its VirusEntity sends that entity's JSON to
	 * EversafeHelper.option; taps on untagged views do nothing.
	 */
	private View.OnClickListener entityOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Object tag = v.getTag();
			if (tag instanceof VirusEntity) {
				final VirusEntity e = (VirusEntity) tag;
				EversafeHelper.getInstance().option(e.asJson());
			}
		}
	};

	/**
	 * -1 means no page chosen yet, which makes the first incoming entity message open the
	 * detection page.
	 */
	protected int childPageIndex = -1;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because showAlertDlg re-reads getIntent(); without it the alert
		// would use the extras of the intent that first created the activity.
		if (intent != null) {
			setIntent(intent);
			showAlertDlg(null);
		}
	}

	@Override
	public void onBackPressed() {

		// A lost device cannot leave by the back button; it re-shows the "loss" alert, which
		// re-reads the current intent's message.
		if (is_loss_device == 1) {
			showAlertDlg("loss"); // block back button
		} else {
			moveTaskToBack(true); // activitiy in background

			// In this mode leaving also finishes the activity, opens the home screen and ends the
			// process with System.exit(0).
			if (isMobidoo == 1) {
				finish();

				android.content.Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
				intent.addCategory(android.content.Intent.CATEGORY_HOME);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// force stop app
				System.exit(0);
			}
		}
	}

	/**
	 * Set by "add_force" messages and cleared by a plain "add" to the virus collection.
	 */
	protected boolean isVirusForceMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset here so a previous "killme" exit does not suppress the alert dialog in this
		// instance.
		systemExit = false;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must be assigned before newInstanceView, which reads the "message" extra from this
		// field.
		intent = getIntent();
		setContentView(newInstanceView());
		// Assigned before any handler message can arrive, since onResume registers the handler
		// only after onCreate, and the e_virus and e_white pages need the converter for their
		// texts.
		messageConverter = EversafeHelper.getInstance().getMessageConverter();

		showAlertDlg(null);
	}

	@Override
	protected void onPause() {
		// Passing null detaches the handler so no entity messages reach this activity while it is
		// paused.
		EversafeHelper.getInstance().option(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Lists are emptied before the handler is registered, so after each resume they hold only
		// entities delivered from then on.
		clearCollections();
		EversafeHelper.getInstance().option(incomingHandler);
		super.onResume();
	}

	public void showAlertDlg(String alertAction) {
		intent = getIntent();
		// An explicit argument, as from onBackPressed, overrides the "type" extra; with neither
		// set the method does nothing.
		action = (alertAction == null) ? intent.getStringExtra("type") : alertAction;

		if (action == null) {
			return;
		}

		if (action != null && (action.equals("loss") || action.equals("osThreat"))) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			// Both alert flows show the threat page, which hides the header and toolbar.
			changeDisplayedChild(childPageIndex = ChildPageType.e_threat.index);

			if (action.equals("loss")) {
				// From now on onBackPressed re-shows this alert instead of moving the task to the
				// background.
				is_loss_device = 1;

				adb.setTitle("분실기기").setIcon(android.R.drawable.ic_dialog_alert).setMessage(intent.getStringExtra("message")).setCancelable(false)
						.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

								// The "삭제" button starts the system uninstall screen for this
								// app's own package.
								Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());

								Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
								uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
										Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								startActivity(uninstallIntent);

							}
						});
			} else {
				// A "killme" message exits through EversafeHelper.systemExit with 10 as its second
				// argument and sets systemExit, which stops the dialog below from being shown.
				if ("killme".equals(this.intent.getStringExtra("message"))) { // KILLME

					moveTaskToBack(true);
					systemExit = true;
					EversafeHelper.getInstance().systemExit(this, 10);

				} else {
					adb.setTitle("Eversafe").setIcon(android.R.drawable.ic_dialog_alert).setMessage(intent.getStringExtra("message")).setCancelable(false)
							.setPositiveButton("종료", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									moveTaskToBack(true); // activitiy in background
									EversafeHelper.getInstance().systemExit(EversafeDashboardActivity.this);
								}
							});
				}
			}
			// The builder may hold no title or buttons when the "killme" branch ran; the
			// systemExit flag keeps that empty dialog from appearing.
			if (!systemExit) {
				AlertDialog alert = adb.create();
				alert.show();
			}
		}
	}
}
