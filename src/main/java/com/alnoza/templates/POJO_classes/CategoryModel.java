package com.alnoza.templates.POJO_classes;

import java.io.Serializable;
import java.util.List;

/**
 * One category JSON: its name, template count and templates (preview image, meta file and lock).
 * Cached through Gson and handed to the pages in a Bundle.
 */
public class CategoryModel implements Serializable {
    private String catName;
    private int catCount;
    private List<Templates> templateArray;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatCount(int catCount) {
        this.catCount = catCount;
    }

    public List<Templates> getTemplateArray() {
        return templateArray;
    }

    public void setTemplateArray(List<Templates> templateArray) {
        this.templateArray = templateArray;
    }

    public static class Templates implements Serializable {
        private String templatePreview;
        private String templateMetafile;
        private int templateLock;

        public String getTemplatePreview() {
            return templatePreview;
        }

        public void setTemplatePreview(String templatePreview) {
            this.templatePreview = templatePreview;
        }

        public void setTemplateMetafile(String templateMetafile) {
            this.templateMetafile = templateMetafile;
        }

        public void setTemplateLock(int templateLock) {
            this.templateLock = templateLock;
        }
    }
}
