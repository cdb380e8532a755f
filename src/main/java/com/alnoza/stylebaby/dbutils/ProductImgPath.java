/*
 * Builds and reads the JSON text kept in PRODUCT_IMAGE_PATH. The builders check that type, both
 * mask paths and quantity are non-empty, throwing EditorMasterException otherwise, and store them
 * under TYPE, MASK_IMG, ORG_MASK and QTY; the mug and T-shirt builders reuse the phone case one.
 * Each reader rejects a null object and fetches one key; ProductDbHandler uses
 * getProductPreviewFromJSON for the cart's preview path.
 */
package com.alnoza.stylebaby.dbutils;

import com.alnoza.stylebaby.utils.EditorMasterException;

import org.json.JSONObject;

public class ProductImgPath {


    /**
     * imageEditorInfo is not checked; passing null leaves IMAGE_EDITOR_INFO out, since
     * JSONObject.put with a null value removes the key.
     */
    public JSONObject generatePhoneCaseProductJson(String type, String maskImg, String originalMaskImg, String qty, JSONObject imageEditorInfo ) throws Exception{

        if(type == null || type.length() <= 0){
            throw new  EditorMasterException("Product Type can't be null");
        }

        if(maskImg == null || maskImg.length() <= 0){
            throw new  EditorMasterException("Product Preview Image Path can't be null");
        }

        if(originalMaskImg == null || originalMaskImg.length() <= 0){
            throw new  EditorMasterException("Product Original Image Path can't be null");
        }

        if(qty == null || qty.length() <= 0){
            throw new  EditorMasterException("Product qty can't be null");
        }

        JSONObject object = new JSONObject();
        object.put("TYPE", type);
        object.put("MASK_IMG", maskImg);
        object.put("ORG_MASK", originalMaskImg);
        object.put("QTY", qty);
        object.put("IMAGE_EDITOR_INFO", imageEditorInfo);
        return object;
    }

    public JSONObject generateMugProductJson(String type, String maskImg, String originalMaskImg, String qty ) throws Exception{
        return generatePhoneCaseProductJson(type, maskImg, originalMaskImg, qty, null);
    }

    public JSONObject generateTShirtProductJson(String type, String maskImg, String originalMaskImg, String qty, String size ) throws Exception{
        JSONObject object = generatePhoneCaseProductJson(type, maskImg, originalMaskImg, qty, null);
        // size is not checked, so a null size leaves SIZE absent and getTShirtSizeFromJSON then
        // throws.
        object.put("SIZE", size);
        return object;
    }


    public String getProductPreviewFromJSON(JSONObject jsonObject) throws Exception{

        // check if null
        if(jsonObject == null){
            throw  new EditorMasterException("jsonObject value can't be null");
        }

        // getString throws JSONException when the key is missing and turns a non-string value into
        // its text; the other readers behave the same way.
        return jsonObject.getString("MASK_IMG");
    }


    public String getProductOrgImageFromJSON(JSONObject jsonObject) throws Exception{

        // check if null
        if(jsonObject == null){
            throw  new EditorMasterException("jsonObject value can't be null");
        }

        return jsonObject.getString("ORG_MASK");
    }

    public String getTShirtSizeFromJSON(JSONObject jsonObject) throws Exception{

        // check if null
        if(jsonObject == null){
            throw  new EditorMasterException("jsonObject value can't be null");
        }

        return jsonObject.getString("SIZE");
    }



}
