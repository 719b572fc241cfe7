/*
 * Holds a single string id, with an empty constructor and setter so it can also be filled field by
 * field.
 */
package com.welnetro.cat_app.Model;

public class IdLatihan {
    String id;

    public IdLatihan(String id){
        this.id = id;
    }

    public IdLatihan(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
