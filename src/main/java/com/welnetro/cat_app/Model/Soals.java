/*
 * Holds one exercise question as plain string fields that a database snapshot fills through the
 * no-argument constructor and the setters. The tests read it with
 * DataSnapshot.getValue(Soals.class) and compare the getters against what the exercise and
 * answer-key screens show.
 */
package com.welnetro.cat_app.Model;

/**
 * One question of an exercise, stored under Soal/idLatihan/dataSoal. jawaban1 is the key; for TKP
 * questions jawaban1 to jawaban5 are worth 1 to 5.
 */
public class Soals {
    String id, soal, jawaban1, jawaban2, jawaban3, jawaban4, jawaban5, penjelasan;

    /**
     * Kept with an empty body because DataSnapshot.getValue needs a no-argument constructor to
     * build the object before it calls the setters; without it, reading a question into this class
     * fails.
     */
    public Soals(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSoal() {
        return soal;
    }

    public void setSoal(String soal) {
        this.soal = soal;
    }

    public String getJawaban1() {
        return jawaban1;
    }

    public void setJawaban1(String jawaban1) {
        this.jawaban1 = jawaban1;
    }

    public String getJawaban2() {
        return jawaban2;
    }

    public void setJawaban2(String jawaban2) {
        this.jawaban2 = jawaban2;
    }

    public String getJawaban3() {
        return jawaban3;
    }

    public void setJawaban3(String jawaban3) {
        this.jawaban3 = jawaban3;
    }

    public String getJawaban4() {
        return jawaban4;
    }

    public void setJawaban4(String jawaban4) {
        this.jawaban4 = jawaban4;
    }

    public String getJawaban5() {
        return jawaban5;
    }

    public void setJawaban5(String jawaban5) {
        this.jawaban5 = jawaban5;
    }

    public String getPenjelasan() {
        return penjelasan;
    }

    public void setPenjelasan(String penjelasan) {
        this.penjelasan = penjelasan;
    }
}
