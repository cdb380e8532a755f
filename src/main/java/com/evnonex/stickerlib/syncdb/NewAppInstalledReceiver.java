/*
 * Reacts to package install and removal broadcasts by unlocking or relocking the sticker category
 * linked to that package name. The package name comes from the intent's data string, and AppUtils
 * maps it to a category id. A zero id means no category is tied to the package, so nothing
 * changes. The database is opened for each event and closed in the finally block.
 */
package com.evnonex.stickerlib.syncdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;

public class NewAppInstalledReceiver extends BroadcastReceiver {
	
	
	private DbDataSource dataSource;

  @Override
  public void onReceive(Context context, Intent intent) {
	  try{
     
    if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
    	
    	String data = intent.getDataString();
    	// Data strings look like "package:com.example.app", so the part after the last colon is
    	// the bare package name.
    	String packageName = data.split(":")[data.split(":").length - 1];
    	
    	int categoryId=AppUtils.getCatIdFromPackageName(context, packageName);
    	if(categoryId!=0){
    		
    		 dataSource=new DbDataSource(context);
    		dataSource.openDatabase();
    		dataSource.unLockCategory(categoryId,packageName);
    		
    		Toast.makeText(context,"Category is successfully unlocked", Toast.LENGTH_SHORT).show();
    		
    	}
    	
    }
    if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

    	String data = intent.getDataString();
    	String packageName = data.split(":")[data.split(":").length - 1];
    	
    	int categoryId=AppUtils.getCatIdFromPackageName(context, packageName);
    	if(categoryId!=0){
    		
    		 dataSource=new DbDataSource(context);
    		dataSource.openDatabase();
    		dataSource.lockCategory(categoryId);
    		
    	}

    }
	  }finally{
		  
		  // The field is still null when neither branch opened the database, so the close is
		  // guarded.
		  if(dataSource!=null){
			  dataSource.closeDatabase();
		  }
		  
	  }
    
  }
}
