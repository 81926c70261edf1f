/*
 * Fills ResultLogActivity's list rows from a List of Maps. Each row shows the app icon from
 * PackageManager, a numbered app name, a detection icon with text, and the package name. View ids,
 * drawables and map keys are resolved at run time through activity.getResourceId and decoded
 * strings. getCount and getItem read the list passed to the constructor, not ArrayAdapter's own
 * storage. Each row's image button gets its position as a tag and a ResultLogItemClickListener.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.FailureText;
import com.WellaVik.mVaccine.b2b2c.util.Global;

import java.util.List;
import java.util.Map;

final class ResultLogAdapter extends ArrayAdapter {
	
	public ResultLogAdapter(ResultLogActivity resultlogactivity, Context context, int i, List list){
		// super receives only the context and layout id, so ArrayAdapter's internal list stays
		// empty and the overrides below serve items from the list instead.
		super(context, i);
		activity = resultlogactivity;
		this.context = context;
		// The inflater is fetched with a decoded service name; the layout id is kept in resource
		// for getView.
		inflater = (LayoutInflater)context.getSystemService(FailureText.decode(""));
		items = list;
		resource = i;
	}

	public Map getItem(int index){
		// Each element is cast to Map; an index outside the list throws from List.get.
		return (Map)items.get(index);
	}

	public int getCount(){
		return items.size();
	}

	public long getItemId(int index){
		// The row position doubles as the item id.
		return index;
	}

	// 아이콘, 번호 + 애플리케이션명, 바이러스 검출 결과, 패키지명 표시
	public View getView( int position, View view, ViewGroup parent ){
		// A recycled view is reused; a new row is inflated only when none is given, with
		// attachToRoot false so the parent attaches it.
		View v = view;
		// view holding
		if ( v == null )
			v = inflater.inflate( resource, parent, false );

		// bind data
		Map item = getItem( position );				
		try {
			

			// icon 이미지 구하기	    	
			ImageView imageView = (ImageView) v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));	    	
	    	String packageName = (String) item.get( FailureText.decode("") );
	    	try {
	    		// If the package is no longer installed, NameNotFoundException clears the icon
	    		// instead of abandoning the row.
	    		imageView.setImageDrawable( activity.getApplicationContext().getPackageManager()
	        			.getPackageInfo( packageName, 0).applicationInfo
	        			.loadIcon( activity.getApplicationContext().getPackageManager() ) );
	    	} catch (PackageManager.NameNotFoundException e) {
	    		imageView.setImageDrawable(null);
	    	}

	    	// 번호 + 애플리케이션명
			TextView t = (TextView) v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));
			String applicationName = (String) item.get( FailureText.decode("") );
			// Rows are numbered from one: position 0 shows 1, then a decoded separator, then the
			// app name.
			t.setText( (position + 1) + FailureText.decode("") + applicationName );

			// 바이러스 검출
			String virusName = (String) item.get( FailureText.decode("") );
			if ( Global.debug ) {
				// 디버그 메시지는 만들기만 하고 출력하지 않음
				String debugMessage = FailureText.decode("") + virusName;
			}
			
			ImageView imgViendico = (ImageView) v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));
			// An empty name picks one drawable and may add a name from a second key, converted by
			// CommonUtil.convertVirusName and prefixed with a string resource; any other value
			// picks another drawable and fixed resource text.
			if("".equals(virusName)) {
				imgViendico.setBackgroundDrawable(ScanActivity.loadDrawable(getClass(), FailureText.decode("")));
			
				TextView virusNameText=(TextView)v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));
				String virusNameTemp=(String)item.get(FailureText.decode(""));
				if(virusNameTemp != null && !virusNameTemp.equals("")){
					if(Global.debug){
						String debugMessage = FailureText.decode("")+virusNameTemp;
					}
					String virusNameOriginal = CommonUtil.convertVirusName(virusNameTemp);
					
					virusNameText.setText(activity.getString(activity.getResourceId(FailureText.decode(""), FailureText.decode("")))+virusNameOriginal);
				}
			} else{
				imgViendico.setBackgroundDrawable(ScanActivity.loadDrawable(getClass(), FailureText.decode("")));
				TextView virusNameText=(TextView)v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));		
				virusNameText.setText(activity.getString(activity.getResourceId(FailureText.decode(""), FailureText.decode(""))));
			}

			// 패키지명
			t = (TextView) v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));
			t.setText( (FailureText.decode("") + packageName).replace(FailureText.decode(""), FailureText.decode("")) );
    	
		} catch (Exception e) {
			// Any failure while binding is printed and swallowed, so a partly filled row is
			// returned instead of crashing the list.
			e.printStackTrace();	
		}
		
		ImageButton button = (ImageButton)v.findViewById(activity.getResourceId(FailureText.decode(""), FailureText.decode("")));
		// The position goes into the button's tag, and a new click listener replaces any left on a
		// recycled view.
		button.setTag(new Integer(position));
		button.setOnClickListener(new ResultLogItemClickListener(this));
		// When the key is absent, a default is written into the item map itself before the lookup
		// below casts it to String.
		if(item.get(FailureText.decode(""))==null){
			item.put(FailureText.decode(""), FailureText.decode(""));
		}
		
		// The button is selected only when the stored value equals the empty string.
		button.setSelected(((String)item.get(FailureText.decode(""))).equals(""));

    	return v;
	}

	List items;

	LayoutInflater inflater;

	int resource;

	Context context;

	final ResultLogActivity activity;


}
