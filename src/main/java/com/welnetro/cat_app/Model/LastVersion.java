package com.welnetro.cat_app.Model;

/**
 * The newest published version and where to get it, stored under ApkVersionUpdate.
 */
public class LastVersion {
    String version, url;

    public LastVersion(){

    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
