/*
 * Loads the stored ID and password from private shared preferences when created, and opens the
 * SetID screen at once if either is empty. The options menu offers upload (item 0, opens Upload)
 * and login (item 1, opens SetID), each started for a result with request code 0. When a started
 * screen returns RESULT_OK, the credentials are reread without forcing SetID again, so an empty
 * value after returning does not loop back to the login screen.
 */
package org.lanbenex.sheephead.androizou;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class MainAndroizou extends Activity {
    private String strid;
    private String strpass;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// requestCode is not checked, so a RESULT_OK from either screen rereads the values; in this
	// code only SetID sets RESULT_OK.
	if (resultCode == RESULT_OK) {
	    // activity を終了したので、IDが変更されている可能性あり。
	    SetIDAndPass(false);
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	
	// Item ids 0 and 1 must match the cases in onMenuItemSelected.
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
	
	switch (item.getItemId()) {
	case 0:
	    GoUploadActivity();
	    break;
	case 1:
	    GoSetIDAndPassActivity();
	    break;
	default:
	}
	return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        SetIDAndPass(true);
    }
    
    /**
     * The empty-string defaults mean chkid always gets non-null strings; bCreate is true only on
     * the onCreate path.
     */
    private void SetIDAndPass(boolean bCreate) {
	SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
	strid = pref.getString(getString(R.string.preferences_id), "");
	strpass = pref.getString(getString(R.string.preferences_pass), "");
	
	chkid(bCreate);
    }
    
    private boolean chkid(boolean bCreate) {
	// For example, a stored ID with an empty password fails this check and, on create, sends the
	// user to SetID.
	if (strid.length() == 0 || strpass.length() == 0) {
	    if (bCreate) {
		GoSetIDAndPassActivity();
	    }
	    return false;
	}
	return true;
    }
    
    private void GoSetIDAndPassActivity() {
	try {
	    Intent intent = new Intent(this, SetID.class);
	    // Started for a result so that onActivityResult runs when SetID finishes.
	    startActivityForResult(intent, 0);
	} catch (ActivityNotFoundException e) {
	    Toast.makeText(this, "起動先のActivityが見つかりません", Toast.LENGTH_LONG).show();
	}
    }
    
    private void GoUploadActivity() {
	try {
	    Intent intent = new Intent(this, Upload.class);
	    startActivityForResult(intent, 0);
	} catch (ActivityNotFoundException e) {
	    Toast.makeText(this, "起動先のActivityが見つかりません", Toast.LENGTH_LONG).show();
	}
    }
}
