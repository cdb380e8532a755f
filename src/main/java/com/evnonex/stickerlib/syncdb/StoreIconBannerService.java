/*
 * Downloads each category's banner and icon images from a serialized MasterJson passed in the
 * "listCategory" extra. The bytes are stored as image rows tagged with an image type and a
 * category id. The database connection is opened on the first handled intent, reused for later
 * intents on the worker thread, and closed in onDestroy. Each image is fetched by running
 * GetImageBytesAsynTask and blocking on its result, so downloads happen one after another.
 */
package com.evnonex.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evnonex.stickerlib.api.GetImageBytesAsynTask;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Constants;
import com.evnonex.stickerlib.model.ImageModel;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;

public class StoreIconBannerService extends IntentService {

	private DbDataSource dataSource;
	
	public StoreIconBannerService() {
		super("ImagesService");
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent.hasExtra("listCategory")){
			
			if(dataSource==null){
				dataSource=new DbDataSource(getApplicationContext());
				dataSource.openDatabase();
			}
			
			MasterJson masterJson = (MasterJson) intent.getSerializableExtra("listCategory");

			if(masterJson!=null){
				
				MasterCategory[] masterCategory=masterJson.getCategories();
				
				if(masterCategory!=null && masterCategory.length>0){
					
					for(int i=0;i<masterCategory.length;i++){
						
						//store banner image
						storeImage(Constants.IMAGE_TYPE_BANNER_IMAGE, masterCategory[i].getBanner_Image(), masterCategory[i].getCat_Id());
						
						//store icon image
						storeImage(Constants.IMAGE_TYPE_ICON_IMAGE, masterCategory[i].getIcon_Image(), masterCategory[i].getCat_Id());
						
						
					}
				}
				
				
			}
			
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(dataSource!=null){
			dataSource.closeDatabase();
		}
		
		Log.i("service", "destroyed");
	}
	
	/**
	 * Any failure while fetching or inserting is printed and swallowed, so one bad URL does not
	 * stop the remaining categories. A null byte array skips the insert.
	 */
	private synchronized void storeImage(int imageType,String imageUrl,int cat_id){
		
		
		try{

			byte[] image = new GetImageBytesAsynTask().execute(imageUrl).get();

			if(image!=null){
				ImageModel model=new ImageModel();
				model.setImageBytes(image);
				model.setType(imageType);
				model.setUrl(imageUrl);
				model.setCat_id(cat_id);

				long id=dataSource.insertImage(model);
				
				
				Log.i("image inserted :", ""+id);

			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

}
