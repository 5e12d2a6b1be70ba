/*
 * Parcelable record with four strings, two boolean flags and an id. writeToParcel writes seven
 * values in a fixed order, and CREATOR.createFromParcel reads them back in that order into an
 * object made by the empty constructor. shenfenid and chengshiid are set only through their
 * setters and are not among the seven values written, so a copy rebuilt from a Parcel has both
 * null.
 */
package com.ixritra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Jiaoyidizhi implements Parcelable {
	private String dizhi ;
	private String shoujihao ;
	private String lianxiren ;
	private String weizhi ;
	private boolean ischose;
	private boolean ismoren ;
	private String id;
	private String shenfenid;
	private String chengshiid;
	public String getshenfenId() {
		return shenfenid;
	}

	public void setshenfenId(String shenfenid) {
		this.shenfenid = shenfenid;
	}
	public String getchengshiId() {
		return chengshiid;
	}

	public void setchengshiId(String chengshiid) {
		this.chengshiid = chengshiid;
	}
	
	public Jiaoyidizhi(String dizhi, String shoujihao, String lianxiren,
			String weizhi, boolean ischose, boolean ismoren, String id) {
		super();
		this.dizhi = dizhi;
		this.shoujihao = shoujihao;
		this.lianxiren = lianxiren;
		this.weizhi = weizhi;
		this.ischose = ischose;
		this.ismoren = ismoren;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getShoujihao() {
		return shoujihao;
	}

	public void setShoujihao(String shoujihao) {
		this.shoujihao = shoujihao;
	}

	public String getLianxiren() {
		return lianxiren;
	}

	public void setLianxiren(String lianxiren) {
		this.lianxiren = lianxiren;
	}

	public String getWeizhi() {
		return weizhi;
	}

	public void setWeizhi(String weizhi) {
		this.weizhi = weizhi;
	}

	public boolean isIschose() {
		return ischose;
	}

	public void setIschose(boolean ischose) {
		this.ischose = ischose;
	}

	public boolean isIsmoren() {
		return ismoren;
	}

	public void setIsmoren(boolean ismoren) {
		this.ismoren = ismoren;
	}

	public static final Creator<Jiaoyidizhi> CREATOR = new Creator<Jiaoyidizhi>() {
		@Override
		public Jiaoyidizhi[] newArray(int size) {
			return null;
		}

		@Override
		public Jiaoyidizhi createFromParcel(Parcel source) {
			Jiaoyidizhi jydz = new Jiaoyidizhi();
			jydz.dizhi = source.readString();
			jydz.shoujihao = source.readString();
			jydz.lianxiren = source.readString();
			jydz.weizhi = source.readString();
			// Booleans travel as text. writeToParcel stores String.valueOf(flag), so true becomes
			// "true", and Boolean.parseBoolean turns it back into true. Any other text, null
			// included, reads as false.
			jydz.ischose=Boolean.parseBoolean(source.readString());
			jydz.ismoren=Boolean.parseBoolean(source.readString());
			// id is the seventh and last value read, matching its position in writeToParcel.
			jydz.id=source.readString();
			return jydz;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dizhi);
		dest.writeString(shoujihao);
		dest.writeString(lianxiren);
		dest.writeString(weizhi);
		dest.writeString(String.valueOf(ischose));
		dest.writeString(String.valueOf(ismoren));
		dest.writeString(id);
	}
	
	/**
	 * Leaves every string null and both flags false; CREATOR uses it before filling the fields
	 * from the Parcel.
	 */
	public Jiaoyidizhi() {}
}
