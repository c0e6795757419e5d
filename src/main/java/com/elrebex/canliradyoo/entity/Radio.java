/*
 * Plain data holder for a radio entry: one int KanalNo and eight String fields, each with a getter
 * and a setter. It supports two copy routes. Java serialization is pinned by serialVersionUID. In
 * Android Parcelable, writeToParcel writes the int followed by the eight strings, and the Parcel
 * constructor reads them back in that same order. Alarm embeds a Radio through writeParcelable, so
 * this format is also part of Alarm's parcel.
 */
package com.elrebex.canliradyoo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Radio implements Serializable, Parcelable{

	/**
	 * A fixed value keeps serialized Radios readable after compatible class changes; changing it
	 * makes previously serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8154815978701752081L;

	private int KanalNo;
	private String KanalAdi;
	private String KategoriNo;
	private String KategoriAdi;
	private String Aciklama;
	private String KanalLogo;
	private String ServerUrl;
	private String Sehir;
	private String Ulke;

	/**
	 * Leaves KanalNo at 0 and every string null.
	 */
	public Radio() {
	}

	public int getKanalNo() {
		return KanalNo;
	}

	public void setKanalNo(int kanalNo) {
		KanalNo = kanalNo;
	}

	public String getKanalAdi() {
		return KanalAdi;
	}

	public void setKanalAdi(String kanalAdi) {
		KanalAdi = kanalAdi;
	}

	public String getKategoriNo() {
		return KategoriNo;
	}

	public void setKategoriNo(String kategoriNo) {
		KategoriNo = kategoriNo;
	}

	public String getKategoriAdi() {
		return KategoriAdi;
	}

	public void setKategoriAdi(String kategoriAdi) {
		KategoriAdi = kategoriAdi;
	}

	public String getAciklama() {
		return Aciklama;
	}

	public void setAciklama(String aciklama) {
		Aciklama = aciklama;
	}

	public String getKanalLogo() {
		return KanalLogo;
	}

	public void setKanalLogo(String kanalLogo) {
		KanalLogo = kanalLogo;
	}

	public String getServerUrl() {
		return ServerUrl;
	}

	public void setServerUrl(String serverUrl) {
		ServerUrl = serverUrl;
	}

	public String getSehir() {
		return Sehir;
	}

	public void setSehir(String sehir) {
		Sehir = sehir;
	}

	public String getUlke() {
		return Ulke;
	}

	public void setUlke(String ulke) {
		Ulke = ulke;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly; a null string is written as a
		// marker and reads back as null.
		dest.writeInt(this.KanalNo);
		dest.writeString(this.KanalAdi);
		dest.writeString(this.KategoriNo);
		dest.writeString(this.KategoriAdi);
		dest.writeString(this.Aciklama);
		dest.writeString(this.KanalLogo);
		dest.writeString(this.ServerUrl);
		dest.writeString(this.Sehir);
		dest.writeString(this.Ulke);
	}

	protected Radio(Parcel in) {
		this.KanalNo = in.readInt();
		this.KanalAdi = in.readString();
		this.KategoriNo = in.readString();
		this.KategoriAdi = in.readString();
		this.Aciklama = in.readString();
		this.KanalLogo = in.readString();
		this.ServerUrl = in.readString();
		this.Sehir = in.readString();
		this.Ulke = in.readString();
	}

	public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
		@Override
		public Radio createFromParcel(Parcel source) {
			return new Radio(source);
		}

		@Override
		public Radio[] newArray(int size) {
			return new Radio[size];
		}
	};
}
