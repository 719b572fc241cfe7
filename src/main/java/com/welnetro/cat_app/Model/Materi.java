package com.welnetro.cat_app.Model;

/**
 * One study material, stored under Materi/TWK, Materi/TIU or Materi/TKP.
 */
public class Materi {
    String judulMateri, url;

    public Materi(){

    }

    public String getJudulMateri() {
        return judulMateri;
    }

    public void setJudulMateri(String judulMateri) {
        this.judulMateri = judulMateri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
