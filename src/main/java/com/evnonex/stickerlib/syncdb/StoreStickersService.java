/*
 * Downloads sticker images for one category from a StickerMain passed in the "sticker_main" extra.
 * They are stored as sticker-type image rows under that category's id. Each item's URL is looked
 * up first, so images already in the database are not fetched again. The connection is opened on
 * the first intent, shared across later intents, and closed in onDestroy.
 */
package com.evnonex.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evnonex.stickerlib.api.GetImageBytesAsynTask;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Constants;
import com.evnonex.stickerlib.model.ImageModel;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;

public class StoreStickersService extends IntentService {

	private DbDataSource dataSource;
	
	public StoreStickersService() {
		super("StoreStickersService");
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent!=null){
			if(dataSource==null){
				dataSource=new DbDataSource(getApplicationContext());
				dataSource.openDatabase();
			}
			
			StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");

			if(stickerMain!=null){
				
				StickerItem[] stickerItems=stickerMain.getItems();
				
				if(stickerItems!=null && stickerItems.length>0){
					
					for(int i=0;i<stickerItems.length;i++){
						
						//store sticker image
						storeStickerItem(Constants.IMAGE_TYPE_STICKER_IMAGE, stickerItems[i].getActualitem_url(), stickerMain.getCat_id());
						
						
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
		
		Log.i("serviceSticker", "destroyed");
	}
	
	private synchronized void storeStickerItem(int imageType,String imageUrl,int cat_id){
		
		// skip images that are already stored
		if(dataSource.getImageByUrl(imageUrl)==null){
			try{

				// Blocks this worker thread until the download task returns. A null result stores
				// nothing, and any exception is printed and ignored so the remaining stickers are
				// still processed.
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

}
