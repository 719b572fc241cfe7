/*
 * Carries one score record: three string identifiers, a note, and three integer scores labelled
 * TWK, TIU and TKP, the same category names the material pages read. It can be built in one call
 * with the full constructor, or through the empty constructor and setters, the bean shape that
 * mappers such as Firebase's getValue use.
 */
package com.welnetro.cat_app.Model;

public class Nilai {
    String idLatihan, idUser, namaLengkap, keterangan;
    /**
     * With the empty constructor and no setter calls, each score stays at the int default of 0.
     */
    int nilaiTwk, nilaiTiu, nilaiTkp;

    /**
     * The three scores are positional ints in the order TWK, TIU, TKP, so swapping two of them
     * still compiles.
     */
    public Nilai(String idLatihan, String idUser, String namaLengkap, String keterangan, int nilaiTwk, int nilaiTiu, int nilaiTkp) {
        this.idLatihan = idLatihan;
        this.idUser = idUser;
        this.namaLengkap = namaLengkap;
        this.keterangan = keterangan;
        this.nilaiTwk = nilaiTwk;
        this.nilaiTiu = nilaiTiu;
        this.nilaiTkp = nilaiTkp;
    }

    public Nilai(){

    }

    public String getIdLatihan() {
        return idLatihan;
    }

    public void setIdLatihan(String idLatihan) {
        this.idLatihan = idLatihan;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getNamaLengkap() {
        return namaLengkap;
    }

    public void setNamaLengkap(String namaLengkap) {
        this.namaLengkap = namaLengkap;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public int getNilaiTwk() {
        return nilaiTwk;
    }

    public void setNilaiTwk(int nilaiTwk) {
        this.nilaiTwk = nilaiTwk;
    }

    public int getNilaiTiu() {
        return nilaiTiu;
    }

    public void setNilaiTiu(int nilaiTiu) {
        this.nilaiTiu = nilaiTiu;
    }

    public int getNilaiTkp() {
        return nilaiTkp;
    }

    public void setNilaiTkp(int nilaiTkp) {
        this.nilaiTkp = nilaiTkp;
    }
}
