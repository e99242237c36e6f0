/*
 * Lists two video course titles and opens VideoChitiet for the tapped one, passing a clip-API URL
 * as "url" and the title as "title". The list is a fixed in-memory List<String> drawn by the inner
 * AdapterLv on the ttnc_thanhngu layouts. Tapping an item and going back both call
 * MainActivity.loadQCFull().
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HocquaVideo extends Activity
{
	List<String> models;
	String urlDetails = "http://clip.videoapi.example/api/clip?appid=YOUR_APP_ID&catid={id}&q=&start=0&limit=1000&type=new";
	/**
	 * url is a field so the anonymous listener can assign it; it keeps its last value between
	 * taps.
	 */
	String url;
	String title;
	public void onBackPressed()
	{
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttnc_thanhngu);
		    //Theo doi
			AppController.sendAnalytics("HocquaVideo","Vào trang danh sách Học qua video");
		
		MainActivity.HienThiQCBanner(this);
		ListView lv = (ListView) findViewById(R.id.thanhngu_lv);
		TextView tv = (TextView) findViewById(R.id.toolbarchung_text);
		
		tv.setText("Tutoring video");
		// The order of entries must match the switch in onItemClick: position 0 takes the first
		// URL and position 1 the second.
		models = new ArrayList<String>();
		// Hoc tieng Trung
		models.add("Learn Chinese with Yangyang");
		models.add("Chinese lessons");

		AdapterLv adapter = new AdapterLv(R.layout.item_thanhngu, models);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					switch (position)
					{
						case 0:
							url = "http://clip.videoapi.example/api/clip?appid=YOUR_SECOND_APP_ID&catid=1301&q=&start=0&limit=1000&type=new";
							break;
						case 1:
							url = "http://clip.videoapi.example/api/clip?appid=YOUR_APP_ID&catid=1286&q=&start=0&limit=1000&type=new";
							break;

						// Any other position leaves url unchanged, null before the first tap; with
						// two items this branch is not reached.
						default:
							break;
					}
									Intent in = new Intent(getApplicationContext(),
										VideoChitiet.class);
								in.putExtra("url", url);
								// The title comes from models at the same position, so it always
								// names the list entry that was tapped.
								in.putExtra("title", models.get(position));
								startActivity(in);
							
								MainActivity.loadQCFull();
				}
			});

	}
	/**
	 * Row adapter that inflates layoutId with the outer Activity's inflater and writes each string
	 * into R.id.txt_thanhngu.
	 */
	public class AdapterLv extends ArrayAdapter<String>
	{
		int layoutId;
		List<String> listDatas;
		public AdapterLv(int layoutId, List<String> listDatas)
		{
			super(getApplicationContext(), layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			String model = listDatas.get(position);
			View row = convertView;
			// A recycled convertView skips inflation; resetting the text is enough, since the row
			// holds no other per-item state.
			if (row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(layoutId, parent, false);
			}
			TextView txt = (TextView) row.findViewById(R.id.txt_thanhngu);
			txt.setText(model);
			return row;
		}
	}
}
