package com.alnoza.templates.POJO_classes;

import java.util.List;

/**
 * The master JSON of a template browser: its version, the base URL of its files and its categories
 * (name and category JSON address). Cached in the preferences through Gson.
 */
public class MasterJsonModel {
    private String version;
    private String baseUrl;
    private int categoryCount;
    private List<Category> categoryArray;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryArray(List<Category> categoryArray) {
        this.categoryArray = categoryArray;
    }

    public List<Category> getCategoryList() {
        return categoryArray;
    }

    public static class Category {
        private String categoryName;
        private String categoryUrl;

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }
    }
}
