/*
 * Uploads a photo shared to the activity. The file path comes from the EXTRA_STREAM uri in the
 * launching intent, and the ID and password come from the shared preferences. On create, a
 * background task posts to the album endpoint, pull-parses the XML reply and adds each album to
 * the spinner's adapter on the UI thread. Picking a spinner item stores that album's id in
 * albumSend. The upload button checks that both a file and an album are set, then sends a
 * multipart post on a background thread. Messages from either thread go through toast().
 */
package org.lanbenex.sheephead.androizou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Upload extends Activity {

	public EditText titleEdit;
	public EditText tagEdit;
	public Button uploadButton;
	/**
	 * Last parsed values, written by the background parsing thread.
	 */
	public String albumName = null;
	public String albumId = null;
	/**
	 * Stays null until a spinner item is selected, and the upload button refuses to send while it
	 * is null.
	 */
	public String albumSend;
	/**
	 * The button overwrites these with the field text, so a part is left out only if the user
	 * types exactly this text; an empty field sends an empty part.
	 */
	public String titleSend = "noTitle";
	public String tagSend = "noTag";
	private String filepath;
	private String strid;
	private String strpass;
	// サービスのアドレス (システムプロパティ photo.api で変更できる)
	private String api = System.getProperty("photo.api", "https://api.photozou.jp/rest/");
	
	private static final String TAG = "Logact";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
		titleEdit = (EditText)this.findViewById(R.id.EditTitle);
		tagEdit = (EditText)this.findViewById(R.id.EditTag);
		uploadButton = (Button)this.findViewById(R.id.Button01);
		
		Intent intent = this.getIntent();
		Uri u = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// メニューから開いたときは写真がない
		if (u != null) {
			// The loop leaves filepath at the "_data" column of the last row, which for a
			// single-image uri is its only row; getColumnIndexOrThrow throws if the column is
			// absent.
			Cursor csr = this.managedQuery(u, null, null, null, null);
			csr.moveToFirst();
			for (int k = 0; k < csr.getCount(); k++) {
				filepath = csr.getString(csr.getColumnIndexOrThrow("_data"));
				Log.d(TAG, "data="+csr.getString(csr.getColumnIndexOrThrow("_data")));
				csr.moveToNext();
			}
		}
		
		SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		strid = pref.getString(getString(R.string.preferences_id), "");
		strpass = pref.getString(getString(R.string.preferences_pass), "");
		
		
		// spinner設定	
		final ArrayAdapter<AlbumArr> adapter = new ArrayAdapter<AlbumArr>(this,
		android.R.layout.simple_spinner_item);
		// The adapter starts empty and is filled later from the background task, which is why it
		// is final.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 通信は UI スレッドの外で行う
		AsyncTask.execute(new Runnable(){ public void run(){
		// Each request uses its own client, and the client is shut down after the try, including
		// after a caught error.
		DefaultHttpClient spnCandidate = new DefaultHttpClient();
		HttpPost albumPost = new HttpPost(api + "photo_album");
		URI albumUri = albumPost.getURI();
		// The scope takes host and port from the request URI; with no explicit port getPort()
		// gives -1, which AuthScope treats as any port.
		spnCandidate.getCredentialsProvider().setCredentials(
				new AuthScope(albumUri.getHost(), albumUri.getPort()),
				new UsernamePasswordCredentials(strid, strpass));
		try {
			HttpResponse albumRes = spnCandidate.execute(albumPost);
			int statusCode = albumRes.getStatusLine().getStatusCode(); 
			// Any other status adds nothing and shows no message, so the spinner stays empty.
			if (statusCode == HttpStatus.SC_OK){
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				albumRes.getEntity().writeTo(bout);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xpp = factory.newPullParser();
				// The whole body is buffered and decoded with the platform default charset before
				// parsing.
				xpp.setInput(new StringReader(bout.toString()));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch (eventType){
						case XmlPullParser.START_TAG:
							String starttagname = xpp.getName();
							// A name element is paired with the latest album_id seen; for example,
							// <album_id>12</album_id><name>Trip</name> adds an AlbumArr built from
							// "Trip" and "12".
							if(starttagname.equals("album_id")){
								// next() moves onto the element's text; for an empty element it
								// lands on END_TAG and the old value is kept.
								eventType = xpp.next();
								if(xpp.getEventType() == XmlPullParser.TEXT){
									albumId = xpp.getText();
									Log.i(TAG,albumId);
								}
							}else if(starttagname.equals("name")){
								eventType = xpp.next();
								if(xpp.getEventType() == XmlPullParser.TEXT){
									albumName = xpp.getText();
									Log.i(TAG,albumName);
									final AlbumArr album = new AlbumArr(albumName,albumId);
									// The adapter is bound to the spinner, so items are added on
									// the UI thread, with each album captured in its own final
									// variable.
									runOnUiThread(new Runnable(){ public void run(){ adapter.add(album); }});
								}
								
							}
							break;
						default:
					}
				// After a handled tag, the parser is on the text, so this step moves past it.
				eventType = xpp.next();
				}
			}
		} catch (ClientProtocolException e1) {
			// These run off the UI thread, so messages go through toast().
			toast("アップロードできませんでした。ファイルの種類を確認してください。");
			e1.printStackTrace();
		}catch (IOException e1){
			toast("アップロードできませんでした。ネットワークの状態を確認してください。");
			e1.printStackTrace();
		}catch (XmlPullParserException e){
			toast("アップロードできませんでした。XMLがおかしいかもしれません。");
			e.printStackTrace();
		}
		spnCandidate.getConnectionManager().shutdown();
		}});
		
		Spinner spn = (Spinner)this.findViewById(R.id.Spinner01);
		spn.setAdapter(adapter);
		spn.setSelection(0);
		spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the chosen row into the album id used by the upload.
				Upload.this.setSelectedItem(parent,position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(Upload.this, "アルバムを選んでください。", Toast.LENGTH_LONG).show();
			}
			
		});
		uploadButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// filepath is null when the screen was opened from a menu rather than from a
				// shared image.
				if (filepath == null) {
					toast("写真が選ばれていません。");
					return;
				}
				if (albumSend == null) {
					toast("アルバムを選んでください。");
					return;
				}
				// The field text is read here on the UI thread, before the background task starts.
				titleSend = titleEdit.getText().toString();
				tagSend = tagEdit.getText().toString();
				AsyncTask.execute(new Runnable(){ public void run(){
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost Posting = new HttpPost(api + "photo_add");
				URI postUri = Posting.getURI();
				client.getCredentialsProvider().setCredentials(
						new AuthScope(postUri.getHost(), postUri.getPort()),
						new UsernamePasswordCredentials(strid, strpass));
				// The entity is attached before the parts are added; it is the same object, so the
				// added parts are still sent.
				MultipartEntity entity = new MultipartEntity();
				Posting.setEntity(entity);
				// The file is always labelled image/jpeg, whatever its real type.
				FileBody file = new FileBody(new File(filepath),"image/jpeg"); //ファイル送信設定
				entity.addPart("photo", file);
				try {
					// If StringBody throws, the error is only printed and the post goes out
					// without album_id.
					entity.addPart("album_id",new StringBody(albumSend));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if(!titleSend.equals("noTitle")){
					try {
						entity.addPart("photo_title",new StringBody(titleSend));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(!tagSend.equals("noTag")){
					try {
						entity.addPart("tag",new StringBody(tagSend));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				try {
					HttpResponse res = client.execute(Posting);
					// The body is read and logged before the status check; a non-200 status
					// becomes an IOException and gets the network message.
					String strres = EntityUtils.toString(res.getEntity());
					Log.d(TAG,strres);
					if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException(res.getStatusLine().toString());
					}
					toast("アップロードが完了しました。");
				} catch (ClientProtocolException e) {
					Log.d(TAG,"post Protocol error");
					toast("アップロードできませんでした。ファイルの種類を確認してください。。");
				} catch (IOException e) {
					Log.d(TAG,"io error");
					toast("アップロードできませんでした。ネットワークの状態を確認してください。");
				}
				client.getConnectionManager().shutdown();
				}});

			}
		});
	}
	// 通信スレッドからも UI スレッドでトーストを出す
	private void toast(final String text) {
		// Posts the Toast to the UI thread, so it can be called from the background tasks.
		runOnUiThread(new Runnable(){ public void run(){ Toast.makeText(Upload.this, text, Toast.LENGTH_LONG).show(); }});
	}
	private void setSelectedItem(AdapterView<?> parent, int position) {

		Adapter la = parent.getAdapter();
		// The adapter holds only AlbumArr items, so the cast matches; albumSend takes that item's
		// getId() value for the album_id part.
		AlbumArr albumarr = (AlbumArr) la.getItem(position);
		albumSend = albumarr.getId();
		
	}
	
	
}
