/*
 * Lets the user edit the ID and password kept under the same preference keys that MainAndroizou
 * and Upload read. The fields are filled with the stored values on create. The login button writes
 * both values back only when neither is empty, then returns RESULT_OK and finishes so that the
 * caller rereads them. The menu has the same two items as the main screen, but only upload acts
 * here.
 */
package org.lanbenex.sheephead.androizou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SetID extends Activity {
    public EditText idEdit;
    public EditText passEdit;
    public Button saveButton;
    
    /**
     * orgid/orgpass hold the values loaded on create; tempid/temppass hold the field text read at
     * the last button press.
     */
    private String orgid;
    private String orgpass;
    private String tempid;
    private String temppass;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.setid);
	
	idEdit = (EditText)this.findViewById(R.id.user_edit);
	passEdit = (EditText)this.findViewById(R.id.pass_edit);
	
	saveButton = (Button)this.findViewById(R.id.login_button);
	
	SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
	orgid = pref.getString(getString(R.string.preferences_id), "");
	orgpass = pref.getString(getString(R.string.preferences_pass), "");
	
	// On first run both keys are missing, so the fields start blank.
	idEdit.setText(orgid);
	passEdit.setText(orgpass);
	
	tempid = "";
	temppass = "";
	
	saveButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		tempid = idEdit.getEditableText().toString();
		temppass = passEdit.getEditableText().toString();
		
		// For example, ID "abc" with an empty password shows the toast, saves nothing and leaves
		// the screen open.
		if (tempid.length() == 0 || temppass.length() == 0) {
		    Toast.makeText(SetID.this, "ID / pass の設定がありません", Toast.LENGTH_LONG).show();
		} else {
		    SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putString(getString(R.string.preferences_id), tempid);
		    edit.putString(getString(R.string.preferences_pass), temppass);
		    // commit stores both values before the result is set, so the caller's reread on
		    // RESULT_OK sees the new pair.
		    edit.commit();
		
		    // RESULT_OK is what makes MainAndroizou reload the credentials.
		    setResult(RESULT_OK);
		    finish();					
		}
	    }	
	});
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	
	menu.add(Menu.NONE,
		0,
		Menu.NONE,
		"upload").setIcon(android.R.drawable.ic_menu_upload);
	menu.add(Menu.NONE,
		1,
		Menu.NONE,
		"login").setIcon(android.R.drawable.ic_menu_agenda);
	return true;
    }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	super.onMenuItemSelected(featureId, item);
	
	// "login" はこの画面なので何もしない
	if (item.getItemId() == 0) {
	    // Started without a result, so finishing Upload returns here and does not notify
	    // MainAndroizou.
	    startActivity(new Intent(this, Upload.class));
	}
	return true;
    }

}
