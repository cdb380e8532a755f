/*
 * Refreshes categories that are already present in the local database from a new MasterJson. Each
 * known category row is rewritten, and its icon and banner images are downloaded and inserted
 * again. Categories not yet stored are skipped. doInBackground opens the database, processes every
 * category and closes it; a null MasterJson does nothing.
 */
package com.evnonex.stickerlib.syncdb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evnonex.stickerlib.api.GetImageBytesAsynTask;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Constants;
import com.evnonex.stickerlib.model.ImageModel;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;

public class UpdateCategoryTask extends AsyncTask<MasterJson, Void, Boolean> {

	private DbDataSource dataSource;
	private Context context;

	public UpdateCategoryTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(MasterJson... params) {
		MasterJson masterJSON = params[0];

		if (masterJSON != null) {
			dataSource = new DbDataSource(context);
			dataSource.openDatabase();

			MasterCategory[] categories = masterJSON.getCategories();
			
			if(categories!=null && categories.length>0){
				
				for(MasterCategory category:categories){
					//check if category is available in SQLite database
					if(dataSource.isCategoryAvailable(category.getCat_Id())){
						
						//update category
						dataSource.insertIntoCategory(category);
						
						//store icon in database
						storeImage(Constants.IMAGE_TYPE_ICON_IMAGE, category.getIcon_Image(),category.getCat_Id());
						
						//store banner in database
						storeImage(Constants.IMAGE_TYPE_BANNER_IMAGE, category.getBanner_Image(), category.getCat_Id());
						
					}
					
				}
				
			}
			
			dataSource.closeDatabase();

		}

		// The result is always null, so a caller reading the Boolean gets no success flag.
		return null;
	}

	private synchronized void storeImage(int imageType,
			String imageUrl, int cat_id) {

		try {

			// Runs on the background thread and waits for the nested download task to finish.
			// Failures are printed and the category loop continues.
			byte[] image = new GetImageBytesAsynTask().execute(imageUrl).get();

			if (image != null) {
				ImageModel model = new ImageModel();
				model.setImageBytes(image);
				model.setType(imageType);
				model.setUrl(imageUrl);
				model.setCat_id(cat_id);

				long id = dataSource.insertImage(model);

				Log.i("image inserted :", "" + id);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
