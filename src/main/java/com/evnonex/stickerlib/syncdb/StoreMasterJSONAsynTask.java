/*
 * Persists a downloaded MasterJson on a background thread: one info row with category count, type
 * and version, then one row per category and one per ad entry. Only the first parameter is used,
 * and the database is opened and closed inside the call.
 */
package com.evnonex.stickerlib.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Ads_Model;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;

public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Boolean> {

	private Context context;

	public StoreMasterJSONAsynTask(Context context) {
		this.context = context;
	}


	@Override
	protected Boolean doInBackground(MasterJson... params) {

		MasterJson resultMasterJSON = params[0];

		DbDataSource dataSource = new DbDataSource(context);
		dataSource.openDatabase();

		dataSource.insertIntoInfoTable(resultMasterJSON.getCategory_count(),
				resultMasterJSON.getType(), resultMasterJSON.getVersion());

		MasterCategory[] masterCategory = resultMasterJSON.getCategories();

		// A null or empty category array inserts no categories, and a null ads array is skipped
		// the same way.
		if (masterCategory != null && masterCategory.length > 0) {
			for(int i=0;i<masterCategory.length;i++)
				dataSource.insertIntoCategory(masterCategory[i]);
		}

		Ads_Model[] ads = resultMasterJSON.getAds();
		if (ads!=null)
		{
			for(Ads_Model model:ads )
			{
					dataSource.insertIntoAdsTable(model);
			}
		}

		dataSource.closeDatabase();

		return true;
	}

}
