package com.evnonex.stickerlib.api;

import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Calls of the sticker server.
 */
public interface ApiInterface {

    // all categories, the ads and the version string
    @GET("stickerapi/master.json")
    Call<MasterJson> getMasterJson();

    // the stickers of one category
    @GET("stickerapi/stickers")
    Call<StickerMain> getStickerMain(@Query("cat_id") int catId);
}
