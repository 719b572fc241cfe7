/*
 * Pairs a word with a string id; the two-argument constructor takes the word first and then the
 * id, while the empty constructor and setters allow field-by-field filling.
 */
package com.welnetro.cat_app.Model;

public class SinonimAntonim {
    String kata, id;

    public SinonimAntonim(String kata, String id){
        this.kata = kata;
        this.id = id;
    }

    public SinonimAntonim(){}

    public String getKata() {
        return kata;
    }

    public void setKata(String kata) {
        this.kata = kata;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
