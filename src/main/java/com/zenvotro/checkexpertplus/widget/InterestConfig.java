/*
 * Configures a home-screen stock-list widget. It previews two sample rows in two list styles over
 * the device wallpaper and lets the user pick a saved interest group, a background transparency
 * and one of two row layouts. On save it stores the choices in SharedPreferences and broadcasts to
 * InterestWidget. Groups come from the "Interest" preference, a JSON array whose inner arrays hold
 * the group name at index 0. The radio group drives populateLists, which rebuilds both list
 * adapters, while the seek bar sets the alpha of both list and title backgrounds.
 */
package com.zenvotro.checkexpertplus.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.R;
import com.zenvotro.checkexpertplus.app.AppLogger;

import java.util.ArrayList;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestConfig extends Activity{
	
   public Activity activity;
   public ArrayList<String> interests;
   /**
    * Stays 0 when the launching intent has no extras; otherwise it is read from the "appWidgetId"
    * extra, falling back to AppWidgetManager.INVALID_APPWIDGET_ID. It is sent back in both the
    * save and cancel results.
    */
   private int appWidgetId = 0;
   
   private TextView thumbTextView;
   
   private WidgetSeekBar alphaSeekBar;
   
   private ListView interestListView;
   private ListView interestListView2;

   InterestAdapter adapter=null;
   InterestAdapter adapter2=null;
	
   private String selectedGroup = null;
   /**
    * Index into groupsJson of the spinner's current choice; save writes that group's array, so it
    * starts at 0 to match the first group shown in the labels.
    */
   private int selectedPosition = 0;
   
   private LinearLayout widgetBackground, titleLayout, titleLayout2; 
   
   /**
    * Parsed "Interest" preference; it stays null when that preference is empty, and save then
    * stores an empty string.
    */
   private JSONArray groupsJson;
   
   private RadioButton selectedFontSizeButton;

   /**
    * Rebuilds both preview adapters over the same fixed two-row sample, choosing layout
    * listviewitem when isBlueEnabled is true and listviewitem2 otherwise. Both lists share one
    * JSONArray, which the adapters only read.
    */
   private void populateLists( boolean isBlueEnabled ) {	   	   	   	   
       JSONArray json = null;
       
       try {
		json = new JSONArray( "[{\"itemNm\":\"종목명\",\"curPrice\":\"0000000\",\"change\":\"00,000\",\"changeRate\":\"0.00\",\"volume\":\"00,000\",\"rate\":1},{\"itemNm\":\"종목명\",\"curPrice\":\"0000000\",\"change\":\"00,000\",\"changeRate\":\"0.00\",\"volume\":\"00,000\",\"rate\":1}]" );
       } catch ( JSONException e ) {
		e.printStackTrace();
       }
	
       if ( isBlueEnabled ) {
    	   adapter = new InterestAdapter(activity,R.layout.listviewitem, json );
    	   adapter2 = new InterestAdapter(activity,R.layout.listviewitem, json );
       } else {
    	   adapter = new InterestAdapter(activity,R.layout.listviewitem2, json );
    	   adapter2 = new InterestAdapter(activity,R.layout.listviewitem2, json );    	   
       }
       
       interestListView.setAdapter(adapter);
       interestListView2.setAdapter(adapter2);       		   	   
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   setContentView(R.layout.interestchange);
	   
	   activity = this;
	   
	   Intent intent = getIntent();
	   
	   if(intent.getExtras()!=null){
		   appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		   LOG.i("InterestConfig", "InterestConfig : "+appWidgetId);
	   }
	   
	   interestListView = (ListView)findViewById(R.id.list_interest);
	   interestListView2 = (ListView)findViewById(R.id.list_interest2);
	   
	   LinearLayout listBgLayout1 = (LinearLayout)findViewById(R.id.list_background1);
	   LinearLayout listBgLayout2 = (LinearLayout)findViewById(R.id.list_background2);
	   
	   titleLayout = (LinearLayout)findViewById(R.id.title_linearlayout);
	   titleLayout2 = (LinearLayout)findViewById(R.id.title_linearlayout2);
	   
	   TextView groupName1 = (TextView) findViewById( R.id.group_name );
	   TextView groupName2 = (TextView) findViewById( R.id.group_name2 );
	   
	   Spinner spinner = (Spinner) findViewById( R.id.spinner_change );
	   
	   alphaSeekBar = (WidgetSeekBar)findViewById(R.id.alpha_seekbar);
	   
	   thumbTextView = (TextView)findViewById(R.id.thumb_textview);
	   
	   WallpaperManager wm = WallpaperManager.getInstance(InterestConfig.this);
	   Drawable wallpaperDrawable = null;
	   try {
		   // Without permission to read the wallpaper the drawable stays null, and the preview is
		   // shown with no background instead of failing.
		   wallpaperDrawable = wm.getDrawable();
	   } catch (SecurityException e) { // 배경화면 읽기 권한이 없으면 배경 없이 표시
		   e.printStackTrace();
	   }
	   widgetBackground = (LinearLayout) findViewById(R.id.widget_bg);
	   widgetBackground.setBackgroundDrawable(wallpaperDrawable);
	   
	   alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

		   @Override
		   public void onProgressChanged(SeekBar seekBar, int progress,
				   boolean fromUser) {
			   // Relies on WidgetSeekBar having been given a thumb through setThumb;
			   // getSeekBarThumb returns whatever was last set there.
			   Rect bounds = alphaSeekBar.getSeekBarThumb().getBounds();
			   // Progress is shown as a percentage of 255 using integer division; for example,
			   // progress 100 gives 10000/255 = 39%.
			   thumbTextView.setText(progress*100/255+"%");
			   // 썸 위치에 맞춰 퍼센트 표시 이동
			   if(fromUser){
				   thumbTextView.setTranslationX(bounds.left+3);
			   }else{
				   // Changes made from code, such as the initial setProgress from preferences,
				   // place the label with a fixed scale applied to the thumb's left edge instead
				   // of the plain offset used for touches.
				   float textViewTransX = (float) (bounds.left * -2.4896) + 3;
				   thumbTextView.setTranslationX(textViewTransX);
			   }
			   
			   Drawable listViewLayer1 = interestListView.getBackground();
			   Drawable listView2Layer1 = interestListView2.getBackground();
			   Drawable titleLayoutBg = titleLayout.getBackground();
			   Drawable titleLayoutBg2 = titleLayout2.getBackground();
			   
			   // Progress measures transparency, so it is inverted into drawable alpha: progress 0
			   // keeps the backgrounds fully opaque (255), progress 100 gives alpha 155, and 255
			   // makes them fully transparent.
			   int alpha = 255-progress;
			   
			   // These change the background drawables in place, so each of these views must have
			   // a background in its layout or this call throws.
			   listViewLayer1.setAlpha(alpha);
			   listView2Layer1.setAlpha(alpha);
			   titleLayoutBg.setAlpha(alpha);
			   titleLayoutBg2.setAlpha(alpha);
		   }

		   @Override
		   public void onStartTrackingTouch(SeekBar seekBar) {
		   }

		   @Override
		   public void onStopTrackingTouch(SeekBar seekBar) {
		   }
	    	   
	   });
	   
	   final RadioGroup fontSizeGroup = (RadioGroup) findViewById( R.id.interestchange_fontsize_radiogroup );
	   
	   final SharedPreferences prefs = getSharedPreferences("MS_699",Context.MODE_PRIVATE);
	   // Defaults to 100 when nothing was saved; setting it fires the listener above, so the
	   // preview starts with the stored transparency.
	   int alphaValue = prefs.getInt("alphaValue", 100);
	   
	   alphaSeekBar.setProgress(alphaValue);
	   
	   // Clearing before the listener is attached makes the later setChecked on the stored index a
	   // real state change, so the listener runs and builds the lists for the restored choice.
	   fontSizeGroup.clearCheck();
	   fontSizeGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
	       public void onCheckedChanged( RadioGroup group, int checkedId ) {
		   // The rb1 id selects the layout passed as isBlueEnabled=true, and any other checked id
		   // selects the second one. The chosen button is colored dark, the other grey, and the
		   // shared label is colored grey when rb1 is chosen and dark otherwise.
		   selectedFontSizeButton = (RadioButton) group.findViewById( checkedId );
		   TextView text = (TextView)group.findViewById(R.id.fontsize_tv);
		   
		   RadioButton button;
		   
		   if ( checkedId == R.id.fontsize_rb1 ) {
		       populateLists( true );
		       button = (RadioButton) group.findViewById( R.id.fontsize_rb2 );
		       
		       text.setTextColor(Color.parseColor("#81818d"));
		   } else {
		       populateLists( false );
		       button = (RadioButton) group.findViewById( R.id.fontsize_rb1 );
		       
		       text.setTextColor(Color.parseColor("#22223b"));
		   }
		   
		   selectedFontSizeButton.setTextColor(Color.parseColor("#22223b"));
		   button.setTextColor(Color.parseColor("#81818d"));
	       }
	   });
	   
       ((RadioButton) fontSizeGroup.getChildAt(prefs.getInt("fontSize", 0))).setChecked( true );
	   // 등록 버튼 눌렀을 경우
       Button saveButton = (Button)findViewById(R.id.btn_save);
       saveButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The same intent is returned as the result and broadcast to InterestWidget with the
			// package-prefixed action, after the preferences below are written.
			Intent data = new Intent(InterestConfig.this,InterestWidget.class);
			data.setAction(activity.getPackageName()+".widget.ACTION_CALL_DATA");
			data.putExtra("appWidgetId", appWidgetId);
			setResult(RESULT_OK,data);
			
			try {
				// Stores only the selected group's inner array as a JSON string, or an empty
				// string when no groups were loaded or the index lookup throws.
				prefs.edit().putString("widgetInterest", groupsJson != null ? groupsJson.getJSONArray(selectedPosition).toString() : "").apply();
			} catch (JSONException e) {
				prefs.edit().putString("widgetInterest", "").apply();
				e.printStackTrace();
			}
			
			prefs.edit().putInt("alphaValue", alphaSeekBar.getProgress()).apply();	
			
			int checkedId = fontSizeGroup.getCheckedRadioButtonId();
			View selectedView = fontSizeGroup.findViewById(checkedId);
	        // Saved as the child index within the radio group, the same index used on startup with
	        // getChildAt to restore the choice, so the order of the group's children defines what
	        // stored values mean.
	        int selected = fontSizeGroup.indexOfChild(selectedView);
			
			prefs.edit().putInt("fontSize", selected).apply();
			
			sendBroadcast(data);
			
			// Both buttons go to the launcher home screen instead of a previous activity, then
			// finish this one.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
				
			finish();
		}
       	
       });
       
       // 취소 버튼 눌렀을 경우 
       Button cancelButton = (Button)findViewById(R.id.btn_cancel);
       cancelButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// 취소 버튼 눌렀을 경우 resultCode 로 RESULT_CANCELED를 위젯 매니저에 보낸다.  
			Intent resultValue = new Intent();
			// RESULT_CANCELED together with the widget-id extra is the standard
			// widget-configuration signal that setup was abandoned.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_CANCELED, resultValue);
			
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			
			finish();
		}	   
       });
  
       String sInterest = prefs.getString( "Interest", "" );
       
       interests = new ArrayList<String>();
       
       try {
		// Each element of the stored array is itself an array whose first entry is the group name;
		// a malformed element stops parsing there, keeping the names read so far.
		if ( !sInterest.equals( "" ) ) {
		    
		    groupsJson = new JSONArray( sInterest );
		    
		    for ( int i = 0; i < groupsJson.length(); i++ ) {
			JSONArray jsonArr = groupsJson.getJSONArray( i );	   
			String name = jsonArr.getString( 0 );		
			interests.add( name );
			
		    }
		}
       } catch (JSONException e) {
    	   e.printStackTrace();
       }
       
       activity = this;
       ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( this, R.layout.interestspinner, interests );
       
       spinner.setSelection(0);
       
       try {
	    // When no groups were loaded, groupsJson is null and this throws. The catch then shows a
	    // no-groups toast, leaving the spinner without an adapter or listener and the group labels
	    // unset.
	    selectedGroup = groupsJson.getJSONArray( 0 ).getString( 0 );
	    
	   
	    groupName1.setText( selectedGroup );
	    groupName2.setText( selectedGroup );
	    spinner.setPrompt( "관심그룹선택" );
	    spinner.setAdapter( arrayAdapter );
	    spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
		    try {
		    	selectedPosition = position;
		    	// Only records the chosen group; the header labels keep showing the first group
		    	// and the preview rows are not rebuilt.
		    	selectedGroup = groupsJson.getJSONArray( position ).getString( 0 );
		    	
		    } catch ( JSONException e ) {
		    	e.printStackTrace();
		    }
		}
		public void onNothingSelected( AdapterView<?> parent ) {}
	    } );

       } catch ( Exception e ) {
	    e.printStackTrace();
	    Toast.makeText( this, "관심그룹이 존재하지 않습니다.", Toast.LENGTH_SHORT ).show();
       }

       // Rebuilds the lists from the current radio state once all listeners and data are set up; a
       // checked rb1 selects the first layout.
       populateLists( fontSizeGroup.getCheckedRadioButtonId() == R.id.fontsize_rb1 );
   }   

   /**
    * Adapter over a JSONArray of stock rows, each with itemNm, curPrice, change, changeRate,
    * volume and an integer rate whose sign picks the colors and arrow.
    */
   public class InterestAdapter extends BaseAdapter{
       
       private LayoutInflater inflater;
       private JSONArray items ;
       private int id;
	   
       public InterestAdapter(Context context, int textViewResourceId,  
		       JSONArray items)
       {
	   	inflater = (LayoutInflater)context.getSystemService
	   		(Context.LAYOUT_INFLATER_SERVICE);
	   	
	   	this.items = items;
	   	id = textViewResourceId; 
       }
	   
	   /**
	    * Returns null, after printing the stack trace, when the position is out of range or the
	    * element is not an object.
	    */
	   public JSONObject getItem(int position)
	   {
		   JSONObject jsonObject = null;
		   try {
			   jsonObject = items.getJSONObject(position);
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   
		   return jsonObject;		   
	   }
   
	   public int getCount()
	   {
		   return items.length();		   
	   }
   
	   public long getItemId(int position)
	   {
			return position;		   
	   }
	   
	   /**
	    * Reuses convertView when given, otherwise inflates the layout chosen in the constructor.
	    * Rows in list_interest get dark name and volume text, and rows in the other list get
	    * white. A negative rate shows a blue ▼, while zero or positive shows a red ▲, so a sample
	    * row with rate 1 reads "▲ 00,000" and "0.00%". A missing key stops the filling, leaving
	    * the row only partly set.
	    */
	   public View getView(int position, View convertView, ViewGroup parent)  
	   {
		 
		View v = convertView;
		 
		 if (v == null) {  
		    v = inflater.inflate(id, parent, false);  
		 }
		 
		try {		
			JSONObject jsonObject = items.getJSONObject(position);
			
			String _change = jsonObject.getString("change");
			String _changeRate = jsonObject.getString("changeRate");
		    
			TextView name = (TextView) v.findViewById(R.id.snameTxf);
			
			name.setText(jsonObject.getString("itemNm"));
			
		    TextView code = (TextView) v.findViewById(R.id.scodeTxf);
		    
		    // The volume field is shown in the code view with a share-count suffix.
		    code.setText(jsonObject.getString("volume") + "주");
		    
		    TextView amount = (TextView) v.findViewById(R.id.smountTxf);
		    amount.setText( AppLogger.formatNumber( jsonObject.getString("curPrice") ) );
		    
		    TextView rate = (TextView) v.findViewById(R.id.srateTxf);
		    
		    TextView change = (TextView) v.findViewById(R.id.changeTxf);		    		    
		    
		    int mcolor;
		    
		    // Each shade depends on which list hosts the row, so the two previews can use
		    // different palettes from the same adapter class.
		    if ( parent.getId() == R.id.list_interest ) {
			   name.setTextColor(Color.rgb(34, 34, 59));
			   code.setTextColor(Color.rgb(34, 34, 59));
    		} else {
    		   name.setTextColor(Color.rgb(255, 255, 255));
    		   code.setTextColor(Color.rgb(255, 255, 255));
    		}
    		    		    		    
    		    
		    if(jsonObject.getInt("rate") < 0 )
		    {
		    	if ( parent.getId() == R.id.list_interest ) {
		    		amount.setTextColor(Color.rgb(0, 122, 255));
			        rate.setTextColor(Color.rgb(0, 122, 255));
		    		mcolor = Color.rgb(0, 122, 255);
	    		} else {
	    			amount.setTextColor(Color.rgb(0, 139, 255));
			        rate.setTextColor(Color.rgb(0, 139, 255));
			        mcolor = Color.rgb(0, 139, 255);
	    		}
		    	
		    	change.setText("▼ " + _change );
		    }
		    else
		    {
		    	if ( parent.getId() == R.id.list_interest ) {
		    		amount.setTextColor(Color.rgb(255, 62, 71));
			        rate.setTextColor(Color.rgb(255, 62, 71));
	    		    mcolor = Color.rgb(255, 62, 71);
	    		} else {
		    		amount.setTextColor(Color.rgb(255, 79, 98));
			        rate.setTextColor(Color.rgb(255, 79, 98));
		    		mcolor = Color.rgb(255, 79, 98);
	    		}
		    	change.setText("▲ " + _change );
		    }

		    change.setTextColor(mcolor);
		    
		    rate.setText(_changeRate + "%");
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		return v;
	   }
	   
	}
   
}
