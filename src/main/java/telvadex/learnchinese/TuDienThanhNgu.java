/*
 * Lists Chinese idiom titles from a local database in an indexable, fast-scrolling list. The rows
 * are loaded by a background task behind a progress dialog that cannot be cancelled. After
 * loading, onPostExecute builds the adapter and the click handler. A tap looks up that idiom's
 * HTML by title, cuts it down and opens the detail web view with the entry, its data type and its
 * position. The adapter maps each index-bar label to the first matching row.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.models.RowDataText;
import app.models.ThanhnguModel;
import app.utils.DbTudienThanhngu;
import app.utils.DbTudienThanhnguContent;
import app.utils.StringMatcher;
import app.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TuDienThanhNgu extends Activity {
	IndexableListView lv;
	AdapterLv adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanhngu_tudien);
		MainActivity.HienThiQCBanner(this);
		AppController.sendAnalytics("TuDienThanhNgu","Vào trang từ điển thành ngữ");	
		TextView toolbarText=(TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Chinese Idiom");
		lv=(IndexableListView) findViewById(R.id.thanhngu_tudien_lv);
		lv.setFastScrollEnabled(true);
		new QueryDb().execute();
	}

	private class AdapterLv extends ArrayAdapter<ThanhnguModel> implements SectionIndexer{
		/**
		 * Index-bar labels: section 0 is "#", and section i for i >= 1 is the letter at i, so
		 * section 1 is "A" and section 26 is "Z".
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int layoutId;
		List<ThanhnguModel> listDatas;
		public AdapterLv(int layoutId, List<ThanhnguModel> listDatas) {
			super(getApplicationContext(), layoutId, listDatas);
			this.layoutId=layoutId;
			this.listDatas=listDatas;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThanhnguModel model=listDatas.get(position);
			View row=convertView;
			if (row==null) {
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(layoutId, parent, false);
			}

			TextView txt=(TextView) row.findViewById(R.id.txt_thanhngu);
			txt.setText(model.getTitle());
			return row;
		}
		@Override
		public int getPositionForSection(int section) {
			// Scans backward from the requested section, so a letter with no entries jumps to the
			// nearest earlier letter that has some. For example, "C" (section 3) with no C rows
			// but some B rows returns the first B row. Each section is checked against every row,
			// and 0 is returned when nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// Section "#" matches entries whose category starts with a digit
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher
									.match(String.valueOf(getItem(j).catID.charAt(0)),
											String.valueOf(k)))
								return j;
						}
					} else {
						ThanhnguModel mod=getItem(j);
						// The first row in list order whose catID matches the section letter is
						// returned.
						if (StringMatcher.match(mod.catID,
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		@Override
		public Object[] getSections() {
			// Labels are built in the same order as mSections, so index-bar positions line up with
			// the section numbers used in getPositionForSection.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}		


	}
	private class QueryDb extends AsyncTask<Void, Void,ArrayList<ThanhnguModel>>{
		ProgressDialog p;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before the background work starts. Because it
			// cannot be cancelled, the list cannot be touched until the data arrives.
			p=new ProgressDialog(TuDienThanhNgu.this);
			p.setMessage("Loading data ...");
			p.setCancelable(false);
			p.show();
		}
		@Override
		protected ArrayList<ThanhnguModel> doInBackground(Void... params) {
			DbTudienThanhngu db=new DbTudienThanhngu(getApplicationContext());
			// Runs on the worker thread, so the database query stays off the main thread.
			return db.queryDb();
		}
		@Override
		protected void onPostExecute(final ArrayList<ThanhnguModel> models) {
			// The adapter and the click handler share the returned list, so a row position indexes
			// the same model in both.
			AdapterLv adapter=new AdapterLv(R.layout.item_thanhngu, models);
			p.dismiss();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent in=new Intent(getApplicationContext(),
							DetailsWebview.class);
					ThanhnguModel model=models.get(position);
					RowDataText data=new RowDataText();
					data.setkName(model.getTitle());
					DbTudienThanhnguContent db=new DbTudienThanhnguContent(getApplicationContext());
					// This content lookup runs on the UI thread on every tap.
					String content=db.getContentByTitle(model.getTitle());
					// Keep only the part of the entry before the popularity cell
					content=content.replace("<td class='t'>人气</td>","|");
					// The first token is the text before the marker. Any "|" already in the
					// content also splits it, so the kept text ends at the earliest bar.
					StringTokenizer sz=new StringTokenizer(content,"|");
					String con=sz.nextToken();
					// Closes the table row and the table that were left open by the cut.
					con+="</tr></table>";
					data.setkContent(con);
					data.setkThumb("-1");
					in.putExtra("data", data);
					in.putExtra("type",2);
					in.putExtra("datatype", DataText.CATID_TudienThanhngu);
					in.putExtra("index", position);
					startActivity(in);
					MainActivity.loadQCFull();

				}
			});

		}

	}
}
