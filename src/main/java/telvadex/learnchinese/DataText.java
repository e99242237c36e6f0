/*
 * Reads the bundled XML resource datatext, a series of dict elements holding key and string pairs,
 * into RowDataText rows and files each row into the static list for its kCatID. The thirteen lists
 * are shared across the app: the article and idiom screens read them by position, so list order is
 * the order of dicts in the resource. They stay empty until getPlistValuesToModels has run on an
 * instance built with a Context, and releaseResource empties them again.
 */
package telvadex.learnchinese;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.models.RowDataText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class DataText {

	Context ctx;
	
	public DataText(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * Key names looked up in each dict's collected pairs to fill the row's fields.
	 */
	public static String TAG_NAME = "kName";
	public static String TAG_STT = "kSTT";
	public static String TAG_THUMB = "kThumb";
	public static String TAG_CAT_ID = "kCatID";
	public static String TAG_CONTENT = "kContent";
	
	/**
	 * The parser routes neither of these two ids, so it files no dict under them.
	 */
	public static final int CATID_Slang = -1; //slang
	public static final int CATID_TudienThanhngu = -2; //tudienthanhngu
	public static final int CATID_NGUPHAP_begin = 2264;
	public static final int CATID_NGUPHAP_inter = 2267;
	public static final int CATID_NGUPHAP_advanced = 2270;
	
	public static final int CATID_PHAT_AM_KTCB = 2255;
	
	public static final int CATID_CHUVIET_BAIVIET = 2258;
	public static final int CATID_CAUCHUYEN_THANHNGU = 2273;
	
	public static final int CATID_CLASS = 2297;
	public static final int CATID_POEM = 2279;
	public static final int CATID_TONGUE = 2282;
	
	public static final int CATID_CULTURE = 2276;
	public static final int CATID_WORLD = 2303; //di sản thế giới
	public static final int CATID_ART = 2306; //nghệ thuật
	public static final int CATID_FOOD = 2309;
	
	/**
	 * Static and only appended to by the parser, so rows persist until releaseResource clears
	 * them; parsing again without clearing adds every row a second time.
	 */
	public static ArrayList<RowDataText> nguphapBeginModels = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> nguphapInterModels = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> nguphapAdvanceModels = new ArrayList<RowDataText>();

	public static ArrayList<RowDataText> phatamCobanModels = new ArrayList<RowDataText>();

	public static ArrayList<RowDataText> chuviet_baivietModels = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> chuyenthanhnguModels = new ArrayList<RowDataText>();
	
	public static ArrayList<RowDataText> classModels = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> poemsModel = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> tongueTwist = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> culture = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> worldHeritage = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> theArt = new ArrayList<RowDataText>();
	public static ArrayList<RowDataText> food = new ArrayList<RowDataText>();
	
	public void getPlistValuesToModels()
	{
		XmlResourceParser parser = ctx.getResources().getXml(R.xml.datatext);
		
		// keytag is set by a key element and stays set until its value is stored; valuetag marks a
		// string element after it. Example: key kName then string Hello: the key text becomes
		// keyString, the string sets valuetag, and its text Hello is put under kName, clearing
		// both flags.
		boolean keytag = false;
		boolean valuetag = false;
		String keyString = null;
		HashMap<String, String> hashmap = new HashMap<String, String>();
		
		Integer eventype;
		try {
			eventype = parser.getEventType();
			while (eventype!=XmlResourceParser.END_DOCUMENT)
			{
				switch (eventype) 
				{
					case XmlResourceParser.START_TAG:
						if (parser.getName().equals("key")) 
						{
							keytag=true;
							valuetag=false;
						}
						if (parser.getName().equals("string")) 
						{
							valuetag=true;
						}
						break;
					case XmlResourceParser.END_TAG:
						// Each closing dict turns the collected pairs into one row; kSTT must
						// parse as an integer, and kThumb is prefixed with RowDataText.DOMAIN.
						if (parser.getName().equals("dict")) 
						{
							RowDataText model = new RowDataText();
							model.setkName(hashmap.get(TAG_NAME));
							int stt = Integer.parseInt(hashmap.get(TAG_STT));
							model.setkSTT(stt);
							model.setkThumb(RowDataText.DOMAIN +hashmap.get(TAG_THUMB));
							model.setkContent(hashmap.get(TAG_CONTENT));
							String cat_ID = hashmap.get(TAG_CAT_ID);
							// Ids are compared as decimal strings, e.g. "2306" for CATID_ART; a
							// dict whose kCatID matches none of these is built and then dropped.
							if(cat_ID.compareTo("" + CATID_ART) == 0)
							{
								theArt.add(model);
							}					
							else if(cat_ID.compareTo("" + CATID_CULTURE) == 0)
							{
								culture.add(model);
							}
							else if(cat_ID.compareTo("" + CATID_PHAT_AM_KTCB) == 0)
							{
								phatamCobanModels.add(model);
							}
							else if(cat_ID.compareTo("" + CATID_FOOD) == 0)
							{
								food.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_CHUVIET_BAIVIET) == 0)
							{
								chuviet_baivietModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_CAUCHUYEN_THANHNGU) == 0)
							{
								chuyenthanhnguModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_NGUPHAP_begin) == 0)
							{
								nguphapBeginModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_NGUPHAP_inter) == 0)
							{
								nguphapInterModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_NGUPHAP_advanced) == 0)
							{
								nguphapAdvanceModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_CLASS) == 0)
							{
								classModels.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_POEM) == 0)
							{
								poemsModel.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_TONGUE) == 0)
							{
								tongueTwist.add(model);
							}
							else if (cat_ID.compareTo("" + CATID_WORLD) == 0)
							{
								worldHeritage.add(model);
							}
							
							// A fresh map for each dict keeps one dict's pairs from leaking into
							// the next row.
							hashmap = new HashMap<String, String>();
						}
						break;
					case XmlResourceParser.TEXT:
						// Only a key followed by a string element produces an entry; text seen
						// while just keytag is set is taken as the key name.
						if (keytag && !valuetag)
							keyString=parser.getText();
						if (valuetag && keytag)
						{
							String stringvalue = parser.getText();
							hashmap.put(keyString, stringvalue);
							keytag=false;
							valuetag=false;
						}
						break;
				}
				eventype = parser.next();
			}
		} 
		catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the parser even when a parse error stops the loop; rows
			// filed before the error stay in their lists.
			parser.close();
		}
	}
	
	/**
	 * Empties all thirteen lists, so screens reading them find no rows until the parser runs
	 * again.
	 */
	public static void releaseResource() {
		phatamCobanModels.clear();
		chuviet_baivietModels.clear();
		chuyenthanhnguModels.clear();
		
		theArt.clear();
		culture.clear();
		food.clear();
		worldHeritage.clear();
		
		nguphapBeginModels.clear();
		nguphapInterModels.clear();
		nguphapAdvanceModels.clear();
		
		classModels.clear();
		poemsModel.clear();
		tongueTwist.clear();
	}
}
